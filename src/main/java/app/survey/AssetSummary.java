/*
 * Immutable value holding one asset's summary: id and name, two optional positions, GPS quality
 * and accuracy, session and photo counts, cover photo, species, three optional timestamps, a type
 * and two flags. The short constructor sets the last four fields to null, null, false and false,
 * and it drops species when bit 0x200 of the mask is set. For example, a mask of 0x201 has that
 * bit and gives a null species, while 0x1FF keeps it. The long constructor stores every argument
 * as given. equals, hashCode and toString each walk all sixteen fields in declaration order.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

/** Resumen de un activo armado a partir de sus registros. */
public final class AssetSummary {
    /**
     * id and name are required: hashCode calls their hashCode directly, with no null branch.
     */
    public final String id;
    public final String name;
    /**
     * location and startPoint may be null; hashCode counts a null one as 0.
     */
    public final GeoPoint location;
    public final GeoPoint startPoint;
    public final GpsQuality quality;
    /**
     * Boxed so it can be absent; a null accuracy hashes to 0.
     */
    public final Double gpsAccuracy;
    public final int sessionCount;
    public final int photoCount;
    public final String coverPhoto;
    public final String species;
    /**
     * The three timestamps are nullable Long values, stored as passed with no ordering check
     * between first and last.
     */
    public final Long firstTimestamp;
    public final Long lastTimestamp;
    public final Long reportTimestamp;
    public final String type;
    /**
     * Both flags are false when built through the short constructor.
     */
    public final boolean deletionRequested;
    public final boolean missing;

    /** Sin reportTimestamp/type/deletionRequested/missing; el bit 0x200 de {@code defaultsMask}
     *  deja {@code species} en null. */
    public AssetSummary(
        String id, String name, GeoPoint location, GeoPoint startPoint, GpsQuality quality, Double gpsAccuracy, int sessionCount, int photoCount, String coverPhoto, String species, Long firstTimestamp, Long lastTimestamp, int defaultsMask
    ) { this(id, name, location, startPoint, quality, gpsAccuracy, sessionCount, photoCount, coverPhoto, (defaultsMask & 0x200) != 0 ? null : species, firstTimestamp, lastTimestamp, null, null, false, false); }

    /**
     * Full constructor, and the only one that sets reportTimestamp, type, deletionRequested and
     * missing. Each argument is assigned as passed, with no copying or range checks.
     */
    public AssetSummary(
        String id, String name, GeoPoint location, GeoPoint startPoint, GpsQuality quality, Double gpsAccuracy, int sessionCount, int photoCount, String coverPhoto, String species, Long firstTimestamp, Long lastTimestamp, Long reportTimestamp, String type, boolean deletionRequested, boolean missing
    ) {
        // Only id, name and quality pass through this step before assignment. They are the three
        // fields that hashCode dereferences without a null guard.
        P2.h.e("id", id);
        P2.h.e("name", name);
        P2.h.e("quality", quality);
        this.id = id;
        this.name = name;
        this.location = location;
        this.startPoint = startPoint;
        this.quality = quality;
        this.gpsAccuracy = gpsAccuracy;
        this.sessionCount = sessionCount;
        this.photoCount = photoCount;
        this.coverPhoto = coverPhoto;
        this.species = species;
        this.firstTimestamp = firstTimestamp;
        this.lastTimestamp = lastTimestamp;
        this.reportTimestamp = reportTimestamp;
        this.type = type;
        this.deletionRequested = deletionRequested;
        this.missing = missing;
    }

    @Override
    public final boolean equals(Object other) {
        // The same reference short-circuits to true. Anything that is not an AssetSummary,
        // including null, is unequal.
        if (this == other) return true;
        if (!(other instanceof AssetSummary)) return false;
        AssetSummary that = (AssetSummary) other;
        if (!P2.h.a(id, that.id)) return false;
        if (!P2.h.a(name, that.name)) return false;
        if (!P2.h.a(location, that.location)) return false;
        if (!P2.h.a(startPoint, that.startPoint)) return false;
        // quality is an enum, so a reference comparison is enough; the int and boolean fields
        // below are also compared with ==.
        if (quality != that.quality) return false;
        if (!P2.h.a(gpsAccuracy, that.gpsAccuracy)) return false;
        if (sessionCount != that.sessionCount) return false;
        if (photoCount != that.photoCount) return false;
        if (!P2.h.a(coverPhoto, that.coverPhoto)) return false;
        if (!P2.h.a(species, that.species)) return false;
        if (!P2.h.a(firstTimestamp, that.firstTimestamp)) return false;
        if (!P2.h.a(lastTimestamp, that.lastTimestamp)) return false;
        if (!P2.h.a(reportTimestamp, that.reportTimestamp)) return false;
        if (!P2.h.a(type, that.type)) return false;
        if (deletionRequested != that.deletionRequested) return false;
        return missing == that.missing;
    }

    @Override
    public final int hashCode() {
        // Polynomial hash with base 31 in declaration order, where a null field contributes 0.
        // With just two terms, hashes 7 and 2 would give 7*31+2 = 219.
        int result = id.hashCode();
        result = result * 31 + name.hashCode();
        result = result * 31 + (location == null ? 0 : location.hashCode());
        result = result * 31 + (startPoint == null ? 0 : startPoint.hashCode());
        result = result * 31 + quality.hashCode();
        result = result * 31 + (gpsAccuracy == null ? 0 : gpsAccuracy.hashCode());
        result = result * 31 + Integer.hashCode(sessionCount);
        result = result * 31 + Integer.hashCode(photoCount);
        result = result * 31 + (coverPhoto == null ? 0 : coverPhoto.hashCode());
        result = result * 31 + (species == null ? 0 : species.hashCode());
        result = result * 31 + (firstTimestamp == null ? 0 : firstTimestamp.hashCode());
        result = result * 31 + (lastTimestamp == null ? 0 : lastTimestamp.hashCode());
        result = result * 31 + (reportTimestamp == null ? 0 : reportTimestamp.hashCode());
        result = result * 31 + (type == null ? 0 : type.hashCode());
        result = result * 31 + Boolean.hashCode(deletionRequested);
        return result * 31 + Boolean.hashCode(missing);
    }

    @Override
    public final String toString() {
        // Null fields print as the text "null" through string concatenation.
        return "AssetSummary(id=" + id + ", name=" + name + ", location=" + location + ", startPoint=" + startPoint
             + ", quality=" + quality + ", gpsAccuracy=" + gpsAccuracy + ", sessionCount=" + sessionCount
             + ", photoCount=" + photoCount + ", coverPhoto=" + coverPhoto + ", species=" + species
             + ", firstTimestamp=" + firstTimestamp + ", lastTimestamp=" + lastTimestamp
             + ", reportTimestamp=" + reportTimestamp + ", type=" + type
             + ", deletionRequested=" + deletionRequested + ", missing=" + missing + ")";
    }
}
