/*
 * Splits onCreate into fixed hooks that run in this order: setup before views, setting the
 * content, finding views, binding listeners, then the first data. refreshData runs on every
 * onStart, including the first one after onCreate. findViews must come after setupContentView,
 * because views can be found only once the content is set.
 */
package cn.lorvezo.mydoctor.base.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

/**
 * 根据设定过程，去实现一些简单页面
 */

public abstract class BaseSimpleUIActivity extends BaseActivity {


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initBeforeViews();
        setupContentView();
        findViews();
        bindListeners();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshData();
    }

    /**
     * 设置内容
     */
    public abstract void setupContentView();

    /**
     * 初始化View 之前的数据准备(有些数据必须在View 初始化之前 运行)
     */
    public void initBeforeViews() {

    }

    /**
     * 初始化控件
     */
    public abstract void findViews();

    /**
     * 初始化监听
     */
    public abstract void bindListeners();

    /**
     * 初始化Data数据
     */
    public abstract void initData();

    /**
     * 更新Data数据(不一定走网络)
     */
    public abstract void refreshData();

}
