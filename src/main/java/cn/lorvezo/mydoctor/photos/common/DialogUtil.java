package cn.lorvezo.mydoctor.photos.common;

import cn.lorvezo.mydoctor.photos.ui.widgets.LorveZoProgressDialog;

public class DialogUtil {

    /**
     * Builds the photos-module dialog, not the one in the dialog package.
     */
    public static LorveZoProgressDialog create(String message) {
        return LorveZoProgressDialog.newInstance(message);
    }
}
