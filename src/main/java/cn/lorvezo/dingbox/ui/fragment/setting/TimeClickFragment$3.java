package cn.lorvezo.dingbox.ui.fragment.setting;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.response.BaseResponse;

import rx.functions.Action1;

/**
 * Stores the new minutes locally only after the server accepts them.
 */
class TimeClickFragment$3 implements Action1<BaseResponse> {
    final TimeClickFragment fragment;

    TimeClickFragment$3(TimeClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(BaseResponse baseResponse) {
        // A null response or a non-zero code leaves the local row unchanged.
        if (baseResponse!=null&&baseResponse.getCode()==0) {
            SQLiteDatabase sqLiteDatabase = DingSqlHelper.getInstance(fragment.settingActivity).getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("advancedTime", fragment.selectedMinutes);
            // The row is chosen by the box id, so box must be set.
            sqLiteDatabase.update("boxTable", contentValues, "_id = " + fragment.box.getId(), null);
        }
    }
}
