/*
 * Shows a doctor's live availability for a prepared consultation and lets the patient call the
 * doctor, join the doctor's queue, or cancel a queue entry they already hold. The launching Intent
 * carries a PreinquiryInfoRequest with the doctor details, the user's service package and local
 * photo paths. initData reads it, renders the photos and description, then calls loadDoctorStatus,
 * whose reply fills the header and has showStatus build one action button that runs startCall or
 * joinQueue. Call and queue replies go through onCallResult and handleQueueResponse, which move on
 * to the call or home screen or show a mapped error and fetch the status again. Requests run on
 * the io scheduler, replies are handled on the main thread, and one LoadingDialog is shared
 * throughout.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.NetStatusViewLayout;
import cn.lorvezo.mydoctor.common.widgets.dialog.ChooseDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.DoctorTools;
import cn.lorvezo.mydoctor.doctorservice.request.MakeCallRequest;
import cn.lorvezo.mydoctor.doctorservice.request.PreinquiryInfoRequest;
import cn.lorvezo.mydoctor.doctorservice.request.QueuePackageStatusRequest;
import cn.lorvezo.mydoctor.doctorservice.request.ReqQueueRequest;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorStatusResponse.DoctorStatus;
import cn.lorvezo.mydoctor.doctorservice.response.MakeCallResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PackageStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ReqQueueResponse;
import cn.lorvezo.mydoctor.okhttp.Url;
import cn.lorvezo.mydoctor.photos.ui.activity.ScanPhotosActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;
import cn.lorvezo.mydoctor.util.FrescoImageView;
import cn.lorvezo.mydoctor.voip.VoipUtil;
import cn.lorvezo.mydoctor.voip.ui.activity.VoipWaitingDocCallActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CallOrQueueDoctorServiceActivity extends BaseToolbarActivity {

    SimpleDraweeView avatar;
    DoctorTextView nameView;
    DoctorTextView statusView;
    DoctorTextView infoView;
    private DoctorTextView descView;
    private LinearLayout photoContainer;
    private DoctorTextView feeView;
    /**
     * Doctor profile taken from the launch info in initData; the status callback uses it for name,
     * department, title and avatar, and the call flow reuses its head picture and name.
     */
    DoctorDetailResponse doctorDetail;
    /**
     * Set to this activity in findViews, so it is null before then; the network checks and the
     * toolbar click use it.
     */
    Context context;
    /**
     * One loading dialog shared by the status, call and queue requests; each request sets its own
     * message, shows it, and dismisses it in its subscriber's onFinished.
     */
    LoadingDialog loadingDialog;
    private LinearLayout statusContainer;
    private DoctorTextView tipView;
    NetStatusViewLayout statusLayout;
    private int doctorId;
    /**
     * The user's service package from the launch info; showStatus reads its call type and both
     * request builders read its package ids, so it must be set before loadDoctorStatus runs.
     */
    private PackageStatusResponse packageStatus;
    private PreinquiryInfoRequest preinquiryInfo;
    /**
     * Reused message dialog for call and queue failures; its confirm button gets a null listener
     * in findViews, so it only closes.
     */
    private ChooseDialog chooseDialog;

    /**
     * Packs the pre-inquiry info under the PreinquiryInfo key that initData reads back, so this
     * activity must be opened through here or with the same extra.
     */
    public static void start(Context from, PreinquiryInfoRequest info) {
        Intent intent = new Intent(from, CallOrQueueDoctorServiceActivity.class);
        intent.putExtra("PreinquiryInfo", info);
        from.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_doctor_service;
    }

    @Override
    public void findViews() {
        context = this;
        avatar = (SimpleDraweeView) findViewById(R.id.dts_doctor_avatar);
        nameView = (DoctorTextView) findViewById(R.id.dts_name);
        statusView = (DoctorTextView) findViewById(R.id.dts_status);
        infoView = (DoctorTextView) findViewById(R.id.dts_info);
        descView = (DoctorTextView) findViewById(R.id.dts_desc);
        photoContainer = (LinearLayout) findViewById(R.id.dts_photos_layout);
        feeView = (DoctorTextView) findViewById(R.id.queue_user_name);
        loadingDialog = new LoadingDialog(this);
        statusContainer = (LinearLayout) findViewById(R.id.doctor_status_contianer);
        tipView = (DoctorTextView) findViewById(R.id.tv_tips);
        statusLayout = (NetStatusViewLayout) findViewById(R.id.net_status_layout);
        // Retrying from the network status layout repeats the same status fetch.
        statusLayout.setRefreshListener(new NetStatusViewLayout.RefreshListener() {

            @Override
            public void onRefresh() {
                loadDoctorStatus();

            }
        });
        chooseDialog = new ChooseDialog(this);
        chooseDialog.setButton2(getString(R.string.confirm), null);
    }

    @Override
    public void bindListeners() {

    }

    @Override
    public void initData() {
        // There is no null check here: without the extra, the lines after this one throw.
        preinquiryInfo = (PreinquiryInfoRequest) getIntent().getSerializableExtra("PreinquiryInfo");
        packageStatus = preinquiryInfo.getServicePackage();
        doctorDetail = preinquiryInfo.getDoctorDetailResponse();
        doctorId = preinquiryInfo.getDoctorId();
        showPhotos(preinquiryInfo.localPics);
        descView.setText(preinquiryInfo.getDescription());
        feeView.setText(String.format(getString(R.string.pay_doctor_service), preinquiryInfo.getPatientName()));
        // Runs last because showStatus, reached from the status reply, reads the packageStatus
        // assigned above.
        loadDoctorStatus();
    }

    @Override
    public void refreshData() {

    }


    /**
     * Adds one square thumbnail per local path to the photo row, loaded as a file URI; tapping one
     * opens ScanPhotosActivity at that position. The click handler casts the list to ArrayList, so
     * callers must pass one. An empty list adds nothing.
     */
    public void showPhotos(final List<String> list) {

        for (String item : list) {
            FrescoImageView imageView = new FrescoImageView(this);
            LinearLayout.LayoutParams params = createPhotoLayoutParams();
            imageView.setLayoutParams(params);
            photoContainer.addView(imageView);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageUri(Uri.parse("file://"+item));
            // The tag is the first index of the path, so a path that appears twice opens the
            // viewer at its first occurrence.
            imageView.setTag(list.indexOf(item));
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ScanPhotosActivity.startWithLocalPaths(CallOrQueueDoctorServiceActivity.this, (ArrayList<String>) list, Integer.valueOf(v.getTag().toString()));
                }
            });
        }
    }

    /**
     * Fits four thumbnails across the screen with 50dp reserved for spacing. Example: a
     * 1080px-wide screen at density 3 reserves 150px, giving (1080 - 150) / 4 = 232px squares with
     * 12px on each side, 1024px for four.
     */
    private LinearLayout.LayoutParams createPhotoLayoutParams() {
        int width = (ScreenUtil.getScreenWidth() - ScreenUtil.dipToPx(50)) / 4;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
        params.setMargins(ScreenUtil.dipToPx(4), 0, ScreenUtil.dipToPx(4), 0);
        return params;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // A custom title layout is inflated into the toolbar; its subtitle view opens the service
        // introduction web page, while the navigation icon closes the screen.
        getLayoutInflater().inflate(R.layout.title_doctor_service, toolbar);

        DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.title);
        title.setText(R.string.title_doctor_service);
        DoctorTextView back = (DoctorTextView) toolbar.findViewById(R.id.subtitle);
        back.setText(R.string.change);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadWebViewActivity.start(context,getString(R.string.service_introduce),Url.inquiryQuestionsUrl);
            }
        });
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.left);
    }

    /**
     * Fetches the doctor's status for doctorId. Offline, it toasts and sets the status layout to 1
     * without sending anything. Otherwise it shows the loading dialog, sets the layout to 3 and
     * subscribes; an error sets the layout to 1, and onFinished dismisses the dialog.
     */
    final void loadDoctorStatus() {
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtils.getInstance().showStringRes(R.string.network_not_connected);
            statusLayout.setStatus(1);
            return;
        }
        loadingDialog.setMessageResId(R.string.loading);
        loadingDialog.show();
        statusLayout.setStatus(3);
        // A Retrofit service is created per request through the auth factory, and the int doctor
        // id is sent as a string.
        new AuthJavaRetrofitFactory().createRetrofit().create(DoctorServiceNetApi.class)
                .getDoctorStatus(doctorId + "")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetErrorSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        handleStatus((DoctorStatusResponse) response);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        statusLayout.setStatus(1);
                    }
                    // A missing or unsuccessful reply leaves the header and button unchanged. On
                    // success the header is filled from doctorDetail, the badge text and
                    // background come from DoctorTools.resolveStatus, and showStatus draws the
                    // action button.
                    public void handleStatus(DoctorStatusResponse response) {
                        if (response != null && response.isSuccess()) {
                            nameView.setText(doctorDetail.getRealName());
                            infoView.setText(doctorDetail.getDepartment() + " | " + doctorDetail.getJobTitle());
                            AliPicUtils.loadImage(avatar, doctorDetail.getHeadPic());
                            DoctorTools tools = new DoctorTools(response.getData()).resolveStatus();
                            statusView.setText(tools.getStatusText());
                            statusView.setBackgroundResource(tools.getStatusIconRes());
                            showStatus(response.getData());
                        }
                    }
                });
    }

    /**
     * Replaces the container's content with a single button chosen by the doctor's state, tested
     * in this order: idle or queue-cancelled, then phone or video call, then status nine. Any
     * other state adds the button with its layout defaults and no click handler.
     */
    public void showStatus(final DoctorStatus doctorStatus) {
        statusContainer.removeAllViews();
        View childView = LayoutInflater.from(this).inflate(R.layout.queue_item_doctor_status, statusContainer, false);
        TextView statusText = (TextView) childView.findViewById(R.id.statusText);
        if (doctorStatus.isIdle() || doctorStatus.isCancelQueue()) {
            tipView.setVisibility(View.GONE);
            childView.setBackgroundResource(R.mipmap.btn_subscribe_click_yellow);
            // Call type one makes a type 1 call; every other package type makes a type 2 call,
            // with a different label and icon.
            if (packageStatus.getUserPackage().isCallTypeOne()) {
                statusText.setText(R.string.call);
                childView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startCall(1);
                    }
                });
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.voice, 0, 0, 0);
            } else {
                statusText.setText(R.string.waiting_all_doctor);
                childView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startCall(2);
                    }
                });
                statusText.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.guide, 0, 0, 0);
            }
            // A cancelled queue keeps the click action chosen above but relabels the button and
            // shows the cancel tip.
            if (doctorStatus.isCancelQueue()) {
                tipView.setVisibility(View.VISIBLE);
                tipView.setText(R.string.cancel_free);
                statusText.setText(R.string.cancel_queue);
            }
        } else if (doctorStatus.isPhoneCall() || doctorStatus.isVideoCall()) {
            tipView.setVisibility(View.VISIBLE);
            statusText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            if (doctorStatus.isPhoneCall()) {
                // The queue count is compared as the string "0"; any other value, for example 3,
                // is formatted into an HTML string and rendered with styling.
                CharSequence count = doctorStatus.getQueueCount().equals("0") ? getString(R.string.now_no_queue)
                        : Html.fromHtml(getString(R.string.now_queue_count, doctorStatus.getQueueCount()));
                tipView.setText(count);
            } else {
                tipView.setText(getString(R.string.now_no_queue));
            }
            childView.setBackgroundResource(R.mipmap.btn_waiting_call);
            statusText.setText(R.string.join_waiting);
            //排队
            childView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // An analytics event is logged before the join request starts.
                    MobclickAgent.onEvent(context,"d10009");
                    joinQueue();

                }
            });
        } else if (doctorStatus.isStatusNine()) {
            tipView.setVisibility(View.GONE);
            if (packageStatus.getUserPackage().isCallTypeOne()) {
                statusText.setText(R.string.call);
            } else {
                statusText.setText(R.string.waiting_all_doctor);
            }
            childView.setBackgroundResource(R.mipmap.btn_subscribe_disable_yellow);

            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ToastUtils.getInstance().showStringRes(R.string.now_consult_someone);
                }
            });
        }
        statusContainer.addView(childView);
    }


    /**
     * Starts a call of the given type. The network check runs before the double-click guard, and a
     * fast repeat click returns before the dialog is shown. The type is passed to onCallResult so
     * the reply is handled for the same kind of call.
     */
    final void startCall(final int type) {
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtils.getInstance().showStringRes(R.string.network_not_connected);
            return;
        }
        if (FastDoubleClickUtils.isFastClick())return;
        loadingDialog.setMessageResId(R.string.making_call);
        loadingDialog.show();
        buildMakeCallObservable(type)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<MakeCallResponse>(CallOrQueueDoctorServiceActivity.this) {
                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResponse<MakeCallResponse> response) {
                        onCallResult(response, type);
                    }


                });
    }

    /**
     * Builds the make-call request from the user package's doctor and package ids and the
     * pre-inquiry patient and inquiry ids, the numeric ids sent as strings. Returns null when no
     * package status is set.
     */
    public Observable<BaseResponse<MakeCallResponse>> buildMakeCallObservable(int callType) {
        if (packageStatus == null) return null;

        MakeCallRequest request = new MakeCallRequest();
        request.setCallType(callType + "");
        request.setDoctorId(packageStatus.getUserPackage().getDoctorId() + "");
        request.setGpkgId(packageStatus.getUserPackage().getGpkgId() + "");
        request.setUserGpkgId(packageStatus.getUserPackage().getUserGpkgId() + "");
        request.setPatientId(preinquiryInfo.getPatientId());
        request.setInquiryInfoId(preinquiryInfo.getInquiryInfoId());
        return new AuthJavaRetrofitFactory().createRetrofit()
                .create(DoctorServiceNetApi.class)
                .makeCall(request);
    }

    /**
     * Type 1 opens VoipWaitingDocCallActivity with the doctor's picture. Any other type needs a
     * VoIP id in the reply: with one, it starts the outgoing call screen with the doctor and
     * package details; with a null or empty id it only toasts.
     */
    private void handleCallResponse(BaseResponse<MakeCallResponse> response, int type) {
        if (type == 1) {
            VoipWaitingDocCallActivity.start4(this, doctorDetail.getHeadPic());
        } else {
            if (!TextUtils.isEmpty(response.getData().getVoipId())) {
                Intent intent = VoipUtil.createOutgoingCallIntent(this, response.getData().getVoipId(),
                        doctorDetail.getRealName(), doctorId, doctorDetail.getHeadPic(),
                        packageStatus.getUserPackage().getUserGpkgId(), packageStatus.getUserPackage().getGpkgId());
                startActivity(intent);
            } else {
                ToastUtils.getInstance().showStringRes(R.string.in_call_not_allow_call_other);
            }
        }
    }

    /**
     * A failed reply, or one with no data, shows the mapped message for its code in chooseDialog
     * and reloads the status so the button matches the doctor's current state.
     */
    final void onCallResult(BaseResponse<MakeCallResponse> response, int type) {
        if (response.isSuccess() && response.getData() != null) {
            handleCallResponse(response, type);
        } else {
            chooseDialog.setMessage(getErrorMessage(response.getCode()));
            chooseDialog.show();
            loadDoctorStatus();
        }
    }

    /**
     * Shared by join and cancel replies. Success toasts and opens the home screen through a URI
     * intent; CLEAR_TOP with SINGLE_TOP reuses an existing instance of it and removes activities
     * stacked above it. An existing queue entry leads to a confirm dialog offering to cancel it;
     * other failures show the mapped error and reload the status.
     */
    private void handleQueueResponse(ReqQueueResponse queueResponse) {
        if (queueResponse.isSuccess()) {
            ToastUtils.getInstance().showStringRes(R.string.queue_successful);
            Uri uri = Uri.parse("appscheme://app-api.clinic.example/MainActivity/index");
            Intent i = new Intent();
            i.setData(uri);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        } else if (queueResponse.isQueueExist()) {
            showErrorDialog(getString(R.string.cancal_other));
        } else {
            chooseDialog.setMessage(getErrorMessage(queueResponse.getCode()));
            chooseDialog.show();
            loadDoctorStatus();
        }
    }

    final void joinQueue() {
        if (!NetUtil.isNetworkAvailable(context)) {
            ToastUtils.getInstance().showStringRes(R.string.network_not_connected);
            return;
        }
        if (FastDoubleClickUtils.isFastClick())return;
        loadingDialog.setMessageResId(R.string.queue_loading);
        loadingDialog.show();
        QueuePackageStatusRequest request = new QueuePackageStatusRequest();
        request.setDoctorId(doctorId + "");
        // Action 1 is the join request; its reply is cast to ReqQueueResponse before handling.
        buildQueueObservable(1)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetErrorSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        handleQueueResponse((ReqQueueResponse) baseResponse);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }

                    // The qualified this is needed: an unqualified call here would resolve to this
                    // inner method and call itself.
                    public void handleQueueResponse(ReqQueueResponse queueResponse) {
                        CallOrQueueDoctorServiceActivity.this.handleQueueResponse(queueResponse);
                    }
                });

    }

    /**
     * Builds the queue request with the given action (1 from joinQueue, 3 from cancelQueue), the
     * doctor id, the package ids and the pre-inquiry patient and inquiry ids.
     */
    public Observable<ReqQueueResponse> buildQueueObservable(int action) {

        ReqQueueRequest request = new ReqQueueRequest();
        request.setDoctorId(doctorId);
        request.setUserGpkgId(packageStatus.getUserPackage().getUserGpkgId());
        request.setGpkgId(packageStatus.getUserPackage().getGpkgId() + "");
        request.setAction(action);
        request.setPatientId(preinquiryInfo.getPatientId());
        request.setInquiryInfoId(preinquiryInfo.getInquiryInfoId());
        return new AuthJavaRetrofitFactory().createRetrofit()
                .create(DoctorServiceNetApi.class)
                .requestQueue(request);
    }


    /**
     * Asks the user to confirm; the done button closes the dialog and calls cancelQueue, and the
     * cancel button only closes it.
     */
    public void showErrorDialog(String message) {
        LorveZoAlertDialog.Builder builder = new LorveZoAlertDialog.Builder();
        builder.setMessage(message);
        builder.setButton2(getString(R.string.done), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment, View view) {
                dialogFragment.dismiss();
                cancelQueue();
            }
        });
        builder.setButton1(getString(R.string.cancal), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment, View view) {
                dialogFragment.dismiss();
            }
        });
        LorveZoAlertDialog dialog = builder.build();
        dialog.show(getSupportFragmentManager());
    }

    /**
     * Sends the queue request with action 3; its reply goes through the same handleQueueResponse,
     * so a successful cancel also toasts and opens the home screen.
     */
    final void cancelQueue() {
        loadingDialog.setMessageResId(R.string.queue_loading);
        loadingDialog.show();
        // The order of observeOn and subscribeOn does not matter here: subscribeOn moves the
        // request to the io scheduler wherever it sits, and observeOn delivers the reply on the
        // main thread.
        buildQueueObservable(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetErrorSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse baseResponse) {
                        handleQueueResponse((ReqQueueResponse) baseResponse);
                    }

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }

                    public void handleQueueResponse(ReqQueueResponse queueResponse) {
                        CallOrQueueDoctorServiceActivity.this.handleQueueResponse(queueResponse);

                    }
                });

    }

    /**
     * Maps a server error code from a call or queue reply to a string resource; any code not
     * listed falls back to the unknown-error text.
     */
    public String getErrorMessage(int code) {
        String msg;

        switch (code) {
            case -2002:
                msg = getString(R.string.error_no_available_inquiry);
                break;
            case -2003:
                msg = getString(R.string.error_user_doctor_service_expired);
                break;
            case -2006:
                msg = getString(R.string.error_inpossible_free_cancel);
                break;
            case -2007:
                msg = getString(R.string.error_doctor_had_patient_on_the_line);
                break;
            case -2008:
                msg = getString(R.string.error_doctor_busy);
                break;
            case -2011:
                msg = getString(R.string.error_usre_not_in_call);
                break;
            case -2012:
                msg = getString(R.string.error_no_queue_close);
                break;
            case -2013:
                msg = getString(R.string.error_doctor_not_on_work);
                break;
            default:
                msg = getString(R.string.unknow_error);
                break;
        }
        return msg;
    }
}
