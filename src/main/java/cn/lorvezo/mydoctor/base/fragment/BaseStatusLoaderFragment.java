package cn.lorvezo.mydoctor.base.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;

import java.io.IOException;

import retrofit2.Response;

/**
 * 状态加载Fragment:每次 onStart 通过 Loader 请求数据,结果交给 onResponse,再调用 onDataLoaded
 */
public abstract class BaseStatusLoaderFragment<D extends BaseResponse> extends BaseStatusFragment {

    public abstract Loader<Response<D>> createLoader();

    /**
     * 业务数据处理. The content state is shown just before; a null body never gets here.
     */
    public abstract void onResponse(D response);

    /**
     * Called after every load, whatever its outcome.
     */
    public void onDataLoaded() {
    }

    /**
     * 初始化视图:加载类 Fragment 中 initStatusViews 的名字
     */
    @Override
    public void initStatusViews() {
        initViews();
    }

    public void initViews() {
        super.initStatusViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        startLoad();
    }

    public void startLoad() {
        restartLoad();
    }

    /**
     * Builds a new loader from createLoader, so values it reads are taken afresh.
     */
    public void restartLoad() {
        getLoaderManager().restartLoader(100, null, new BaseLoaderCallBack<D>(getActivity()) {
            @Override
            public Loader<Response<D>> onCreateLoader(int id, Bundle args) {
                return createLoader();
            }

            @Override
            public void onData(D data) {
                showState(STATE_CONTENT);
                onResponse(data);
            }

            @Override
            public void handleError(Exception exception) {
                super.handleError(exception);
                // Only I/O failures switch to the error layout with the retry button.
                if (exception instanceof IOException) {
                    showState(STATE_ERROR);
                }
            }

            @Override
            public void handleErrorCode(int code) {
                super.handleErrorCode(code);
                showState(STATE_CONTENT);
            }

            @Override
            public void onComplete() {
                onDataLoaded();
            }
        });
    }

    /**
     * The retry button reloads.
     */
    @Override
    public void requestData() {
        restartLoad();
    }
}
