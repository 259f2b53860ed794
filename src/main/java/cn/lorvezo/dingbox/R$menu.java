/*
 * Holds menu resource IDs as constants, inlined into every reader.
 */
package cn.lorvezo.dingbox;

public final class R$menu {
    public static final int ding_box_menu = 2131492864;
    public static final int ding_more = 2131492865;

    public R$menu() {
    }
}
