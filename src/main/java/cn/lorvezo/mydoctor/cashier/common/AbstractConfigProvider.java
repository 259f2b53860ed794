package cn.lorvezo.mydoctor.cashier.common;

/**
 * Description: 商家相关配置
 */
public abstract class AbstractConfigProvider {

    /**
     * A concrete subclass is registered through CashierConfig.setProvider.
     */
    public abstract String getMerchantId();

    public abstract String getSignKey();

    public abstract String getNotifyUrl();

}
