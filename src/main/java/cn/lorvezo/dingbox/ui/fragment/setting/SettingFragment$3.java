package cn.lorvezo.dingbox.ui.fragment.setting;

import android.database.Cursor;

import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.bean.Box;

import rx.Observable;
import rx.Subscriber;

class SettingFragment$3 implements Observable.OnSubscribe<Box> {
    final SettingFragment fragment;

    SettingFragment$3(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Subscriber<? super Box> subscriber) {
        // Reads the row whose _id matches the box; the id is concatenated into the selection.
        Cursor cursor = DingSqlHelper.getInstance(fragment.activity).getWritableDatabase().query("boxTable", new String[]{"boxName", "boxAddress", "advancedTime", "audioSwitcher", "firmwareVersion", "hwProdId"}, "_id=" + fragment.box.getId(), null, null, null, null);
        if (cursor != null) {
            // With no matching row the box keeps the values it arrived with and is still emitted.
            if (cursor.moveToFirst()) {
                fragment.box.setBoxName(cursor.getString(cursor.getColumnIndex("boxName")));
                fragment.box.setBoxAddress(cursor.getString(cursor.getColumnIndex("boxAddress")));
                fragment.box.setTimeClick(cursor.getInt(cursor.getColumnIndex("advancedTime")));
                // audioSwitcher is stored as an integer; only Box.TYPE_ONE counts as on.
                fragment.box.setAudioSwitcher(cursor.getInt(cursor.getColumnIndex("audioSwitcher")) == Box.TYPE_ONE);
                fragment.box.setHwProdId(cursor.getString(cursor.getColumnIndex("hwProdId")));
                fragment.box.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmwareVersion")));
            }
            cursor.close();
        }
        // Emits the same Box instance the fragment holds, updated in place; no completion is
        // signalled.
        subscriber.onNext(fragment.box);
    }
}
