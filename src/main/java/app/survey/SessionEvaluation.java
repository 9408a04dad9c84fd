/*
 * Holds one evaluated survey session of an asset in final fields. These cover the ids and
 * timestamp, the raw rows, samples, photos and metadata, and the reference, triangulated and
 * offset positions as JSON. They also hold the error figures, validity flags and GPS statistics.
 * It follows the data-class pattern: equals, hashCode and toString cover the same twenty fields in
 * constructor order, so two evaluations built from equal values compare equal and hash alike.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

import org.json.JSONObject;

public final class SessionEvaluation {
    /**
     * The four lists are stored exactly as passed, without copying, and take part in equals and
     * hashCode.
     */
    public final List metadata;
    public final List photos;
    public final List samples;
    public final List rows;
    /**
     * These JSON objects may be null; a null one adds 0 to the hash.
     */
    public final JSONObject triangulation, reference, offset;
    public final long timestamp;
    public final String assetName, assetId, sessionId;
    /**
     * Each of these Doubles may be null; a null one adds 0 to the hash.
     */
    public final Double errorMeters, offsetErrorMeters, gpsMeanAccuracyMeters, gpsDispersionRmsMeters, gpsErrorMeters;
    public final boolean offsetValid, geometricallyValid;

    public final int gpsReadingCount;
    public final GeoPoint gpsPosition;

    public SessionEvaluation(String assetId, String sessionId, String assetName, long timestamp, List rows, List samples, List photos, List metadata, JSONObject reference, JSONObject triangulation, Double errorMeters, boolean geometricallyValid, JSONObject offset, Double offsetErrorMeters, boolean offsetValid, GeoPoint gpsPosition, Double gpsMeanAccuracyMeters, Double gpsDispersionRmsMeters, Double gpsErrorMeters, int gpsReadingCount) {
        // Only assetId and sessionId are passed to P2.h.e; every other argument is stored as
        // given.
        P2.h.e("assetId", assetId);
        P2.h.e("sessionId", sessionId);
        this.assetId = assetId;
        this.sessionId = sessionId;
        this.assetName = assetName;
        this.timestamp = timestamp;
        this.rows = rows;
        this.samples = samples;
        this.photos = photos;
        this.metadata = metadata;
        this.reference = reference;
        this.triangulation = triangulation;
        this.errorMeters = errorMeters;
        this.geometricallyValid = geometricallyValid;
        this.offset = offset;
        this.offsetErrorMeters = offsetErrorMeters;
        this.offsetValid = offsetValid;
        this.gpsPosition = gpsPosition;
        this.gpsMeanAccuracyMeters = gpsMeanAccuracyMeters;
        this.gpsDispersionRmsMeters = gpsDispersionRmsMeters;
        this.gpsErrorMeters = gpsErrorMeters;
        this.gpsReadingCount = gpsReadingCount;
    }

    /**
     * A check for the same reference returns early. Otherwise all twenty fields must match, with
     * the booleans, timestamp and gpsReadingCount compared by value and the rest through P2.h.a.
     */
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SessionEvaluation)) {
            return false;
        }
        SessionEvaluation sessionEvaluation = (SessionEvaluation) obj;
        if (!P2.h.a(this.assetId, sessionEvaluation.assetId) || !P2.h.a(this.sessionId, sessionEvaluation.sessionId) || !P2.h.a(this.assetName, sessionEvaluation.assetName) || this.timestamp != sessionEvaluation.timestamp || !P2.h.a(this.rows, sessionEvaluation.rows) || !P2.h.a(this.samples, sessionEvaluation.samples) || !P2.h.a(this.photos, sessionEvaluation.photos) || !P2.h.a(this.metadata, sessionEvaluation.metadata) || !P2.h.a(this.reference, sessionEvaluation.reference) || !P2.h.a(this.triangulation, sessionEvaluation.triangulation) || !P2.h.a(this.errorMeters, sessionEvaluation.errorMeters) || this.geometricallyValid != sessionEvaluation.geometricallyValid || !P2.h.a(this.offset, sessionEvaluation.offset) || !P2.h.a(this.offsetErrorMeters, sessionEvaluation.offsetErrorMeters) || this.offsetValid != sessionEvaluation.offsetValid || !P2.h.a(this.gpsPosition, sessionEvaluation.gpsPosition) || !P2.h.a(this.gpsMeanAccuracyMeters, sessionEvaluation.gpsMeanAccuracyMeters) || !P2.h.a(this.gpsDispersionRmsMeters, sessionEvaluation.gpsDispersionRmsMeters) || !P2.h.a(this.gpsErrorMeters, sessionEvaluation.gpsErrorMeters) || this.gpsReadingCount != sessionEvaluation.gpsReadingCount) {
            return false;
        }
        return true;
    }

    /**
     * Folds each field in constructor order as h = h * 31 + fieldHash, with int overflow wrapping.
     * For example, with assetId hashing to 1 and sessionId to 2, idsHash = (2 + 1 * 31) * 31 =
     * 1023, and assetName is added next.
     */
    public final int hashCode() {
        int idsHash = (this.sessionId.hashCode() + (this.assetId.hashCode() * 31)) * 31;
        // The nested expression continues the fold through assetName, timestamp (via
        // Long.hashCode) and the four lists, and ends multiplied by 31, ready for reference.
        int listsHash = (this.metadata.hashCode() + ((this.photos.hashCode() + ((this.samples.hashCode() + ((this.rows.hashCode() + ((Long.hashCode(this.timestamp) + ((idsHash + this.assetName.hashCode()) * 31)) * 31)) * 31)) * 31)) * 31)) * 31;
        JSONObject reference = this.reference;
        // Each nullable field adds 0 when it is null, but the multiply by 31 still happens, so a
        // field's position keeps counting.
        int referenceHash = (listsHash + (reference == null ? 0 : reference.hashCode())) * 31;
        JSONObject triangulation = this.triangulation;
        int triangulationHash = (referenceHash + (triangulation == null ? 0 : triangulation.hashCode())) * 31;
        Double errorMeters = this.errorMeters;
        // Booleans enter through Boolean.hashCode, placed right after the error value they belong
        // to.
        int validHash = (((triangulationHash + (errorMeters == null ? 0 : errorMeters.hashCode())) * 31) + Boolean.hashCode(this.geometricallyValid)) * 31;
        JSONObject offset = this.offset;
        int offsetHash = (validHash + (offset == null ? 0 : offset.hashCode())) * 31;
        Double offsetErrorMeters = this.offsetErrorMeters;
        int offsetValidHash = (((offsetHash + (offsetErrorMeters == null ? 0 : offsetErrorMeters.hashCode())) * 31) + Boolean.hashCode(this.offsetValid)) * 31;
        GeoPoint geoPoint = this.gpsPosition;
        int positionHash = (offsetValidHash + (geoPoint == null ? 0 : geoPoint.hashCode())) * 31;
        Double meanAccuracy = this.gpsMeanAccuracyMeters;
        int accuracyHash = (positionHash + (meanAccuracy == null ? 0 : meanAccuracy.hashCode())) * 31;
        Double dispersion = this.gpsDispersionRmsMeters;
        int dispersionHash = (accuracyHash + (dispersion == null ? 0 : dispersion.hashCode())) * 31;
        Double gpsError = this.gpsErrorMeters;
        // gpsReadingCount is added last, without a further multiply; Integer.hashCode returns the
        // int itself.
        return Integer.hashCode(this.gpsReadingCount) + ((dispersionHash + (gpsError != null ? gpsError.hashCode() : 0)) * 31);
    }

    /**
     * Prints every field by name in constructor order, as SessionEvaluation(assetId=...,
     * sessionId=..., ..., gpsReadingCount=...), with lists and JSON printed through their own
     * toString.
     */
    public final String toString() {
        StringBuilder sb = new StringBuilder("SessionEvaluation(assetId=");
        sb.append(this.assetId);
        sb.append(", sessionId=");
        sb.append(this.sessionId);
        sb.append(", assetName=");
        sb.append(this.assetName);
        sb.append(", timestamp=");
        sb.append(this.timestamp);
        sb.append(", rows=");
        sb.append(this.rows);
        sb.append(", samples=");
        sb.append(this.samples);
        sb.append(", photos=");
        sb.append(this.photos);
        sb.append(", metadata=");
        sb.append(this.metadata);
        sb.append(", reference=");
        sb.append(this.reference);
        sb.append(", triangulation=");
        sb.append(this.triangulation);
        sb.append(", errorMeters=");
        sb.append(this.errorMeters);
        sb.append(", geometricallyValid=");
        sb.append(this.geometricallyValid);
        sb.append(", offset=");
        sb.append(this.offset);
        sb.append(", offsetErrorMeters=");
        sb.append(this.offsetErrorMeters);
        sb.append(", offsetValid=");
        sb.append(this.offsetValid);
        sb.append(", gpsPosition=");
        sb.append(this.gpsPosition);
        sb.append(", gpsMeanAccuracyMeters=");
        sb.append(this.gpsMeanAccuracyMeters);
        sb.append(", gpsDispersionRmsMeters=");
        sb.append(this.gpsDispersionRmsMeters);
        sb.append(", gpsErrorMeters=");
        sb.append(this.gpsErrorMeters);
        sb.append(", gpsReadingCount=");
        sb.append(this.gpsReadingCount);
        sb.append(")");
        return sb.toString();
    }
}
