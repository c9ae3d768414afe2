// Stand-in for the obfuscated ad network core (com.bytedance.sdk.openadsdk) that the belratia
// adapters call: a dislike reason (filter word) with nested options.
package com.bytedance.sdk.openadsdk;

import java.util.ArrayList;
import java.util.List;

public class d {
    private final String id;
    private final String name;
    private final List<d> options = new ArrayList<>();

    public d(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String a() {
        return id;
    }

    public String b() {
        return name;
    }

    /** selected */
    public boolean c() {
        return false;
    }

    public List<d> d() {
        return options;
    }
}
