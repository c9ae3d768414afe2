/*
 * Holds one cloud configuration document: a base url, a charset, and lists of resources and
 * routers that each carry an md5. The static parse reads a JSONObject with optString and
 * optJSONArray, so absent keys become empty strings and absent arrays leave the lists empty but
 * non-null. The nested Resource and Router parse methods build one entry per array element, and
 * CloudController then reads the result through the getters.
 */
package com.galdetix.fasth5.g.cloud;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CloudConfig {

    public String baseUrl;
    public List<Resource> resources;
    public List<Router> routers;
    public String charset;

    /**
     * Both lists are created before the arrays are read, so callers can iterate them even when the
     * response is an empty JSONObject, as ConfigLoader returns on a failed fetch; baseUrl and
     * charset are then empty strings.
     */
    public static CloudConfig parse(JSONObject response) {
        CloudConfig config = new CloudConfig();
        response.optString("lastModified");
        config.baseUrl = response.optString("baseUrl");

        config.resources = new ArrayList<>();
        config.routers = new ArrayList<>();
        config.charset = response.optString("charset");

        JSONArray routers = response.optJSONArray("routers");
        if (routers != null) {
            for (int i = 0; i < routers.length(); i++) {
                config.routers.add(Router.parse(routers.optJSONObject(i)));
            }
        }

        JSONArray resources = response.optJSONArray("resources");
        if (resources != null) {
            for (int i = 0; i < resources.length(); i++) {
                config.resources.add(Resource.parse(resources.optJSONObject(i)));
            }
        }

        return config;

    }


    public String getBaseUrl() {
        return baseUrl;
    }

    public String getCharset() {
        return charset;
    }

    public List<Resource> getResources() {
        return resources;
    }

    public List<Router> getRouters() {
        return routers;
    }

    /**
     * A file to fetch: url is either relative to baseUrl or a full http/https url, and md5 is the
     * key the file is downloaded and cached under.
     */
    public static class Resource {
        public String url;
        public String md5;

        public Resource(String url, String md5) {
            this.url = url;
            this.md5 = md5;
        }

        public static Resource parse(JSONObject json) {
            return new Resource(json.optString("url"), json.optString("md5"));
        }

        public String getMd5() {
            return md5;
        }

        public String getUrl() {
            return url;
        }
    }

    /**
     * A page route: regx is appended to baseUrl to form the pattern CloudController matches
     * request urls against, and content, when non-empty, is stored directly as the page instead of
     * downloading url.
     */
    public static class Router {
        public String url;
        public String regx;
        public String content;
        public String md5;

        public Router(String url, String regx, String content, String md5) {
            this.url = url;
            this.regx = regx;
            this.content = content;
            this.md5 = md5;
        }

        public static Router parse(JSONObject json) {
            return new Router(json.optString("url"), json.optString("regx"),
                    json.optString("content"), json.optString("md5"));
        }

        public String getContent() {
            return content;
        }

        public String getMd5() {
            return md5;
        }

        public String getRegx() {
            return regx;
        }

        public String getUrl() {
            return url;
        }
    }
}
