/*
 * Android's Parcelable.Creator for Prescription: createFromParcel passes the Parcel to the
 * protected constructor, which reads fields in writeToParcel's order, and newArray returns an
 * empty Prescription array of the given size.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PrescriptionCreator implements Parcelable.Creator<Prescription> {

    @Override
    public Prescription createFromParcel(Parcel source) {
        return toPrescription(source);
    }

    @Override
    public Prescription[] newArray(int size) {
        return toPrescriptionArray(size);
    }

    public Prescription toPrescription(Parcel source) {
        return new Prescription(source);
    }

    public Prescription[] toPrescriptionArray(int size) {
        return new Prescription[size];
    }
}
