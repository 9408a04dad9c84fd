/*
 * Dispatches the main overflow menu by item id, each branch opening a dialog, toggling a
 * preference or starting work through the activity. Ids 3, 4, 5, 6, 8, 9 and 11 are tested one by
 * one in a nested if chain; ids 75 to 79 go through a switch; any other id falls out of both and
 * is still reported as handled. Each branch only starts work through activity methods, executors
 * or handlers and returns at once. Any throwable from a branch, including a checked JSONException
 * from the rounds history, is rethrown unchanged through rethrow.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.content.Context;
import android.location.LocationManager;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import cl.catastropoc.MainActivity;


import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.ListIterator;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.capture.ErrorCallback;
import app.core.TaskRunnable;
import kotlin.jvm.internal.Ref;

import org.json.JSONArray;
import org.json.JSONObject;

import kotlin.Pair;
import kotlin.Result;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgressionIterator;
import kotlin.ranges.IntRange;
import kotlin.ranges.RangesKt;

/**
 * Holds only the activity; all state the branches touch lives there, in its preferences or in its
 * RecordStore.
 */
public final class PopupMenuHandler implements PopupMenu.OnMenuItemClickListener {
    public final MainActivity activity;

    public PopupMenuHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem item) {
        try {
            // The nested tests read from the inside out: the deepest block handles id 11, and each
            // closing brace leads to the handler for the id tested one level up, ending with id 3
            // at the bottom.
            int itemId = item.getItemId();
            MainActivity activity = this.activity;
            if (itemId != 3) {
                if (itemId != 4) {
                    if (itemId != 5) {
                        if (itemId != 6) {
                            if (itemId != 8) {
                                if (itemId != 9) {
                                    if (itemId != 11) {
                                        switch (itemId) {
                                            case 75:
                                                activity.showCoordinateDialog();
                                                return true;
                                            case 76:
                                                // Stores the inverse of isValidationMode(); the
                                                // message is chosen by calling it again after the
                                                // write.
                                                activity.getPrefs().edit().putBoolean("validationMode", !activity.isValidationMode()).apply();
                                                MainActivity.showMessage(activity, activity.isValidationMode() ? "Modo validación activado: retículo, triangulación y distancia + rumbo" : "Modo validación desactivado: la posición es el promedio GPS");
                                                return true;
                                            case 77:
                                                // The flag is flipped from its current value,
                                                // default false; apply updates the in-memory
                                                // preferences at once, so the getBoolean read for
                                                // the message already sees the new value.
                                                activity.getPrefs().edit().putBoolean("fusedRecording", !activity.getPrefs().getBoolean("fusedRecording", false)).apply();
                                                // Called on both toggles, so it runs whether
                                                // recording was just switched on or off.
                                                activity.startFusedLocationUpdates();
                                                MainActivity.showMessage(activity, activity.getPrefs().getBoolean("fusedRecording", false) ? "Ubicación fusionada: se graba junto al GPS para compararlas" : "Ubicación fusionada desactivada");
                                                return true;
                                            case 78: {
                                                // Raw GNSS test: registered here on the main
                                                // thread (its Looper takes the fixes), reported
                                                // after 60 s.
                                                LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
                                                UtmSearchBench bench = new UtmSearchBench(activity.getApplicationContext(), new ErrorCallback(10, activity.store));
                                                // The TreeMap and the three IntRef counters are
                                                // shared by reference between the callback and the
                                                // delayed report, so the report sees whatever the
                                                // callback has recorded by then.
                                                TreeMap stats = new TreeMap();
                                                Ref.IntRef epochs = new Ref.IntRef();
                                                Ref.IntRef fullBias = new Ref.IntRef();
                                                Ref.IntRef clockJumps = new Ref.IntRef();
                                                GnssCallback callback = new GnssCallback(stats, epochs, fullBias, clockJumps, bench);
                                                NoOpLocationListener listener = new NoOpLocationListener();
                                                // A fresh single-thread executor is made for each
                                                // test run and handed to both the start task and the
                                                // report.
                                                ExecutorService executor = Executors.newSingleThreadExecutor();
                                                new TaskRunnable(manager, listener, executor, callback, bench, 1).run();
                                                // The 60000 ms delay is the 60 s window; a second
                                                // tap before it fires starts another run with its
                                                // own objects.
                                                activity.mainHandler.postDelayed(new GnssTestReport(manager, callback, listener, stats, executor, bench, epochs, fullBias, clockJumps), 60000L);
                                                return true;
                                            }
                                            case 79:
                                                // UTM cell-search benchmark ("PRUEBA" lines in the event log).
                                                activity.executor.execute(new ActionRunnable(activity, 2));
                                                return true;
                                            default:
                                                // Unknown ids break out and reach the shared return
                                                // true below, so the menu treats them as handled.
                                                break;
                                        }
                                    } else {
                                        RecordStore store = activity.store;
                                        if (store == null) {
                                            P2.h.j("store");
                                            throw null;
                                        }
                                        // A null currentRound() selects the explanatory text
                                        // instead of the in-progress line.
                                        Round currentRound = store.currentRound();
                                        Locale locale = PhotoUtil.locale;
                                        // The suggested name is "Pasada " plus an abbreviated
                                        // month and four-digit year in PhotoUtil.locale; it is
                                        // both the field's initial text and the value passed to
                                        // StartRoundListener.
                                        String defaultName = "Pasada " + new SimpleDateFormat("MMM-yyyy", locale).format(new Date());
                                        String str = "Ninguna en curso. Una pasada es una ronda de catastro o mantención: los activos se ven nuevos (azul), visitados (verde) o pendientes (gris).";
                                        if (currentRound != null) {
                                            String formatDateTime = PhotoUtil.formatDateTime(currentRound.start);
                                            str = "En curso: «" + currentRound.name + "», desde el " + formatDateTime;
                                        }
                                        // addSection returns the bottom sheet and the LinearLayout
                                        // inside it; everything below is appended to that layout
                                        // before the sheet is shown.
                                        Pair addSection = activity.addSection("Pasadas", str);
                                        BottomSheetDialog alertDialog = (BottomSheetDialog) addSection.getFirst();
                                        LinearLayout linearLayout = (LinearLayout) addSection.getSecond();
                                        Pair createTextField = activity.createTextField(16385, "Nombre de la nueva pasada", defaultName);
                                        TextInputLayout nameLayout = (TextInputLayout) createTextField.getFirst();
                                        TextInputEditText textInputEditText = (TextInputEditText) createTextField.getSecond();
                                        LinearLayout.LayoutParams fieldParams = new LinearLayout.LayoutParams(-1, -2);
                                        // A 12 dp top margin separates the field from the section
                                        // text; the button below uses the same margin and a 56 dp
                                        // height.
                                        fieldParams.topMargin = PhotoUtil.dpToPx(activity, 12);
                                        linearLayout.addView(nameLayout, fieldParams);

                                        MaterialButton materialButton = new MaterialButton(activity, null);
                                        materialButton.setText("Iniciar nueva pasada");
                                        // The listener is given the text field rather than its
                                        // text, so the name is read when the button is clicked,
                                        // not now.
                                        materialButton.setOnClickListener(new StartRoundListener(textInputEditText, activity, alertDialog, defaultName));
                                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, PhotoUtil.dpToPx(activity, 56));

                                        layoutParams.topMargin = PhotoUtil.dpToPx(activity, 12);
                                        linearLayout.addView(materialButton, layoutParams);

                                        RecordStore roundStore = activity.store;
                                        if (roundStore == null) {
                                            P2.h.j("store");
                                            throw null;
                                        }
                                        // The round history is stored as a JSON array string under
                                        // the "rounds" meta key.
                                        String meta = roundStore.getMeta("rounds");
                                        // A missing or unparsable history counts as empty.
                                        JSONArray jSONArray = null;
                                        if (meta != null) {
                                            Object parsed;
                                            try {
                                                parsed = new JSONArray(meta);
                                            } catch (Throwable th) {
                                                parsed = ResultKt.createFailure(th);
                                            }
                                            // Malformed JSON yields a Result.Failure here and is
                                            // mapped to null, which the next check turns into an
                                            // empty array.
                                            jSONArray = (JSONArray) (parsed instanceof Result.Failure ? null : parsed);
                                        }
                                        if (jSONArray == null) {
                                            jSONArray = new JSONArray();
                                        }
                                        // until(0, length) is the half-open range 0..length-1, so
                                        // an empty array gives no iterations.
                                        IntRange until = RangesKt.until(0, jSONArray.length());

                                        ArrayList arrayList = new ArrayList(CollectionsKt.collectionSizeOrDefault(until, 10));
                                        Iterator it = until.iterator();

                                        while (((IntProgressionIterator) it).hasNext()) {
                                            // getJSONObject throws JSONException if an element is
                                            // not an object; that escapes through rethrow instead
                                            // of being treated like bad JSON above.
                                            arrayList.add(jSONArray.getJSONObject(((IntProgressionIterator) it).nextInt()));
                                        }

                                        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));

                                        for (Object obj : arrayList) {
                                            JSONObject jSONObject2 = (JSONObject) obj;
                                            // Each entry needs id, name and start; a missing key
                                            // throws JSONException, so one bad entry stops the
                                            // method before the sheet is shown.
                                            String string = jSONObject2.getString("id");
                                            String string2 = jSONObject2.getString("name");
                                            // Round takes start first, then id, then name.
                                            arrayList2.add(new Round(jSONObject2.getLong("start"), string, string2));
                                        }

                                        // Newest rounds first.
                                        List reversed = CollectionsKt.asReversed(arrayList2);
                                        // The Historial heading and list are added only when at
                                        // least one round is stored.
                                        if (!reversed.isEmpty()) {
                                            activity.addHeading(linearLayout, "Historial");
                                            Iterator it2 = reversed.iterator();
                                            // Starting a ListIterator at size() and walking
                                            // previous() visits the list from its last element
                                            // back: stored [A, B, C] are listed C, B, A.
                                            ListIterator reversedIterator = arrayList2.listIterator(arrayList2.size());

                                            while (true) {
                                                ListIterator listIterator = reversedIterator;
                                                if (!listIterator.hasPrevious()) {
                                                    break;
                                                }

                                                Round round = (Round) listIterator.previous();
                                                TextView textView = new TextView(activity);
                                                textView.setText(round.name + " · desde el " + PhotoUtil.formatDateTime(round.start));
                                                linearLayout.addView(textView);
                                            }
                                        }
                                        // show() comes last so the sheet opens with the field,
                                        // button and history already in place.
                                        alertDialog.show();
                                    }
                                    // Reached after id 11 and after any unmatched id that fell
                                    // through the switch.
                                    return true;
                                }
                                activity.showAssetPicker("Elige la unidad al ingresar", "Ingresa de nuevo con tu correo para elegir la unidad. Las visitas sin enviar se conservan.");
                                return true;
                            }
                            activity.showServerSettingsDialog();
                            return true;
                        }
                        // Id 6: the lambda is handed to discardVisit rather than run here, so the
                        // asset list opens only if discardVisit calls it.
                        activity.discardVisit(() -> { activity.showAssetList(); return Unit.INSTANCE; });
                        return true;
                    }
                    // Id 5: the field starts with the current phone height formatted to two
                    // decimals by PhotoUtil.formatDecimal.
                    Pair createFloatField = activity.createTextField(8194, "Altura en metros", PhotoUtil.formatDecimal(activity.getPhoneHeightMeters(), 2));
                    TextInputLayout heightLayout = (TextInputLayout) createFloatField.getFirst();
                    TextInputEditText textInputEditText = (TextInputEditText) createFloatField.getSecond();
                    heightLayout.setHelperText("Altura de la cámara sobre el suelo al tomar las fotos. Se usa para estimar la distancia al tronco; supone terreno plano.");

                    MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(activity);
                    dialogBuilder.setTitle("Altura del teléfono");
                    dialogBuilder.setIcon(2131165363);
                    dialogBuilder.setView(activity.wrapWithPadding(heightLayout));
                    // A null listener means the negative button just dismisses the dialog; only
                    // the positive button is given the field, through PromptConfirmListener.
                    dialogBuilder.setNegativeButton(2131689499, null);
                    dialogBuilder.setPositiveButton("Guardar", new PromptConfirmListener(textInputEditText, activity));
                    dialogBuilder.show();
                    return true;
                }
                // Id 4: the message comes first because the summary is computed on
                // activity.executor by ActionRunnable mode 1, not here.
                MainActivity.showMessage(activity, "Calculando el resumen…");
                ActionRunnable summaryTask = new ActionRunnable(activity, 1);
                activity.executor.execute(summaryTask);
                return true;
            }
            // Id 3 opens the photo gallery with a null argument.
            activity.showPhotoGallery(null);
            return true;
        } catch (Throwable t) {
            // rethrow always throws, so checked exceptions leave onMenuItemClick unwrapped; this
            // outer throw is never reached.
            throw rethrow(t);
        }
    }

    // Rethrows checked exceptions (such as JSONException) without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
