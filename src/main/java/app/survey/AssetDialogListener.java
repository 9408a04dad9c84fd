/*
 * Handles a click in one of three dialogs, and the constructor that was used fixes the branch.
 * Mode 0 reads a latitude, a longitude and a topographic source from text fields and checks them.
 * It then passes them to a HistoryLambda for the current asset or, if there is none, to the asset
 * picker. Mode 1 applies the type picked from a list to an asset's stored attributes, records a
 * visit and a log line, and refreshes the views. Mode 2 stores a pending deletion request with an
 * optional reason and logs it.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.text.Editable;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.UUID;

import org.json.JSONObject;

public final class AssetDialogListener implements DialogInterface.OnClickListener {
    /**
     * Holds the latitude field in mode 0, the list of SpeciesInfo options in mode 1 and the reason
     * field in mode 2.
     */
    public final Object secondArg;
    /**
     * Holds the longitude field in mode 0, the asset's current type id in mode 1 and the asset id
     * in mode 2.
     */
    public final Object firstArg;
    /**
     * Holds the source field in mode 0, the asset id in mode 1 and, in mode 2, the asset
     * description used in the log text.
     */
    public final Object thirdArg;
    /**
     * Selects the branch in onClick: 0 for coordinates, 1 for a type change, and any other value
     * for a deletion request. The constructors only ever set 0, 1 or 2.
     */
    public final int mode;
    public final MainActivity activity;
    /**
     * Rethrows any Throwable without wrapping it, so checked exceptions can leave onClick even
     * though the interface method declares none.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Mode 2: s is the id of the asset to mark and s1 is the text shown in the log entry.
     */
    public AssetDialogListener(MainActivity us, String s, TextInputEditText editText, String s1) {
        mode = 2;
        activity = us;
        firstArg = s;
        secondArg = editText;
        thirdArg = s1;
    }
    /**
     * Mode 1: s is the asset's present type id and s1 is the asset id; the clicked index selects
     * an entry from arrayList.
     */
    public AssetDialogListener(ArrayList arrayList, String s, MainActivity us, String s1) {
        mode = 1;
        secondArg = arrayList;
        firstArg = s;
        activity = us;
        thirdArg = s1;
    }

    /**
     * Mode 0: the first field is read as latitude, the second as longitude and the third as the
     * source.
     */
    public AssetDialogListener(TextInputEditText editText, TextInputEditText editText1, TextInputEditText editText2, MainActivity us) {
        mode = 0;
        secondArg = editText;
        firstArg = editText1;
        thirdArg = editText2;
        activity = us;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        try {
            int mode = this.mode;
            Object object = thirdArg;
            Object object1 = firstArg;
            Object object2 = secondArg;
            MainActivity activity = this.activity;
            switch (mode) {
                case 0: {
                    // Commas become dots before parsing, so "-33,45" parses as -33.45; text that
                    // is empty or unparsable gives null.
                    String s2 = StringsKt.trim(String.valueOf(((TextInputEditText) object2).getText())).toString();
                    Number nArgs = StringsKt.toDoubleOrNull(StringsKt.replace(s2, ',', '.', false));
                    s2 = StringsKt.trim(String.valueOf(((TextInputEditText) object1).getText())).toString();
                    Number nArgs2 = StringsKt.toDoubleOrNull(StringsKt.replace(s2, ',', '.', false));
                    String cVar = StringsKt.trim(String.valueOf(((TextInputEditText) object).getText())).toString();
                    // Every failed check falls through to the single error message below: a null
                    // number, a latitude outside -90..90, a longitude outside -180..180 or a blank
                    // source. For example, a latitude of 95 is rejected.
                    if (nArgs != null && nArgs2 != null) {
                        String str = cVar;
                        if (nArgs.doubleValue() >= -90.0) {
                            if (nArgs.doubleValue() <= 90.0) {
                                if (nArgs2.doubleValue() >= -180.0) {
                                    if (nArgs2.doubleValue() <= 180.0) {
                                        if (!StringsKt.isBlank(str)) {
                                            HistoryLambda lambda = new HistoryLambda(nArgs, nArgs2, cVar, activity, 0);
                                            String tag1 = activity.currentAssetId;
                                            // If an asset is already current, the lambda runs at
                                            // once on its id; otherwise the picker receives the
                                            // lambda, and this click ends there.
                                            if (tag1 != null) {
                                                lambda.invoke(tag1);
                                            } else {
                                                activity.showAssetPicker(lambda);
                                            }
                                            return;
                                        }
                                    }
                                }
                            }
                        }
                    }
                    MainActivity.showMessage(activity, "Ingresa latitud, longitud válidas y la fuente topográfica");
                    return;
                }
                case 1: {
                    // The dialog is dismissed before any work, so it closes even when the type is
                    // unchanged or the store is missing.
                    dialogInterface.dismiss();
                    ArrayList types = (ArrayList) object2;
                    // which is the index of the clicked row and must lie within the list's bounds.
                    String newType = ((SpeciesInfo) types.get(which)).id;
                    String oldType = (String) object1;
                    // Picking the type the asset already has does nothing: no write, no visit and
                    // no log entry.
                    if (!newType.equals(oldType)) {
                        RecordStore store = activity.store;
                        // An unset store ends the click with an exception, after the dialog has
                        // already closed.
                        if (store == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        boolean tree = ((SpeciesInfo) types.get(which)).tree;
                        String operator = activity.getOperatorName();
                        String tag = (String) object;
                        Intrinsics.checkNotNullParameter(tag, "assetId");
                        JSONObject json = store.getAttributes(tag);
                        if (json == null) {
                            json = new JSONObject();
                        }
                        // The visit's previous type comes from the stored attributes and defaults
                        // to "arbol" when it is missing or blank. The log line below uses the type
                        // id passed in instead.
                        String s = RecordStore.optNonBlankString("type", json);
                        if (s == null) {
                            s = "arbol";
                        }
                        json.put("type", newType);
                        // For a type without the tree flag, the species key is removed. If a
                        // nested "central" object exists, its four species and pending-photo keys
                        // are set to JSONObject.NULL, so they stay present with an explicit null.
                        if (!tree) {
                            json.remove("species");
                            JSONObject repo = json.optJSONObject("central");

                            if (repo != null) {
                                Iterator key = CollectionsKt.listOf(new String[]{"especie", "especieComun", "especieOrigen", "fotosPendientes"}).iterator();
                                while (key.hasNext()) {
                                    repo.put((String) key.next(), JSONObject.NULL);
                                }
                            }
                        }
                        // The attributes are written back before the visit is inserted.
                        store.updateAttributes(tag, json);
                        long ts = System.currentTimeMillis();
                        String visitId = UUID.randomUUID().toString();
                        Intrinsics.checkNotNullExpressionValue(visitId, "toString(...)");
                        // The visit records a type change on an existing asset, with start and end
                        // set to the same instant.
                        JSONObject visit = new JSONObject().put("tipo", newType).put("tipoAnterior", s).put("nuevo", false).put("cambio", "tipo").put("operario", operator).put("inicio", ts).put("fin", ts);
                        Intrinsics.checkNotNullExpressionValue(visit, "put(...)");
                        store.insertVisit(visitId, tag, visit);
                        RecordStore store2 = activity.store;
                        if (store2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        // The log shows the first 8 characters of the asset id; an id shorter than
                        // that is shown whole.
                        store2.logEvent("tipo de «" + activity.describeTree(tag) + "» (" + StringsKt.take(tag, 8) + "): " + oldType + " → " + newType);
                        activity.clearSelection();
                        activity.requestSummaryUpdate();
                        MainActivity.showMessage(activity, "Tipo cambiado a «" + ((SpeciesInfo) types.get(which)).name + "»");
                        // The asset view is rebuilt only when the changed asset is the one
                        // currently shown.
                        if (Intrinsics.areEqual(activity.activeTag, tag)) {
                            activity.showAsset(tag);
                        }
                    }
                    return;
                }
                default: {
                    RecordStore db = activity.store;
                    if (db == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    Editable editable = ((TextInputEditText) object2).getText();
                    String text;
                    if (editable != null) {
                        text = editable.toString();
                    } else {
                        text = null;
                    }
                    String attrs = activity.getOperatorName();
                    String tag = (String) object1;
                    Intrinsics.checkNotNullParameter(tag, "assetId");
                    SQLiteDatabase database = db.getDb();
                    ContentValues values = new ContentValues();
                    values.put("asset_id", tag);
                    String reason;
                    // A null or whitespace-only reason is stored as null; otherwise the trimmed
                    // text is stored, so "  caído " becomes "caído".
                    if (text == null || (reason = StringsKt.trim(text).toString()) == null || reason.length() <= 0) {
                        reason = null;
                    }
                    values.put("motivo", reason);
                    values.put("created", Long.valueOf(System.currentTimeMillis()));
                    values.put("state", "pendiente");
                    // A blank operator name is stored as null.
                    values.put("por", StringsKt.isBlank(attrs) ? null : attrs);
                    // Conflict algorithm 4 is SQLiteDatabase.CONFLICT_IGNORE. A row that would
                    // break a table constraint is skipped without an error, and the log and
                    // refresh steps below still run.
                    database.insertWithOnConflict("deletion_requests", null, values, 4);
                    RecordStore db2 = activity.store;
                    if (db2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    // thirdArg supplies the log text here, not the asset id.
                    db2.logEvent("marcado como desaparecido «" + (String) object + "»");
                    activity.clearSelection();
                    activity.refreshPanel();

                    if (Intrinsics.areEqual(activity.activeTag, tag)) {
                        activity.showAsset(tag);
                    }
                    MainActivity.showMessage(activity, "Marcado como desaparecido: se enviará a revisión");
                    activity.requestSummaryUpdate();
                    return;
                }
            }
        } catch (Throwable var20) {
            // Throwables from any branch leave through sneakyThrow unchanged, including the
            // uninitialized-store exception and checked JSON exceptions.
            throw sneakyThrow(var20);
        }
    }
}
