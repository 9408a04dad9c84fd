/*
 * Plain stand-in for Play services' fused location provider client (play-services-location 21.x,
 * FusedLocationProviderClient), which needs the Play services app: fixes come from the platform
 * LocationManager's GPS provider instead. Only the members the app calls work; the others throw.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ApiKey;
import com.google.android.gms.tasks.CancellationToken;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * Keeps each LocationCallback mapped to the platform LocationListener made for it, so that
 * removeLocationUpdates can unregister the same listener that requestLocationUpdates registered.
 */
public final class PlatformFusedLocationClient implements FusedLocationProviderClient {
    private final Map<LocationCallback, LocationListener> listeners = new HashMap<>();
    private final LocationManager manager;

    public PlatformFusedLocationClient(Context context) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    @Override
    public Task<Void> requestLocationUpdates(LocationRequest request, LocationCallback callback, Looper looper) {
        LocationListener listener = (Location location) -> callback.onLocationResult(LocationResult.create(Collections.singletonList(location)));
        synchronized (this.listeners) {
            this.listeners.put(callback, listener);
        }
        // Unlike the fused provider, which applies the whole LocationRequest, this stub reads only
        // the interval: it ignores the priority and minimum update distance, passes 0 metres, and
        // delivers each fix as a one-location LocationResult, never batched.
        this.manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, request.getIntervalMillis(), 0f, listener, looper);
        return Tasks.forResult(null);
    }

    @Override
    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        LocationListener listener;
        synchronized (this.listeners) {
            listener = this.listeners.remove(callback);
        }
        if (listener != null) {
            this.manager.removeUpdates(listener);
        }
        return Tasks.forResult(null);
    }

    private static <T> T absent() {
        throw new UnsupportedOperationException("not provided by the fused-location stand-in");
    }

    @Override public ApiKey<Api.ApiOptions.NoOptions> getApiKey() { return absent(); }
    @Override public Task<Location> getLastLocation() { return absent(); }
    @Override public Task<Location> getLastLocation(LastLocationRequest request) { return absent(); }
    @Override public Task<Location> getCurrentLocation(int priority, CancellationToken token) { return absent(); }
    @Override public Task<Location> getCurrentLocation(CurrentLocationRequest request, CancellationToken token) { return absent(); }
    @Override public Task<LocationAvailability> getLocationAvailability() { return absent(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, com.google.android.gms.location.LocationListener listener) { return absent(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, com.google.android.gms.location.LocationListener listener, Looper looper) { return absent(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, Executor executor, LocationCallback callback) { return absent(); }
    @Override public Task<Void> requestLocationUpdates(LocationRequest request, PendingIntent intent) { return absent(); }
    @Override public Task<Void> removeLocationUpdates(com.google.android.gms.location.LocationListener listener) { return absent(); }
    @Override public Task<Void> removeLocationUpdates(PendingIntent intent) { return absent(); }
    @Override public Task<Void> flushLocations() { return absent(); }
    @Override public Task<Void> setMockMode(boolean mockMode) { return absent(); }
    @Override public Task<Void> setMockLocation(Location location) { return absent(); }
    @Override public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request, Executor executor, DeviceOrientationListener listener) { return absent(); }
    @Override public Task<Void> requestDeviceOrientationUpdates(DeviceOrientationRequest request, DeviceOrientationListener listener, Looper looper) { return absent(); }
    @Override public Task<Void> removeDeviceOrientationUpdates(DeviceOrientationListener listener) { return absent(); }
}
