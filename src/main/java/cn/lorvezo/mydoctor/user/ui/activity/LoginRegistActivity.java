/*
 * Entry screen with two buttons: login goes through LoginActivity.start, and register starts
 * RegisterActivity with an explicit intent. The base class hooks set the layout, look up both
 * views and attach this activity as their click listener; the data hooks are empty. Resume and
 * pause are reported to MobclickAgent.
 */
package cn.lorvezo.mydoctor.user.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

import com.umeng.analytics.MobclickAgent;

public class LoginRegistActivity extends BaseSimpleUIActivity implements View.OnClickListener {

    private DoctorTextView loginButton;
    private DoctorTextView registerButton;

    @Override
    public void initBeforeViews() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_login_regist);
    }

    @Override
    public void findViews() {
        loginButton = (DoctorTextView)findViewById(R.id.activity_login_regist_layout_login);
        registerButton = (DoctorTextView)findViewById(R.id.activity_login_regist_layout_register);
    }

    @Override
    public void bindListeners() {
        // The buttons are assigned only in findViews, so that must have run first or this throws a
        // NullPointerException.
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        // The view ID picks the target screen; any other ID falls through to the empty default and
        // does nothing.
        switch (v.getId()) {
            case R.id.activity_login_regist_layout_login: {
                LoginActivity.start(this);
            }
            break;
            case R.id.activity_login_regist_layout_register: {

                Intent intent = new Intent(this, RegisterActivity.class);
                startActivity(intent);
            }
            break;
            default:
            {

            }
            break;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the onPause report below, each made after the matching super call.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
