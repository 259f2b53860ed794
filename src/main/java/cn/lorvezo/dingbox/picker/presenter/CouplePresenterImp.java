/*
 * Generic interface with two type parameters that declares no methods; CouplePresenter implements
 * it.
 */
package cn.lorvezo.dingbox.picker.presenter;

public interface CouplePresenterImp<T1, T2> {
}
