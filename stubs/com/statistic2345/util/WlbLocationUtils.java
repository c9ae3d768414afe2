/*
 * Stand-in for the 2345 statistics SDK (com.statistic2345.util): the device's last known location,
 * read from LocationManager when a location permission is granted; null otherwise.
 */
package com.statistic2345.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

public final class WlbLocationUtils {
    private WlbLocationUtils() {
    }

    public static WlbLocation getLastLocation(Context context) {
        if (context == null) {
            return null;
        }
        boolean fine = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = context.checkCallingOrSelfPermission(android.Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            return null;
        }
        return best == null ? null : new WlbLocation(best.getLongitude(), best.getLatitude());
    }

    public static final class WlbLocation {
        private final double longitude;
        private final double latitude;

        public WlbLocation(double longitude, double latitude) {
            this.longitude = longitude;
            this.latitude = latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public double getLatitude() {
            return latitude;
        }
    }
}
