package cn.lorvezo.dingbox.common.net.client;

/**
 * 建造者抽象类接口
 */

public interface IClientBuilder<T> {

}
