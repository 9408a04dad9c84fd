package app.survey;

import android.view.View;

import cl.catastropoc.MainActivity;

import app.survey.databinding.CardBinding;
import kotlin.jvm.internal.Intrinsics;

/**
 * Save action for a visit card. For an existing asset marked as missing, it asks first.
 */
public final class VisitClickListener implements View.OnClickListener {
    public final String assetId;
    public final MainActivity activity;
    public final TimedSample listener;
    public final PendingVisit visit;
    public final CardBinding sheet;
    public final K1.n_2 dialog;

    public VisitClickListener(PendingVisit pendingVisit, MainActivity mainActivity, String str, CardBinding cardBinding, TimedSample timedSample, K1.n_2 summaryDialog) {
        this.visit = pendingVisit;
        this.activity = mainActivity;
        this.assetId = str;
        this.sheet = cardBinding;
        this.listener = timedSample;
        this.dialog = summaryDialog;
    }

    @Override
    public final void onClick(View view) {
        StoreFactory defaultMode = MainActivity.defaultMode;
        PendingVisit m = this.visit;
        CardBinding bn = this.sheet;
        K1.n_2 dialog = this.dialog;
        boolean isNew = m.isNew;
        MainActivity a = this.activity;
        String s = this.assetId;
        TimedSample t = this.listener;

        // An existing asset marked as missing asks first whether it is back.
        if (!isNew) {
            AssetStore assetStore = a.store;
            if (assetStore == null) {
                P2.h.j("store");
                throw null;
            }
            P2.h.e("assetId", s);
            Deletion deletion = assetStore.getDeletionRequest(s);
            // Only a deletion request in state "desaparecido" triggers the question. Any other
            // state, or no request, goes straight to saveVisit.
            if (P2.h.a(deletion != null ? deletion.state : null, "desaparecido")) {
                R1.b_2 alertDialogBuilder = new R1.b_2(a);
                g.b_2 alertParams = (g.b_2) alertDialogBuilder.V;
                alertParams.e = "Activo desaparecido";
                ItemResolver itemResolver = a.getItemResolver();
                AssetStore assetStore2 = a.store;
                if (assetStore2 == null) {
                    P2.h.j("store");
                    throw null;
                }
                String assetType = assetStore2.getAssetType(s);
                // An asset with no stored type is labelled as "otro".
                alertParams.g = "Tipo: " + itemResolver.findItem(assetType == null ? "otro" : assetType).label + ". ¿Ya está aquí de nuevo?";
                // Both answers build ConfirmDialogClickListener with the same arguments. The last
                // value picks the branch: 0 for "Sí", 1 for "No".
                alertDialogBuilder.g("Sí", new ConfirmDialogClickListener(bn, a, s, m, t, dialog, 0));
                ConfirmDialogClickListener l = new ConfirmDialogClickListener(bn, a, s, m, t, dialog, 1);
                alertParams.j = "No";
                alertParams.k = l;
                // Returns without calling saveVisit here.
                alertDialogBuilder.c();
                return;
            }
        }
        // New assets, and existing ones not marked missing, are saved directly with the last flag
        // false.
        MainActivity.saveVisit(bn, a, s, m, t, dialog, false);
    }
}
