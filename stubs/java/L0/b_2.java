/*
 * Stand-in for androidx.customview.view.AbsSavedState under the name that the library copy
 * sidesheet/SideSheetSavedState extends; it hands on to the real class.
 */
package L0;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

public abstract class b_2 extends AbsSavedState {
    public b_2(Parcelable superState) {
        super(superState);
    }

    public b_2(Parcel source, ClassLoader loader) {
        super(source, loader);
    }
}
