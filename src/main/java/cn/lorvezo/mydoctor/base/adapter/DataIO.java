/*
 * Marker interface with no members, implemented by BaseRecyclerAdapter.
 */
package cn.lorvezo.mydoctor.base.adapter;

interface DataIO<T> {
}
