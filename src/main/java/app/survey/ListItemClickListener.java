/*
 * A click listener that captures an activity, a list of keys, a position and an optional filter.
 * On click it asks the activity to load photo times for those keys, starting at that position.
 */
package app.survey;

import android.view.View;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ListItemClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ArrayList items;
    public final int position;
    public final String filter;

    public ListItemClickListener(MainActivity mainActivity, ArrayList arrayList, int position, String str) {
        this.activity = mainActivity;
        this.items = arrayList;
        this.position = position;
        this.filter = str;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {

        MainActivity mainActivity = this.activity;
        ArrayList items = this.items;
        int position = this.position;
        String str = this.filter;

        // A List copy is made of the captured ArrayList, so later changes to the original list do
        // not alter what this click passes on.
        List<String> keys = CollectionsKt.toList(items);

        // A null filter is passed on as null, and describeTree is never called. Otherwise the
        // filter string is turned into its description first.
        mainActivity.loadPhotoTimes(keys, position, str != null ? mainActivity.describeTree(str) : null);
    }
}
