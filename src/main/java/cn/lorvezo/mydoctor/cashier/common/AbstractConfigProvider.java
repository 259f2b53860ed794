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

    /**
     * The app's screen (a deep link) that the cashier opens when the order can no longer be paid.
     */
    public abstract String getReturnUri();

    /**
     * The app's screens (deep links) that the pay result page leads to: the bought services, and
     * the home page after a payment and after an unconfirmed one.
     */
    public abstract String getServiceUrl();

    public abstract String getIndexUrl();

    public abstract String getUnknownIndexUrl();

}
