// Stand-in for play-services-location's LocationServices (not served), under the obfuscated name the code uses; the code discards the client.
package com.google.android.gms.location;

import android.app.Activity;

public class b {
    /** getFusedLocationProviderClient(activity): no location client here */
    public static Object a(Activity activity) { return new Object(); }
}
