/*
 * Names a numbered zone and holds its list of points, with equality and hashing over the id, the
 * name and the points.
 */
package app.survey;

import java.util.ArrayList;

public final class Zone {
    public final ArrayList points;
    public final int zoneId;
    public final String zoneName;

    public Zone(int zoneId, String str, ArrayList arrayList) {
        this.zoneId = zoneId;
        this.zoneName = str;
        this.points = arrayList;
    }

    public final boolean equals(Object other) {
        boolean z;
        if (this == other) {
            return true;
        }
        if (other instanceof Zone) {
            Zone other2 = (Zone) other;
            // The points are compared element by element through ArrayList.equals, so the same
            // points in a different order make two zones unequal.
            if (this.zoneId == other2.zoneId && this.zoneName.equals(other2.zoneName) && this.points.equals(other2.points)) {
                z = true;
                return z;
            }
        }
        z = false;
        return z;
    }

    public final int hashCode() {
        // Combines the id, name and points hashes in that order with a factor of 31, consistent
        // with equals.
        int idHash = Integer.hashCode(this.zoneId) * 31;
        int nameHash = (this.zoneName.hashCode() + idHash) * 31;
        return this.points.hashCode() + nameHash;
    }

    public final String toString() {
        return "Zone(id=" + this.zoneId + ", name=" + this.zoneName + ", points=" + this.points + ")";
    }
}
