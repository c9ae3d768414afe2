// Stand-in for the big-data report SDK's com.planet.light2345.bigdatasdk.HeaderInterceptor: lets
// the app fill the common header; by default the header stays as given.
package com.planet.light2345.bigdatasdk;

import com.planet.light2345.bigdatasdk.model.ReportRequestInfo;

public class HeaderInterceptor {

    public ReportRequestInfo.CommonHeader getCommonParams(ReportRequestInfo.CommonHeader defaultParams) {
        return defaultParams != null ? defaultParams : new ReportRequestInfo.CommonHeader();
    }
}
