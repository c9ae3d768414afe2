// Stand-in for the ad SDK's com.galdetix.ads.utils.Base64Utils. Its callers pass it hidden plugin
// names; this stand-in decodes nothing (it holds no decoder) and answers null.
package com.galdetix.ads.utils;

public class Base64Utils {

    public static String decode(String encoded) {
        return null;
    }
}
