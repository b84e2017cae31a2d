// Stand-in for play-services-location's LocationServices (not served); the code discards the client.
package com.google.android.gms.location;

import android.app.Activity;

public class LocationServices {
    /** No location client here. */
    public static Object getFusedLocationProviderClient(Activity activity) { return new Object(); }
}
