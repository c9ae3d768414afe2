// Stand-in for the 2345 statistics SDK's client (com.statistic2345.IWlbClient): only the member
// the user centre calls. An implementation keeps or forwards the events it gets.
package com.statistic2345;

public interface IWlbClient {

    void onEvent(String eventName);
}
