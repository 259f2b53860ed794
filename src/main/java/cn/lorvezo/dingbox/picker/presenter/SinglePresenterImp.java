/*
 * Generic interface that declares no methods; SinglePresenter implements it.
 */
package cn.lorvezo.dingbox.picker.presenter;

public interface SinglePresenterImp<T> {
}
