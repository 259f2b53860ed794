/*
 * Hosts the settings pages in one container view. onCreate puts SettingFragment there without a
 * back-stack entry, and showFragment replaces it with a sub-page, adds a back-stack entry and sets
 * the toolbar title for that page. A back press, from the toolbar arrow or the system, pops
 * through the superclass and then resets pageType to 0 and the title to the settings string.
 * titleView is set only in initToolbar, and showFragment and restoreTitle use it directly. Resume
 * and pause are reported to the Umeng analytics agent.
 */
package cn.lorvezo.mydoctor.setting.ui.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.setting.ui.fragment.SettingFragment;

import com.umeng.analytics.MobclickAgent;

/**
 * 设置Activity
 */
public class SettingActivity extends BaseToolbarActivity {

    private static final String TAG = SettingActivity.class.getSimpleName();
    private DoctorTextView titleView;
    /**
     * Current page: 0 for the root list, otherwise the last type passed to showFragment (2 about,
     * 3 reset password).
     */
    private int pageType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showRootFragment();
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

    @Override
    public void refreshData() {
    }

    @Override
    public int getLayoutId() {
        // Shared toolbar layout; it has to contain R.id.container_view, because every fragment
        // transaction here replaces into that id.
        return R.layout.toolbar_common;
    }

    @Override
    public void findViews() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // Inflating the custom title layout into the toolbar is what makes toolbar_title available
        // to the lookup below.
        getLayoutInflater().inflate(R.layout.layout_record_title, toolbar);
        titleView = (DoctorTextView) toolbar.findViewById(R.id.toolbar_title);
        titleView.setText(getString(R.string.setting));
        // The arrow goes through onBackPressed so the title reset there also runs for toolbar
        // navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.icon_blue_arrow_right);
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void onBackPressed() {
        // The superclass pops the back stack when an entry exists, otherwise it finishes; the
        // title is reset in both cases. Example: after showFragment(about, 2), back returns to
        // SettingFragment and the title changes from about to setting.
        super.onBackPressed();
        restoreTitle();
    }

    public void createRootLayout() {
        pageType = 0;
    }

    /**
     * The title is only rewritten when a fragment manager is returned; pageType is reset either
     * way.
     */
    private void restoreTitle() {
        createRootLayout();
        if (getSupportFragmentManager() != null) {
            createRootLayout();
            titleView.setText(R.string.setting);
        }
    }

    public void showRootFragment() {
        if (getSupportFragmentManager() != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            // No back-stack entry is added for the root, so a back press from the list leaves the
            // activity.
            transaction.replace(R.id.container_view, new SettingFragment(), SettingFragment.class.getSimpleName());
            // Allowing state loss lets the commit proceed even after the state was saved, at the
            // cost that this change may not be restored.
            transaction.commitAllowingStateLoss();
        }
    }

    /**
     * 切换到子页面，2 为关于，3 为重置密码
     */
    public void showFragment(Fragment targetFragment, int targetPageType) {
        if (getSupportFragmentManager() != null) {
            // Only types 2 and 3 change the title; any other value keeps the current title but is
            // still stored and still replaces the fragment.
            switch (targetPageType) {
                case 2:
                    titleView.setText(R.string.about);
                    break;
                case 3:
                    titleView.setText(R.string.reset_pwd);
                    break;
            }
            pageType = targetPageType;
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.container_view, targetFragment, targetFragment.getClass().getSimpleName());
            // The back-stack entry is what lets onBackPressed return to the previous page instead
            // of closing the activity.
            transaction.addToBackStack(null);
            transaction.commitAllowingStateLoss();
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
