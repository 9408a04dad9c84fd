/*
 * Immutable draft of a visit sheet: the visit id, an observation text, a report flag and the int
 * same, compared by all four.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class SheetDraft {

    public final String visitId;
    public final String observation;
    public final boolean report;
    public final int same;

    /**
     * The argument order is same, visitId, observation, report, which differs from the field
     * order.
     */
    public SheetDraft(int i, String str, String str2, boolean z) {
        P2.h.e("visitId", str);
        this.visitId = str;
        this.observation = str2;
        this.report = z;
        this.same = i;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof SheetDraft)) {
            return false;
        }
        SheetDraft sheetDraft = (SheetDraft) obj;
        if (!P2.h.a(this.visitId, sheetDraft.visitId) || !P2.h.a(this.observation, sheetDraft.observation) || this.report != sheetDraft.report || this.same != sheetDraft.same) {
            return false;
        }
        return true;
    }

    @Override
    public final int hashCode() {
        // Calls observation.hashCode() directly, so a draft with a null observation throws when
        // hashed.
        return Integer.hashCode(this.same) + (((this.observation.hashCode() + (this.visitId.hashCode() * 31)) * 31) + Boolean.hashCode(this.report)) * 31;
    }

    @Override
    public final String toString() {
        return "SheetDraft(visitId=" + this.visitId + ", observation=" + this.observation + ", report=" + this.report + ", same=" + this.same + ")";
    }
}
