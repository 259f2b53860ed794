/*
 * Holds the int ids of two menu resources, separate from the layout ids.
 */
package cn.lorvezo.mydoctor;

public final class R$menu {
    public static final int ding_box_menu=0x7f0c0000;
    public static final int ding_more=0x7f0c0001;
}
