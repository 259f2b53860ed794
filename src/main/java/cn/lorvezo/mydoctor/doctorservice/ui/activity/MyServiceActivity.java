/*
 * onCreate adds the fragment, and initToolbar builds a titled bar whose back arrow acts like the
 * system back key. The remaining base-class hooks are left empty.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.ui.fragment.MyServiceFragment;

/**
 * Toolbar shell whose content is MyServiceFragment (the user's service packages), placed in
 * root_container as MyDoctorActivity does with its fragment.
 */
public class MyServiceActivity extends BaseToolbarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs on every onCreate, recreation included, so a fragment restored by the manager is
        // swapped for a new one under the same tag.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.root_container, new MyServiceFragment(),
                MyServiceFragment.class.getSimpleName());
        fragmentTransaction.commit();
    }

    @Override
    public int getLayoutId() {
        // Reuses the my-doctor layout for its root_container.
        return R.layout.layout_my_doctor;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        // Closes any open overflow menu before the custom title layout is inflated into the bar.
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.layout_toolbar, toolbar);
        DoctorTextView doctorTextView = (DoctorTextView) toolbar.findViewById(R.id.default_toolbar_title);
        doctorTextView.setText(getString(R.string.page_title_my_service));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
    }

    /**
     * Empty: everything this screen shows comes from the fragment added in onCreate.
     */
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
}
