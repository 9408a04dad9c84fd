/*
 * Click listener that does one of three jobs, picked by the constructor used and kept in mode.
 * Mode 0 opens the photo viewer for a pending visit's photos, mode 1 asks to confirm discarding a
 * pending asset or visit, and mode 2 hands a list item to a caller-supplied callback. The untyped
 * fields activity, visit, text and extra hold different types in each mode, and onClick casts them
 * back according to mode.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.List;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import kotlin.collections.CollectionsKt;
import app.capture.RequestDispatcher;
import app.binding.CardBinding;
import app.binding.ActivityMainBinding;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref;

public final class DialogClickListener implements View.OnClickListener {
    /**
     * 0, 1 or 2, fixed by the constructor; it decides how onClick casts the shared fields below.
     */
    public final int mode;
    public final Object activity;
    public final Object visit;
    public final Object text;
    public final ArrayList list;
    public final Object extra;

    /**
     * Mode 1: text holds the asset id and extra the summary sheet that the discard action
     * receives.
     */
    public DialogClickListener(MainActivity mainActivity, PendingVisit pendingVisit, String str, ArrayList arrayList, BottomSheetDialog summaryDialog) {
        this.mode = 1;
        this.activity = mainActivity;
        this.visit = pendingVisit;
        this.text = str;
        this.list = arrayList;
        this.extra = summaryDialog;
    }

    /**
     * Mode 0: list is the visit's live photo list and extra the card binding passed on to the
     * discard action.
     */
    public DialogClickListener(MainActivity mainActivity, ArrayList arrayList, String str, CardBinding cardBinding, PendingVisit pendingVisit) {
        this.mode = 0;
        this.activity = mainActivity;
        this.list = arrayList;
        this.text = str;
        this.extra = cardBinding;
        this.visit = pendingVisit;
    }

    /**
     * Mode 2: activity holds the position box, text the callback, extra the dialog and visit the
     * holder, all passed on to RemoveItemAction.
     */
    public DialogClickListener(ArrayList arrayList, Ref.IntRef intRef, Function2 binaryFunction, Dialog dialog, Ref.ObjectRef holder) {
        this.mode = 2;
        this.list = arrayList;
        this.activity = intRef;
        this.text = binaryFunction;
        this.extra = dialog;
        this.visit = holder;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                {
                    // The viewer gets a copy made now, while the discard action below gets the
                    // live list, so removals change the visit's list but not the copy already
                    // shown.
                    List photos = CollectionsKt.toList(this.list);
                    String assetId = (String) this.text;
                    MainActivity mainActivity = (MainActivity) this.activity;
                    String title = mainActivity.assetLabel(assetId);
                    RecordStore assetStore = mainActivity.store;
                    if (assetStore == null) {
                        P2.h.j("store");
                        throw null;
                    }
                    // Binds the store's photoTime(String) method as a function object the viewer
                    // can call for each photo.
                    RequestDispatcher photoTime = new RequestDispatcher(1, assetStore, RecordStore.class, "photoTime",
                            "photoTime(Ljava/lang/String;)Ljava/lang/Long;", 0, 7);
                    CardBinding cardBinding = (CardBinding) this.extra;
                    PendingVisit pendingVisit = (PendingVisit) this.visit;
                    PhotoViewerDialog.showPhotoViewer(mainActivity, photos, 0, title, photoTime, null, null,
                            new DiscardPhotoAction(mainActivity, this.list, cardBinding, pendingVisit), 96);
                    return;
                }
            case 1:
                {
                    MainActivity mainActivity = (MainActivity) this.activity;
                    MaterialAlertDialogBuilder alertDialogBuilder = new MaterialAlertDialogBuilder(mainActivity);
                    boolean isNew = ((PendingVisit) this.visit).isNew;
                    // A new asset is discarded whole, while an existing one only loses this visit;
                    // the message text below follows the same split.
                    String title = isNew ? "\u00bfDescartar este activo?" : "\u00bfDescartar esta visita?";
                    alertDialogBuilder.setTitle(title);
                    String assetId = (String) this.text;
                    String message = (isNew
                            ? "Se borran el activo, " + MainActivity.formatPhotoCount(this.list) + " y la ubicaci\u00f3n medida."
                            : "Se borra " + MainActivity.formatPhotoCount(this.list) + " de esta visita y \u00ab" + mainActivity.assetLabel(assetId)
                            + "\u00bb queda como estaba.") + " Para conservarla, pulsa Guardar.";
                    alertDialogBuilder.setMessage(message);
                    alertDialogBuilder.setNegativeButton("Volver", null);
                    BottomSheetDialog summaryDialog = (BottomSheetDialog) this.extra;
                    alertDialogBuilder.setPositiveButton(2131689503, new DialogActionListener(summaryDialog, mainActivity, assetId));
                    // The view looked up is the dialog's message text, found only after show();
                    // when present it takes the theme's error color, resolved from the activity's
                    // root view.
                    TextView button = alertDialogBuilder.show().findViewById(android.R.id.message);
                    if (button != null) {
                        ActivityMainBinding binding = mainActivity.binding;
                        if (binding == null) {
                            P2.h.j("binding");
                            throw null;
                        }
                        button.setTextColor(MaterialColors.getColor(binding.root, com.google.android.material.R.attr.colorError));
                    }
                    return;
                }
            default:
                {
                    Ref.IntRef position = (Ref.IntRef) this.activity;
                    // The index is read at click time, so later changes to the shared position are
                    // honoured; an index outside the list throws from get.
                    int index = position.element;
                    ArrayList model = this.list;
                    String str = (String) model.get(index);
                    Function2 binaryFunction = (Function2) this.text;
                    // With no callback the click does nothing; otherwise the callback gets the
                    // item and an action that can remove it from the same list.
                    if (binaryFunction != null) {
                        Dialog dialog = (Dialog) this.extra;
                        Ref.ObjectRef holder = (Ref.ObjectRef) this.visit;
                        binaryFunction.invoke(str, new RemoveItemAction(model, str, dialog, position, holder));
                    }
                    return;
                }
        }
    }
}
