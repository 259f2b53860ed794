package cn.lorvezo.dingbox.update;

import android.text.TextUtils;

import cn.lorvezo.dingbox.common.code.SecurityUtil;

import rx.Observable$OnSubscribe;
import rx.Subscriber;

class UpdatePresenter$3 implements Observable$OnSubscribe<Boolean> {

    final String md5;
    final UpdatePresenter presenter;
    final String filePath;

    UpdatePresenter$3(UpdatePresenter presenter, String filePath, String md5) {
            this.presenter = presenter;
            this.filePath = filePath;
            this.md5 = md5;
    }

    @Override
    public void call(Subscriber<? super Boolean> subscriber) {
            String firmwareMd5 = SecurityUtil.getFileMd5(this.filePath);
            if(TextUtils.equals(this.md5, firmwareMd5)) {
                subscriber.onNext(Boolean.valueOf(true));
            } else {
                subscriber.onNext(Boolean.valueOf(false));
            }

            subscriber.onCompleted();
    }
}
