package cn.lorvezo.dingbox.common.net.retrofit;

/**
 * Retrofit创建接口
 */

public interface IRetrofitCreater {
}
