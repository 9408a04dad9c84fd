/*
 * Routes a checked-state change to one of four actions, chosen by kind when the listener is built.
 * Kinds 0 to 2 cast target to MainActivity and store the new state in an activity flag. They then
 * either set the enabled state of a group of Marker objects or update the map overlay's GPS
 * display. The activity's map must already be set, or the branch throws. Any other kind casts
 * target to Chip instead.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

import android.view.KeyEvent;
import android.widget.CompoundButton;

import cl.catastropoc.MainActivity;

import com.google.android.material.chip.Chip;

import java.util.Iterator;

/** Cambios de estado de chips: {@code kind} 0 a 2 conmutan capas del mapa de la actividad; cualquier
 *  otro valor reenvía el cambio al listener interno del Chip. */
public final class CheckChangeDispatcher implements CompoundButton.OnCheckedChangeListener {
    /**
     * Fixed at construction; it selects the branch, and with it the runtime type that target must
     * have.
     */
    public final int kind;
    /**
     * Must be a MainActivity for kinds 0 to 2 and a Chip otherwise, or the cast in
     * onCheckedChanged throws ClassCastException.
     */
    public final KeyEvent.Callback target;

    public CheckChangeDispatcher(KeyEvent.Callback target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        KeyEvent.Callback target = this.target;
        switch (kind) {
            case 0: {
                P2.h.e("<unused var>", buttonView);
                MainActivity activity = (MainActivity) target;
                activity.networkEnabled = isChecked;
                // Every value in the activity's cache is cast to Marker, so each entry must be
                // one.
                Iterator it = activity.cache.values().iterator();
                while (it.hasNext()) {
                    ((Marker) it.next()).setEnabled(isChecked);
                }
                if (activity.map == null) {
                    P2.h.j("map");
                    // throw null raises a NullPointerException when the map was never assigned.
                    throw null;
                }
                return;
            }
            case 1: {
                P2.h.e("<unused var>", buttonView);
                MainActivity activity = (MainActivity) target;
                activity.compassEnabled = isChecked;
                MapOverlay map = activity.map;
                if (map == null) {
                    P2.h.j("map");
                    throw null;
                }
                // showGps is assigned before both update calls, so each of them runs after the
                // flag holds its new value.
                map.showGps = isChecked;
                map.updateGpsSource();
                activity.updateMap();
                return;
            }
            case 2: {
                P2.h.e("<unused var>", buttonView);
                MainActivity activity = (MainActivity) target;
                activity.autoSave = isChecked;
                // Same pattern as kind 0, but over the markers list instead of the cache values.
                Iterator it = activity.markers.iterator();
                while (it.hasNext()) {
                    ((Marker) it.next()).setEnabled(isChecked);
                }
                if (activity.map == null) {
                    P2.h.j("map");
                    throw null;
                }
                return;
            }
            default: {
                Chip thisChip = (Chip) target;
                CompoundButton.OnCheckedChangeListener onCheckedChangeListener = null; // f0: Chip's private onCheckedChangeListener, not reachable from outside Chip
                if (onCheckedChangeListener != null) {
                    onCheckedChangeListener.onCheckedChanged(buttonView, isChecked);
                }
                return;
            }
        }
    }
}
