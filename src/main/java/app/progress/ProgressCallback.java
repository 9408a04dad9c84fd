package app.progress;

import android.database.Cursor;

import app.survey.GeoUtil;
import cl.catastropoc.RecordStore;

import java.util.ArrayList;
import java.util.Collections;

import kotlin.Pair;
import kotlin.jvm.functions.Function1;

/**
 * One single-argument callback class for several owners; kind picks the body. Kind 2 is the
 * search the UTM benchmark times: the assets stored in the 10 m UTM cells within 15 m of a point;
 * kind 5 is the photo viewer's time of a photo.
 */
public final class ProgressCallback implements Function1 {
    public final int kind;
    public final Object first;
    public final Object second;

    public ProgressCallback(int kind, Object first, Object second) {
        this.kind = kind;
        this.first = first;
        this.second = second;
    }

    @Override
    public final Object invoke(Object value) {
        return h(value);
    }

    public final Object h(Object value) {
        if (this.kind == 5) {
            // The photo viewer's time of a photo: the server time of a cached remote photo, else
            // the capture time of a local one.
            java.util.Map remoteTimes = (java.util.Map) this.first;
            return remoteTimes.containsKey(value) ? remoteTimes.get(value) : ((cl.catastropoc.MainActivity) this.second).store.photoTime((String) value);
        }
        if (this.kind != 2) {
            throw new IllegalStateException("ProgressCallback kind " + this.kind);
        }
        Pair point = (Pair) value;
        ArrayList cells = GeoUtil.nearbyCells(((Number) point.getFirst()).doubleValue(), ((Number) point.getSecond()).doubleValue(), 15.0, 10.0);
        String[] args = new String[cells.size()];
        for (int i = 0; i < args.length; i++) {
            args[i] = String.valueOf(cells.get(i));
        }
        String marks = String.join(",", Collections.nCopies(args.length, "?"));
        Cursor cursor = ((RecordStore) this.first).getDb().rawQuery("SELECT COUNT(*) FROM assets WHERE cell IN (" + marks + ")", args);
        try {
            cursor.moveToFirst();
            return Integer.valueOf(cursor.getInt(0));
        } finally {
            cursor.close();
        }
    }
}
