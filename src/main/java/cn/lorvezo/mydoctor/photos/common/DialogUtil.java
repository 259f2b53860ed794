package cn.lorvezo.mydoctor.photos.common;

import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoProgressDialog;

public class DialogUtil {

    /**
     * Builds the current progress dialog (common widgets), not the one in the dialog package.
     */
    public static LorveZoProgressDialog create(String message) {
        return LorveZoProgressDialog.newInstance(message);
    }
}
