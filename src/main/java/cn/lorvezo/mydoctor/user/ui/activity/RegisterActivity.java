/*
 * Hosts the registration flow in a screen with a toolbar. onCreate adds a RegisterAuthCodeFragment
 * into the fragment_root container. initToolbar gives the toolbar a back arrow and a custom title
 * view, which setToolbarTitle can later change. createRootLayout ends the flow by sending an
 * in-app broadcast and closing this screen.
 */
package cn.lorvezo.mydoctor.user.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.user.ui.fragment.RegisterAuthCodeFragment;

import com.umeng.analytics.MobclickAgent;

public class RegisterActivity extends BaseToolbarActivity {
    @Override
    public void refreshData() {

    }

    @Override
    public void initBeforeViews() {
        super.initBeforeViews();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A new fragment is added on each onCreate call; commit runs asynchronously, so the
        // fragment's views exist only after the transaction executes.
        getSupportFragmentManager().beginTransaction()
                .add(R.id.fragment_root, new RegisterAuthCodeFragment())
                .commit();
    }

    @Override
    public void findViews() {

    }


    @Override
    public void initData() {

    }

    @Override
    public void bindListeners() {

    }

    public static void start(Context context) {
        Intent starter = new Intent(context, RegisterActivity.class);
        // FLAG_ACTIVITY_CLEAR_TOP makes Android close the activities above an existing instance of
        // this screen in the task rather than stacking a new copy on top.
        starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(starter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // Inflating tb_textview into the toolbar adds the tv_tb_title view that setToolbarTitle
        // later finds by id.
        getLayoutInflater().inflate(R.layout.tb_textview, toolbar);
        DoctorTextView tvTitle = (DoctorTextView) toolbar.findViewById(R.id.tv_tb_title);
        tvTitle.setText(getString(R.string.btn_register));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Goes through onBackPressed, so the normal back handling applies, including
                // popping any fragment back stack entries.
                RegisterActivity.this.onBackPressed();
            }
        });

        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    /**
     * Requires initToolbar to have run; otherwise tv_tb_title is not in the hierarchy and the
     * lookup finds nothing.
     */
    public void setToolbarTitle(String title) {
        DoctorTextView tvTitle = (DoctorTextView) findViewById(R.id.tv_tb_title);
        tvTitle.setText(title);
    }

    public void createRootLayout() {
        // Sent through LocalBroadcastManager, so only receivers registered in this process for
        // this action get it. This screen finishes whether or not any receiver exists.
        Intent intent = new Intent("cn.lorvezo.mydoctor.user.ui.activity.LoginActivity_finish");
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
