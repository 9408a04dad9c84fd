/*
 * Removes one entry from a shared list, closes the dialog once the list is empty, and otherwise
 * clamps the shared position and calls the stored reload function.
 */
package app.survey;

import android.app.Dialog;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

public final class RemoveItemAction implements Function0 {
    public final ArrayList items;
    public final String item;
    public final Dialog dialog;
    public final Ref.IntRef position;
    public final Ref.ObjectRef reloader;

    public RemoveItemAction(ArrayList items, String item, Dialog dialog, Ref.IntRef position, Ref.ObjectRef activityLoader) {
        this.items = items;
        this.item = item;
        this.dialog = dialog;
        this.position = position;
        this.reloader = activityLoader;
    }

    @Override
    public final Object invoke() {
        // remove(Object) drops only the first equal entry; duplicates stay.
        items.remove(item);
        if (items.isEmpty()) {
            dialog.dismiss();
        } else {
            int idx = position.element;

            int maxIdx = items.size() - 1;
            // Clamps to the new last index: with three items at position 2, removing one leaves
            // size 2, so position becomes 1.
            if (idx > maxIdx) {
                idx = maxIdx;
            }
            position.element = idx;

            Object obj = this.reloader.element;

            // The reload function must be set in the Ref before this runs; a null element ends in
            // P2.h.j and throw null.
            if (obj == null) {
                P2.h.j("load");
                throw null;
            }

            Function0 runnable = (Function0) obj;
            runnable.invoke();
        }

        return Unit.INSTANCE;
    }
}
