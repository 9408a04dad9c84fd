/*
 * Dialog click handler whose kind picks one of three actions on target. Kind 0 forwards to
 * MainActivity.onConfirmDialog. Kind 1 either starts approximate-map reference mode or opens the
 * coordinate dialog. Any other kind stores the chosen index into an IntRef. Callers must pass a
 * target of the matching type, or the cast throws ClassCastException.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.content.DialogInterface;

import app.binding.ActivityMainBinding;
import cl.catastropoc.MainActivity;

import com.google.android.material.snackbar.Snackbar;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogClickHandler implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object target;

    public DialogClickHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (this.kind) {
            case 0:
                ((MainActivity)this.target).onConfirmDialog();
                break;
            case 1:
                MainActivity activity = (MainActivity)this.target;
                // Choice 0 picks the approximate map reference; any other choice opens manual
                // coordinate entry.
                if (which == 0) {
                    activity.referenceMode = "approximate_map";
                    // Satellite view is switched on only if the saved preference is off, so an
                    // existing setting is not toggled back.
                    if (!activity.getPrefs().getBoolean("satelliteView", false)) {
                        activity.setSatelliteView(true);
                    }

                    String assetId = activity.selectedAssetId;
                    // The map centres only when an asset is selected, the store knows it, and it
                    // has a location. Otherwise the camera stays where it is.
                    if (assetId != null) {
                        RecordStore store = activity.store;
                        // If store, map or binding is still null, P2.h.j runs and then throw null
                        // raises NullPointerException.
                        if (store == null) {
                            P2.h.j("store");
                            throw null;
                        }
                        AssetSummary summary = store.findAsset(assetId);
                        if (summary != null) {
                            GeoPoint loc = summary.location;
                            if (loc != null) {
                                MapOverlay map = activity.map;
                                if (map == null) {
                                    P2.h.j("map");
                                    throw null;
                                }
                                // Zoom is set before the camera moves, so the animation lands at
                                // level 21 on the asset.
                                map.setZoom(21.0);
                                MapOverlay map2 = activity.map;
                                if (map2 == null) {
                                    P2.h.j("map");
                                    throw null;
                                }
                                map2.animateTo(loc);
                            }
                        }
                    }

                    activity.listeners.add("Toca la base del activo en el mapa. Es una referencia aproximada, no topográfica.");
                    ActivityMainBinding binding = activity.binding;
                    if (binding == null) {
                        P2.h.j("binding");
                        throw null;
                    }
                    // -2 is Snackbar.LENGTH_INDEFINITE, so the hint stays until it is dismissed or
                    // its action is tapped.
                    Snackbar imgSnack = Snackbar.make(binding.root, "Toca la base del activo en el mapa. Es una referencia aproximada, no topográfica.", -2);
                    // Anchoring keeps the snackbar above the active container instead of covering
                    // it.
                    imgSnack.setAnchorView(activity.getActiveContainer());
                    MenuClickListener listenerMap = new MenuClickListener(activity, 0);
                    int actionRes = 2131689499;
                    imgSnack.setAction(imgSnack.getContext().getText(actionRes), listenerMap);
                    imgSnack.show();
                    // The snackbar is kept in referenceHint so other activity code can reach it
                    // later.
                    activity.referenceHint = imgSnack;
                } else {
                    activity.showCoordinateDialog();
                }
                break;
            default:
                ((Ref.IntRef)this.target).element = which;
                break;
        }
    }
}
