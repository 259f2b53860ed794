package cn.lorvezo.dingbox.update;

import rx.Subscriber;

class DownloadRetrofit$2$1 implements DownloadRetrofit$DownLoadHandle {

    final Subscriber subscriber;
    final DownloadRetrofit$2 owner;

    DownloadRetrofit$2$1(DownloadRetrofit$2 owner, Subscriber subscriber) {
            this.owner = owner;
            this.subscriber = subscriber;
    }

    @Override
    public void onFailure() {
            this.subscriber.onError(new Throwable("下载失败"));
    }

    @Override
    public void onSuccess(String path) {
            this.subscriber.onNext(path);
            this.subscriber.onCompleted();
    }
}
