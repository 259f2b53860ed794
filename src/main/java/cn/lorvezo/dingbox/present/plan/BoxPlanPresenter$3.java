package cn.lorvezo.dingbox.present.plan;

import android.database.Cursor;

import cn.lorvezo.dingbox.modle.bean.BoxDrugPlan;

import java.util.ArrayList;

import rx.functions.Action1;

class BoxPlanPresenter$3 implements Action1<ArrayList<BoxDrugPlan>> {

    final BoxPlanPresenter this$0;

    BoxPlanPresenter$3(BoxPlanPresenter this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void call(ArrayList<BoxDrugPlan> arr) {
        for (BoxDrugPlan item : arr) {
            String where = "presId = " + item.getPresId() + " and planId=" + item.getPlanId();
            Cursor cursor = this$0.database.query("boxItemTable", new String[]{"offset"}, where, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int dbOffset = cursor.getInt(cursor.getColumnIndex("offset"));
                    item.setTotalCount(item.getTotalCount() - dbOffset);
                }
                cursor.close();
            }
        }
    }
}
