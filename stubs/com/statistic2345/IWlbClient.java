/*
 * Stand-in for the 2345 statistics SDK (com.statistic2345): the per-app client and its builder for
 * events with properties.
 */
package com.statistic2345;

public interface IWlbClient {

    void setPassId(String passId);

    void onEvent(String eventName);

    PropEvent newPropEvent(String eventName);

    /** An event with page, position and type; nothing is recorded until send(). */
    interface PropEvent {
        PropEvent pageName(String pageName);

        PropEvent position(String position);

        PropEvent type(String type);

        void send();
    }
}
