/*
 * Stand-in for a merged Parcelable.Creator (several Material SavedState creators merged,
 * picked by an int) under the name that the library copy sidesheet/SideSheetSavedState uses.
 * Only the members a Creator needs; no behaviour.
 */
package K1;

import android.os.Parcel;
import android.os.Parcelable;

public class f_2 implements Parcelable.Creator {
    public final int kind;

    public f_2(int kind) {
        this.kind = kind;
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return null;
    }

    @Override
    public Object[] newArray(int size) {
        return new Object[size];
    }
}
