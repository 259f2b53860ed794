package cn.lorvezo.dingbox.ui.fragment.setting;

import android.util.Log;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.response.BaseResponse;

/**
 * Last step of the save chain. On success it only logs.
 */
class TimeClickFragment$2 extends BaseSubscriber {
    final TimeClickFragment fragment;

    TimeClickFragment$2(TimeClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onNext(Object o) {
        // Every value reaching here must be a BaseResponse, or the cast throws.
        onResponse((BaseResponse) o);
    }

    @Override
    public void onFinished() {

    }

    public void onResponse(BaseResponse response) {
        Log.e(TimeClickFragment.TAG, "------------sendSettingInfo-" + "最终成功" + "----------");
    }
}
