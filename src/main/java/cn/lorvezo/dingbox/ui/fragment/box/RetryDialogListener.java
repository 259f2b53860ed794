/*
 * Handles the no-network dialog's buttons.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.util.Log;

import cn.lorvezo.dingbox.ui.widgets.DingDialog;

class RetryDialogListener implements DingDialog.DialogClickListener {
    final SearchFragment fragment;

    RetryDialogListener(SearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onConfirm() {
        // Retrying calls searchBoxes directly, so Bluetooth is not checked again, unlike the retry
        // button's startScan.
        Log.d("jdoe", "mDingDialog is dismiss onOkClick retry");
        fragment.dialog.dismiss();
        fragment.searchBoxes();
    }

    @Override
    public void onCancel() {
        // Cancel only closes the dialog and leaves the current view as it is.
        fragment.dialog.dismiss();
    }
}
