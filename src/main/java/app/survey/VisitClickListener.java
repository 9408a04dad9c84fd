/*
 * Handles the save click for a pending visit. If the asset already exists and its deletion request
 * is marked "desaparecido", a dialog first asks whether it is back; otherwise the visit is saved
 * straight away through MainActivity.saveVisit. Both dialog buttons get a
 * ConfirmDialogClickListener built from the same values, differing only in the last argument.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.view.View;

import cl.catastropoc.MainActivity;

import app.binding.CardBinding;
import kotlin.jvm.internal.Intrinsics;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

public final class VisitClickListener implements View.OnClickListener {
    public final String assetId;
    public final MainActivity activity;
    public final TimedSample listener;
    public final PendingVisit visit;
    public final CardBinding sheet;
    public final BottomSheetDialog dialog;

    public VisitClickListener(PendingVisit pendingVisit, MainActivity mainActivity, String str, CardBinding cardBinding, TimedSample timedSample, BottomSheetDialog summaryDialog) {
        this.visit = pendingVisit;
        this.activity = mainActivity;
        this.assetId = str;
        this.sheet = cardBinding;
        this.listener = timedSample;
        this.dialog = summaryDialog;
    }

    @Override
    public final void onClick(View view) {
        PendingVisit m = this.visit;
        CardBinding bn = this.sheet;
        BottomSheetDialog dialog = this.dialog;
        boolean isNew = m.isNew;
        MainActivity a = this.activity;
        String s = this.assetId;
        TimedSample t = this.listener;

        // An existing asset marked as missing asks first whether it is back.
        if (!isNew) {
            // Only existing assets reach the store here; new ones go directly to the save.
            RecordStore assetStore = a.store;
            if (assetStore == null) {
                P2.h.j("store");
                throw null;
            }
            P2.h.e("assetId", s);
            Deletion deletion = assetStore.getDeletionRequest(s);
            // No deletion request, or one in any other state, falls through to the save below.
            if (P2.h.a(deletion != null ? deletion.state : null, "desaparecido")) {
                MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(a);
                alertDialogBuilder.setTitle("Activo desaparecido");
                ItemResolver itemResolver = a.getSpeciesCatalog();
                RecordStore assetStore2 = a.store;
                if (assetStore2 == null) {
                    P2.h.j("store");
                    throw null;
                }
                // An asset with no stored type is looked up in the species catalog as "otro".
                String assetType = assetStore2.getAssetType(s);
                alertDialogBuilder.setMessage("Tipo: " + itemResolver.findItem(assetType == null ? "otro" : assetType).name + ". ¿Ya está aquí de nuevo?");
                alertDialogBuilder.setPositiveButton("Sí", new ConfirmDialogClickListener(bn, a, s, m, t, dialog, 0));
                ConfirmDialogClickListener l = new ConfirmDialogClickListener(bn, a, s, m, t, dialog, 1);
                alertDialogBuilder.setNegativeButton("No", l);
                // Returns after showing the dialog, so nothing is saved until a button is pressed.
                alertDialogBuilder.show();
                return;
            }
        }
        // Reached for new assets and for existing ones not marked missing.
        MainActivity.saveVisit(bn, a, s, m, t, dialog, false);
    }
}
