/*
 * Handles map visibility checkboxes in two modes fixed at construction. Mode 0 adds or removes one
 * asset type from the persisted hidden-type set. If the current asset's type just became hidden
 * and no capture is running, it drops that selection. It then reapplies type visibility and clears
 * the selection. Other modes store the GPS flag, push it into the overlay's cluster state and set
 * the enabled state of a list of checkboxes.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.widget.CompoundButton;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.Set;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import com.google.android.material.checkbox.MaterialCheckBox;

/** Chips de visibilidad: 'checked' = visible. {@code mode} 0 conmuta un tipo de activo; cualquier
 *  otro valor conmuta la capa GPS y sus marcadores. */
public final class CheckedChangeHandler implements CompoundButton.OnCheckedChangeListener {
    public final int mode;
    public final MainActivity activity;
    /**
     * A SpeciesInfo in mode 0 and an ArrayList of MaterialCheckBox otherwise; the casts in
     * onCheckedChanged depend on this.
     */
    public final Object payload;

    public CheckedChangeHandler(MainActivity activity, Object payload, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.payload = payload;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        Object payload = this.payload;
        MainActivity activity = this.activity;
        switch (mode) {
            case 0: {
                P2.h.e("<unused var>", buttonView);
                String type = ((SpeciesInfo) payload).id;
                // toMutableSet builds a new set, so the set from getHiddenTypes is not edited in
                // place. Example: with hidden {"a"}, unchecking "b" gives {"a","b"} and checking
                // "a" gives {}. Checking a type that is already visible leaves the set unchanged.
                Set hidden = CollectionsKt.toMutableSet(activity.getHiddenTypes());
                if (isChecked) {
                    hidden.remove(type);
                } else {
                    hidden.add(type);
                }
                // apply writes the preference asynchronously; the rest of this branch works from
                // the in-memory set.
                activity.getPrefs().edit().putStringSet(activity.hiddenTypesKey, hidden).apply();
                // Si el tipo del activo seleccionado quedó oculto y no se está capturando, se suelta el activo.
                String activeAssetId = activity.currentAssetId;
                if (activeAssetId != null) {
                    RecordStore rec = activity.store;
                    if (rec == null) {
                        P2.h.j("store");
                        throw null;
                    }
                    String assetType = rec.getAssetType(activeAssetId);
                    // An asset with no stored type is treated as "arbol", so hiding that type also
                    // releases such assets.
                    if (assetType == null) assetType = "arbol";
                    if (hidden.contains(assetType)) {
                        CameraHolder cam = activity.capture;
                        if (cam == null) {
                            P2.h.j("capture");
                            throw null;
                        }
                        // While capturing, the asset stays selected even if its type is now
                        // hidden.
                        if (!cam.isCapturing()) {
                            activity.currentAssetId = null;
                            activity.sessionId = null;
                            activity.activeAssetName = "";
                            // The ids are cleared first, then pending samples are processed,
                            // photos cleared and state saved, so saveState runs with no current
                            // asset.
                            activity.processPendingSamples();
                            MainActivity.clearJsonArray(activity.photos);
                            activity.saveState();
                        }
                    }
                }
                activity.applyTypeVisibility();
                activity.clearSelection();
                return;
            }
            default: {
                ArrayList<MaterialCheckBox> gpsOnlyMarkers = (ArrayList<MaterialCheckBox>) payload;
                P2.h.e("<unused var>", buttonView);
                activity.gpsEnabled = isChecked;
                MapOverlay mapOverlay = activity.map;
                if (mapOverlay == null) {
                    P2.h.j("map");
                    throw null;
                }
                MapState gpsClusterState = mapOverlay.mapState;
                // The flag is stored before notifyChanged, so anything reacting to the
                // notification sees the updated value.
                gpsClusterState.enabled = isChecked;
                gpsClusterState.notifier.notifyChanged();
                // map is checked again before the checkboxes are touched; if it is null at this
                // point, the method throws instead.
                if (activity.map != null) {
                    for (MaterialCheckBox gpsMarker : gpsOnlyMarkers) gpsMarker.setEnabled(isChecked);
                    return;
                }
                P2.h.j("map");
                throw null;
            }
        }
    }
}
