package cn.lorvezo.mydoctor.common.widgets.dialog;

import android.support.v4.app.DialogFragment;
import android.view.View;

public interface LorveZoAlertDialog$DialogButtonClickListener {
    /**
     * Receives the clicked dialog, so the handler can dismiss it.
     */
    void onClick(DialogFragment dialog, View view);
}
