/*
 * Plain stand-in for MapLibre's org.maplibre.android.maps.MapView (Android SDK 11.x): the
 * FrameLayout that holds a MapLibreMap. MapLibre's native renderer cannot load on the JVM, so it
 * draws nothing; its map becomes ready on the main looper after construction, as the real one
 * does once its surface exists, and a tap on it reaches the map's click listeners.
 */
package org.maplibre.android.maps;

import android.content.Context;
import android.graphics.PointF;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MapView extends FrameLayout {

    private final MapLibreMap maplibreMap;
    private final List<OnMapReadyCallback> mapReadyCallbacks = new ArrayList<>();
    private final CopyOnWriteArrayList<OnDidFailLoadingMapListener> onDidFailLoadingMap = new CopyOnWriteArrayList<>();
    private boolean mapReady;
    private boolean destroyed;
    private boolean tapCandidate;
    private float downX;
    private float downY;
    private long downTime;

    public MapView(@NonNull Context context) {
        super(context);
        // No renderer: the map area shows as a plain land-coloured surface.
        setBackgroundColor(0xFFE3EBDD);
        maplibreMap = new MapLibreMap(this);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (destroyed) {
                return;
            }
            mapReady = true;
            List<OnMapReadyCallback> callbacks = new ArrayList<>(mapReadyCallbacks);
            mapReadyCallbacks.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(maplibreMap);
            }
        });
    }

    /** Calls back with the map: at once when it is ready, otherwise as soon as it is. */
    public void getMapAsync(@NonNull OnMapReadyCallback callback) {
        if (mapReady) {
            callback.onMapReady(maplibreMap);
        } else {
            mapReadyCallbacks.add(callback);
        }
    }

    public void addOnDidFailLoadingMapListener(@NonNull OnDidFailLoadingMapListener listener) {
        onDidFailLoadingMap.add(listener);
    }

    public void removeOnDidFailLoadingMapListener(@NonNull OnDidFailLoadingMapListener listener) {
        onDidFailLoadingMap.remove(listener);
    }

    /**
     * Stand-in only (MapLibre calls its listeners from the native renderer): reports a failed
     * map or style load to the OnDidFailLoadingMapListeners.
     */
    public void notifyDidFailLoadingMap(@NonNull String errorMessage) {
        for (OnDidFailLoadingMapListener listener : onDidFailLoadingMap) {
            listener.onDidFailLoadingMap(errorMessage);
        }
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onLowMemory() {
    }

    public void onSaveInstanceState(@NonNull Bundle outState) {
    }

    public void onDestroy() {
        destroyed = true;
        mapReadyCallbacks.clear();
        onDidFailLoadingMap.clear();
        maplibreMap.onDestroy();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    /** A tap (down and up within the touch slop, before a long press) is a map click. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                tapCandidate = true;
                downX = event.getX();
                downY = event.getY();
                downTime = event.getEventTime();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (Math.hypot(event.getX() - downX, event.getY() - downY) > slop) {
                    tapCandidate = false;
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (tapCandidate && !destroyed && event.getEventTime() - downTime < ViewConfiguration.getLongPressTimeout()) {
                    tapCandidate = false;
                    performClick();
                    maplibreMap.notifyOnMapClickListeners(new PointF(event.getX(), event.getY()));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                tapCandidate = false;
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    public interface OnDidFailLoadingMapListener {

        void onDidFailLoadingMap(String errorMessage);
    }
}
