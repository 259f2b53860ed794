package cn.lorvezo.mydoctor.adapter;

/**
 * Declares no methods, so implementing it adds no obligations.
 */
interface DataIO<T> {
}
