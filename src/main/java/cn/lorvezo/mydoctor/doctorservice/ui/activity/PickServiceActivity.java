/*
 * Shows the service packages passed in through the intent, lets the user pick one they can use,
 * and sends the pick to the server when the bottom text is tapped. With a call type of -1 it
 * checks the package for queueing and then joins the doctor's queue. With any other call type it
 * checks the package, then the doctor's status, then places a call. Each chain runs network steps
 * on background threads and UI steps on the main thread. The chains share selectedService,
 * packageStatus, queuePackageStatus and subscription, and a result goes back to the caller through
 * setResult before finish.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.request.MakeCallRequest;
import cn.lorvezo.mydoctor.doctorservice.request.PackageStatusRequest;
import cn.lorvezo.mydoctor.doctorservice.request.QueuePackageStatusRequest;
import cn.lorvezo.mydoctor.doctorservice.request.ReqQueueRequest;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.MakeCallResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PackageStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PickServiceResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ReqQueueResponse;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 选择服务界面
 * 下一步的时候需要请求voip服务接口判断医生的状态
 */
public class PickServiceActivity extends BaseStatusActivity {

    private RecyclerView recyclerView;
    private DoctorTextView emptyHintText;
    /**
     * Built in findViews and used by readIntentExtras, so findViews must run before initData or
     * the list fill fails on a null adapter.
     */
    RecyclerAdapter<PickServiceResponse> adapter;
    private ArrayList<PickServiceResponse> serviceList = new ArrayList<>();
    /**
     * The package to use, set by an item click or by preselection during binding; while it is null
     * the bottom text only shows a hint toast.
     */
    PickServiceResponse selectedService;
    /**
     * Set by the call path's package check; makeCall and handleCallResponse read it, so
     * requestPackageStatus must set it before they run.
     */
    PackageStatusResponse packageStatus;
    /**
     * Set by the queue package check just before createQueueRequest runs, because that method
     * dereferences it.
     */
    PackageStatusResponse queuePackageStatus;
    private int doctorId;
    /**
     * Holds the running request chain so onDestroy can unsubscribe it; the call-path subscribers
     * set it back to null when they finish.
     */
    Subscription subscription;
    /**
     * -1, which is also the default when the extra is missing, selects the queue path; any other
     * value selects the package check and call path and is sent as the call type.
     */
    int callType;
    private String queueId;

    @Override
    public void initData() {
        readIntentExtras();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("SelectServiceCard");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SelectServiceCard");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops late callbacks from dismissing dialogs, showing dialogs or calling
        // finish on a destroyed activity.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * read data from intent
     */
    private void readIntentExtras() {
        showState(0);
        if (getIntent() != null) {
            doctorId = getIntent().getIntExtra("voip_waittingdoccall_doctorid_key", 0);
            callType = getIntent().getIntExtra("voip_waittingdoccall_calltype_key", -1);
            queueId = getIntent().getStringExtra("voip_waittingdoccall_queueid_key");
            Serializable serializableExtra = getIntent().getSerializableExtra("voip_waittingdoccall_pkglist_key");
            if (serializableExtra != null) {
                // The extra must be an ArrayList or this cast throws ClassCastException; the
                // element type is not checked here, only when items are bound.
                serviceList.addAll((ArrayList<PickServiceResponse>) serializableExtra);
            }
            // The view state is chosen from the adapter count, so an absent or empty list extra
            // gives the same state as an empty list.
            adapter.addAll(serviceList);
            if (adapter.getCount() > 0) {
                showState(1);
            } else {
                showState(2);
            }

            // The bottom text acts as the next button, and its label follows the mode chosen by
            // callType.
            if (callType == -1) {
                emptyHintText.setText(R.string.immediately_queue);
            } else {
                emptyHintText.setText(R.string.immediately_consult);
            }
        }
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // The custom title layout is inflated into the toolbar itself, so back_with_title_title
        // can be found through the toolbar.
        getLayoutInflater().inflate(R.layout.simple_toolbar_layout, toolbar);
        DoctorTextView titleView = (DoctorTextView) toolbar.findViewById(R.id.back_with_title_title);
        titleView.setText(R.string.pick_service_title);
        toolbar.setNavigationOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                }
        );
        toolbar.setNavigationIcon(R.drawable.back_icon);
    }

    @Override
    public int findToolbar() {
        return R.layout.simple_appbar_layout;
    }

    @Override
    public View createEmptyView() {
        // Inflated with no parent, so the layout params of the root view are decided by whoever
        // adds it.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.list_empty_hint_layout, null);
        DoctorTextView emptyHint = (DoctorTextView) emptyView.findViewById(R.id.hint_text);
        emptyHint.setText(R.string.pick_service_empty_null);
        return emptyView;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void findViews() {
        super.findViews();
        emptyHintText = (DoctorTextView) findViewById(R.id.bottom_tips_text);
        recyclerView = (RecyclerView) findViewById(R.id.service_list);
        adapter = new RecyclerAdapter<PickServiceResponse>(this, R.layout.item_pick_service_layout) {

            @Override
            protected void bindItem(RecyclerAdapterHelper helper, final PickServiceResponse response) {
                helper.setText(R.id.service_name_text, response.getAbstractName());
                helper.setText(R.id.remain_count_text, response.getRemainCountStr());
                helper.setText(R.id.until_time_text, getString(R.string.until_time, response.getEndTime()));
                if (response.getReasonType() == 1) {
                    helper.setBackgroundResource(R.id.item_content_layout, R.color.white_new_bc_selector);
                    helper.setImageResource(R.id.until_time_icon, R.drawable.date_icon);
                    helper.setVisibility(R.id.reason_text, View.INVISIBLE);
                    helper.setVisibility(R.id.item_checked_box, View.VISIBLE);
                    helper.setTextColor(R.id.service_name_text, getResources().getColor(R.color.purple_color));
                    helper.setTextColor(R.id.remain_count_text, getResources().getColor(R.color.recommend_color));

                } else {
                    helper.setBackgroundResource(R.id.item_content_layout, R.color.grey_new_bc_selector);
                    helper.setTextColor(R.id.service_name_text, getResources().getColor(R.color.content_color_level_3));
                    helper.setTextColor(R.id.remain_count_text, getResources().getColor(R.color.content_color_level_5));
                    helper.setImageResource(R.id.until_time_icon, R.drawable.date_not_available_icon);
                    helper.setText(R.id.reason_text, response.getReason());
                    helper.setVisibility(R.id.reason_text, View.VISIBLE);
                    helper.setVisibility(R.id.item_checked_box, View.GONE);
                }

                // Only one row ends up checked, the one whose userGpkgId matches the selection;
                // every other row is unchecked each time it is bound.
                if (selectedService != null && selectedService.getUserGpkgId() == response.getUserGpkgId()) {
                    helper.setChecked(R.id.item_checked_box, true);
                } else if (selectedService == null && response.getReasonType() == 1 &&
                        response.getTheLastUse() == 1) {
                    // preselect the last used available service
                    helper.setChecked(R.id.item_checked_box, true);
                    // The selection is set during binding, so the first matching row to be bound
                    // wins, and rows bound later compare against it through the first branch.
                    selectedService = response;
                } else {
                    helper.setChecked(R.id.item_checked_box, false);
                }

                // click target of the whole item
                helper.setOnClickListener(R.id.item_pickservice_layout_container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A tap on an unusable row leaves the selection as it was but still
                        // refreshes the list.
                        if (response.getReasonType() == 1) {
                            selectedService = response;
                        }
                        adapter.notifyDataChanged();
                    }
                });
            }
        };
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        emptyHintText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedService == null) {
                    ToastUtils.getInstance().showText(getString(R.string.pick_service_tip));
                } else {
                    // Network is checked before either request so that no loading dialog opens
                    // when the device is offline.
                    if (!NetUtil.isNetworkAvailable(PickServiceActivity.this)) {
                        showState(3);
                        ToastUtils.getInstance().showStringRes(R.string.net_work_not_available);
                        return;
                    }

                    if (callType == -1) { //请求排队接口
                        requestQueue();
                    } else { //请求服务接口
                        requestPackageStatus();
                    }
                }
            }
        });
    }

    @Override
    public void retryLoad() {

    }


    //请求排队
    final void requestQueue() {
        // This check only shows a toast and does not change the view state, unlike the check in
        // the bottom text handler.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtils.getInstance().showStringRes(R.string.net_work_not_available);
            return;
        }

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessageResId(R.string.loading_tips);
        dialog.show();

        QueuePackageStatusRequest queuePackageRequest = new QueuePackageStatusRequest();
        queuePackageRequest.setDoctorId(doctorId + "");
        queuePackageRequest.setUserGpkgId(selectedService.getUserGpkgId() + "");

        AuthRetrofitFactory retrofitFactory = new AuthRetrofitFactory();
        // The chain runs in four steps: queue package check, queue request built from that check,
        // a queue result filter, and a subscriber that returns the result. The filters run on the
        // main thread because they dismiss and show dialogs.
        subscription = retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class)
                .getQueuePackageStatus(queuePackageRequest)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<PackageStatusResponse, Boolean>() {

            @Override
            public Boolean call(PackageStatusResponse response) {
                // Code zero passes. Codes five and six open an error dialog that finishes the
                // activity. Any other code only closes the loading dialog, so the chain ends with
                // no message; for example, a code of 3 closes the loader and nothing more.
                if (response.isCodeZero()) {
                    return true;
                } else {
                    dialog.dismiss();
                    if (response.isCodeFive()) {
                        showErrorDialog(getString(R.string.code_five_error));
                    } else if (response.isCodeSix()) {
                        showErrorDialog(getString(R.string.code_six_error));
                    }
                    return false;

                }
            }
        }).observeOn(Schedulers.io()).flatMap(new Func1<PackageStatusResponse, Observable<ReqQueueResponse>>() {
            @Override
            public Observable<ReqQueueResponse> call(PackageStatusResponse response) {
                // Stored before createQueueRequest because that method reads the package data from
                // this field and not from the response argument.
                queuePackageStatus = response;
                // The flatMap runs on an io thread, so this second request is built and subscribed
                // off the main thread.
                return createQueueRequest(1);
            }
        }).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<ReqQueueResponse, Boolean>() {

            @Override
            public Boolean call(ReqQueueResponse response) {
                if (response.isSuccess()) {
                    return true;
                } else {
                    dialog.dismiss();
                    // A failed request whose queue already exists offers to show that queue; any
                    // other failure ends silently after the loader closes.
                    if (response.isQueueExist()) {
                        showQueueDialog(getString(R.string.queue_tip), response);
                    }
                    return false;
                }
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetErrorSubscriber() {

            public void handleQueueResponse(ReqQueueResponse result) {
                if (result != null) {
                    // Only responses that passed the success filter reach this point, so
                    // returnQueueResult takes its success branch here.
                    returnQueueResult(result);
                }
            }

            @Override
            public void onSuccess(BaseResponse result) {
                // The cast depends on this chain emitting ReqQueueResponse items.
                handleQueueResponse((ReqQueueResponse) result);
            }

            @Override
            public void onFinished() {
                dialog.dismiss();
            }
        });

    }

    public Observable<ReqQueueResponse> createQueueRequest(int action) {
        ReqQueueRequest request = new ReqQueueRequest();
        request.setDoctorId(doctorId);
        // The ids come from the server's package check, not from selectedService. gpkgId is turned
        // into a string, while userGpkgId is passed as it is.
        request.setUserGpkgId(queuePackageStatus.getData().getUserGpkgId());
        request.setGpkgId(queuePackageStatus.getData().getGpkgId() + "");
        request.setAction(action);
        AuthJavaRetrofitFactory retrofitFactory = new AuthJavaRetrofitFactory();
        return retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class).requestQueue(request);
    }

    public Observable<BaseResponse<MakeCallResponse>> makeCall() {
        if (packageStatus == null) {
            // This returns null when no package check has stored packageStatus; callers pass the
            // result straight to the next step, so they must call it only after packageStatus is
            // set.
            return null;
        }
        MakeCallRequest request = new MakeCallRequest();
        // Every id is sent as a string made by concatenating with an empty string.
        request.setCallType(packageStatus.getData().getCallType() + "");
        request.setDoctorId(packageStatus.getData().getDoctorId() + "");
        request.setGpkgId(packageStatus.getData().getGpkgId() + "");
        request.setUserGpkgId(packageStatus.getData().getUserGpkgId() + "");

        AuthJavaRetrofitFactory retrofitFactory = new AuthJavaRetrofitFactory();
        return retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class).makeCall(request);
    }

    private void showPackageStatusDialog(PackageStatusResponse response, final int callType) {
        LorveZoAlertDialog.Builder builder = new LorveZoAlertDialog.Builder();
        // Cancel closes this screen. Consult now starts a call directly from the stored
        // packageStatus without checking the doctor's status again.
        builder.setMessage(getString(R.string.queue_confirm_string));
        builder.setButton1(getString(R.string.cancel), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialog, View button) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setButton2(getString(R.string.consult_now), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialog, View button) {
                dialog.dismiss();

                // subscribeOn acts on the source wherever it is placed, so the call request runs
                // on an io thread and its results arrive on the main thread.
                makeCall().observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new BaseSubscriber<MakeCallResponse>(PickServiceActivity.this) {

                    @Override
                    public void onFinished() {
                        // The loading dialog was already closed by the status filter before this
                        // dialog opened, so this subscriber only clears the subscription field.
                        subscription = null;
                    }

                    @Override
                    public void onSuccess(BaseResponse<MakeCallResponse> result) {
                        if (result != null) {
                            handleCallResponse(result, callType);
                        }
                    }
                });
            }
        });
        builder.build().show(getSupportFragmentManager());
    }

    private void showErrorDialog(String message) {
        LorveZoAlertDialog.Builder builder = new LorveZoAlertDialog.Builder();
        // It has a single confirm button, and confirming finishes the activity, so any error shown
        // here ends the screen.
        builder.setSingleButton(true);
        builder.setMessage(message);

        builder.setButton2(getString(R.string.determine), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialog, View button) {
                dialog.dismiss();
                finish();
            }
        });
        builder.build().show(getSupportFragmentManager());
    }

    public void showQueueDialog(String message, final ReqQueueResponse response) {
        LorveZoAlertDialog.Builder builder = new LorveZoAlertDialog.Builder();
        builder.setMessage(message);
        builder.setButton1(getString(R.string.queue_cancel), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialog, View button) {
                // Cancelling only closes the dialog and keeps the screen open so the user can pick
                // again.
                dialog.dismiss();
            }
        });
        builder.setButton2(getString(R.string.queue_see), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialog, View button) {
                dialog.dismiss();
                // The response here failed but has an existing queue, so returnQueueResult sends
                // it back to the caller.
                returnQueueResult(response);
            }
        });
        builder.build().show(getSupportFragmentManager());
    }

    private void returnQueueResult(ReqQueueResponse response) {
        // A response that succeeded or that has an existing queue goes back to the caller under
        // result_key with RESULT_OK; any other response shows the server message and the screen
        // stays open.
        if (!response.isSuccess() && !response.isQueueExist()) {
            ToastUtils.getInstance().showText(response.getMsg());
        } else {
            Intent intent = new Intent(this, DoctorDetailActivity.class);
            intent.putExtra("result_key", response);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    final void requestPackageStatus() {
        final LoadingDialog dialog = new LoadingDialog(this);
        // This path subscribes on a new thread, while the queue path uses the io scheduler.
        dialog.setMessageResId(R.string.query_servicing_msg);
        dialog.show();

        PackageStatusRequest packageRequest = new PackageStatusRequest();
        packageRequest.setCallType(callType + "");
        packageRequest.setDoctorId(doctorId + "");
        packageRequest.setUserGpkgId(selectedService.getUserGpkgId() + "");

        AuthRetrofitFactory retrofitFactory = new AuthRetrofitFactory();
        // The steps run as package check, doctor status, status filter, make call, and then result
        // handling, with each network step on a background thread and each filter on the main
        // thread.
        subscription = retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class)
                .getPackageStatus(packageRequest).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).filter(new Func1<PackageStatusResponse, Boolean>() {

                    @Override
                    public Boolean call(PackageStatusResponse response) {
                        // The same code rules as the queue path apply: zero passes, five and six
                        // show a dialog that finishes the screen, and any other code closes the
                        // loader with no message.
                        if (response.isCodeZero()) {
                            return true;
                        } else {
                            dialog.dismiss();
                            if (response.isCodeFive()) {
                                showErrorDialog(getString(R.string.code_five_error));
                            } else if (response.isCodeSix()) {
                                showErrorDialog(getString(R.string.code_six_error));
                            }
                            return false;
                        }
                    }
                }).observeOn(Schedulers.io()).flatMap(new Func1<PackageStatusResponse, Observable<DoctorStatusResponse>>() {
            @Override
            public Observable<DoctorStatusResponse> call(PackageStatusResponse response) {
                // Stored first because the status filter's dialog and makeCall both read
                // packageStatus later.
                packageStatus = response;

                AuthJavaRetrofitFactory javaRetrofit = new AuthJavaRetrofitFactory();
                return javaRetrofit.createRetrofit().create(DoctorServiceNetApi.class)
                        .getDoctorStatus(response.getData().getDoctorId() + "");
            }
        }).observeOn(AndroidSchedulers.mainThread()).filter(new Func1<DoctorStatusResponse, Boolean>() {

            @Override
            public Boolean call(DoctorStatusResponse response) {
                DoctorStatusResponse.DoctorStatus status = response.getData();
                // An available doctor lets the call go ahead. A cancel-queue status asks whether
                // to consult now, and a doctor busy on a phone or video call gets an error dialog,
                // with the phone case showing the queue count. Any other status closes the loader
                // with no message.
                if (status.isAvailable()) {
                    return true;
                } else {
                    dialog.dismiss();
                    if (status.isCancelQueue()) {
                        showPackageStatusDialog(packageStatus, callType);
                    } else if (status.isPhoneCall()) {
                        showErrorDialog(getString(R.string.is_phone_error, status.getQueueCount()));
                    } else if (status.isVideoCall()) {
                        showErrorDialog(getString(R.string.is_video_error));
                    }
                    return false;

                }
            }
        }).observeOn(Schedulers.io()).flatMap(new Func1<DoctorStatusResponse, Observable<BaseResponse<MakeCallResponse>>>() {
            @Override
            public Observable<BaseResponse<MakeCallResponse>> call(DoctorStatusResponse response) {
                // packageStatus was set in the earlier flatMap, so makeCall returns a request here
                // and not null.
                return makeCall();
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber<MakeCallResponse>(this) {
            @Override
            public void onFinished() {
                subscription = null;
                // The loader is dismissed here as well because the success path never reaches a
                // filter that would dismiss it.
                dialog.dismiss();
            }

            @Override
            public void onSuccess(BaseResponse<MakeCallResponse> result) {
                if (result != null) {
                    handleCallResponse(result, callType);
                }
            }
        });

    }

    private void handleCallResponse(BaseResponse<MakeCallResponse> result, int callType) {
        // Success needs both code zero and data. Any other result shows a generic error toast and
        // leaves the screen open so the user can try again.
        if (result.getCode() == 0 && result.getData() != null) {
            if (packageStatus != null && packageStatus.getData() != null) {
                // The package ids from the check are copied onto the call result, so the caller
                // gets them together with the call data.
                result.getData().setUserGpkgId(packageStatus.getData().getUserGpkgId());
                result.getData().setGpkgId(packageStatus.getData().getGpkgId());
            }
            Intent returnIntent = new Intent(this, DoctorDetailActivity.class);
            returnIntent.putExtra("result_key", result.getData());
            // callType is returned next to the result so the caller can tell which kind of call
            // was placed.
            returnIntent.putExtra("voip_waittingdoccall_calltype_key", callType);
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            ToastUtils.getInstance().showStringRes(R.string.request_error_message);
        }
    }
}
