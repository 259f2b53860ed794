package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.dingboxble.DingBoxManager;

import rx.Observable;
import rx.Subscriber;

/**
 * Starts the chain by writing the lead time to the box.
 */
class TimeClickFragment$5 implements Observable.OnSubscribe<Boolean> {
    final TimeClickFragment fragment;

    TimeClickFragment$5(TimeClickFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
        // The minutes are read at subscription time. The three leading arguments are always passed
        // as they stand.
        DingBoxManager.getInstance(fragment.settingActivity, fragment.box).setSettings(10, 20, 20,
                fragment.selectedMinutes, new TimeClickFragment$5$1(this, subscriber));
    }
}
