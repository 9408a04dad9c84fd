package app.ui.util;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/** The server asset as store rows. */
public abstract class ListFactory {
    /** An asset as the server sends it ({id, bloque, lat, lon, portada, …}) for storeRemoteAssets. */
    public static List assetFromJson(JSONObject asset) {
        return Collections.singletonList(asset);
    }
}
