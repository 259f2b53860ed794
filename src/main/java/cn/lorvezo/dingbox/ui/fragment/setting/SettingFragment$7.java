package cn.lorvezo.dingbox.ui.fragment.setting;

import android.content.Intent;

import cn.lorvezo.dingbox.present.Box.UnbindPresenter;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;

class SettingFragment$7 implements UnbindPresenter.UnBindHandler {
    final SettingFragment fragment;

    SettingFragment$7(SettingFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onUnbindSuccess() {
        // Cleared before any view check, so the back key works again even when isAdded() is false.
        SettingFragment.unbinding = false;
        fragment.progressDialog.dismiss();
        // On success, BoxActivity is brought back with the activities above it cleared.
        if (fragment.isAdded()) {
            fragment.unbindBox.setEnabled(true);
            Intent intent = new Intent(fragment.activity, BoxActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            fragment.startActivity(intent);
        }

    }

    @Override
    public void onUnbindFailure() {
        SettingFragment.unbinding = false;
        if (fragment.isAdded()) {
            fragment.unbindBox.setEnabled(true);
            fragment.progressDialog.dismiss();
        }
    }
}
