/*
 * Empty generic marker interface: it declares no methods, so implementing it adds no obligations.
 */
package cn.lorvezo.dingbox.modle.observable;

public interface NetObservable<T> {
}
