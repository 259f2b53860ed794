/*
 * Shows the details of one service package the user holds, identified by an integer id taken from
 * the launching Intent. initData reads that id, then either shows an offline state and a toast or
 * fetches the detail from an authenticated Retrofit API, running on an IO thread and delivering on
 * the main thread. showDetail writes the response into the text views looked up in findViews and
 * stores the package id that the doctor-list entry opens on click. The pending Subscription and
 * its loading dialog are shared between requestDetail and onDestroy, so leaving the screen cancels
 * a call still running.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceResponse;

import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyServiceDetailActivity extends BaseStatusActivity {

    private DoctorTextView serviceValidityView;
    private DoctorTextView serviceDescriptionView;
    /**
     * Filled by readIntentExtras; stays 0 when the extra is missing, which makes requestDetail do
     * nothing.
     */
    private int userPkgId;
    private DoctorTextView doctorListEntry;
    private DoctorTextView serviceNameView;
    private DoctorTextView serviceCodeView;
    private DoctorTextView serviceDateView;
    private DoctorTextView serviceRemarkView;
    private DoctorTextView serviceNoteView;
    private DoctorTextView servicePriceView;
    private DoctorTextView serviceCountView;
    /**
     * Set while a detail request runs and cleared in onFinished, so onDestroy only cancels a call
     * that has not finished.
     */
    Subscription subscription;
    /**
     * Copied from the response's package id and handed to the doctor list on click; it stays 0
     * until a detail has loaded.
     */
    int doctorId;
    private String doctorName;
    /**
     * Kept so onDestroy can dismiss the dialog belonging to a request it cancels.
     */
    private LoadingDialog loadingDialog;


    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so the analytics agent
        // pairs start and end.
        MobclickAgent.onPageStart("MyServiceDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyServiceDetail");
        MobclickAgent.onPause(this);
    }

    /**
     * Stores the id under the same key readIntentExtras reads, so the two strings must stay
     * identical.
     */
    public static void start(Context context, int usrPkgId) {
        Intent intent = new Intent(context, MyServiceDetailActivity.class);
        intent.putExtra("userPkgID_key", usrPkgId);
        context.startActivity(intent);
    }


    /**
     * Does nothing; the detail is requested only once, from initData.
     */
    @Override
    public void refreshData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.my_service_tool_bar;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // The custom layout is inflated into the toolbar first, because the title view looked up
        // on the next line lives inside it.
        getLayoutInflater().inflate(R.layout.my_service_detail_toolbar, toolbar);
        ((DoctorTextView) toolbar.findViewById(R.id.common_toolbar_title)).setText(R.string.service_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.jmui_actionbar_back_src);
    }

    @Override
    public void initData() {
        readIntentExtras();
        // With no network, no request is made; state 3 goes to the base class and a toast explains
        // the error.
        if (!NetUtil.isNetworkAvailable(this)) {
            showState(3);
            ToastUtils.getInstance().showStringRes(R.string.network_error_tips);
        } else {
            requestDetail();
        }

    }

    @Override
    public View createEmptyView() {
        View empty = LayoutInflater.from(this).inflate(R.layout.empty_service_layout, null);
        DoctorTextView emptyHint = (DoctorTextView) empty.findViewById(R.id.tv_empty_hint);
        emptyHint.setText(R.string.expired_last_use);
        return empty;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A request that already finished has set subscription to null, so only a running call is
        // unsubscribed and its dialog dismissed here.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            loadingDialog.dismiss();
        }
    }

    private void readIntentExtras() {
        // Falls back to 0 when the Intent has no such extra.
        userPkgId = getIntent().getIntExtra("userPkgID_key", 0);
    }

    private void requestDetail() {
        // Ids of 0 or below skip the request entirely, so no dialog shows and the views keep their
        // layout text.
        if (userPkgId > 0) {
            final LoadingDialog dialog = new LoadingDialog(this);
            loadingDialog = dialog;
            dialog.setMessageResId(R.string.submitting_msg);
            dialog.show();
            // A new Retrofit instance and API proxy are built for each request.
            DoctorServiceNetApi netApi = new AuthRetrofitFactory().createRetrofit().create(DoctorServiceNetApi.class);
            subscription = netApi.getUserServiceDetail(userPkgId)
                    .subscribeOn(Schedulers.io()).
                            observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<ServiceResponse>(this) {
                        @Override
                        public void onFinished() {
                            // Clearing the field tells onDestroy there is nothing left to cancel;
                            // the local dialog is dismissed here rather than through the field.
                            subscription = null;
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseResponse<ServiceResponse> data) {
                            // A null envelope or null payload leaves the screen unchanged without
                            // any message.
                            if (data != null && data.getData() != null) {
                                showDetail(data.getData());
                            }
                        }
                    });
        }

    }

    private void showDetail(ServiceResponse data) {
        serviceNameView.setText(data.getAbstractName());
        serviceCodeView.setText(data.getRemainCountStr());
        // Each of these lines formats a string resource with one response value as its argument.
        serviceDateView.setText(getString(R.string.expired_date, data.getEndTime()));
        servicePriceView.setText(getString(R.string.contact_count, data.getServiceContent()));
        serviceCountView.setText(getString(R.string.apply_depart, data.getDocDepart()));
        serviceValidityView.setText(getString(R.string.service_info, data.getServiceCountStr()));
        // Joins two values on separate lines, e.g. "9:00" and "weekdays" become "9:00\nweekdays".
        serviceDescriptionView.setText(String.format("%s\n%s", data.getAttendTime(), data.getAttendTimeDesc()));
        serviceRemarkView.setText(data.getAbstractIntro());
        serviceNoteView.setText(data.getUseDesc());
        doctorName = data.getAttendTimeDesc();
        // Kept for the doctor-list click handler, which reads doctorId at click time.
        doctorId = data.getGpkgId();
    }

    @Override
    public void findViews() {
        super.findViews();
        // Must be found here, before bindListeners attaches its click listener.
        doctorListEntry = (DoctorTextView) findViewById(R.id.my_service_doctor);
        serviceNameView = (DoctorTextView) findViewById(R.id.my_service_name);
        serviceCodeView = (DoctorTextView) findViewById(R.id.my_service_card);
        serviceDateView = (DoctorTextView) findViewById(R.id.my_service_date);
        serviceRemarkView = (DoctorTextView) findViewById(R.id.my_service_remark);
        serviceNoteView = (DoctorTextView) findViewById(R.id.my_service_note);
        servicePriceView = (DoctorTextView) findViewById(R.id.my_service_price);
        serviceCountView = (DoctorTextView) findViewById(R.id.my_service_count);
        serviceValidityView = (DoctorTextView) findViewById(R.id.my_service_validity);
        serviceDescriptionView = (DoctorTextView) findViewById(R.id.my_service_use);

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        doctorListEntry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes whatever doctorId holds when clicked, which is 0 if no detail has loaded
                // yet.
                ServicePkgDoctorListActivity.start(MyServiceDetailActivity.this, doctorId);
            }
        });
    }

    /**
     * Does nothing; no retry path re-runs requestDetail.
     */
    @Override
    public void retryLoad() {

    }


}
