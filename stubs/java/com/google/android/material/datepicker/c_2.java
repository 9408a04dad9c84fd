/*
 * Stand-in for a merged Parcelable.Creator (many library creators merged, picked by an int)
 * under the name that the library copy location/LocationResult uses. No behaviour.
 */
package com.google.android.material.datepicker;

import android.os.Parcel;
import android.os.Parcelable;

public class c_2 implements Parcelable.Creator {
    public final int kind;

    public c_2(int kind) {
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
