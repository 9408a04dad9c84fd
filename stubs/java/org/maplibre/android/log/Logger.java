/*
 * Plain stand-in for MapLibre's org.maplibre.android.log.Logger (Android SDK 11.x), the SDK's
 * log facade (its native renderer cannot load on the JVM). It writes to android.util.Log.
 */
package org.maplibre.android.log;

import android.util.Log;

import androidx.annotation.NonNull;

public final class Logger {

    private Logger() {
    }

    /** Writes one message with an android.util.Log priority (Log.DEBUG, Log.WARN, ...). */
    public static void log(int severity, @NonNull String tag, @NonNull String message) {
        Log.println(severity, tag, message);
    }
}
