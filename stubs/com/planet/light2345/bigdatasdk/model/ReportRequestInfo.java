// Stand-in for the big-data report SDK's com.planet.light2345.bigdatasdk.model.ReportRequestInfo:
// the common header sent with every report.
package com.planet.light2345.bigdatasdk.model;

public class ReportRequestInfo {

    public static class CommonHeader {
        public String passid;
        public String sdk_channel;
        public String sdk_version;
        public String sdk_version_code;
        public String app_id;
    }
}
