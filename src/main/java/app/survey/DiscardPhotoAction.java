/*
 * Handles a request to discard one photo of a pending visit, taking the photo path and a callback
 * as its two arguments. When the list holds one photo or none, it only shows a message. Otherwise
 * it opens a confirmation dialog. That dialog's confirm button gives a DialogActionListener a
 * CaptureResultAction built from the list, path, callback, card binding and visit.
 */
package app.survey;

import android.widget.TextView;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import cl.catastropoc.MainActivity;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import app.binding.CardBinding;

import java.util.ArrayList;

import maps.MapUtils;

public final class DiscardPhotoAction implements Function2 {
    public final MainActivity mainActivity;
    public final ArrayList list;
    public final CardBinding controller;
    public final PendingVisit card;

    public DiscardPhotoAction(MainActivity mainActivity, ArrayList arrayList, CardBinding cardBinding, PendingVisit pendingVisit) {
        this.mainActivity = mainActivity;
        this.list = arrayList;
        this.controller = cardBinding;
        this.card = pendingVisit;
    }

    @Override
    public final Object invoke(Object pathArg, Object discardedArg) {
        String str = (String) pathArg;
        Function0 supplier = (Function0) discardedArg;
        ArrayList arrayList = this.list;
        int size = arrayList.size();
        MainActivity mainActivity = this.mainActivity;
        CaptureResultAction cardHandle = new CaptureResultAction(arrayList, str, supplier, this.controller, this.card, mainActivity);
        // A size of 0 also takes this branch, so an empty list never opens the dialog.
        if (size <= 1) {
            MainActivity.showMessage(mainActivity, "Es la única foto de la visita: para quitarla, descarta la visita");
        } else {
            MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
            alertDialogBuilder.setTitle("¿Descartar esta foto?");
            alertDialogBuilder.setMessage("La visita aún no se guarda: la foto se borra de este teléfono.");
            // A null listener leaves the cancel button only dismissing the dialog.
            alertDialogBuilder.setNegativeButton(2131689499, null);
            alertDialogBuilder.setPositiveButton(2131689503, new DialogActionListener(mainActivity, str, cardHandle, 2));
            // The message view is looked up on the shown dialog so it can take the theme's error
            // color; a null lookup keeps the default color.
            TextView textView = alertDialogBuilder.show().findViewById(android.R.id.message);
            if (textView != null) {
                textView.setTextColor(MapUtils.getViewThemeColor(mainActivity.binding.root, com.google.android.material.R.attr.colorError));
            }
        }
        // Kotlin's Function2 needs a return value, so Unit is returned in both branches.
        return Unit.INSTANCE;
    }
}
