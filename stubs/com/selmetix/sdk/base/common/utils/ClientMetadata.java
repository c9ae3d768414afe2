// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: the client state sent with requests; this
// stand-in sends no request, so the action the app takes ("load") goes nowhere.
package com.selmetix.sdk.base.common.utils;

public class ClientMetadata {
    private static ClientMetadata instance;

    public static synchronized ClientMetadata getInstance() {
        if (instance == null) {
            instance = new ClientMetadata();
        }
        return instance;
    }

    public void setAction(String action) {
    }
}
