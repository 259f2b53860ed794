package cn.lorvezo.dingbox.update;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;

class UpdatePresenter$2 extends BaseSubscriber<Boolean> {

    final String path;
    final UpdatePresenter presenter;

    UpdatePresenter$2(UpdatePresenter presenter, String path) {
            this.presenter = presenter;
            this.path = path;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onNext(Boolean verifyResult) {
            this.onVerified(verifyResult);
    }

    public void onVerified(Boolean verifyResult) {
            if(verifyResult.booleanValue()) {
                this.presenter.startDfu(this.presenter.deviceAddress, this.presenter.deviceName, this.path);
            }

    }
}
