/*
 * Plain stand-in for Play services' com.google.android.gms.location.LocationServices
 * (play-services-location 21.x), with the member the app calls: its fused provider needs the Play
 * services app, which a JVM host lacks, so the client handed out is PlatformFusedLocationClient,
 * fed from the platform LocationManager.
 */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new PlatformFusedLocationClient(context);
    }
}
