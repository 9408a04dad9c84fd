package app.survey;

import android.location.Location;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the fused-location fixes that arrive while fused recording is on, in the list a photo's
 * record summarises beside the GPS (MainActivity.fallbackSamples).
 */
public final class LocationTracker {
    public final JSONArray samples;

    public LocationTracker(JSONArray samples) {
        this.samples = samples;
    }

    public final void update(Location location) {
        try {
            this.samples.put(new JSONObject().put("timestamp", location.getTime()).put("latitude", location.getLatitude()).put("longitude", location.getLongitude()).put("accuracyMeters", (double) location.getAccuracy()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
