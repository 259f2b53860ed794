/*
 * Base type for config providers; subclasses return one configuration value as a String.
 */
package cn.lorvezo.dingbox.common.config;

/**
 * 配置文件抽象类
 */

public abstract class AbstractConfigProvider {
    public abstract String getConfigValue();
}
