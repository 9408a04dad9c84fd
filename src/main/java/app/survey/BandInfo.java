/*
 * An immutable value holding an optional title, a required text and a confirmed flag. Equality,
 * hashing and the string form all cover the three fields.
 */
package app.survey;

import kotlin.jvm.internal.Intrinsics;

public final class BandInfo {
    public final boolean confirmed;
    public final String text;
    public final String title;

    public BandInfo(String str, String str2, boolean z) {
        Intrinsics.checkNotNullParameter(str2, "text");
        this.title = str;
        this.text = str2;
        this.confirmed = z;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof BandInfo)) {
            return false;
        }
        BandInfo bandInfo = (BandInfo) obj;
        // The constructor checks only text; title may be null.
        return Intrinsics.areEqual(this.title, bandInfo.title) && Intrinsics.areEqual(this.text, bandInfo.text) && this.confirmed == bandInfo.confirmed;
    }

    @Override
    public final int hashCode() {
        // The hash is built as ((titleHash * 31) + textHash) * 31 + confirmedHash, and a null
        // title counts as 0. For example, with a null title it is text.hashCode() * 31 plus the
        // boolean's hash.
        return Boolean.hashCode(this.confirmed) + ((this.text.hashCode() + ((this.title == null ? 0 : this.title.hashCode()) * 31)) * 31);
    }

    @Override
    public final String toString() {
        return "Band(title=" + ((Object) this.title) + ", text=" + this.text + ", confirmed=" + this.confirmed + ")";
    }
}
