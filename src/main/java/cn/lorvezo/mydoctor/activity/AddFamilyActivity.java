/*
 * Hosts one of two entry screens in add_family_container, chosen by the ADD_PATIENT_KEY extra. A
 * value of 1 puts up AddPatientFragment with the add-patient title and a visible right title
 * button; any other value puts up AddFamilyFragment with the family title and the button hidden.
 * Fragments move to later screens through switchFragment, which records their type in currentType,
 * and onClick reads that type to decide whether the right button submits the AddPatientFragment
 * form. onActivityResult hands a successful request 1 to whichever of the two fragments matches
 * addType.
 */
package cn.lorvezo.mydoctor.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.fragment.AddFamilyFragment;
import cn.lorvezo.mydoctor.fragment.AddPatientFragment;
import cn.lorvezo.mydoctor.util.Logger;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class AddFamilyActivity extends BaseActivity2 implements View.OnClickListener {

    private static final String TAG = AddFamilyActivity.class.getSimpleName();
    /**
     * Last type passed to switchFragment. It starts at 0, which is the only value for which the
     * right title button forwards to AddPatientFragment.onSubmit.
     */
    private int currentType = 0;
    private DoctorTextView titleView;
    private DoctorTextView confirmButton;

    private int patientId;
    /**
     * A value of 1 selects add-patient mode in showInitialFragment, onBackPressed and
     * onActivityResult; it stays 0 when the intent has no extras.
     */
    private int addType; // 用于区分是否为添加就诊人
    @Override
    public void onBackPressed() { // 添加就诊人时 返回不需要改变标题和右上角文字
        // The title is reset only after super has handled the press. In add-patient mode it is
        // left as showInitialFragment set it; otherwise it always reverts to the family title with
        // the button hidden, whichever screen is now on top.
        super.onBackPressed();
        if (1 == addType) {
            return;
        }
        if (fragmentManager != null) {
            titleView.setText(R.string.label_family_title);
            confirmButton.setVisibility(View.INVISIBLE);
        }
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_family);

        // 标题栏相关初始化
        titleView = (DoctorTextView) findViewById(R.id.title_name);
        // The left title button finishes the activity outright instead of going back one screen as
        // the back key does.
        findViewById(R.id.title_left_button).setVisibility(View.VISIBLE);
        findViewById(R.id.title_left_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        confirmButton = (DoctorTextView) findViewById(R.id.title_right_button);
        confirmButton.setOnClickListener(this);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Without extras, patientId and addType both keep their default 0, so the family screen is
        // shown.
        if (null != bundle) {
            patientId = bundle.getInt("PATIENT_ID");
            addType = bundle.getInt("ADD_PATIENT_KEY");
        }
        // Runs last because it reads addType and the title views set up above.
        showInitialFragment();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     *  显示最初的fragment
     */
    public void showInitialFragment() {
        // Nothing is shown when fragmentManager from the base class is null.
        if (fragmentManager == null) {
            return;
        }
        FragmentTransaction transaction;
        if (1 == addType) {// 当前为添加就诊人类型
            titleView.setText(R.string.add_patient_title);
            confirmButton.setVisibility(View.VISIBLE);
            transaction = fragmentManager.a();
            // The simple class name given here is the same string that onClick and
            // onActivityResult pass to f().a, so renaming must keep them in step.
            transaction.a(R.id.add_family_container, new AddPatientFragment(), AddPatientFragment.class.getSimpleName());
            transaction.a();
        } else {
            titleView.setText(R.string.label_family_title);
            confirmButton.setVisibility(View.INVISIBLE);
            AddFamilyFragment fragment = new AddFamilyFragment();
            Bundle bundle = new Bundle();
            fragment.g(bundle);
            transaction = fragmentManager.a();
            transaction.a(R.id.add_family_container, fragment, fragment.getClass().getSimpleName());
            transaction.a();
        }
    }

    /**
     *  切换fragment
     */
    public void switchFragment(Fragment fragment, int type) {

        if (fragmentManager == null) {
            return;
        }
        // Types 0, 2 and 3 each hide the right button and set their own title. Any other type
        // keeps the current title and button state, but it is still stored in currentType.
        switch (type) {
            case 0:
                confirmButton.setVisibility(View.INVISIBLE);
                titleView.setText(R.string.label_family_title);
                break;
            case 2:
                confirmButton.setVisibility(View.INVISIBLE);
                titleView.setText(R.string.label_patient_title);
                break;
            case 3:
                confirmButton.setVisibility(View.INVISIBLE);
                titleView.setText(R.string.comprehensive_title);
                break;
            default:
                break;
        }
        currentType = type;
        FragmentTransaction transaction = fragmentManager.a();
        transaction.a(R.id.add_family_container, fragment, fragment.getClass().getSimpleName());
        transaction.a((String) null);
        transaction.a();
    }

    @Override
    public void onClick(View v) {
        int viewId= v.getId();
        Logger.debug(TAG, "onclick is run mCurrentType = " + currentType);
        if (viewId == R.id.title_right_button) {
            // Only type 0 submits. In add-patient mode nothing calls switchFragment here, so
            // currentType stays 0 and a tap on the visible button reaches onSubmit.
            switch (currentType) {
                case 0:
                    Fragment fragment = f().a(AddPatientFragment.class.getSimpleName());
                    if (fragment != null) {
                        ((AddPatientFragment) fragment).onSubmit();
                    }
                    break;
                default:
                   break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.debug(TAG, "activity onActivityResult is run requestCode :"
                + requestCode + ", resultCode :" + resultCode);
        switch (requestCode) {
            // Only request 1 with RESULT_OK is handled. The intent built by the matching fragment
            // is started only when it is non-null, and a missing fragment leaves the result
            // ignored.
            case 1:
                if (resultCode == RESULT_OK) {
                    Fragment fragment;
                    if (1 == addType) {
                        fragment = f().a(AddPatientFragment.class.getSimpleName());
                        if (fragment != null) {
                            final Intent intent = ((AddPatientFragment) fragment).buildCropIntent();
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    } else {
                        fragment = f().a(AddFamilyFragment.class.getSimpleName());
                        if (fragment != null) {
                            final Intent intent = ((AddFamilyFragment) fragment).buildResultIntent();
                            if (intent != null) {
                                startActivity(intent);
                            }
                        }
                    }
                }
                break;
            default:
                break;
        }
    }
}
