/*
 * Carries one int, copied from behavior.h, through a Parcel on top of the superclass state, so it
 * survives a save and restore.
 */
package sidesheet;

import K1.f_2;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.AbsSavedState;

import sidesheet.SideSheetBehavior;

public final class SideSheetSavedState extends L0.b_2 {
    public static final Parcelable.Creator<SideSheetSavedState> CREATOR = new f_2(5);

    public final int state;

    public SideSheetSavedState(Parcel parcel, ClassLoader classLoader) {
        super(parcel, classLoader);
        // Must be read after the superclass part, matching writeToParcel, which writes the int
        // last.
        this.state = parcel.readInt();
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeInt(this.state);
    }

    public SideSheetSavedState(SideSheetBehavior sideSheetBehavior) {
        super(AbsSavedState.EMPTY_STATE);
        // The value is copied once here; later changes to behavior.h are not reflected.
        this.state = sideSheetBehavior.h;
    }
}
