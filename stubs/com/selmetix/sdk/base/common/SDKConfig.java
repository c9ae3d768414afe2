// Stand-in for the Sigmob ad network core (com.selmetix.sdk) under the WindAd Sigmob adapters: its settings. Without a settings server, the GDPR
// region is told from the device's country: the EEA countries, Switzerland and the UK.
package com.selmetix.sdk.base.common;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class SDKConfig {
    private static final Set<String> GDPR_COUNTRIES = new HashSet<>(Arrays.asList(
            "AT", "BE", "BG", "HR", "CY", "CZ", "DK", "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV",
            "LT", "LU", "MT", "NL", "PL", "PT", "RO", "SK", "SI", "ES", "SE", "IS", "LI", "NO", "CH", "GB"));
    private static SDKConfig instance;

    public static synchronized SDKConfig sharedInstance() {
        if (instance == null) {
            instance = new SDKConfig();
        }
        return instance;
    }

    public boolean is_gdpr_region() {
        return GDPR_COUNTRIES.contains(Locale.getDefault().getCountry().toUpperCase(Locale.ROOT));
    }
}
