/*
 * Dialog click listener whose kind, fixed at construction, picks one of five actions on the main
 * activity. The fields first and second hold that action's inputs. The three-argument constructor
 * always builds kind 1, with first as the sheet and second as the label. Only kind 0 reads the
 * clicked index.
 */
package app.survey;

import cl.catastropoc.RecordStore;

import android.content.DialogInterface;

import kotlin.collections.CollectionsKt;

import cl.catastropoc.MainActivity;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Object first;
    public final MainActivity activity;
    public final Object second;

    public DialogActionListener(BottomSheetDialog dialog, MainActivity activity, String label) {
        this.kind = 1;
        this.first = dialog;
        this.activity = activity;
        this.second = label;
    }

    public DialogActionListener(MainActivity activity, Object object1, Object object2, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = object1;
        this.second = object2;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        MainActivity activity = this.activity;
        Object second = this.second;
        Object first = this.first;
        switch(kind) {
            case 0:
                // Kind 0: first is the list of item strings and i is the clicked position. The
                // same item is selected and then given to the Function1 held in second.
                MainActivity.selectAsset(activity, ((String)((ArrayList)first).get(i)), false, 4);
                ((Function1)second).invoke(((ArrayList)first).get(i));
                return;
            case 1:
                ((BottomSheetDialog)first).dismiss();
                activity.discardVisit(((String)second));
                return;
            case 2:
                // Kind 2: the photo is removed before the event is logged. Without a store, the
                // branch ends by throwing after the removal, and the action in second is never
                // invoked.
                activity.removePhotos(CollectionsKt.listOf(((String)first)));
                RecordStore store = activity.store;
                if(store != null) {
                    store.logEvent("foto descartada antes de guardar " + new File(((String)first)).getName());
                    ((CaptureResultAction)second).invoke();
                    return;
                }
                P2.h.j("store");
                throw null;
            case 3:
                // The index is read from the IntRef at click time, so it reflects the selection at
                // that moment rather than at construction.
                activity.startCapture(null, ((SpeciesInfo)((List)first).get(((Ref.IntRef)second).element)).id, false);
                return;
            default:
                // Any kind above 3: the settings from the two fields are saved before the session
                // is signed out.
                MainActivity.saveServerSettings(activity, ((TextInputEditText)first), ((TextInputEditText)second));
                activity.signOut("Sesi\u00F3n cerrada", null);
        }
    }
}
