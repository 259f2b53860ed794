package cn.lorvezo.dingbox.ui.fragment.setting;

import cn.lorvezo.dingbox.ui.widgets.DingDialog;

class SettingFragment$6 implements DingDialog.DialogClickListener {
    final SettingFragment fragment;

    SettingFragment$6(SettingFragment fragment) {
        this.fragment = fragment;

    }

    /**
     * Both buttons only close the Bluetooth-closed notice; nothing is retried.
     */
    @Override
    public void onConfirm() {
        SettingFragment.dialog.dismiss();

    }

    @Override
    public void onCancel() {
        SettingFragment.dialog.dismiss();
    }
}
