package app.capture;

import android.database.Cursor;

import app.survey.GnssListenerRegistration;
import app.survey.MapOverlay;

import com.google.android.gms.location.LocationServices;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;

/**
 * One no-argument callback class for several owners; kind picks the body and the runtime type of
 * target.
 */
public final class ChangeNotifier implements Function0 {
    public final int kind;
    public final Object target;

    public ChangeNotifier(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 6:
                // Next column name of a PRAGMA table_info cursor, null when it is exhausted.
                Cursor cursor = (Cursor) this.target;
                return cursor.moveToNext() ? cursor.getString(1) : null;
            case 7:
                return LocationServices.getFusedLocationProviderClient(((GnssListenerRegistration) this.target).context);
            case 9:
                // The map's asset data changed: redraw the asset source.
                ((MapOverlay) this.target).updateAssetSource();
                return Unit.INSTANCE;
            default:
                throw new IllegalStateException("ChangeNotifier kind " + this.kind);
        }
    }

    public final void notifyChanged() {
        invoke();
    }
}
