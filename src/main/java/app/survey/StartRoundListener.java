/*
 * Starts a new survey round on click: it takes the typed name or a default, records the round in
 * the store's metadata, logs it, and moves the map's time cutoff to the round's start. The round
 * list under "rounds" is read, extended and written back, and the same round is then written alone
 * under "round". Only after both writes does the click check the session log and the map, close
 * the sheet, refresh stats and show a confirmation.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.view.View;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import app.log.SessionLog;

public final class StartRoundListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String defaultName;
    public final BottomSheetDialog dialog;
    public final TextInputEditText nameInput;

    public StartRoundListener(TextInputEditText textInputEditText, MainActivity mainActivity, BottomSheetDialog summaryDialog, String str) {
        this.nameInput = textInputEditText;
        this.activity = mainActivity;
        this.dialog = summaryDialog;
        this.defaultName = str;
    }

    @Override
    public final void onClick(View view) {
        try {
            // Trims the field, so "  Norte " becomes "Norte"; an empty or whitespace-only entry
            // such as "   " falls back to defaultName.
            String obj = StringsKt.trim(String.valueOf(this.nameInput.getText())).toString();
            String str = this.defaultName;
            if (StringsKt.isBlank(obj)) {
                obj = str;
            }
            MainActivity mainActivity = this.activity;
            RecordStore assetStore = mainActivity.store;
            if (assetStore != null) {
                BottomSheetDialog summaryDialog = this.dialog;
                P2.h.e("name", obj);
                String uuid = UUID.randomUUID().toString();
                P2.h.d("toString(...)", uuid);
                // One id and one timestamp are reused for the stored list, the current round, the
                // event log, the session log and the map cutoff, so all of them agree.
                long currentTimeMillis = System.currentTimeMillis();
                String storedRounds = assetStore.getMeta("rounds");
                JSONArray roundsFromStore;
                // Falls back to an empty list when nothing is stored or the stored JSON is unreadable.
                parse: {
                    if (storedRounds != null) {
                        Object parsed;
                        try {
                            parsed = new JSONArray(storedRounds);
                        } catch (Throwable e) {
                            parsed = ResultKt.createFailure(e);
                        }
                        roundsFromStore = (JSONArray) (parsed instanceof Result.Failure ? null : parsed);
                        if (roundsFromStore != null) {
                            break parse;
                        }
                    }
                    roundsFromStore = new JSONArray();
                }
                // The new round is appended last: a stored list of two rounds becomes three, and
                // an absent or unreadable list starts fresh with only this one.
                roundsFromStore.put(new JSONObject().put("id", uuid).put("name", obj).put("start", currentTimeMillis));
                String jSONArray = roundsFromStore.toString();
                P2.h.d("toString(...)", jSONArray);
                assetStore.putMeta("rounds", jSONArray);
                String jSONObject = new JSONObject().put("id", uuid).put("name", obj).put("start", currentTimeMillis).toString();
                P2.h.d("toString(...)", jSONObject);
                assetStore.putMeta("round", jSONObject);
                RecordStore assetStore2 = mainActivity.store;
                if (assetStore2 != null) {
                    // The event text carries only the first 8 characters of the UUID.
                    assetStore2.logEvent("pasada iniciada «" + obj + "» (" + StringsKt.take(uuid, 8) + ")");
                    SessionLog sessionLog = mainActivity.sessionLog;
                    if (sessionLog != null) {
                        // The session log uses its own Spanish keys, nombre and inicio, instead of
                        // name and start.
                        JSONObject put = new JSONObject().put("id", uuid).put("nombre", obj).put("inicio", currentTimeMillis);
                        P2.h.d("put(...)", put);
                        sessionLog.record("pasada", put);
                        MapOverlay mapOverlay = mainActivity.map;
                        if (mapOverlay != null) {
                            // The cutoff becomes this round's start time, and the notifier is told
                            // right after so listeners read the new value.
                            mapOverlay.mapState.minTimestamp = Long.valueOf(currentTimeMillis);
                            mapOverlay.mapState.notifier.notifyChanged();
                            summaryDialog.dismiss();
                            mainActivity.updateStats();
                            MainActivity.showMessage(mainActivity, "Pasada «" + obj + "» iniciada: todos los activos quedan pendientes");
                            return;
                        }
                        // A null map throws here after both metadata writes and the logging have
                        // already happened, so the sheet stays open with the round already stored.
                        P2.h.j("map");
                        throw null;
                    }
                    P2.h.j("sessionLog");
                    throw null;
                }
                P2.h.j("store");
                throw null;
            }
            P2.h.j("store");
            throw null;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions (such as JSONException) unchanged.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
