/*
 * Describes how an asset marker icon is drawn: a type, a color, a size in dp, an optional ring
 * color and the struck flag. equals and hashCode compare all five fields, and cacheKey turns the
 * same five into a string key.
 */
package app.survey;

import app.icons.AssetIcon;
import kotlin.jvm.internal.Intrinsics;

public final class MarkerIcon extends AssetIcon {
    public final int color;
    public final Integer ringColor;
    public final int sizeDp;
    public final boolean struck;
    public final String type;

    public MarkerIcon(String str, int color, int sizeDp, Integer num, boolean z) {
        super();
        this.type = str;
        this.color = color;
        this.sizeDp = sizeDp;
        this.ringColor = num;
        this.struck = z;
    }

    public final boolean equals(Object other) {
        boolean z;
        if (this != other) {
            if (other instanceof MarkerIcon) {
                MarkerIcon other2 = (MarkerIcon) other;
                if (Intrinsics.areEqual(this.type, other2.type) && this.color == other2.color && this.sizeDp == other2.sizeDp && Intrinsics.areEqual(this.ringColor, other2.ringColor) && this.struck == other2.struck) {
                    z = true;
                    return z;
                }
            }
            z = false;
        } else {
            z = true;
        }
        return z;
    }

    public final int hashCode() {
        String str = this.type;
        int hashCode = str == null ? 0 : str.hashCode();
        int nhashCode = (hashCode * 31 + Integer.hashCode(this.color)) * 31;
        int sizeHash = (nhashCode + Integer.hashCode(this.sizeDp)) * 31;
        Integer num = this.ringColor;
        // A null type or ringColor hashes as 0, which matches equals, where two nulls count as
        // equal.
        return Boolean.hashCode(this.struck) + ((sizeHash + (num != null ? num.hashCode() : 0)) * 31);
    }

    @Override
    public final String cacheKey() {
        // The fields are joined with "-" after the "activo-" prefix, and a null type or ringColor
        // appears as "null". For example, type "arbol", color 5, size 24, no ring and not struck
        // gives "activo-arbol-5-24-null-false".
        return "activo-" + this.type + "-" + this.color + "-" + this.sizeDp + "-" + this.ringColor + "-" + this.struck;
    }

    public final String toString() {
        return "Icon(type=" + this.type + ", color=" + this.color + ", sizeDp=" + this.sizeDp + ", ringColor=" + this.ringColor + ", struck=" + this.struck + ")";
    }
}
