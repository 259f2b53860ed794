/*
 * Empty class with no fields or methods of its own.
 */
package cn.lorvezo.mydoctor.photos.ui.adapter;

public class ViewHolder {
}
