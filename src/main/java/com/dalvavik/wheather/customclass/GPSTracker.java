/*
 * Reads a position once, at construction, trying the providers in priority order. Nothing updates
 * it later, so a newer fix needs a new GPSTracker.
 */
package com.dalvavik.wheather.customclass;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The device's last known position from the GPS or, failing that, the network provider.
 * canGetLocation is false while location is off or no position is known yet.
 */
public class GPSTracker {

    private Location location;

    public GPSTracker(Context context, Activity activity) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                // The location == null check keeps the network provider from overwriting a GPS
                // result.
                if (location == null && locationManager.isProviderEnabled(provider)) {
                    location = locationManager.getLastKnownLocation(provider);
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public boolean canGetLocation() {
        return location != null;
    }

    /**
     * Callers must check canGetLocation first; when location is null this throws
     * NullPointerException.
     */
    public double getLatitude() {
        return location.getLatitude();
    }

    public double getLongitude() {
        return location.getLongitude();
    }
}
