package app.survey;

import android.app.Dialog;

import java.util.ArrayList;

public final class RemoveItemAction implements O2.a_2 {
    public final ArrayList items;
    public final String item;
    public final Dialog dialog;
    public final P2.m_2 position;
    public final P2.o_2 reloader;

    public RemoveItemAction(ArrayList items, String item, Dialog dialog, P2.m_2 position, P2.o_2 activityLoader) {
        this.items = items;
        this.item = item;
        this.dialog = dialog;
        this.position = position;
        this.reloader = activityLoader;
    }

    /**
     * Removes the first equal item. An emptied list closes the dialog. Otherwise the index is
     * clamped and the view reloaded.
     */
    @Override
    public final Object b() {
        items.remove(item);
        if (items.isEmpty()) {
            dialog.dismiss();
        } else {
            int idx = position.U;

            // For example, at index 2 of 3 items, the size after removal is 2, so the index
            // becomes 1.
            int maxIdx = items.size() - 1;
            if (idx > maxIdx) {
                idx = maxIdx;
            }
            position.U = idx;

            Object obj = this.reloader.V;

            if (obj == null) {
                P2.h.j("load");
                throw null;
            }

            O2.a_2 runnable = (O2.a_2) obj;
            runnable.b();
        }

        return A2.m_2.a;
    }
}
