/*
 * Acts as one callback whose behavior is chosen by the integer action fixed at construction, with
 * every case working on the shared MainActivity. Action 0 handles choosing an asset by id. Action
 * 1 turns a style key into an overlay drawable. Action 2 handles a map tap while a reference mode
 * is active. Any other value posts a text update through the main handler. Cases 0 and 2 do
 * nothing while the activity reports itself busy, and checked exceptions inside are rethrown
 * unchanged.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import cl.catastropoc.MainActivity;

import com.google.android.material.snackbar.BaseTransientBottomBar;

import org.json.JSONObject;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class MainActionCallback implements Function1 {
    public final int action;
    public final MainActivity activity;

    public MainActionCallback(MainActivity mainActivity, int i) {
        this.action = i;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        try {
            // The argument's type depends on action: a String id, a nullable String style key, a
            // GeoPoint, or a String of text.
            switch (this.action) {
                // Tapping the asset that is already current activates it, and any other id is
                // selected instead.
                case 0:
                    String str5 = (String) obj;
                    P2.h.e("id", str5);
                    MainActivity mainActivity3 = this.activity;
                    if (!mainActivity3.isBusy()) {
                        if (P2.h.a(str5, mainActivity3.currentAssetId)) {
                            mainActivity3.activateAsset(str5);
                        } else {
                            MainActivity.selectAsset$default(mainActivity3, str5, false, 2);
                        }
                    }
                    return Unit.INSTANCE;
                case 1:
                    MainActivity mainActivity = this.activity;
                    String str = (String) obj;
                    // A null style key falls back to the 'arbol' style.
                    if (str == null) {
                        str = "arbol";
                    }
                    return PhotoUtil.loadOverlayDrawable(this.activity, mainActivity.getStyles().get(str));
                case 2:
                    GeoPoint geoPoint = (GeoPoint) obj;
                    P2.h.e("p", geoPoint);
                    MainActivity mainActivity2 = this.activity;
                    // While the activity is busy, the tap is reported as handled (TRUE) with no
                    // change made.
                    if (mainActivity2.isBusy()) {
                        return Boolean.TRUE;
                    }
                    String str2 = mainActivity2.referenceMode;
                    // With no reference mode set, the tap is reported as not handled (FALSE).
                    if (str2 == null) {
                        return Boolean.FALSE;
                    }
                    String str3 = mainActivity2.currentAssetId;
                    // Without a current asset the user is asked to pick one first, and the tap
                    // still counts as handled.
                    if (str3 == null) {
                        MainActivity.showMessage(mainActivity2, "Selecciona primero un activo");
                    } else {
                        // Builds the reference from the tapped coordinates, the mode as quality,
                        // an empty source and the selection time in milliseconds.
                        // independentlyVerified is true only when the mode is exactly
                        // verified_topographic.
                        JSONObject jSONObject = new JSONObject();
                        jSONObject.put("latitude", geoPoint.latitude);
                        jSONObject.put("longitude", geoPoint.longitude);
                        jSONObject.put("quality", str2);
                        jSONObject.put("source", "");
                        jSONObject.put("selectedAt", System.currentTimeMillis());
                        jSONObject.put("independentlyVerified", str2.equals("verified_topographic"));
                        RecordStore assetStore = mainActivity2.store;
                        if (assetStore == null) {
                            P2.h.j("store");
                            throw null;
                        }
                        // Stored under the current asset id, replacing any earlier reference for
                        // that asset.
                        assetStore.refs.put(str3, jSONObject);
                        RecordStore assetStore2 = mainActivity2.store;
                        if (assetStore2 != null) {
                            // The reference is saved before referenceMode and referenceHint are cleared
                            // and the marker is placed.
                            assetStore2.saveRefs();
                            mainActivity2.referenceMode = null;
                            BaseTransientBottomBar iVar = mainActivity2.referenceHint;
                            if (iVar != null) {
                                iVar.dismiss();
                            }
                            mainActivity2.referenceHint = null;
                            mainActivity2.placeMarker(str3, jSONObject);
                            mainActivity2.clearSelection();
                            MapOverlay mapContainerBinding = mainActivity2.map;
                            if (mapContainerBinding != null) {
                                mapContainerBinding.animateTo(geoPoint);
                                // Only verified_topographic reports a topographic reference; every
                                // other mode reports an approximate one.
                                String str4 = "Referencia topográfica guardada";
                                if (!str2.equals("verified_topographic")) {
                                    str4 = "Referencia aproximada guardada";
                                }
                                MainActivity.showMessage(mainActivity2, str4);
                            } else {
                                P2.h.j("map");
                                throw null;
                            }
                        } else {
                            P2.h.j("store");
                            throw null;
                        }
                    }
                    return Boolean.TRUE;
                default:
                    // Posting to mainHandler makes the update run on that handler's thread,
                    // whatever thread calls invoke.
                    String str6 = (String) obj;
                    this.activity.mainHandler.post(new BindingTextRunnable(this.activity, str6, 1));
                    return Unit.INSTANCE;
            }
        } catch (Throwable th) {
            throw sneakyThrow(th);
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
