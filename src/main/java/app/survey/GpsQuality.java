package app.survey;

/** Calidad de la precisión GPS de un activo. */
public enum GpsQuality {
    /**
     * Declaration order fixes ordinal() and compareTo(). Reordering the constants changes both.
     */
    GOOD,
    FAIR,
    POOR,
    UNKNOWN
}
