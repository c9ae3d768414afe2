// Stand-in for the statistic2345 analytics SDK's client interface (not served on Maven Central).
package com.statistic2345;

public interface IWlbClient {

    void onEvent(String event);
}
