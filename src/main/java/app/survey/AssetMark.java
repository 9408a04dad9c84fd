/*
 * Describes one map marker: a key, its point, an optional icon, and either an asset id or a
 * cluster count. Equality and hashing cover all five fields, so two marks are equal only when
 * every field matches.
 */
package app.survey;

import app.icons.AssetIcon;
import kotlin.jvm.internal.Intrinsics;

public final class AssetMark {

    public final GeoPoint point;
    public final AssetIcon image;
    public final String assetId;
    public final int clusterCount;
    public final String key;

    /**
     * Bit 8 of mustate discards assetId and stores null, and bit 16 discards clusterCount and
     * stores 0. For example, mustate 24 yields a mark with neither, while 0 keeps both arguments
     * as given.
     */
    public AssetMark(String key, GeoPoint point, AssetIcon image, String assetId, int clusterCount, int mustate) {
        String cluster = (mustate & 8) != 0 ? null : assetId;
        int n = (mustate & 0x10) != 0 ? 0 : clusterCount;

        // key and point must not be null; image and assetId may be null.
        Intrinsics.checkNotNullParameter(key, "key");
        Intrinsics.checkNotNullParameter(point, "point");
        this.key = key;
        this.point = point;
        this.image = image;
        this.assetId = cluster;
        this.clusterCount = n;
    }

    @Override
    public final boolean equals(Object other) {
        boolean z;

        if (this != other) {
            // An object of any other class is never equal, even if it has matching fields.
            if (other instanceof AssetMark) {
                AssetMark other2 = (AssetMark) other;
                if (!Intrinsics.areEqual(this.key, other2.key) || !Intrinsics.areEqual(this.point, other2.point) || !Intrinsics.areEqual(this.image, other2.image) || !Intrinsics.areEqual(this.assetId, other2.assetId) || this.clusterCount != other2.clusterCount) {
                    z = false;
                } else {
                    z = true;
                }

            } else {
                z = false;
            }
        } else {
            z = true;
        }
        return z;
    }

    /**
     * A null image or assetId hashes as 0, as equals accepts both as null.
     */
    public final int hashCode() {
        int hashCode = ((this.image == null ? 0 : this.image.hashCode()) + ((this.point.hashCode() + (this.key.hashCode() * 31)) * 31)) * 31;
        String str = this.assetId;
        return Integer.hashCode(this.clusterCount) + ((hashCode + (str == null ? 0 : str.hashCode())) * 31);
    }

    public final String toString() {
        StringBuilder sb = new StringBuilder("AssetMark(key=");
        sb.append(this.key);
        sb.append(", point=");
        sb.append(this.point);
        sb.append(", image=");
        sb.append(this.image);
        sb.append(", assetId=");
        sb.append(this.assetId);
        sb.append(", clusterCount=");

        return sb.append(this.clusterCount).append(")").toString();
    }
}
