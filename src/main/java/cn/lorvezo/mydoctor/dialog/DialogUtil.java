/*
 * Builds a progress dialog showing the given message, through LorveZoProgressDialog.newInstance.
 */
package cn.lorvezo.mydoctor.dialog;

public class DialogUtil {

    public static LorveZoProgressDialog create(String message) {
        return LorveZoProgressDialog.newInstance(message);
    }
}
