/*
 * Shows a swipeable pager of recommended doctors, with the details of the doctor in focus and an
 * action that depends on that doctor's status: join a queue, place a call, or see a busy notice.
 * The doctor list arrives in the arguments bundle. reorderDoctors rotates it, and it is copied
 * into recommendDoctors, which initViewPager turns into DoctorItem pages once the views are bound.
 * showDoctorInfo passes the status on to updateDoctorStatus, which turns on at most one action
 * panel. Doctors are reloaded through ApiClient, using callback classes that hold this fragment. A
 * daemon Timer repeats the reload every 15 seconds until it is paused or stopped.
 */
package cn.lorvezo.mydoctor.fragment;

import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.activity.HomeCenterActivity;
import cn.lorvezo.mydoctor.dialog.AlertDialogBuilder;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.model.DoctorItem;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.request.PutUserIdRequest;
import cn.lorvezo.mydoctor.okhttp.response.GetTheRecommendDoctorResponse;
import cn.lorvezo.mydoctor.sharepref.PrefUtil;
import cn.lorvezo.mydoctor.util.DateUtils;
import cn.lorvezo.mydoctor.util.Logger;
import cn.lorvezo.mydoctor.util.NetworkUtil;
import cn.lorvezo.mydoctor.util.ToastUtil;
import cn.lorvezo.mydoctor.view.CycleViewPager;
import cn.lorvezo.mydoctor.view.DoctorTextView;
import cn.lorvezo.mydoctor.voip.CallIntents;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UnBindDocFragment extends BaseFragment {
    static final String TAG = UnBindDocFragment.class.getSimpleName();

    @InjectView(R.id.viewPager_container)
    LinearLayout viewPager_container;
    @InjectView(R.id.doctor_info_ll)
    LinearLayout doctor_info_ll;
    @InjectView(R.id.id_viewpager)
    public CycleViewPager idViewpager;

    /**
     * Set in a(Bundle) by casting k() to HomeCenterActivity, so this fragment must be hosted where
     * that cast succeeds.
     */
    HomeCenterActivity homeActivity;
    /**
     * While this is true, startRefreshTimer schedules nothing. refreshDoctorsInfo sets it to true.
     */
    boolean paused = false;
    /**
     * startRefreshTimer replaces this timer and refreshTask together, and stopRefreshTimer cancels
     * them together.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;


    @InjectView(R.id.id_bind_doc_name)
    DoctorTextView idBindDocName;
    @InjectView(R.id.id_bind_doc_department)
    DoctorTextView idBindDocDepartment;
    @InjectView(R.id.id_bind_doc_job_title)
    DoctorTextView idBindDocJobTitle;

    @InjectView(R.id.id_doc_info_ll)
    LinearLayout idDocInfoLl;
    @InjectView(R.id.id_queue_btn)
    RelativeLayout idQueueBtn;
    @InjectView(R.id.id_queue_tv)
    DoctorTextView idQueueTv;
    @InjectView(R.id.id_switch_doc_btn)
    DoctorTextView idSwitchDocBtn;

    @InjectView(R.id.id_doc_hold_line)
    LinearLayout idDocHoldLine;
    @InjectView(R.id.id_queue_success)
    LinearLayout idQueueSuccess;

    @InjectView(R.id.id_video_call_btn)
    LinearLayout idVideoCallBtn;

    @InjectView(R.id.call_img)
    ImageView call_img;

    @InjectView(R.id.call_dev)
    DoctorTextView call_dev;


    @InjectView(R.id.id_co_doctor_btn)
    DoctorTextView idCoDoctorBtn;

    @InjectView(R.id.id_bind_doc_busy_ll)
    LinearLayout idBindDocBusyLl;
    @InjectView(R.id.doctor_busy_dtv)
    DoctorTextView doctor_busy_dtv;


    @InjectView(R.id.id_bind_doc_introduction_tv)
    DoctorTextView idBindDocIntroductionTv;
    @InjectView(R.id.id_inquery_like_count_ll)
    LinearLayout id_inquery_like_count_ll;
    @InjectView(R.id.id_inquery_count)
    DoctorTextView idInqueryCount;
    @InjectView(R.id.id_like_count)
    DoctorTextView idLikeCount;

    @InjectView(R.id.id_queue_time)
    DoctorTextView id_queue_time;

    @InjectView(R.id.id_bind_doc_inquery_count)
    DoctorTextView idBindDocInqueryCount;

    private DoctorPageChangeListener pageChangeListener;

    /**
     * Doctors in display order after reorderDoctors. Index i here matches index i in doctorItems
     * as built by initViewPager.
     */
    ArrayList<GetTheRecommendDoctorResponse> recommendDoctors = new ArrayList<>();
    ArrayList<DoctorItem> doctorItems = new ArrayList<>();
    /**
     * Ids of doctors the user has already queued for. updateDoctorStatus checks membership with
     * contains, which boxes the int id to an Integer for comparison.
     */
    List<Integer> queuedDocIds = new ArrayList<>();

    /**
     * Assigned from ApiClient.getInstance() in a(Bundle). Before that it is null, a case
     * bindDoctor checks for.
     */
    private ApiClient apiClient;
    //加入列队按钮默认选中的医生
    GetTheRecommendDoctorResponse selectedDoctor;
    //切换医生/加入列队
    int switchDocType;


    /**
     * 按推荐医生的id请求医生状态
     */
    final void requestQueueStatus() {
        // Joins the ids with ';' and no trailing separator. For example, ids 7, 12 and 30 give
        // "7;12;30", and an empty list sends an empty string.
        StringBuilder sb = new StringBuilder();
        String doctorIds = "";
        if (recommendDoctors != null) {
            for (int i = 0; i < recommendDoctors.size(); i++) {
                if (i == recommendDoctors.size() - 1) {
                    sb.append(recommendDoctors.get(i).getId());
                } else {
                    sb.append(recommendDoctors.get(i).getId()).append(";");
                }
            }
            doctorIds = sb.toString();
        }
        // The status reply is handled in DoctorsStatusCallback, which receives this fragment so it
        // can update it.
        DoctorsStatusCallback cb = new DoctorsStatusCallback(this);
        apiClient.getDoctorsStatus(doctorIds, cb);
    }

    /**
     * 显示确认对话框
     */
    final void showConfirmDialog() {
        // The cancel and OK listeners each receive this fragment, so the user's choice is handled
        // in those listener classes and not here.
        new AlertDialogBuilder().setTitle(a(2131099973)).setMessage(a(R.string.share_one_doctor_in)).setNegativeButton(a(R.string.cancel), new ConfirmDialogCancelListener(this)).setPositiveButton(a(2131099995), new ConfirmDialogOkListener(this)).create().show(m());
    }

    /**
     * 初始化viewPager
     */

    final void initViewPager() {
        Logger.log(TAG, "recommendDocSize" + recommendDoctors.size());

        DoctorItem doctorItem;
        // doctorItems is cleared first, so a rebuild replaces the pages instead of appending to
        // them. Each item copies the photo, status and locked flag of the doctor at the same
        // index.
        doctorItems.clear();
        for (int i = 0; i < recommendDoctors.size(); i++) {
            Logger.log(TAG, "docHeadPic:" + i + "==" + recommendDoctors.get(i).getPhotoShow());
            doctorItem = new DoctorItem();
            doctorItem.setPhoto(recommendDoctors.get(i).getPhotoShow());
            doctorItem.setStatus(recommendDoctors.get(i).getStatus());
            boolean isLocked = DateUtils.toBoolean(recommendDoctors.get(i).getCurrentUserInfo().getIsLocked());
            doctorItem.setLocked(isLocked);
            doctorItems.add(doctorItem);

        }

        // Keeps up to three pages on each side of the current one attached instead of recreating
        // them while swiping.
        idViewpager.setOffscreenPageLimit(3);
        pagerAdapter = new DoctorPagerAdapter(this);
        idViewpager.setAdapter(pagerAdapter);
        // The pager starts one position past the middle index, while the details come from the
        // middle doctor. With 5 doctors, the pager item is 3 and showDoctorInfo receives index 2.
        // recommendDoctors must be non-empty at this point.
        idViewpager.setCurrentItem(doctorItems.size() / 2 + 1);
        showDoctorInfo(recommendDoctors.get(doctorItems.size() / 2));

        DoctorPageTransformer pageTransformer = new DoctorPageTransformer(this);
        idViewpager.setPageTransformer(true, pageTransformer);
        // Both the page transformer and this listener receive the fragment, so swipe handling in
        // DoctorPageChangeListener can reach its fields.
        pageChangeListener = new DoctorPageChangeListener(this);
        idViewpager.setOnPageChangeListener(pageChangeListener);
    }

    private DoctorPagerAdapter pagerAdapter;

    /**
     * 更新医生的状态
     */
    private void updateDoctorStatus(int id, int status, int queueTime, boolean isLocked) {
        // Every action panel is hidden first, so only the branch that matches status turns one
        // back on. A status other than 0, 1, 2, 3 or 9 leaves all panels hidden.
        idBindDocBusyLl.setVisibility(View.GONE);
        idDocHoldLine.setVisibility(View.GONE);
        idVideoCallBtn.setVisibility(View.GONE);
        idSwitchDocBtn.setVisibility(View.GONE);
        idCoDoctorBtn.setVisibility(View.GONE);
        idVideoCallBtn.setVisibility(View.GONE);
        idQueueSuccess.setVisibility(View.GONE);
        /*
         * 医生忙碌
		 */
        if (2 == status || 9 == status) {
            idBindDocBusyLl.setVisibility(View.VISIBLE);
            // The busy text's top margin is set to 0 and requestLayout is called so the new margin
            // takes effect.
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) doctor_busy_dtv.getLayoutParams();
            params.topMargin = 0;
            doctor_busy_dtv.requestLayout();
            doctor_busy_dtv.setBackgroundResource(R.drawable.white_like_rectangle_bg);
            doctor_busy_dtv.setTextColor(k().getResources().getColor(R.color.text_color3));
            doctor_busy_dtv.setTextSize(18);
            idCoDoctorBtn.setBackgroundResource(R.drawable.white_like_rectangle_bg);
        }
        /*
         * 排队中
		 */
        if (1 == status) {
            Logger.log(TAG, "queuedDocIdList.contains(docId):" + queuedDocIds.contains(id));
            // If the user has already queued for this doctor, the success panel is shown in place
            // of the join-queue button.
            if (queuedDocIds.contains(id)) {
                idQueueSuccess.setVisibility(View.VISIBLE);
            } else {
                idDocHoldLine.setVisibility(View.VISIBLE);
                idQueueTv.setBackgroundResource(R.drawable.white_like_rectangle_bg);
                // A queue time of 0 is displayed as 15 minutes, giving "(约15分钟)". Any other value
                // is shown as it is.
                if (queueTime == 0) {
                    queueTime = 15;
                }
                id_queue_time.setText("(约" + String.valueOf(queueTime) + "分钟)");
            }
        }

        /*
         * 空闲，可直接呼叫
		 */
        if (0 == status) {
            idVideoCallBtn.setVisibility(View.VISIBLE);
            // Wifi or WiMAX selects the video wording and icon and tags the button true. Any other
            // network tags it false. This branch is the only place that makes the button visible,
            // and it sets the tag at the same time, which videoCall depends on.
            if (NetworkUtil.isWifiConnected(k()) || NetworkUtil.getNetworkType(k()) == ConnectivityManager.TYPE_WIMAX) {
                call_dev.setText(R.string.voip_wifi_text);
                call_img.setImageResource(R.drawable.wifi);
                idVideoCallBtn.setTag(true);
            } else {
                call_dev.setText(R.string.voip_voice_text);
                call_img.setImageResource(R.drawable.call);
                idVideoCallBtn.setTag(false);
            }
        }

        /*
         * 按是否锁定改为空闲或忙碌状态重新显示
		 */
        if (3 == status) {
            // Status 3 recurses once with a mapped status: locked becomes 0 (call button) and
            // unlocked becomes 2 (busy panel). Neither of those values recurses again.
            int isClosedInt = isLocked ? 0 : 2;
            updateDoctorStatus(id, isClosedInt, queueTime, isLocked);
        }
    }

    /**
     * 开始呼叫语音电话
     */
    private void startVoiceCall(GetTheRecommendDoctorResponse doctor) {
        // The same loading dialog is passed to VoiceCallCallback and to CallIntents, and it is
        // shown only after startVoiceCall has been issued.
        LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(a(R.string.calculate_voip_status));
        VoiceCallCallback callback = new VoiceCallCallback(this, loadingDialog);
        CallIntents.startVoiceCall(k(), apiClient, callback, loadingDialog, doctor.getId());
        loadingDialog.show(m());
    }

    /**
     * 按医生状态设置文字和背景
     */
    private void showDoctorState(DoctorTextView view, int status) {
        // A null view is ignored. Both the text and the background come from DateUtils based on
        // status, with three drawable resource ids passed along.
        if (view != null) {
            view.setText(DateUtils.getStatusText(status));
            DateUtils.setStatusBackground(view, status, 2130837656, 2130837658, 2130837659);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_unbind_doctor_main;
    }


    @Override
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no layout params from container are applied during
        // inflation. The views are bound immediately afterwards.
        View view = inflater.inflate(getLayoutId(), null);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
        Bundle bundle = j();
        // Without an arguments bundle, the doctor list stays empty and selectedDoctor stays null,
        // and queue and videoCall check for that null.
        if (null != bundle) {
            switchDocType = bundle.getInt("SWITCH_DOC_KEY");
            Logger.log(TAG, "switch_doc:" + switchDocType);
            ArrayList<GetTheRecommendDoctorResponse> doctors = (ArrayList<GetTheRecommendDoctorResponse>) bundle
                    .get("RECOMMEND_DOC_LIST");
            // The list is rotated before it is copied, so the middle index below refers to the
            // rotated order.
            doctors = reorderDoctors(doctors);
            recommendDoctors.clear();
            recommendDoctors.addAll(doctors);
            // The middle doctor is preselected: 5 doctors select index 2, 4 doctors also select
            // index 2, and a single doctor selects index 0. The list must not be empty here.
            if (recommendDoctors.size() > 1) {
                selectedDoctor = recommendDoctors.get(recommendDoctors.size() / 2);
                selectedIndex = recommendDoctors.size() / 2;
            } else {
                selectedDoctor = recommendDoctors.get(0);
                selectedIndex = 0;
            }
            Logger.log(TAG, "医生个数: " + recommendDoctors.size());
        }
        apiClient = ApiClient.getInstance();
        homeActivity = (HomeCenterActivity) k();
    }

    /**
     * Moves the last doctor to the front and keeps the others in order, so [A, B, C] becomes [C,
     * A, B]. An empty list yields an empty list. The result is a new list, so doctors itself is
     * not modified.
     */
    public ArrayList<GetTheRecommendDoctorResponse> reorderDoctors(ArrayList<GetTheRecommendDoctorResponse> doctors) {
        ArrayList<GetTheRecommendDoctorResponse> local = new ArrayList<GetTheRecommendDoctorResponse>();
        if (doctors.size() > 0) {
            List<GetTheRecommendDoctorResponse> others = doctors.subList(0, doctors.size() - 1);
            local.clear();
            local.addAll(others);
            local.add(0, doctors.get(doctors.size() - 1));
        }
        return local;
    }

    int selectedIndex;

    @Override
    public void a(View view, Bundle savedInstanceState) {
        super.a(view, savedInstanceState);
        // initViewPager uses idViewpager and the other bound views, so it has to run after inject.
        ButterKnife.inject(this, view);
        initViewPager();
    }

    /**
     * 展示医生的信息
     */
    private void showDoctorInfo(GetTheRecommendDoctorResponse doctor) {
        // A null doctor leaves the panel unchanged. For a non-null doctor, the locked flag and
        // queue time are read through nested objects that must be present.
        if (doctor != null) {
            int id = doctor.getId();
            int status = doctor.getStatus();
            idBindDocName.setText(doctor.getRealName());
            idBindDocDepartment.setText(doctor.getDepartmentStr());
            idBindDocJobTitle.setText(doctor.getJobTitle());
            boolean isLocked = DateUtils.toBoolean(doctor.getCurrentUserInfo().getIsLocked());
            int queueTime = doctor.getSubRes().getQueueInfo().getQueueTime();
            updateDoctorStatus(id, status, queueTime, isLocked);
            idBindDocIntroductionTv.setText(doctor.getIntroductionStr());
            id_inquery_like_count_ll.setVisibility(View.VISIBLE);
            idInqueryCount.setText(doctor.getTotalInquiryCount());
            idLikeCount.setText(a(R.string.doctor_praise_rate, doctor.getScore()));
        }
    }

    /**
     * 请求刷新医生信息
     *
     * @param isForceLoading 为 true 时不显示加载框
     */
    public void refreshDoctorsInfo(boolean isForceLoading) {
        Logger.log(TAG, "unbinddoc ... refreshDoctorsInfo");
        // paused is set first, so startRefreshTimer schedules nothing while it stays true. The
        // fetch that follows is a single reload.
        paused = true;
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }
        fetchDoctors(isForceLoading);
    }

    /**
     * 加载医生
     */
    public void fetchDoctors(boolean isForceLoading) {
        // switchDocType comes from the SWITCH_DOC_KEY argument. A value of 1 loads queue doctors;
        // any other value, including 0 when the key is missing, loads switch doctors.
        if (switchDocType == 1) {
            fetchQueueDoctors(isForceLoading);
        } else {
            fetchSwitchDoctors(isForceLoading);
        }
    }

    /**
     * 刷新界面开始计时器
     */
    final void startRefreshTimer() {
        // Nothing is scheduled while paused is true. Otherwise a new daemon Timer is created and
        // any previous task is cancelled. RefreshDoctorsTask first runs after 15,000 ms and then
        // every 15,000 ms.
        if (!paused) {
            refreshTimer = new Timer(true);
            if (refreshTimer != null) {
                if (refreshTask != null) {
                    refreshTask.cancel();
                }
                refreshTask = new RefreshDoctorsTask(this);
                refreshTimer.schedule(refreshTask, 15 * 1000, 15 * 1000);
            }
        }
    }

    @Override
    public void e() {
        super.e();
        stopRefreshTimer();
    }

    @Override
    public void f() {
        super.f();
        fetchDoctors(false);
        startRefreshTimer();
    }

    /**
     * 停止刷新界面定时器
     */
    private void stopRefreshTimer() {
        // Cancels only when both the timer and the task exist. In that case both are cancelled, so
        // no further runs happen.
        if (refreshTimer != null && refreshTask != null) {
            refreshTask.cancel();
            refreshTimer.cancel();
        }
    }

    /**
     * 加载加入列队的医生
     *
     * @param fakeLoading 为 true 时不显示加载框
     */
    private void fetchQueueDoctors(boolean fakeLoading) {
        LoadingDialog loadingDialog = null;
        // When fakeLoading is true, no dialog is created and the callback receives null. Otherwise
        // the dialog is shown after the request has been issued.
        if (!fakeLoading) {
            loadingDialog = DialogFactory.createLoadingDialog(a(R.string.loading));
        }
        QueueDoctorsCallback cb = new QueueDoctorsCallback(this, loadingDialog);
        apiClient.getQueueDoctors(cb);
        if (loadingDialog != null) {
            loadingDialog.show(m());
        }
    }

    @Override
    public void h() {
        super.h();
        ButterKnife.reset(this);
        stopRefreshTimer();
    }


    /**
     * 加入列队方法
     */
    @OnClick(R.id.id_queue_tv)
    void queue() {
        // Runs when the queue text view is tapped. Without a preselected doctor nothing happens.
        // The analytics event is recorded before the bind request is sent.
        if (selectedDoctor != null) {
            MobclickAgent.onEvent(k(), "d10003");
            Logger.log(TAG, "选中医生的id:" + selectedDoctor.getId());
            bindDoctor(selectedDoctor.getId());
        }
    }

    /**
     * 得医生到加入列队请求
     */
    private void bindDoctor(int doctorId) {
        if (apiClient != null) {
            LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(a(R.string.doc_bind));
            PutUserIdRequest dto = new PutUserIdRequest();
            // The user id is read from preferences, defaulting to 0 when absent.
            // BindDoctorCallback also receives doctorId and the dialog, and the dialog is shown
            // after the request has been issued.
            int user_id = PrefUtil.getInt("user_id", 0);
            dto.setUserId(user_id);
            BindDoctorCallback callback = new BindDoctorCallback(this, loadingDialog, doctorId);
            apiClient.putUserId(doctorId, dto, callback);
            loadingDialog.show(m());
        }
    }

    @OnClick(R.id.id_video_call_btn)
    void videoCall(View view) {
        // Requires a selected doctor that has a VoIP id; otherwise a toast reports an account
        // error. The boolean cast relies on the tag that updateDoctorStatus sets in the status 0
        // branch.
        if (selectedDoctor != null && null != selectedDoctor.getSubRes().getVoipInfo().getVoipId()) {
            String doctorVoipAccount = String.valueOf(selectedDoctor.getSubRes().getVoipInfo().getVoipId());
            Log.d(TAG, "videoCall: doctorVoipAccount:" + doctorVoipAccount);
            boolean isVideo = (boolean) view.getTag();
            Log.d("qq", "isVideo:" + isVideo);
            // A tag of true (wifi or WiMAX) starts a video call and false starts a voice call.
            // Each path records its own analytics event.
            if (isVideo) {
                MobclickAgent.onEvent(k(), "d10001");
                startVideoCall(selectedDoctor);
            } else {
                MobclickAgent.onEvent(k(), "d10002");
                startVoiceCall(selectedDoctor);
            }

        } else {
            ToastUtil.getInstance().show(R.string.doctor_account_error);
        }
    }

    /**
     * 加载切换医生
     *
     * @param fakeLoading 为 true 时不显示加载框
     */
    private void fetchSwitchDoctors(boolean fakeLoading) {
        LoadingDialog loadingDialog = null;
        // Works like fetchQueueDoctors but requests switch doctors through SwitchDoctorsCallback.
        if (!fakeLoading) {
            loadingDialog = DialogFactory.createLoadingDialog(a(R.string.loading));
        }
        SwitchDoctorsCallback cb = new SwitchDoctorsCallback(this, loadingDialog);
        apiClient.getSwitchDoctors(cb);
        if (loadingDialog != null) {
            loadingDialog.show(m());
        }
    }

    /**
     * 开始呼叫视频
     */

    private void startVideoCall(GetTheRecommendDoctorResponse doctor) {
        // The call is started with the VoIP id converted to a string, together with the doctor id
        // and real name.
        CallIntents.startVideoCall(k(), String.valueOf(doctor.getSubRes().getVoipInfo().getVoipId()), doctor.getId(), doctor.getRealName());
    }

    @Override
    public void t() {
        // Stops the refresh timer here as well, so it does not keep running past this step.
        super.t();
        stopRefreshTimer();
    }

    @Override
    public void u() {
        // Stops the refresh timer at this step too. stopRefreshTimer leaves the fields in place,
        // so the timer can be cancelled again without harm.
        super.u();
        stopRefreshTimer();
    }
}
