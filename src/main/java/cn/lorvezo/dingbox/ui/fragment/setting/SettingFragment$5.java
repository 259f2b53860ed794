package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.ui.widgets.DingDialog;

class SettingFragment$5 implements DingDialog.DialogClickListener {
    final SettingFragment fragment;

    SettingFragment$5(SettingFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * The dialog is dismissed before unbinding, so from then on onBackKey relies on the unbinding
     * flag.
     */
    @Override
    public void onConfirm() {
        SettingFragment.dialog.dismiss();
        fragment.unbindBox();
    }

    @Override
    public void onCancel() {
        SettingFragment.dialog.dismiss();
    }
}
