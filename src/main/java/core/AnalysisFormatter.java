package core;

import app.survey.InspectionFormatter;

import kotlin.Pair;

import org.json.JSONObject;

/** A server analysis notice as (text, alert): hands on to InspectionFormatter.describeChange. */
public final class AnalysisFormatter {
    @SuppressWarnings("unchecked")
    public static Pair<String, Boolean> summarize(JSONObject datos) {
        return (Pair<String, Boolean>) InspectionFormatter.describeChange(datos);
    }
}
