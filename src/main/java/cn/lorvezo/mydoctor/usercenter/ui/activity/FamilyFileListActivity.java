/*
 * Lists the user's family files and routes taps on them. loadList restarts loader 100, whose
 * callbacks record in SharedPref whether any entry is the user's own, hand the list to the adapter
 * and switch the page state. When launched with the "isForResult" extra, tapping a patient returns
 * that PatientInfo to the caller, and the add entry forwards its result past this screen.
 * Otherwise a tap opens the details screen with request 110 or the add screen with request 32, and
 * an OK from either reloads the list. The flag is read in initToolbar, before any tap can happen.
 */
package cn.lorvezo.mydoctor.usercenter.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.usercenter.model.loader.GetPatientListLoader;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;
import cn.lorvezo.mydoctor.usercenter.ui.adapter.FamilyFileListAdapter;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import retrofit2.Response;

/**
 * 联系人界面.
 */
public class FamilyFileListActivity extends BaseStatusActivity {

    /**
     * Built once in initData and reused by every restartLoader call in loadList.
     */
    private LoaderManager.LoaderCallbacks<Response<BaseResponse<List<PatientInfo>>>> loaderCallback;
    private RecyclerView recyclerView;
    FamilyFileListAdapter adapter;
    /**
     * Chooses between returning a selection and opening other screens; set from the launch extra
     * in initToolbar.
     */
    boolean forResult = false;


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FamilyFileList"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FamilyFileList");
        MobclickAgent.onPause(this);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_contact;
    }

    public static void start(Context context) {
        context.startActivity(new Intent(context, FamilyFileListActivity.class));
    }

    /**
     * Marks the launch with "isForResult", so a tap ends this screen with the chosen PatientInfo
     * instead of opening details.
     */
    public static void startForResult(Activity activity, int requestCode) {

        Intent intent = new Intent(activity, FamilyFileListActivity.class);
        intent.putExtra("isForResult", true);
        activity.startActivityForResult(intent, requestCode);

    }

    @Override
    public View createEmptyView() {
        return null;
    }

    @Override
    public void refreshData() {

    }


    @Override
    public void findViews() {
        super.findViews();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        adapter = new FamilyFileListAdapter();
    }

    @Override
    public void initData() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        loaderCallback = new BaseLoaderCallBack<BaseResponse<List<PatientInfo>>>(this) {
            @Override
            public void onData(BaseResponse<List<PatientInfo>> response) {
                // Reset first so that a list without the user's own entry clears a true left over
                // from an earlier load. A non-zero code leaves it false. Example: entries [parent,
                // self] set it true at the second entry and stop the scan.
                SharedPref.putBoolean("SELF_KEY", false);
                if (response.getCode() == 0) {
                    List<PatientInfo> list = response.getData();
                    for (PatientInfo info : list) {
                        if (info.isSelfRelation()) {
                            SharedPref.putBoolean("SELF_KEY", true);
                            break;
                        }
                    }
                    adapter.setPatients(list);
                }
                // State 1 follows both a loaded list and a non-zero code; only an exception
                // switches to state 3.
                showState(1);

            }

            @Override
            public void handleErrorCode(int errorCode) {
                super.handleErrorCode(errorCode);
                showState(1);

            }

            @Override
            public void handleError(Exception e) {
                super.handleError(e);
                showState(3);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public Loader<Response<BaseResponse<List<PatientInfo>>>> onCreateLoader(int id, Bundle args) {
                // restartLoader creates a fresh loader each time, so state 0 is shown at the start
                // of every load, retries included.
                showState(0);
                return new GetPatientListLoader(LorvezoApplication.getInstance(), new AuthJavaRetrofitFactory().createRetrofit());
            }
        };

        adapter.setOnItemClickListener(new FamilyFileListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Position -1 is the adapter's add entry rather than a patient index.
                if (position == -1) {
                    if (forResult) {
                        // FLAG_ACTIVITY_FORWARD_RESULT hands this screen's pending result to the
                        // add screen, so whatever it sets reaches the original caller. This screen
                        // then finishes and drops out of the chain.
                        AddOrEditFamilyFileActivity.startWithFlags(FamilyFileListActivity.this, Intent.FLAG_ACTIVITY_FORWARD_RESULT, false);
                        finish();
                    } else {
                        AddOrEditFamilyFileActivity.startSelfForResult(FamilyFileListActivity.this, false, 32);
                    }
                } else {
                    PatientInfo info = adapter.getPatient(position);

                    if (forResult) {
                        finishWithResult(info);
                    } else {
                        // Request 110 matches the check in onActivityResult. Details returns OK
                        // only after an edit.
                        FamilyFileDetailsActivity.start(FamilyFileListActivity.this, 110, info);
                    }


                }
            }
        });
        loadList();
        MobclickAgent.onEvent(this, "u10005");
    }

    private void finishWithResult(PatientInfo info) {
        Intent intent = new Intent();
        // Uses the same "patientInfo" key as the details screen's extras.
        intent.putExtra("patientInfo", info);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        //从添加或详情界面回来
        if ((32 == requestCode || 110 == requestCode) && resultCode == RESULT_OK) {
            // 32 comes from the add screen and 110 from details. Either returning OK means the
            // stored list may have changed.
            loadList();
        }
    }

    @Override
    public void bindListeners() {
        super.bindListeners();


    }

    @Override
    public void retryLoad() {
        loadList();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.layout_toolbar_main_content, toolbar);
        DoctorTextView mTextView = (DoctorTextView) toolbar.findViewById(R.id.tv_toolbar_title);

        forResult = getIntent().getBooleanExtra("isForResult", false);
        if (forResult) {
            mTextView.setText(R.string.c_select_family_file_text);
        } else {
            mTextView.setText(R.string.title_contact_list);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.head_back_icon);
    }

    public void loadList() {
        // restartLoader drops the previous loader and its cached data, so each call fetches anew
        // rather than reusing the last result.
        getSupportLoaderManager().restartLoader(100, null, loaderCallback);
    }

}
