/*
 * Shows the patients already bound to the box and lets the user bind more or open the box screen
 * for one of them. createRootLayout runs two requests in parallel and zips their responses.
 * mergePatients splits the health-record patients into bound and unbound lists, and only the bound
 * ones reach the adapter. The add row opens DingBoxAndBindingFragment with the unbound list, and
 * addPatient binds the chosen id, reloads the list and opens BoxActivity. The two patient lists
 * are filled on a background thread and later read by click handlers on the main thread.
 */
package cn.lorvezo.mydoctor.dingbox.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorvezo.dingbox.common.config.AbstractConfigProvider;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.common.utils.AuthUtils;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.dingbox.ui.request.DingBoxAddPatient;
import cn.lorvezo.mydoctor.dingbox.ui.response.DingBoxPatientIds;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

public class DingboxManagerActivity extends BaseToolbarActivity implements View.OnClickListener {
    /**
     * Rows show the bound patients only; each row's enter button opens the box screen for that
     * patient.
     */
    RecyclerAdapter<PatientInfo> patientAdapter;
    private RecyclerView listView;
    DoctorTextView bindButton;
    LinearLayout addPatientLayout;
    /**
     * Stays null until mergePatients first runs, so onClick ignores the add row until one load has
     * succeeded.
     */
    ArrayList<PatientInfo> unboundPatients;
    /**
     * Its size decides whether the add row is shown: five or more bound patients hide it.
     */
    ArrayList<PatientInfo> boundPatients;
    LoadingDialog loadingDialog;
    Context context;

    /**
     * Kept so onDestroy can cancel an unfinished list load.
     */
    private Subscription subscription;

    /**
     * Replaced on every addPatient call, so onDestroy can cancel only the most recent bind
     * request.
     */
    private Subscription bindSubscription;

    public static void start(Context context) {
        Intent intent = new Intent(context, DingboxManagerActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.dingbox_manage;
    }

    /**
     * Set in initToolbar, where the title string is applied to it.
     */
    private DoctorTextView titleText;


    @Override
    public void initToolbar(android.support.v7.widget.Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        this.getLayoutInflater().inflate(R.layout.toobar_text, toolbar);
        titleText = (DoctorTextView) toolbar.findViewById(R.id.toolbar_text);
        titleText.setText(R.string.line_button_dingbox);
        bindButton = (DoctorTextView) toolbar.findViewById(R.id.bind_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.back);
    }

    @Override
    public void initData() {

    }

    /**
     * 更新绑定按钮
     */
    private void updateBindButton(final BaseResponse<DingBoxPatientIds> response) {
        if (bindButton != null) {
            // The introduction link appears only when the call succeeded, returned data and
            // carried a non-empty signup URL; otherwise the button text is cleared.
            if (response.isSuccess() && (response.getData()!=null) && !TextUtils.isEmpty(response.getData().signupPageUrl)) {
                bindButton.setText(R.string.ding_box_introduce);
                bindButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The URL is read from the captured response when the button is clicked,
                        // not when the listener is set.
                        LoadWebViewActivity.start(DingboxManagerActivity.this, getString(R.string.ding_box_introduce), response.getData().signupPageUrl);
                    }
                });
            } else {
                bindButton.setText("");
            }
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void findViews() {
        // Other methods use this field, so findViews must run before them.
        context = this;
        loadingDialog = new LoadingDialog(this);
        listView = (RecyclerView) findViewById(R.id.patients_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        addPatientLayout = (LinearLayout) findViewById(R.id.add_patient_layout);
        patientAdapter = new RecyclerAdapter<PatientInfo>(this, R.layout.dingbox_patient_item) {
            @Override
            protected void bindItem(RecyclerAdapterHelper helper, final PatientInfo info) {
                // Each row shows the real name followed by a fixed notice string.
                helper.setText(R.id.patient_name, info.getRealName() + getString(R.string.exist_dingbox_notice));
                helper.setOnClickListener(R.id.enter_button, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Prepending an empty string turns the id number into the String that
                        // openBoxActivity passes on.
                        openBoxActivity("" + info.getPatientIdNumber());
                    }
                });
            }
        };
        listView.setAdapter(patientAdapter);
        // Starts the first load as soon as the views exist; bindListeners also needs
        // addPatientLayout from this method.
        createRootLayout();
    }

    private void openBoxActivity(String userId) {
        // A provider is installed on every call, before the intent is sent.
        DingBoxConfig.setConfigProvider(new AbstractConfigProvider() {
            @Override
            public String getConfigValue() {
                return "YOUR_DINGBOX_APP_KEY";
            }
        });
        Intent intent = new Intent(DingboxManagerActivity.this, BoxActivity.class);
        Bundle bundle = new Bundle();
        // The box screen receives the patient id under the appUserIdKey bundle key.
        bundle.putString("appUserIdKey", userId);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public void createRootLayout() {
        loadingDialog.setMessageResId(R.string.loading);
        loadingDialog.show();
        // The two requests use instances built by different factories, and zip waits until both
        // have answered before combining them.
        final UserCenterApi api = new AuthJavaRetrofitFactory().createRetrofit().create(UserCenterApi.class);
        final UserCenterApi secondApi = new AuthRetrofitFactory().createRetrofit().create(UserCenterApi.class);
        subscription = Observable.zip(api.getHealthRecordList(), secondApi.getDingBoxPatientIds(),
                new Func2<BaseResponse<List<PatientInfo>>, BaseResponse<DingBoxPatientIds>, List<PatientInfo>>() {
                    @Override
                    public List<PatientInfo> call(BaseResponse<List<PatientInfo>> listBaseResponse, BaseResponse<DingBoxPatientIds> secondBaseResponse) {
                        if (listBaseResponse!=null){
                            // Only the health-record response is checked for auth errors; the box
                            // response code is not passed to handleAuthError.
                            AuthUtils.handleAuthError(context,listBaseResponse.getCode());
                        }
                        // Returns null unless both responses succeed. For example, a successful
                        // list with a failed id lookup gives null, and showPatients then leaves
                        // the list empty.
                        return (listBaseResponse!=null && listBaseResponse.isSuccess()  && secondBaseResponse.isSuccess())?( mergePatients(listBaseResponse,secondBaseResponse))
                                :null;
                    }
                }).observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new Subscriber() {


                    @Override
                    public void onCompleted() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onNext(Object list) {
                        // The subscriber is untyped, so the zipped result arrives as Object and is
                        // cast back here.
                        showPatients((List<PatientInfo>) list);
                    }


                    public void showPatients(List<PatientInfo> list) {
                        patientAdapter.clear();
                        // On null or empty input the adapter ends up cleared, so old rows never
                        // remain after a failed reload.
                        if (list == null || list.isEmpty()) {
                            patientAdapter.addAll(new ArrayList<PatientInfo>());
                        } else {
                            patientAdapter.addAll(list);
                        }
                    }
                });
    }

    @NonNull
    private List<PatientInfo> mergePatients(final BaseResponse<List<PatientInfo>> listBaseResponse, final BaseResponse<DingBoxPatientIds> secondBaseResponse) {
        boundPatients = new ArrayList<>();
        unboundPatients = new ArrayList<>();
        // The flag is stored before the split, from the same patient list.
        saveSelfKey(listBaseResponse);
        for (PatientInfo patientInfo : listBaseResponse.getData()) {
            if (isBound(secondBaseResponse, patientInfo)) {
                boundPatients.add(patientInfo);
            }else{
                unboundPatients.add(patientInfo);
            }
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                updateBindButton(secondBaseResponse);
                addPatientLayout.setVisibility(boundPatients.size() >= 5 ? View.GONE : View.VISIBLE);
            }
        });
        return boundPatients;
    }

    private boolean isBound(BaseResponse<DingBoxPatientIds> secondBaseResponse, PatientInfo patientInfo) {
        // If the response has no id list, every patient counts as unbound; otherwise contains
        // compares by equals on patientId.
        return (secondBaseResponse.getData().patientIds != null && secondBaseResponse.getData().patientIds.contains(patientInfo.patientId));
    }

    /**
     * Description: 保存是否选中selfKey的状态
     */
    public void saveSelfKey(BaseResponse<List<PatientInfo>> listBaseResponse) {
        //保存该字段到SharePreference中
        SharedPref.put("SELF_KEY", false);
        // The flag is reset to false first, so it stays false unless the code is 0 and some
        // patient is marked as a self relation.
        if (listBaseResponse.getCode() == 0) {
            for (PatientInfo patient : listBaseResponse.getData()) {
                if (patient.isSelfRelation()) {
                    SharedPref.put("SELF_KEY", true);
                    break;
                }
            }
        }
    }

    @Override
    public void bindListeners() {
        // Only the add row gets a listener here; row buttons get theirs from the adapter.
        addPatientLayout.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cancelled after the base class has finished its own teardown.
        super.onDestroy();
        // Stops the pending load and bind so their callbacks do not touch views after destroy.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (bindSubscription != null && !bindSubscription.isUnsubscribed()) {
            bindSubscription.unsubscribe();
        }
        // An unsubscribed request never reaches the callbacks that dismiss the dialog.
        loadingDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        // Clicks that FastDoubleClickUtils treats as too fast are ignored, so one tap does not
        // open two dialogs.
        if (!FastDoubleClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.add_patient_layout:
                    if (unboundPatients == null || boundPatients == null) {
                        return;
                    }
                    // The fragment is shown from a posted message instead of directly inside the
                    // click callback.
                    Handler handler = new Handler();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            DingBoxAndBindingFragment fragment = new DingBoxAndBindingFragment();
                            // The fragment gets the unbound patients plus the total count of bound
                            // and unbound patients.
                            fragment.setData(unboundPatients, unboundPatients.size() + boundPatients.size());
                            fragment.show(getSupportFragmentManager(), "DingBoxAndBindingFragment");
                        }
                    });
                    break;
                default:
                    break;
            }
        }

    }

    public void addPatient(final String patientId) {
        // A null or empty id returns before the dialog is shown or any request is made.
        if (TextUtils.isEmpty(patientId)) {
            return;
        }
        loadingDialog.setMessageResId(R.string.binding_please_wait);
        loadingDialog.show();
        final DingBoxAddPatient dingBoxAddPatient = new DingBoxAddPatient();
        dingBoxAddPatient.setPatientId(patientId);
        final UserCenterApi api = new AuthRetrofitFactory().createRetrofit().create(UserCenterApi.class);
        // Reuses the loading dialog with a different message, so a list reload after success shows
        // the dialog again.
        bindSubscription = api.bindDingBoxPatient(dingBoxAddPatient).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetErrorSubscriber<BaseResponse<String>>() {
                    @Override
                    public void onFinished() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResponse<String> data) {
                        if (data.isSuccess()) {
                            loadingDialog.dismiss();
                            // After a successful bind the list is reloaded and the box screen
                            // opens straight away for the same id.
                            createRootLayout();
                            openBoxActivity(patientId);
                        } else {
                            loadingDialog.dismiss();
                            // A response that reports failure only shows a toast; the list is not
                            // reloaded.
                            ToastUtils.getInstance().showStringRes(R.string.bind_fail_try);
                        }
                    }
                });
    }
}
