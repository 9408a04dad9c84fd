package app.survey;

import org.json.JSONObject;

/** The JSON text readers under the names the visit history uses; hand on to InspectionFormatter. */
public final class JsonText {
    public static String optText(String key, JSONObject json) {
        return InspectionFormatter.optNonEmpty(key, json);
    }

    public static String aiSummary(JSONObject visit) {
        return InspectionFormatter.analysisSummary(visit);
    }
}
