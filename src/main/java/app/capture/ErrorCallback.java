package app.capture;

import cl.catastropoc.RecordStore;
import android.util.Log;

import app.survey.MapOverlay;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * One single-argument callback class for several owners; kind picks the body and the runtime type
 * of target.
 */
public final class ErrorCallback implements Function1 {
    public final int kind;
    public final Object target;

    public ErrorCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final Object invoke(Object value) {
        switch (this.kind) {
            case 10:
                // A diagnostic line for the unit's event log.
                ((RecordStore) this.target).logEvent((String) value);
                return Unit.INSTANCE;
            case 12:
                // A map error: logged under the map's tag with the zoom it happened at.
                Log.w("Mapa", value + " (zoom " + ((MapOverlay) this.target).getZoom() + ")");
                return Unit.INSTANCE;
            case 9:
                // The camera's zoom state: its ratio goes to the camera dialog's zoom label.
                return ((Function1) this.target).invoke(((androidx.camera.core.ZoomState) value).getZoomRatio());
            default:
                throw new IllegalStateException("ErrorCallback kind " + this.kind);
        }
    }

    /** The observer's form of invoke (LiveDataObserver). */
    public final Object h(Object value) {
        return invoke(value);
    }

    public final void report(String text) {
        invoke(text);
    }
}
