// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: the client state sent with requests; here the
// action the app last took ("load").
package com.selmetix.sdk.base.common.utils;

public class ClientMetadata {
    private static ClientMetadata instance;
    private String action;

    public static synchronized ClientMetadata getInstance() {
        if (instance == null) {
            instance = new ClientMetadata();
        }
        return instance;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getAction() {
        return action;
    }
}
