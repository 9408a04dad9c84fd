package app.util;

import org.json.JSONObject;

/** JSON helpers of the visit upload (app.survey.VisitSync): a value, or null when absent or JSON null. */
public final class JsonValues {
    private JsonValues() {
    }

    /** The number under key, or null when the key is absent, JSON null or not a number. */
    public static Number optNumberOrNull(String key, JSONObject json) {
        Object value = json.opt(key);
        return value instanceof Number ? (Number) value : null;
    }

    /** The value under key, or null when the key is absent or JSON null. */
    @SuppressWarnings("unchecked")
    public static <T> T optValueOrNull(String key, JSONObject json) {
        return json.isNull(key) ? null : (T) json.opt(key);
    }
}
