/*
 * A single click handler serves many MainActivity controls, and the mode chosen at construction
 * picks which action a click runs. The actions include leaving reference mode, picking a record
 * type, starting capture, opening the selected asset, building the asset and main popup menus,
 * showing GPS details, centering the map, showing the overlay settings dialog and stepping through
 * zones. It reads and writes the activity's fields directly (referenceMode, referenceHint,
 * retryCount, selectedAssetId). The store, map and binding must already be set up, or the branches
 * that use them throw. Item clicks in the popups and dialogs go to the handler objects created
 * here.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import kotlin.Result;
import kotlin.ResultKt;
import kotlin.io.CloseableKt;
import kotlin.text.Regex;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.core.widget.NestedScrollView;

import kotlin.jvm.internal.Ref.IntRef;
import kotlin.jvm.internal.Intrinsics;

import cl.catastropoc.MainActivity;
import cl.catastropoc.R;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import androidx.viewbinding.ViewBindings;
import com.google.android.material.materialswitch.MaterialSwitch;


import app.binding.ActivityMainBinding;

import kotlin.collections.CollectionsKt;

import sorting.TypeOrder;

import kotlin.text.StringsKt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public final class MenuClickListener implements View.OnClickListener {
    /**
     * Modes 0 to 9 each have their own branch. Any other value falls to the default branch, which
     * clears the map markers.
     */
    public final int mode;
    public final MainActivity activity;

    public MenuClickListener(MainActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // When the last used type is not among the offered types, this 0 is the fallback choice,
        // so the dialog preselects the first row.
        int i = 0;
        switch (this.mode) {
            case 0:
                // Reference mode ends by clearing the mode, hiding its snackbar if one is showing
                // and dropping the reference to it, so a later click does not dismiss it again.
                this.activity.referenceMode = null;
                BaseTransientBottomBar referenceHint = this.activity.referenceHint;
                if (referenceHint != null) {
                    referenceHint.dismiss();
                }
                this.activity.referenceHint = null;
                return;
            case 1:
                MainActivity mainActivity = this.activity;
                // While autoRefreshEnabled is false, only a wait message is shown, and no dialog
                // opens.
                if (mainActivity.autoRefreshEnabled) {
                    // A null result means registering is allowed. Any other value is the reason it
                    // is not, and it is shown as the body of a dialog.
                    String restriction = mainActivity.getRestrictionMessage(true);
                    if (restriction == null) {
                        // Only active species are offered. Inactive ones are filtered out before
                        // sorting.
                        ArrayList arrayList = mainActivity.getSpeciesCatalog().items;
                        ArrayList arrayList2 = new ArrayList();
                        Iterator it = arrayList.iterator();
                        while (it.hasNext()) {
                            Object next = it.next();
                            if (((SpeciesInfo) next).active) {
                                arrayList2.add(next);
                            }
                        }
                        // Every index used below, including the preselected one and the one the
                        // dialog actions read, refers to this sorted list, not to the catalog
                        // order.
                        List listSorted = CollectionsKt.sortedWith(arrayList2, new TypeOrder(2, this.activity));
                        // The selection is kept in a shared mutable box. The row click handler and
                        // the positive button's listener both receive the same IntRef, so the
                        // button acts on the row the user last tapped.
                        IntRef intRef = new IntRef();
                        Iterator it2 = listSorted.iterator();
                        // Position of the last used type, or -1 when it is not in the list
                        int index = 0;
                        while (true) {
                            if (!it2.hasNext()) {
                                index = -1;
                                break;
                            }
                            // The stored preference is read again on each pass. With no stored
                            // value, equals(null) is false for every id, so the index becomes -1.
                            // For example, sorted ids [a, b, c] with stored "b" give index 1.
                            if (((SpeciesInfo) it2.next()).id.equals(this.activity.getPrefs().getString("ultimoTipo", null))) {
                                break;
                            }
                            index++;
                        }
                        if (index >= 0) {
                            i = index;
                        }
                        intRef.element = i;
                        MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(this.activity);
                        alertDialogBuilder.setTitle("¿Qué vas a registrar?");
                        // The dialog rows come from the activity's card adapter over the sorted
                        // list, and the initial checked row is intRef.element.
                        alertDialogBuilder.setSingleChoiceItems(this.activity.createCardAdapter(listSorted), intRef.element, new DialogClickHandler(2, intRef));
                        alertDialogBuilder.setNegativeButton(2131689499, null);
                        // On confirm, the listener gets the sorted list and the shared selection.
                        // Cancel has no listener and only closes the dialog.
                        alertDialogBuilder.setPositiveButton("Tomar fotos", new DialogActionListener(this.activity, listSorted, intRef, 3));
                        alertDialogBuilder.show();
                    } else {
                        MaterialAlertDialogBuilder alertDialogBuilder2 = new MaterialAlertDialogBuilder(this.activity);
                        alertDialogBuilder2.setTitle("No se puede registrar");
                        alertDialogBuilder2.setMessage(restriction);
                        alertDialogBuilder2.setPositiveButton(android.R.string.ok, null);
                        alertDialogBuilder2.show();
                    }
                } else {
                    MainActivity.showMessage(mainActivity, "Preparando la base de datos. Espera un momento.");
                }
                return;
            case 2:
                MainActivity mainActivity3 = this.activity;
                // The capture and open actions do nothing when no asset is selected.
                String str = mainActivity3.selectedAssetId;
                if (str != null) {
                    // This check passes false, where the type dialog passes true. Any non-null
                    // message is shown as a short notice instead of starting a capture.
                    String restriction = mainActivity3.getRestrictionMessage(false);
                    if (restriction != null) {
                        MainActivity.showMessage(mainActivity3, restriction);
                    } else {
                        mainActivity3.startCapture(str, null, true);
                    }
                    break;
                }
                break;
            case 3:
                MainActivity mainActivity4 = this.activity;
                String str2 = mainActivity4.selectedAssetId;
                if (str2 != null) {
                    mainActivity4.openAsset(str2);
                    break;
                }
                break;
            case 4:
                // The clicked view is the popup's anchor, so a null view fails here with an
                // exception.
                Intrinsics.checkNotNull(view);
                MainActivity mainActivity5 = this.activity;
                String str3 = mainActivity5.selectedAssetId;
                if (str3 != null) {
                    PopupMenu popupMenu = new PopupMenu(mainActivity5, view);
                    // Items 1, 2, 3 and 6 are always present. Their titles come from string
                    // resources, and the third argument fixes the display order.
                    popupMenu.getMenu().add(0, 1, 0, 2131689513);
                    popupMenu.getMenu().add(0, 2, 1, 2131689519);
                    popupMenu.getMenu().add(0, 3, 2, 2131689521);
                    popupMenu.getMenu().add(0, 6, 3, 2131689514);
                    // Items 7, 8 and 4 are added only for users the activity allows to manage.
                    if (mainActivity5.canManage()) {
                        popupMenu.getMenu().add(0, 7, 4, 2131689518);
                        popupMenu.getMenu().add(0, 8, 5, 2131689500);
                        popupMenu.getMenu().add(0, 4, 6, 2131689507);
                        RecordStore assetStore = mainActivity5.store;
                        if (assetStore == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("store");
                            throw null;
                        }
                        Deletion deletionRequest = assetStore.getDeletionRequest(str3);
                        // The deletion-request item is offered only when the asset has no deletion
                        // request, or one whose state is still null.
                        if ((deletionRequest != null ? deletionRequest.state : null) == null) {
                            popupMenu.getMenu().add(0, 5, 7, 2131689502);
                        }
                    }
                    // Item clicks go to AssetMenuListener together with the asset id captured at
                    // the time the menu opened.
                    popupMenu.setOnMenuItemClickListener(new AssetMenuListener(mainActivity5, str3));
                    popupMenu.show();
                    break;
                }
                break;
            case 5:
                Intrinsics.checkNotNull(view);
                MainActivity mainActivity6 = this.activity;
                PopupMenu popupMenu2 = new PopupMenu(mainActivity6, view);
                Menu menu = popupMenu2.getMenu();
                menu.add(0, 3, 2, "Todas las fotos");
                menu.add(0, 6, 5, "Elegir activo de la lista");
                RecordStore assetStore2 = mainActivity6.store;
                if (assetStore2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                Round round = assetStore2.currentRound();
                // This item's title shows the current round's name when a round exists. Otherwise
                // it offers to start one.
                menu.add(0, 11, 6, round != null ? "Pasada: ".concat(round.name) : "Iniciar pasada (colores en el mapa)");
                RecordStore visitStore = mainActivity6.store;
                if (visitStore == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                // The first column counts visits not yet in state "enviada" plus deletion requests
                // still "pendiente". The second column counts how many of those rows have at least
                // one recorded try.
                Cursor cursorRawQuery = visitStore.getDb().rawQuery("SELECT COUNT(*), SUM(CASE WHEN tries > 0 THEN 1 ELSE 0 END) FROM (SELECT tries FROM visits WHERE state != ? UNION ALL SELECT tries FROM deletion_requests WHERE state = ?)", new String[]{"enviada", "pendiente"});
                int i5;
                int i6;
                // If reading throws, the cursor is closed and the error is rethrown. On success it
                // is closed right after the reads.
                try {
                    cursorRawQuery.moveToFirst();
                    i5 = cursorRawQuery.getInt(0);
                    i6 = cursorRawQuery.getInt(1);
                } catch (Throwable th) {
                    try {
                        throw th;
                    } finally {
                        CloseableKt.closeFinally(cursorRawQuery, th);
                    }
                }
                cursorRawQuery.close();
                menu.add(0, 8, 6, !StringsKt.isBlank(mainActivity6.getServerUrl()) && !StringsKt.isBlank(mainActivity6.getDeviceToken())
                        ? i5 > 0
                        ? "Servidor · " + i5 + " visita" + (i5 == 1 ? "" : "s") + " por enviar" + (i6 > 0 ? " (" + i6 + " con error)" : "")
                        : "Servidor · todo enviado"
                        : "Servidor (sin configurar)");
                // The unit-switch item appears only when a user email is set.
                if (!StringsKt.isBlank(mainActivity6.getUserEmail())) {
                    RecordStore unitStore = mainActivity6.store;
                    if (unitStore == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("store");
                        throw null;
                    }
                    // Other units' databases are found by name. Names matching the helper's
                    // pattern count, except the one belonging to the store's current unit.
                    String[] databaseNames = mainActivity6.databaseList();
                    ArrayList otherDatabases = new ArrayList();
                    for (String name : databaseNames) {
                        Regex pattern = CatastroDbHelper.dbNamePattern;
                        if (((Pattern) pattern.toPattern()).matcher(name).matches() && !name.equals(RecordStore.databaseName(unitStore.unit))) {
                            otherDatabases.add(name);
                        }
                    }
                    // Unsent visits in the other units' databases; a database that fails to open or read counts as zero
                    int i7 = 0;
                    for (String name : (ArrayList<String>) otherDatabases) {
                        Object count;
                        try {
                            // Flag 1 is SQLiteDatabase.OPEN_READONLY, so counting never writes to
                            // another unit's database.
                            SQLiteDatabase database = SQLiteDatabase.openDatabase(mainActivity6.getDatabasePath(name).getPath(), null, 1);
                            int visits;
                            try {
                                Cursor cursor = database.rawQuery("SELECT COUNT(*) FROM visits WHERE state != ?", new String[]{"enviada"});
                                try {
                                    cursor.moveToFirst();
                                    visits = cursor.getInt(0);
                                } catch (Throwable th) {
                                    try {
                                        throw th;
                                    } finally {
                                        CloseableKt.closeFinally(cursor, th);
                                    }
                                }
                                cursor.close();
                            } catch (Throwable th) {
                                try {
                                    throw th;
                                } finally {
                                    CloseableKt.closeFinally(database, th);
                                }
                            }
                            database.close();
                            count = visits;
                        } catch (Throwable th) {
                            // Any error while opening or querying becomes a failure value, which
                            // the next check turns into 0 so the total continues.
                            count = ResultKt.createFailure(th);
                        }
                        if (count instanceof Result.Failure) {
                            count = 0;
                        }
                        i7 += ((Number) count).intValue();
                    }
                    // For example, unit "Norte" with 4 unsent visits elsewhere gives "Cambiar
                    // unidad (ahora: Norte) · 4 por enviar en otras". With 0, the suffix is left
                    // off.
                    menu.add(0, 9, 6, "Cambiar unidad (ahora: " + mainActivity6.getUnitName() + ")" + (i7 > 0 ? " · " + i7 + " por enviar en otras" : ""));
                }
                Menu menuAddSubMenu = menu.addSubMenu(0, 7, 7, "Herramientas avanzadas");
                // The version line is informational only and is disabled, so it cannot be clicked.
                menu.add(0, 99, 8, "Versión ".concat(mainActivity6.getVersionName())).setEnabled(false);
                menuAddSubMenu.add(0, 4, 3, "Resumen de validación");
                // The phone height is shown with two decimals, in metres.
                menuAddSubMenu.add(0, 5, 3, "Altura del teléfono: " + PhotoUtil.formatDecimal(mainActivity6.getPhoneHeightMeters(), 2) + " m");
                menuAddSubMenu.add(0, 75, 4, "Ingresar referencia topográfica");
                // Each checkable item opens showing the current setting, read from the activity or
                // from the "fusedRecording" preference.
                MenuItem menuItemAdd = menuAddSubMenu.add(0, 76, 5, "Modo validación (experimental)");
                menuItemAdd.setCheckable(true);
                menuItemAdd.setChecked(mainActivity6.isValidationMode());
                MenuItem menuItemAdd2 = menuAddSubMenu.add(0, 77, 6, "Grabar también ubicación fusionada (experimental)");
                menuItemAdd2.setCheckable(true);
                menuItemAdd2.setChecked(mainActivity6.getPrefs().getBoolean("fusedRecording", false));
                // The raw GNSS test and the search benchmark have no other start.
                menuAddSubMenu.add(0, 78, 7, "Prueba GNSS en bruto (60 s)");
                menuAddSubMenu.add(0, 79, 8, "Prueba de búsqueda por celdas UTM");
                // One handler receives clicks for both the top-level items and the submenu items.
                // The ids set above are what it gets.
                popupMenu2.setOnMenuItemClickListener(new PopupMenuHandler(mainActivity6));
                popupMenu2.show();
                break;
            case 6:
                MainActivity mainActivity7 = this.activity;
                Location location = mainActivity7.lastLocation;
                // With no location fix yet, a short notice replaces the dialog.
                if (location == null) {
                    MainActivity.showMessage(mainActivity7, "Aún no hay señal GPS");
                } else {
                    // The fix's age comes from the elapsed-realtime clock on both sides, so
                    // changes to the wall clock do not affect it. For example, a difference of
                    // 2.5e9 ns reads as 2.5 s.
                    double elapsedRealtimeNanos = (SystemClock.elapsedRealtimeNanos() - location.getElapsedRealtimeNanos()) / 1.0E9d;
                    StringBuilder sb = new StringBuilder();
                    // Locale.US keeps a dot as the decimal separator, whatever the device
                    // language. Coordinates are printed to seven decimals.
                    String str4 = String.format(Locale.US, "Coordenadas: %.7f, %.7f", Arrays.copyOf(new Object[]{Double.valueOf(location.getLatitude()), Double.valueOf(location.getLongitude())}, 2));
                    sb.append(str4);
                    sb.append('\n');
                    sb.append("Precisión informada: ±" + PhotoUtil.formatDecimal(location.getAccuracy(), 1) + " m");
                    sb.append('\n');
                    // The altitude line is added only when the fix carries an altitude.
                    if (location.hasAltitude()) {
                        sb.append("Altitud (WGS84): " + PhotoUtil.formatDecimal(location.getAltitude(), 1) + " m");
                        sb.append('\n');
                    }
                    String provider = location.getProvider();
                    // A missing provider name reads as "desconocida". Locations that PhotoUtil
                    // flags as mock get an external-receiver note.
                    sb.append("Fuente: " + (provider != null ? provider : "desconocida") + (PhotoUtil.isMockLocation(location) ? " · receptor externo (simulada)" : ""));
                    sb.append('\n');
                    sb.append("Antigüedad: " + PhotoUtil.formatDecimal(elapsedRealtimeNanos, 1) + " s");
                    sb.append("\n\nLa precisión informada por el teléfono no equivale al error real.");
                    String message = sb.toString();
                    MaterialAlertDialogBuilder alertDialogBuilder3 = new MaterialAlertDialogBuilder(mainActivity7);
                    alertDialogBuilder3.setTitle("Posición GPS");
                    alertDialogBuilder3.setMessage(message);
                    // The positive button centers the map through DialogClickHandler mode 0. The
                    // negative button only closes the dialog.
                    alertDialogBuilder3.setPositiveButton("Centrar mapa", new DialogClickHandler(0, mainActivity7));
                    alertDialogBuilder3.setNegativeButton(2131689501, null);
                    alertDialogBuilder3.show();
                }
                break;
            case 7:
                this.activity.centerOnGps();
                return;
            case 8:
                MainActivity mainActivity8 = this.activity;
                // Required children are looked up one by one. Before each lookup, i9 is set to
                // that view's id, so if a child is missing, the exception below names exactly the
                // view that was not found.
                View inflatedView = mainActivity8.getLayoutInflater().inflate(R.layout.menu_overlays, (ViewGroup) null, false);
                int i9 = R.id.button_map;
                MaterialButton materialButton = (MaterialButton) ViewBindings.findChildViewById(inflatedView, R.id.button_map);
                if (materialButton != null) {
                    i9 = R.id.button_satellite;
                    MaterialButton materialButton2 = (MaterialButton) ViewBindings.findChildViewById(inflatedView, R.id.button_satellite);
                    if (materialButton2 != null) {
                        i9 = R.id.map_type_group;
                        MaterialButtonToggleGroup materialButtonToggleGroup = (MaterialButtonToggleGroup) ViewBindings.findChildViewById(inflatedView, R.id.map_type_group);
                        if (materialButtonToggleGroup != null) {
                            i9 = R.id.menu_gps;
                            MaterialSwitch materialSwitch = (MaterialSwitch) ViewBindings.findChildViewById(inflatedView, R.id.menu_gps);
                            if (materialSwitch != null) {
                                i9 = R.id.menu_gyro;
                                MaterialSwitch materialSwitch2 = (MaterialSwitch) ViewBindings.findChildViewById(inflatedView, R.id.menu_gyro);
                                if (materialSwitch2 != null) {
                                    i9 = R.id.menu_net;
                                    MaterialSwitch materialSwitch3 = (MaterialSwitch) ViewBindings.findChildViewById(inflatedView, R.id.menu_net);
                                    if (materialSwitch3 != null) {
                                        i9 = R.id.menu_save;
                                        MaterialSwitch materialSwitch4 = (MaterialSwitch) ViewBindings.findChildViewById(inflatedView, R.id.menu_save);
                                        if (materialSwitch4 != null) {
                                            i9 = R.id.menu_visible;
                                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(inflatedView, R.id.menu_visible);
                                            if (linearLayout != null) {
                                                NestedScrollView nestedScrollView = (NestedScrollView) inflatedView;
                                                // The map or satellite button is checked to match
                                                // the "satelliteView" preference before the change
                                                // listener is attached. That way, setting the
                                                // initial state does not fire the listener.
                                                materialButtonToggleGroup.check(mainActivity8.getPrefs().getBoolean("satelliteView", false) ? R.id.button_satellite : R.id.button_map);
                                                materialButtonToggleGroup.addOnButtonCheckedListener(new MenuToggleListener(mainActivity8));
                                                // The switches mirror the activity's current GPS,
                                                // network, compass and auto-save flags. Their
                                                // listeners are attached only after this is done.
                                                materialSwitch.setChecked(mainActivity8.gpsEnabled);
                                                materialSwitch3.setChecked(mainActivity8.networkEnabled);
                                                materialSwitch2.setChecked(mainActivity8.compassEnabled);
                                                materialSwitch4.setChecked(mainActivity8.autoSave);
                                                ActivityMainBinding activityMainBinding = mainActivity8.binding;
                                                if (activityMainBinding == null) {
                                                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                                                    throw null;
                                                }
                                                View view2 = activityMainBinding.root;
                                                // The icon tint is resolved from the main layout's
                                                // theme attribute, so the checkboxes follow the
                                                // current theme.
                                                int colorResolve = MaterialColors.getColor(view2, R.attr.colorControlNormal);
                                                ArrayList speciesList = mainActivity8.getSpeciesCatalog().items;
                                                ArrayList arrayList3 = new ArrayList(CollectionsKt.collectionSizeOrDefault(speciesList, 10));
                                                // One checkbox is made per catalog species, active
                                                // or not. It is checked unless the type is hidden,
                                                // and it is enabled only while GPS is on.
                                                for (SpeciesInfo speciesInfo2 : (ArrayList<SpeciesInfo>) speciesList) {
                                                    MaterialCheckBox checkBox = new MaterialCheckBox(mainActivity8, null);
                                                    checkBox.setText(speciesInfo2.name);
                                                    checkBox.setChecked(!mainActivity8.getHiddenTypes().contains(speciesInfo2.id));
                                                    checkBox.setEnabled(mainActivity8.gpsEnabled);
                                                    // The drawable is mutated before tinting, so the
                                                    // tint stays on this checkbox's copy. The icon is
                                                    // sized at 20 dp with 8 dp of padding.
                                                    Drawable drawableMutate = PhotoUtil.loadOverlayDrawable(mainActivity8, speciesInfo2).mutate();
                                                    drawableMutate.setTint(colorResolve);
                                                    drawableMutate.setBounds(0, 0, PhotoUtil.dpToPx(mainActivity8, 20), PhotoUtil.dpToPx(mainActivity8, 20));
                                                    checkBox.setCompoundDrawablesRelative(drawableMutate, null, null, null);
                                                    checkBox.setCompoundDrawablePadding(PhotoUtil.dpToPx(mainActivity8, 8));
                                                    checkBox.setOnCheckedChangeListener(new CheckedChangeHandler(mainActivity8, speciesInfo2, 0));
                                                    linearLayout.addView(checkBox);
                                                    arrayList3.add(checkBox);
                                                }
                                                // The GPS switch's handler receives every species
                                                // checkbox built above, in catalog order.
                                                materialSwitch.setOnCheckedChangeListener(new CheckedChangeHandler(mainActivity8, arrayList3, 1));
                                                materialSwitch3.setOnCheckedChangeListener(new CheckChangeDispatcher(mainActivity8, 0));
                                                materialSwitch2.setOnCheckedChangeListener(new CheckChangeDispatcher(mainActivity8, 1));
                                                materialSwitch4.setOnCheckedChangeListener(new CheckChangeDispatcher(mainActivity8, 2));
                                                MaterialAlertDialogBuilder materialAlertDialogBuilder = new MaterialAlertDialogBuilder(mainActivity8);
                                                materialAlertDialogBuilder.setTitle(R.string.menu_overlays);
                                                materialAlertDialogBuilder.setIcon(R.drawable.ic_layers);
                                                materialAlertDialogBuilder.setView(nestedScrollView);
                                                materialAlertDialogBuilder.setPositiveButton(R.string.button_close, null);
                                                materialAlertDialogBuilder.show();
                                                return;
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // This is reached only when one of the required children is missing. The message
                // uses the resource name of the id held in i9.
                throw new NullPointerException("Missing required view with ID: ".concat(inflatedView.getResources().getResourceName(i9)));
            case 9:
                RecordStore assetStore3 = this.activity.store;
                if (assetStore3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("store");
                    throw null;
                }
                // With no zones stored, the click does nothing.
                List listLoadZones = assetStore3.loadZones();
                if (!listLoadZones.isEmpty()) {
                    // retryCount modulo the zone count picks the zone, and the counter then
                    // advances, so repeated clicks cycle through the zones. For example, 3 zones
                    // with retryCount 4 pick index 1.
                    Object obj = listLoadZones.get(this.activity.retryCount % listLoadZones.size());
                    MainActivity mainActivity9 = this.activity;
                    mainActivity9.retryCount++;
                    Zone zone = (Zone) obj;
                    MapOverlay mapOverlay = mainActivity9.map;
                    if (mapOverlay == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    // The zoom is set to the activity's zone zoom before animating to the target.
                    mapOverlay.setZoom(mainActivity9.zoneZoom);
                    MapOverlay mapOverlay2 = this.activity.map;
                    if (mapOverlay2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("map");
                        throw null;
                    }
                    List<GeoPoint> list2 = zone.points;
                    ArrayList arrayList4 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list2, 10));
                    for (GeoPoint geoPoint : list2) {
                        arrayList4.add(Double.valueOf(geoPoint.latitude));
                    }
                    // The target is the plain mean of the zone points' latitudes and of their
                    // longitudes. For example, points (0, 0) and (2, 4) give (1, 2).
                    double dAverage = CollectionsKt.averageOfDouble(arrayList4);
                    List<GeoPoint> list3 = zone.points;
                    ArrayList arrayList5 = new ArrayList(CollectionsKt.collectionSizeOrDefault(list3, 10));
                    Iterator<GeoPoint> it5 = list3.iterator();
                    while (it5.hasNext() && (arrayList5.add(Double.valueOf(it5.next().longitude)))) {
                    }
                    mapOverlay2.animateTo(new GeoPoint(dAverage, CollectionsKt.averageOfDouble(arrayList5)));
                    MainActivity.showMessage(this.activity, "Zona ".concat(zone.zoneName));
                }
                return;
            default:
                // Any mode not listed above clears the map markers.
                this.activity.clearMarkers();
                return;
        }
    }
}
