/*
 * Plain stand-in for MapLibre's org.maplibre.android.MapLibre (Android SDK 11.x): the library's
 * entry point, which must be created with a context before a MapView. MapLibre's native renderer
 * cannot load on the JVM, so this only keeps the application context.
 */
package org.maplibre.android;

import android.content.Context;

import androidx.annotation.NonNull;

public final class MapLibre {

    private static MapLibre INSTANCE;

    private final Context context;

    private MapLibre(Context context) {
        this.context = context;
    }

    @NonNull
    public static synchronized MapLibre getInstance(@NonNull Context context) {
        if (INSTANCE == null) {
            Context app = context.getApplicationContext();
            INSTANCE = new MapLibre(app != null ? app : context);
        }
        return INSTANCE;
    }

    public static synchronized boolean hasInstance() {
        return INSTANCE != null;
    }

    public static synchronized Context getApplicationContext() {
        return INSTANCE == null ? null : INSTANCE.context;
    }
}
