/*
 * Subscriber for streams of modle.response.BaseResponse<D>. Its onFinished is empty, so an error
 * is only logged by the parent.
 */
package cn.lorvezo.dingbox.common.net.task;

import cn.lorvezo.dingbox.modle.response.BaseResponse;

/**
 * 网络请求数据订阅者
 */

public abstract class NetSubscriber<D> extends BaseSubscriber<BaseResponse<D>> {

    @Override
    public void onFinished() {

    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
    }

}
