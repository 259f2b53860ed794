/*
 * Abstract generic BaseAdapter subclass that declares no members of its own.
 */
package cn.lorvezo.mydoctor.photos.ui.adapter;

import android.widget.BaseAdapter;

public abstract class CommonAdapter<T> extends BaseAdapter {
}
