package com.zendevan.library1.statistics;

/**
 * Lets the host app receive the SDK's statistics events.
 */
public interface UcEventListener {

    /** page, position and event name the event; extra is "" when the event has none. */
    void onEvent(String page, String position, String event, String extra);
}
