// Stand-in for the big-data report SDK's client com.planet.light2345.bigdatasdk.ReportSDKClient.
// It keeps every report it gets (type, header and data as JSON) instead of sending it.
package com.planet.light2345.bigdatasdk;

import android.content.Context;

import com.planet.light2345.bigdatasdk.model.ReportRequestInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class ReportSDKClient {

    public interface JsonProcessor {
        String toJSONString(Object o);
    }

    public static class Builder {
        private String projectName;
        private String appKey;
        private String uid;

        public Builder setProjectName(String projectName) {
            this.projectName = projectName;
            return this;
        }

        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        public Builder setUid(String uid) {
            this.uid = uid;
            return this;
        }

        public ReportSDKClient build(Context context) {
            return new ReportSDKClient(projectName, appKey, uid);
        }
    }

    private final String projectName;
    private final String appKey;
    private final String uid;
    private final List<String> reports = new ArrayList<>();
    private boolean debug;
    private JsonProcessor jsonProcessor;
    private HeaderInterceptor headerInterceptor = new HeaderInterceptor();

    private ReportSDKClient(String projectName, String appKey, String uid) {
        this.projectName = projectName;
        this.appKey = appKey;
        this.uid = uid;
    }

    public void enableDebug(boolean debug) {
        this.debug = debug;
    }

    public void setJsonProcessor(JsonProcessor jsonProcessor) {
        this.jsonProcessor = jsonProcessor;
    }

    public void setHeaderInterceptor(HeaderInterceptor headerInterceptor) {
        this.headerInterceptor = headerInterceptor;
    }

    public void reportImmediately(String type, Map<String, Object> data) {
        keep(type, data);
    }

    public void reportListImmediately(String type, List<Map<String, Object>> data) {
        keep(type, data);
    }

    private synchronized void keep(String type, Object data) {
        ReportRequestInfo.CommonHeader header = headerInterceptor.getCommonParams(new ReportRequestInfo.CommonHeader());
        String json = jsonProcessor != null ? jsonProcessor.toJSONString(data) : String.valueOf(data);
        String headerJson = jsonProcessor != null ? jsonProcessor.toJSONString(header) : String.valueOf(header);
        reports.add(projectName + "/" + type + " " + headerJson + " " + json);
    }

    public synchronized List<String> getReports() {
        return Collections.unmodifiableList(new ArrayList<>(reports));
    }
}
