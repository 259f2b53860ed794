/*
 * Holds one process-wide config provider in a static field; getProvider returns null until
 * setProvider has been called.
 */
package cn.lorvezo.mydoctor.cashier.common;

/**
 * Description: 配置信息注入和获取
 */
public class CashierConfig {
    private static AbstractConfigProvider provider = null;

    public static AbstractConfigProvider getProvider() {
        return provider;
    }

    public static void setProvider(AbstractConfigProvider provider) { CashierConfig.provider = provider; }
}
