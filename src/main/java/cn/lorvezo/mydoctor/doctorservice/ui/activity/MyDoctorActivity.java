/*
 * Hosts a MyDoctorFragment inside the root_container view of layout_my_doctor, under a toolbar
 * whose back arrow goes through onBackPressed. onCreate calls createRootLayout after
 * super.onCreate to place the fragment, and onResume and onPause report the screen to the
 * analytics library. The remaining overridden hooks are left empty, so all content comes from the
 * fragment.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.ui.fragment.MyDoctorFragment;

import com.umeng.analytics.MobclickAgent;

public class MyDoctorActivity extends BaseToolbarActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, MyDoctorActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createRootLayout();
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
    public int getLayoutId() {
        return R.layout.layout_my_doctor;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.layout_toolbar, toolbar);
        DoctorTextView doctorTextView = (DoctorTextView) toolbar.findViewById(R.id.default_toolbar_title);
        doctorTextView.setText(getString(R.string.page_title_my_doctor));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Using onBackPressed instead of finish lets any back handling of the activity or
                // its base class run.
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    public void initData() {

    }

    @Override
    public void refreshData() {

    }

    @Override
    public void findViews() {

    }

    @Override
    public void bindListeners() {

    }

    /**
     * replace rather than add means that when onCreate runs again after recreation, the restored
     * fragment is swapped out instead of a second copy stacking in root_container; the tag is the
     * fragment's simple class name.
     */
    public void createRootLayout() {
        // When getSupportFragmentManager() returns null, nothing is added and root_container stays empty.
        if (getSupportFragmentManager() != null) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction
                    .replace(R.id.root_container,
                            new MyDoctorFragment(),
                            MyDoctorFragment.class.getSimpleName());
            // commit is asynchronous, so the fragment is attached only after the fragment manager
            // runs pending transactions.
            fragmentTransaction.commit();
        }
    }
}
