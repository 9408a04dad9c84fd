/*
 * Immutable pair of a pixel size and its label, compared and hashed by both values.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class Scale {
    public final String label;
    public final float px;

    public Scale(float px, String label) {
        this.px = px;
        this.label = label;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Scale)) {
            return false;
        }
        Scale scale = (Scale) obj;
        // Float.compare treats NaN as equal to NaN and 0.0 as different from -0.0, unlike ==.
        return Float.compare(this.px, scale.px) == 0 && Intrinsics.areEqual(this.label, scale.label);
    }

    public final int hashCode() {
        return this.label.hashCode() + (Float.hashCode(this.px) * 31);
    }

    public final String toString() {
        return "Scale(px=" + this.px + ", label=" + this.label + ")";
    }
}
