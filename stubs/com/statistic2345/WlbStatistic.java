/*
 * Stand-in for the 2345 statistics SDK (com.statistic2345): init and the app client. One client per
 * process keeps the events, property events and pass id it gets instead of sending them.
 */
package com.statistic2345;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class WlbStatistic {

    /** Events received so far, in order. */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());
    /** Property events received so far, in order: event, pageName, position, type. */
    public static final List<Map<String, String>> PROP_EVENTS =
            Collections.synchronizedList(new ArrayList<Map<String, String>>());

    private static final AppClient CLIENT = new AppClient();

    private WlbStatistic() {
    }

    /** Nothing to set up: the client keeps what it gets in memory. */
    public static void init(Application application) {
    }

    public static IWlbClient getAppClient(Context context) {
        return CLIENT;
    }

    /** The client of this app. */
    public static final class AppClient implements IWlbClient {
        private volatile String passId;

        AppClient() {
        }

        @Override
        public void setPassId(String passId) {
            this.passId = passId;
        }

        public String getPassId() {
            return passId;
        }

        @Override
        public void onEvent(String eventName) {
            EVENTS.add(eventName);
        }

        @Override
        public PropEvent newPropEvent(final String eventName) {
            final Map<String, String> props = new LinkedHashMap<>();
            props.put("event", eventName);
            return new PropEvent() {
                @Override
                public PropEvent pageName(String pageName) {
                    props.put("pageName", pageName);
                    return this;
                }

                @Override
                public PropEvent position(String position) {
                    props.put("position", position);
                    return this;
                }

                @Override
                public PropEvent type(String type) {
                    props.put("type", type);
                    return this;
                }

                @Override
                public void send() {
                    PROP_EVENTS.add(Collections.unmodifiableMap(new LinkedHashMap<>(props)));
                }
            };
        }
    }
}
