/*
 * Hosts the forgotten-password flow. On creation it places a ForgotPasswordPhoneFragment in the
 * container view. The toolbar gets an inflated text title and a back arrow that acts like the
 * system back key. setTitleText lets the hosted screens replace that title afterwards, and pause
 * and resume are reported to the Umeng analytics agent.
 */
package cn.lorvezo.mydoctor.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.user.ui.fragment.ForgotPasswordPhoneFragment;

import com.umeng.analytics.MobclickAgent;

public class ForgotPasswordActivity extends BaseToolbarActivity {

    @Override
    public void refreshData() {

    }

    @Override
    public void initBeforeViews() {
        super.initBeforeViews();
    }

    @Override
    public void initData() {

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The flow starts at its phone step, added to R.id.container from the
        // activity_forgot_password layout that getLayoutId returns.
        getSupportFragmentManager().beginTransaction().add(R.id.container, new ForgotPasswordPhoneFragment()).commit();

    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {

    }

    /**
     * A plain intent with no extras or flags, so the caller's back stack stays below this screen.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, ForgotPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_forgot_password;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // The title layout is inflated straight into the toolbar, so toolbar_title is found under
        // it here and, later, from the activity's own view tree in setTitleText.
        getLayoutInflater().inflate(R.layout.tool_bar_text_content, toolbar);
        DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(getString(R.string.login_forgot_password));
        // The arrow routes through onBackPressed, so it behaves exactly like the system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }

    /**
     * Must run after initToolbar has inflated the title layout; before that, findViewById finds no
     * toolbar_title.
     */
    public void setTitleText(String text) {
        ((TextView) findViewById(R.id.toolbar_title)).setText(text);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng session tracking pairs this call with MobclickAgent.onPause below.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
