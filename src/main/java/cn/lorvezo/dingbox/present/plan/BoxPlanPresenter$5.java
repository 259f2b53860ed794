package cn.lorvezo.dingbox.present.plan;

import android.content.ContentValues;
import android.database.Cursor;

import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;
import cn.lorvezo.dingbox.modle.bean.Prescription;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscriber;

class BoxPlanPresenter$5 implements Observable.OnSubscribe<ArrayList<Prescription>> {

    final BoxPlanPresenter this$0;
    final ArrayList val$plans;

    BoxPlanPresenter$5(BoxPlanPresenter this$0, ArrayList arrayList) {
        this.this$0 = this$0;
        this.val$plans = arrayList;
    }

    @Override
    public void call(Subscriber<? super ArrayList<Prescription>> subscriber) {
        for (BoxDrugPlan plan : (ArrayList<BoxDrugPlan>) val$plans) {
            ContentValues values = plan.toContentValues();
            String where = "presId = " + plan.getPresId() + " and planId=" + plan.getPlanId();
            Cursor cursor = this$0.database.query("boxItemTable", new String[]{"_id"}, where, null, null, null, null);
            if (cursor != null) {
                long rowId;
                if (cursor.moveToFirst()) {
                    rowId = cursor.getLong(cursor.getColumnIndex("_id"));
                    this$0.database.update("boxItemTable", values, where, null);
                } else {
                    rowId = this$0.database.insert("boxItemTable", null, values);
                }
                plan.setId(rowId);
                cursor.close();
            }
        }
        subscriber.onNext(this$0.prescriptions);
        subscriber.onCompleted();
    }
}
