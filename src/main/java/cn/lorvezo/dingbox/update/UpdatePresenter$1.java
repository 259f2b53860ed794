package cn.lorvezo.dingbox.update;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;

class UpdatePresenter$1 extends BaseSubscriber<String> {

    final String path;
    final UpdatePresenter presenter;

    UpdatePresenter$1(UpdatePresenter presenter, String path) {
            this.presenter = presenter;
            this.path = path;
    }

    @Override
    public void onFinished() {
    }

    @Override
    public void onError(Throwable e) {
            super.onError(e);
            if(this.presenter.listener != null) {
                this.presenter.listener.onUpgradeFailed();
            }

    }

    @Override
    public void onNext(String fileName) {
            this.onFileDownloaded(fileName);
    }

    public void onFileDownloaded(String fileName) {
            this.presenter.verifyFirmware(this.path, fileName);
    }
}
