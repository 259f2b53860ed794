/*
 * Hosts the forgotten-password flow in R.id.container, starting from a ForgetPwdFragment built
 * from the intent extras. Back handling depends on the current fragment: ForgetPwdStepFragment
 * gets a confirmation dialog, ResetPwdFragment2 ignores the back key, and any other fragment goes
 * back normally. Fragments can toggle the right title button and the back button through the
 * public setters.
 */
package cn.lorvezo.mydoctor.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.dialog.AlertDialogBuilder;
import cn.lorvezo.mydoctor.fragment.ForgetPwdFragment;
import cn.lorvezo.mydoctor.fragment.ForgetPwdStepFragment;
import cn.lorvezo.mydoctor.fragment.ResetPwdFragment2;
import cn.lorvezo.mydoctor.util.PasswordVisibilityUtil;
import cn.lorvezo.mydoctor.view.DoctorTextView;

/**
 *忘记密码类
 */
public class ForgetPwdActivity extends BaseActivity2 {
    @InjectView(R.id.title_right_button)
    DoctorTextView titleConfirm;
    private ImageView backButton;

    /**
     * Lets other classes in this package run the base back press directly, skipping the
     * confirmation dialog in onBackPressed.
     */
    static void callSuperBackPressed(ForgetPwdActivity activity) {
        activity.superOnBackPressed();
    }

    /**
     * Toggles titleConfirm, the right title button, not the title text; INVISIBLE keeps its space
     * in the title bar.
     */
    public void setTitleVisible(boolean visible) {
        if (visible) {
            titleConfirm.setVisibility(View.VISIBLE);
        } else {
            titleConfirm.setVisibility(View.INVISIBLE);
        }
    }

    public void setBackVisible(boolean visible) {
        if (visible) {
            backButton.setVisibility(View.VISIBLE);
        } else {
            backButton.setVisibility(View.INVISIBLE);
        }
    }

    public DoctorTextView getTitleConfirm() {
        return titleConfirm;
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getCurrentFragment();
        // A null current fragment also takes the normal back path.
        if (fragment == null || !(fragment instanceof ForgetPwdStepFragment)) {
            super.onBackPressed();
            return;
        }
        new AlertDialogBuilder()
        .setMessage(getString(R.string.confirm_reset_pwd))
                .setNegativeButton(getString(R.string.cancel_btn), new CancelButtonListener(this))
                .setPositiveButton(getString(R.string.confirm_btn), new ConfirmButtonListener(this))
                .build().show(fragmentManager);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getExtras();
        setContentView(R.layout.activity_forget_pwd);
        // Must follow setContentView so that title_right_button can be found for titleConfirm.
        ButterKnife.inject(this);
        backButton = (ImageView) findViewById(R.id.title_left_button);
        findViewById(R.id.title_left_button).setOnClickListener(new BackClickListener(this));
        DoctorTextView title = (DoctorTextView) findViewById(R.id.title_name);
        title.setText(PasswordVisibilityUtil.getString(R.string.forget_pwd));
        // bundle may be null when the intent has no extras, and it is passed on unchanged.
        fragmentManager.a().b(R.id.container, ForgetPwdFragment.newInstance(bundle))
                .a();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true without calling super consumes the key, so neither onBackPressed nor the
        // confirmation dialog runs on the reset screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && getCurrentFragment() instanceof ResetPwdFragment2) {
            // 重置密码页面屏蔽返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void superOnBackPressed() {
        super.onBackPressed();
    }
}
