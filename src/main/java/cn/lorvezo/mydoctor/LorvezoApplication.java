/*
 * Application start-up: stores the static instance, initializes Fresco, then installs config
 * providers for the VoIP, photos, cashier and DingBox modules. Each provider is an anonymous class
 * that reads the application's string resources whenever a module asks. These modules therefore
 * see their values only after onCreate has run.
 */
package cn.lorvezo.mydoctor;

import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.cashier.common.CashierConfig;
import cn.lorvezo.mydoctor.photos.common.PhotosConfig;
import cn.lorvezo.mydoctor.voip.VoipConfig;

import com.facebook.drawee.backends.pipeline.Fresco;

/**
 * 应用入口:初始化图片库,并把应用的配置交给各模块
 */
public class LorvezoApplication extends BaseApplication {

    private static LorvezoApplication instance;

    public static LorvezoApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set after super.onCreate, which also fills BaseApplication's own field, so both
        // getInstance methods return this object.
        instance = this;
        // Fresco has to be initialized before any drawee view is inflated.
        Fresco.initialize(this);
        VoipConfig.setProvider(new cn.lorvezo.mydoctor.voip.AbstractConfigProvider() {
            @Override
            public boolean isDebugEnabled() {
                // Follows BaseConfig.isDebug, whether the build is debuggable, and is read afresh
                // on each call.
                return BaseConfig.getInstance().isDebug();
            }

            @Override
            public int getEnvironment() {
                // 0: the real servers, which the lorvezo.server setting may point elsewhere
                return 0;
            }
        });
        PhotosConfig.setProvider(new cn.lorvezo.mydoctor.photos.common.AbstractConfigProvider() {
            @Override
            public String getKey() {
                // Looked up through the Application's getString on every call, not cached.
                return getString(R.string.photos_access_key);
            }

            @Override
            public String getSecret() {
                return getString(R.string.photos_access_secret);
            }
        });
        CashierConfig.setProvider(new cn.lorvezo.mydoctor.cashier.common.AbstractConfigProvider() {
            @Override
            public String getMerchantId() {
                return getString(R.string.cashier_merchant_id);
            }

            @Override
            public String getSignKey() {
                return getString(R.string.cashier_sign_key);
            }

            @Override
            public String getNotifyUrl() {
                return getString(R.string.cashier_notify_url);
            }

            @Override
            public String getReturnUri() {
                return getString(R.string.cashier_return_uri);
            }

            @Override
            public String getServiceUrl() {
                return getString(R.string.cashier_service_uri);
            }

            @Override
            public String getIndexUrl() {
                return getString(R.string.cashier_index_uri);
            }

            @Override
            public String getUnknownIndexUrl() {
                return getString(R.string.cashier_unknown_index_uri);
            }
        });
        DingBoxConfig.setConfigProvider(new cn.lorvezo.dingbox.common.config.AbstractConfigProvider() {
            @Override
            public String getConfigValue() {
                // The DingBox module gets a single value, the dingbox_app_key string.
                return getString(R.string.dingbox_app_key);
            }
        });
    }
}
