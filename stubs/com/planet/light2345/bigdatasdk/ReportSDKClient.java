// Stand-in for the big-data report SDK's client com.planet.light2345.bigdatasdk.ReportSDKClient.
// Each report gets its header and its JSON from the host's interceptor and processor, as the real
// client builds them before sending; nothing is sent or kept.
package com.planet.light2345.bigdatasdk;

import android.content.Context;

import com.planet.light2345.bigdatasdk.model.ReportRequestInfo;

import java.util.List;
import java.util.Map;

public class ReportSDKClient {

    public interface JsonProcessor {
        String toJSONString(Object o);
    }

    public static class Builder {

        public Builder setProjectName(String projectName) {
            return this;
        }

        public Builder setAppKey(String appKey) {
            return this;
        }

        public Builder setUid(String uid) {
            return this;
        }

        public ReportSDKClient build(Context context) {
            return new ReportSDKClient();
        }
    }

    private JsonProcessor jsonProcessor;
    private HeaderInterceptor headerInterceptor = new HeaderInterceptor();

    private ReportSDKClient() {
    }

    public void enableDebug(boolean debug) {
    }

    public void setJsonProcessor(JsonProcessor jsonProcessor) {
        this.jsonProcessor = jsonProcessor;
    }

    public void setHeaderInterceptor(HeaderInterceptor headerInterceptor) {
        this.headerInterceptor = headerInterceptor;
    }

    public void reportImmediately(String type, Map<String, Object> data) {
        build(data);
    }

    public void reportListImmediately(String type, List<Map<String, Object>> data) {
        build(data);
    }

    private synchronized void build(Object data) {
        ReportRequestInfo.CommonHeader header = headerInterceptor.getCommonParams(new ReportRequestInfo.CommonHeader());
        if (jsonProcessor != null) {
            jsonProcessor.toJSONString(header);
            jsonProcessor.toJSONString(data);
        }
    }
}
