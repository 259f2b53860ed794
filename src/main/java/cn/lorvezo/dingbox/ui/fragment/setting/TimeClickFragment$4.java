package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.modle.request.Setting;
import cn.lorvezo.dingbox.modle.response.BaseResponse;

import rx.Observable;
import rx.functions.Func1;

/**
 * Sends the setting to the server only if the box accepted it first.
 */
class TimeClickFragment$4 implements Func1<Boolean, Observable<BaseResponse>> {
    final TimeClickFragment fragment;

    TimeClickFragment$4(TimeClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Observable<BaseResponse> call(Boolean aBoolean) {
        // The hardware id sent is the box address.
        if (aBoolean) {
            Setting setting = new Setting();
            setting.setHwid(fragment.box.getBoxAddress());
            setting.setRemindTimeLength(fragment.selectedMinutes);
            return fragment.getSettingApi().updateSetting(setting);
        }
        // A false result from the box never reaches the server. This Throwable takes its place, so
        // $3 does not run.
        return Observable.error(new Throwable("sendSettingInfo-失败"));
    }
}
