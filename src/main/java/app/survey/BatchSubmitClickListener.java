/*
 * Handles a tap by mapping every entry of items to the same payload object and passing that map to
 * MainActivity.downloadFiles. It also passes the original items, groups and index, plus a
 * connection string that describeTree returns for key. All inputs are fixed at construction, so
 * each tap repeats the same request.
 */
package app.survey;

import android.view.View;

import cl.catastropoc.MainActivity;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;

import org.json.JSONObject;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;

public final class BatchSubmitClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final ArrayList items;
    public final LinkedHashMap groups;
    public final int index;
    public final String key;
    public final JSONObject payload;

    public BatchSubmitClickListener(MainActivity activity, ArrayList items, LinkedHashMap groups, int index, String key, JSONObject payload) {
        this.activity = activity;
        this.items = items;
        this.groups = groups;
        this.index = index;
        this.key = key;
        this.payload = payload;
    }

    @Override
    public void onClick(View view) {
        // describeTree runs before the map is built, so it runs even when items is empty.
        String connection = this.activity.describeTree(this.key);
        ArrayList items = this.items;
        // The capacity is sized from the list length and never set below 16. For 3 items,
        // mapCapacity gives 3 / 0.75 + 1 = 5, which is raised to 16.
        int capacity = MapsKt.mapCapacity(CollectionsKt.collectionSizeOrDefault(items, 10));
        int capacityFinalBatch = capacity < 16 ? 16 : capacity;
        LinkedHashMap files = new LinkedHashMap(capacityFinalBatch);
        Iterator iterator = items.iterator();
        while (iterator.hasNext()) {
            Object item = iterator.next();
            // Every item must be a String, or this cast throws ClassCastException.
            String key = (String) item;
            // All keys share one payload instance, and duplicate items collapse into one entry.
            // LinkedHashMap keeps the first-seen order of the items.
            files.put(item, this.payload);
        }
        this.activity.downloadFiles(this.items, this.groups, this.index, connection, files);
    }
}
