/*
 * The host implements this to receive anti-cheat data as JSON objects.
 */
package com.galdetix.anticheatsdk;

import org.json.JSONObject;

/**
 * 反作弊数据的上报出口，由宿主实现（环境检测结果、手势数据）
 */
public interface EventReporter {
    void onReport(JSONObject data);
}
