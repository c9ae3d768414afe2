// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: the categories of tracked events.
package com.selmetix.sdk.base.common.tracking;

public enum EventCategory {
    REQUEST("request");

    private final String name;

    EventCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
