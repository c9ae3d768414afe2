/*
 * Collects the three parts of one page event and hands them to
 * UcLoginStatisticsUtils.sendLoginPageEvent when send() is called. Each static factory returns a
 * new instance, so events share no state. The page is set directly. Every other setter goes
 * through next(), which fills position and then event by call order, not by setter name. Callers
 * must therefore call the position-like setter before the event-like one and then call send().
 */
package com.zendevan.library1.statistics;

/**
 * Builds one page event for UcLoginStatisticsUtils.sendLoginPageEvent(page, position, event).
 * The screens reach it under several names: page(), setPage(), setModule() and setPageName()
 * set the page; every other setter fills the next free slot, first the position, then the event.
 */
public class EventTracker {
    private String page = "";
    private String position = "";
    private String event = "";
    /**
     * Counts next() calls; 0 means the position slot is still free.
     */
    private int filled = 0;

    public static EventTracker builder() {
        return new EventTracker();
    }

    public static EventTracker obtain() {
        return new EventTracker();
    }

    public static EventTracker newEvent() {
        return new EventTracker();
    }

    public static EventTracker getInstance() {
        return new EventTracker();
    }

    public static EventTracker create() {
        return new EventTracker();
    }

    public EventTracker page(String page) {
        this.page = page;
        return this;
    }

    public EventTracker setPage(String page) {
        return page(page);
    }

    public EventTracker setModule(String module) {
        return page(module);
    }

    public EventTracker setPageName(String pageName) {
        return page(pageName);
    }

    public EventTracker position(String value) {
        return next(value);
    }

    public EventTracker element(String value) {
        return next(value);
    }

    public EventTracker setLabel(String value) {
        return next(value);
    }

    public EventTracker setKey(String value) {
        return next(value);
    }

    public EventTracker event(String value) {
        return next(value);
    }

    public EventTracker setEvent(String value) {
        return next(value);
    }

    public EventTracker action(String value) {
        return next(value);
    }

    public EventTracker setAction(String value) {
        return next(value);
    }

    public EventTracker setType(String value) {
        return next(value);
    }

    private EventTracker next(String value) {
        // The first call fills position, and every later call overwrites event, so
        // position("a").event("b").setType("c") sends position "a" and event "c".
        if (filled == 0) {
            position = value;
        } else {
            event = value;
        }
        filled++;
        return this;
    }

    /**
     * Parts never set stay "", and sendLoginPageEvent leaves empty parts out of the joined event
     * name.
     */
    public void send() {
        UcLoginStatisticsUtils.sendLoginPageEvent(page, position, event);
    }
}
