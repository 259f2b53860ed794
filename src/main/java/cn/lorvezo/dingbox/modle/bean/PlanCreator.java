/*
 * Android's Parcelable.Creator for Plan: createFromParcel hands the Parcel to Plan's protected
 * constructor, and newArray returns an empty Plan array of the given size.
 */
package cn.lorvezo.dingbox.modle.bean;

import android.os.Parcel;
import android.os.Parcelable;

final class PlanCreator implements Parcelable.Creator<Plan> {

    @Override
    public Plan createFromParcel(Parcel in) {
        return toPlan(in);
    }

    @Override
    public Plan[] newArray(int size) {
        return toPlanArray(size);
    }

    public Plan toPlan(Parcel in) {
        return new Plan(in);
    }

    public Plan[] toPlanArray(int size) {
        return new Plan[size];
    }
}
