/*
 * Holds a JSON object together with a list of items, both fixed at construction and exposed as
 * final fields.
 */
package app.survey;

import java.util.ArrayList;

import org.json.JSONObject;

public final class AssetPayload {
    public final ArrayList items;
    public final JSONObject json;

    public AssetPayload(JSONObject jSONObject, ArrayList arrayList) {
        this.json = jSONObject;
        this.items = arrayList;
    }
}
