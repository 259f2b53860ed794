/*
 * Keeps the running Application in a static field set in onCreate, so code without a Context can
 * reach it.
 */
package cn.lorvezo.mydoctor.base.activity;

import android.app.Application;
import android.content.Context;

/**
 * 基础 Application,提供全局的 Application 实例与 Context
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Context getContext() {
        // Before onCreate has run, instance is null and this throws NullPointerException.
        return instance.getApplicationContext();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
