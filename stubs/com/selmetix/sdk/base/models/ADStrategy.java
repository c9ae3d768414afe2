// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: a mediation strategy: the network's name and the
// adapter class it names, if any.
package com.selmetix.sdk.base.models;

public class ADStrategy {
    private final String name;
    private final String adapterClass;

    public ADStrategy(String name, String adapterClass) {
        this.name = name;
        this.adapterClass = adapterClass;
    }

    public String getName() {
        return name;
    }

    public String getAdapterClass() {
        return adapterClass;
    }
}
