/*
 * Android's Parcelable.Creator for Med: it rebuilds a Med from a Parcel through the protected
 * constructor and allocates Med arrays of the requested size.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class MedCreator implements Parcelable.Creator<Med> {

    @Override
    public Med createFromParcel(Parcel in) {
        return toMed(in);
    }

    @Override
    public Med[] newArray(int size) {
        return toMedArray(size);
    }

    public Med toMed(Parcel in) {
        return new Med(in);
    }

    public Med[] toMedArray(int size) {
        return new Med[size];
    }
}
