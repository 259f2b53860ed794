/*
 * Wraps an AlertDialog in the loadingDialog style with an inflated progress layout holding one
 * message text view. The constructor builds the dialog and sizes its window. Back press cancels it
 * by default, but outside taps do not. The message can be set from a string or a resource id at
 * any time.
 */
package cn.lorvezo.mydoctor.common.widgets.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.lorvezo.mydoctor.common.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

public class LoadingDialog {
    private AlertDialog dialog;
    private DoctorTextView messageView;

    public LoadingDialog(Context context) {
        dialog = new AlertDialog.Builder(context, R.style.loadingDialog).create();
        ViewGroup dialogV = (ViewGroup) View.inflate(context, R.layout.common_progressdialog_layout, null);
        dialog.setView(dialogV);
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);

        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // 窗口宽度
        lp.width = (int) (ViewUtils.getDisplayWidth(context) / 2.5);
        dialog.getWindow().setAttributes(lp);
        messageView = (DoctorTextView) dialogV.findViewById(R.id.loading_msg);
    }

    public void show() {

        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setMessageResId(int resId) {
        // getText keeps any styled spans of the string resource rather than flattening it to plain
        // text.
        messageView.setText(dialog.getContext().getResources().getText(resId));
    }

    public void setCancelable(boolean Cancelable) {
        dialog.setCancelable(Cancelable);
    }
}
