/*
 * Shows one recommended doctor's profile and decides which action area is visible: queue
 * confirmation, busy notice, a hold line with an estimated wait, or a video or phone call button.
 * The choice comes from the user's queued and bound flags plus the doctor's status code. The
 * doctor is read from the RECOMMEND_DOC_LIST bundle entry in a(Bundle) and drawn by initView
 * through showDoctorInfo. Queueing, co-doctor lookup and phone-call requests each show a
 * LoadingDialog that is also handed to their callback; a video call starts directly through
 * CallIntents. f() loads the status and starts a 15-second refresh timer, and e(), h() and t()
 * stop it.
 */
package cn.lorvezo.mydoctor.fragment;

import android.graphics.PointF;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.activity.HomeCenterActivity;
import cn.lorvezo.mydoctor.f.AlertDialogBuilder;
import cn.lorvezo.mydoctor.f.DialogFactory;
import cn.lorvezo.mydoctor.f.LoadingDialog;
import cn.lorvezo.mydoctor.h.DateUtils;
import cn.lorvezo.mydoctor.h.Logger;
import cn.lorvezo.mydoctor.h.NetworkUtil;
import cn.lorvezo.mydoctor.h.ToastUtil;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.request.PutUserIdRequest;
import cn.lorvezo.mydoctor.okhttp.response.GetTheDocQueueResponse;
import cn.lorvezo.mydoctor.okhttp.response.GetTheDoctorCurrentInfoResponse;
import cn.lorvezo.mydoctor.okhttp.response.GetTheRecommendDoctorResponse;
import cn.lorvezo.mydoctor.sharepref.PrefUtil;
import cn.lorvezo.mydoctor.view.DoctorTextView;
import cn.lorvezo.mydoctor.voip.CallIntents;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class BindDocFragment extends BaseFragment {

	static final String TAG = BindDocFragment.class.getSimpleName();

	@InjectView(R.id.id_bind_doc_introduction) SimpleDraweeView idBindDocIntroduction;
	@InjectView(R.id.id_bind_doc_name) DoctorTextView idBindDocName;
	@InjectView(R.id.id_bind_doc_status) DoctorTextView idBindDocStatus;
	@InjectView(R.id.id_bind_doc_department) DoctorTextView idBindDocDepartment;
	@InjectView(R.id.id_bind_doc_job_title) DoctorTextView idBindDocJobTitle;
	@InjectView(R.id.id_bind_doc_introduction_tv) DoctorTextView idBindDocIntroductionTv;
	@InjectView(R.id.id_inquery_count) DoctorTextView idInqueryCount;
	@InjectView(R.id.id_like_count) DoctorTextView idLikeCount;
	@InjectView(R.id.id_bind_doc_inquery_count) DoctorTextView idBindDocInqueryCount;

	@InjectView(R.id.id_doc_hold_line) LinearLayout idDocHoldLine;
	@InjectView(R.id.id_switch_doc_btn) DoctorTextView idSwitchDocBtn;
	@InjectView(R.id.id_queue_tv) DoctorTextView idQueueTv;
	@InjectView(R.id.id_queue_success) LinearLayout idQueueSuccess;
	@InjectView(R.id.id_inquery_like_count_ll) LinearLayout id_inquery_like_count_ll;
	@InjectView(R.id.id_queue_time) DoctorTextView idQueueTime;
	@InjectView(R.id.id_bind_doc_busy_ll) LinearLayout idBindDocBusyLl;
	@InjectView(R.id.id_co_doctor_btn) DoctorTextView idCoDoctorBtn;
	@InjectView(R.id.id_video_call_btn) LinearLayout idVideoCallBtn;

	@InjectView(R.id.call_img) ImageView call_img;
	@InjectView(R.id.call_dev) DoctorTextView call_dev;

	private View rootView;
	private ApiClient apiClient;
	private ArrayList<GetTheRecommendDoctorResponse> recommendDocList;
	GetTheRecommendDoctorResponse recommendDoctor;

	/**
	 * Set only when the bundle list holds exactly one doctor. Otherwise it stays 0 and is still
	 * used as-is for the status, info and queue requests.
	 */
	private int doctorId;
	private Timer refreshTimer;
	private TimerTask refreshTask;
	/**
	 * Receives the stored user_id (0 when absent) on every queue submission, so repeated taps add
	 * duplicate entries.
	 */
	private ArrayList<Integer> userIds = new ArrayList<Integer>();
	/**
	 * Once refreshDoctorInfo sets this, startRefreshTimer creates no timer for the rest of this
	 * instance's life.
	 */
	boolean infoRefreshed = false;
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_bind_doc;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent. a(View, Bundle) injects views again on the same view before
		// initView uses them.
		rootView = inflater.inflate(getLayoutId(), null);
		ButterKnife.inject(this, rootView);
		return rootView;
	}

	@Override
	public void a(Bundle savedInstanceState) {
		super.a(savedInstanceState);
		apiClient = ApiClient.getInstance();
		Bundle bundle = j();
		if (bundle != null) {
			// A list with zero or several doctors leaves recommendDoctor null, so showDoctorInfo
			// later draws nothing. For example, a list of size 2 logs "bindDocList size 2" and
			// selects nobody.
			recommendDocList = (ArrayList) bundle.get("RECOMMEND_DOC_LIST");
			if (recommendDocList != null) {
				Logger.log(TAG, "bindDocList size "+recommendDocList.size());
				if (recommendDocList.size() == 1) {
					recommendDoctor = recommendDocList.get(0);
					doctorId = recommendDoctor.getId();
				}
			}
		}
	}

	@Override
	public void initView(View view) {
		super.initView(view);
		showDoctorInfo(recommendDoctor);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		ButterKnife.inject(this, view);
		initView(view);
	}

	public void showDoctorInfo(GetTheRecommendDoctorResponse doc) {
		if (doc != null) {
			GetTheDoctorCurrentInfoResponse docCurrentResponse = doc.getCurrentUserInfo();
			String photoUrl = doc.getPhotoShow();
			photoUrl += "@1000x992-2rc";
			idBindDocIntroduction.setImageURI(Uri.parse(photoUrl));
			// A focus of x 0.5, y 0 keeps the horizontal centre and the top edge of the photo in
			// view when the drawee crops it.
			PointF focusPoint = new PointF(0.5f, 0.0f);
			idBindDocIntroduction.getHierarchy().setActualImageFocusPoint(focusPoint);

			idBindDocName.setText(doc.getRealName());
			idBindDocDepartment.setText(doc.getDepartmentStr());
			idBindDocJobTitle.setText(doc.getJobTitle());
			idBindDocIntroductionTv.setText(doc.getIntroductionStr());

			GetTheDocQueueResponse subRes = doc.getSubRes();
			int status = doc.getStatus();
			// Requires subRes and its queue info to be non-null. A null current-info is
			// tolerated below.
			Logger.log(TAG, "time:" + subRes.getQueueInfo().getQueueTime() + "status:" + status);
			// updateStatusView must run first, because showInquiryCount and updateCounts write
			// only into views it left VISIBLE. For example, a queued but unbound user gets a
			// visible like-count row and a GONE inquiry-count text, so only updateCounts writes.
			updateStatusView(docCurrentResponse, status, subRes.getQueueInfo().getQueueTime());
			if (docCurrentResponse != null) {
				showInquiryCount(docCurrentResponse.getInquiryCount());
			}
			updateCounts(doc.getTotalInquiryCount(), doc.getScore());
		}
	}

	private void updateCounts(String totalInquiryCount, String score) {
		// Skipped unless updateStatusView made the row visible, which happens only for a queued,
		// unbound user.
		if (id_inquery_like_count_ll.getVisibility() == View.VISIBLE) {
			idInqueryCount.setText(totalInquiryCount);
			idLikeCount.setText(a(R.string.function_like, score));
		}
	}

	private void showInquiryCount(int inquiryCount) {
		// Made visible only in the two bound branches of updateStatusView, so a queued, unbound
		// user never sees this count.
		if (idBindDocInqueryCount.getVisibility() == View.VISIBLE) {
			idBindDocInqueryCount.setText(l().getString(R.string.function_inquery, inquiryCount));
		}
	}

	private void updateStatusView(GetTheDoctorCurrentInfoResponse docCurrenResponse, int status, int queueTime) {
		// Everything is hidden first so each call starts from the same state and the branches
		// below only reveal what applies. With a null current-info, every area stays hidden.
		idBindDocStatus.setVisibility(View.GONE);
		idBindDocBusyLl.setVisibility(View.GONE);
		idDocHoldLine.setVisibility(View.GONE);
		idVideoCallBtn.setVisibility(View.GONE);
		idQueueSuccess.setVisibility(View.GONE);
		id_inquery_like_count_ll.setVisibility(View.GONE);
		idBindDocInqueryCount.setVisibility(View.GONE);
		if (docCurrenResponse != null) {
			boolean queuedDoctor = DateUtils.isQueued(docCurrenResponse.getIsQueued());
			boolean boundDoctor = DateUtils.isBound(docCurrenResponse.getIsBound());
			boolean lockedDoctor = DateUtils.isLocked(docCurrenResponse.getIsLocked());
			Logger.log(TAG, "queuedDoctor:" + queuedDoctor + "boundDoctor:" + boundDoctor + "lockedDoctor:" + lockedDoctor);
			if (queuedDoctor && boundDoctor == false) {
				//已排队 未绑定
				idBindDocStatus.setVisibility(View.INVISIBLE);
				idQueueSuccess.setVisibility(View.VISIBLE);
				id_inquery_like_count_ll.setVisibility(View.VISIBLE);
			} else if (boundDoctor && queuedDoctor == false) {
				//已绑定 没排队
				idBindDocStatus.setVisibility(View.VISIBLE);
				idBindDocStatus.setText(DateUtils.getStatusText(status));
				DateUtils.setStatusIcon(idBindDocStatus, status, R.drawable.state_full_booked_btn, R.drawable.state_license_to_doctor_btn, R.drawable.green_point);
				// Only this bound-but-not-queued branch looks at the doctor status, so the busy,
				// hold-line and call areas can appear only here.
				updateQueueState(docCurrenResponse, status, queueTime);
				idBindDocInqueryCount.setVisibility(View.VISIBLE);
			} else if (queuedDoctor && boundDoctor) {
				//已排队 已绑定
				idBindDocStatus.setVisibility(View.INVISIBLE);
				idQueueSuccess.setVisibility(View.VISIBLE);
				idBindDocInqueryCount.setVisibility(View.VISIBLE);
			} else {
				//不绑定不排队 跳转到doctorlist
				((HomeCenterActivity) k()).loadDoctorList();
			}

		}

	}

	/**
	 * 更新排队全状态的view
	 */
	private void updateQueueState(GetTheDoctorCurrentInfoResponse docCurrenResponse, int status, int queueTime) {
		// Clears the action areas so only the one matching the status is shown; idBindDocStatus is
		// left as the caller set it.
		idBindDocBusyLl.setVisibility(View.GONE);
		idDocHoldLine.setVisibility(View.GONE);
		idVideoCallBtn.setVisibility(View.GONE);
		idQueueSuccess.setVisibility(View.GONE);

		// Status codes pick the area: 2 or 9 shows the busy notice, 1 the hold line with wait
		// time, and 0 the call button, while 3 is remapped below. Any other code leaves all four
		// hidden.
		if (2 == status || 9 == status) {
			idBindDocBusyLl.setVisibility(View.VISIBLE);
		}

		if (1 == status) {
			idDocHoldLine.setVisibility(View.VISIBLE);
			// A wait of 0 is shown as the 15-minute default. For example, queueTime 0 gives
			// "(约15分钟)", while 7 gives "(约7分钟)".
			if (queueTime == 0) {
				queueTime = 15;
			}
			idQueueTime.setText("(约" + String.valueOf(queueTime) + "分钟)");
		}

		if (status == 0) {
			idVideoCallBtn.setVisibility(View.VISIBLE);
			// The tag records the call kind for videoCallButton. It is false (phone) when the
			// network is neither Wi-Fi nor type 6, and true (video) otherwise.
			if (!NetworkUtil.isWifi(k()) && NetworkUtil.getNetworkType(k()) != 6) {
				call_dev.setText(R.string.function_call_phone);
				call_img.setImageResource(R.drawable.call_phone_img);
				idVideoCallBtn.setTag(false);
			} else {
				call_dev.setText(R.string.function_video);
				call_img.setImageResource(R.drawable.video_call_img);
				idVideoCallBtn.setTag(true);
			}
		}

		if (3 == status) {
			int statusCode = 0;
			// Status 3 becomes 0 (call button) when the user is locked and 2 (busy notice)
			// otherwise. The recursive call ends after one level because neither code reaches this
			// branch. docCurrenResponse must be non-null here, which holds because this method is
			// only called from the bound branch.
			if (DateUtils.isLocked(docCurrenResponse.getIsLocked())) {
				statusCode = 0;
			} else {
				statusCode = 2;
			}
			idBindDocStatus.setText(DateUtils.getStatusText(statusCode));
			updateQueueState(docCurrenResponse, statusCode, queueTime);
		}
	}

	@OnClick(R.id.id_queue_tv)
	void queue() {
		//排队
		MobclickAgent.onEvent(k(), "d10003");
		submitQueue();
	}

	@OnClick(R.id.id_switch_doc_btn)
	void switchDoctor() {
		//获取协诊医生信息
		requestCoDoctorInfo();
	}

	@OnClick(R.id.id_co_doctor_btn)
	void coDoctorClick() {
		//获取协诊医生信息
		requestCoDoctorInfo();
	}

	@OnClick(R.id.id_video_call_btn)
	void videoCallButton(View button) {
		// Returns with a toast when no single doctor was selected or the doctor has no voip id.
		// getSubRes and getVoipInfo must themselves return non-null.
		if (recommendDoctor == null || recommendDoctor.getSubRes().getVoipInfo().getVoipId() == null) {
			ToastUtil.getInstance().show(R.string.voip_not_supported_by_doctor);
			return;
		}
		// The tag is the Boolean set by updateQueueState for status 0, the only case that makes
		// this button visible.
		boolean isVideo = (Boolean) button.getTag();
		if (isVideo) {
			MobclickAgent.onEvent(k(), "d10001");
			//视频通话
			startVideoCall(recommendDoctor);
		} else {
			MobclickAgent.onEvent(k(), "d10002");
			//电话通话
			requestVideoCall(recommendDoctor);
		}
	}

	private void requestVideoCall(GetTheRecommendDoctorResponse recommendDoctor) {
		final int doctorId = recommendDoctor.getId();
		// The same dialog goes to both the callback and requestCall, and it is shown after the
		// request is issued.
		final LoadingDialog dlg = DialogFactory.createLoadingDialog(a(2131100024));
		final VoipCallCallback callback = new VoipCallCallback(this, dlg, doctorId);
		CallIntents.requestCall(k(), apiClient, callback, dlg, doctorId);
		dlg.show(m());
	}

	private void requestCoDoctorInfo() {
		final LoadingDialog dlg = DialogFactory.createLoadingDialog("正在获取协诊医生信息...");
		final CoDoctorCallback callback = new CoDoctorCallback(this, dlg);
		apiClient.getCoDoctor(callback);
		dlg.show(m());
	}

	private void startVideoCall(GetTheRecommendDoctorResponse recommendDoctor) {
		int id = recommendDoctor.getId();
		String voipId = String.valueOf(recommendDoctor.getSubRes().getVoipInfo().getVoipId());
		String name = recommendDoctor.getRealName();
		CallIntents.startVoipCall(k(), voipId, id, name);
	}


	private void submitQueue() {
		if (apiClient != null) {
			final LoadingDialog dlg = DialogFactory.createLoadingDialog(a(2131099925));
			PutUserIdRequest request = new PutUserIdRequest();
			// The user id is read from preferences twice with default 0: one copy goes into the
			// request and the other is appended to userIds.
			request.setUserId(PrefUtil.getInt("user_id", 0));
			userIds.add(PrefUtil.getInt("user_id", 0));
			final QueueSubmitCallback callback = new QueueSubmitCallback(this, dlg);
			// Queues for the doctorId field, which is 0 unless the bundle held exactly one doctor.
			apiClient.queueDoctor(doctorId, request, callback);
			dlg.show(m());
		}
	}

	final void showConfirmDialog() {
		new AlertDialogBuilder()
				.setTitle(a(R.string.isqueueed))
				.setMessage(a(R.string.cancelreminds))
				.setPositiveButton(a(R.string.confirm), new ConfirmListener(this))
				.setNegativeButton(a(R.string.cancel), new CancelListener(this))
				.create().show(m());
	}

	@Override
	public void e() {
		super.e();
		stopRefreshTimer();
	}

	@Override
	public void f() {
		super.f();
		// Loads the status with a visible loading dialog, then starts polling unless
		// refreshDoctorInfo has already run.
		loadDoctorStatus(false);
		startRefreshTimer();
	}

	@Override
	public void h() {
		super.h();
		ButterKnife.reset(this);
		stopRefreshTimer();
	}

	@Override
	public void t() {
		super.t();
		stopRefreshTimer();
	}

	public void loadDoctorStatus(boolean isInternal) {
		LoadingDialog dlg = null;
		// Internal loads skip the dialog and pass null to DoctorStatusCallback; other loads create
		// a dialog and show it.
		if (!isInternal) {
			dlg = DialogFactory.createLoadingDialog(a(2131099921));
		}
		final DoctorStatusCallback callback = new DoctorStatusCallback(this, dlg);
		apiClient.getDoctorStatus(doctorId, callback);
		if (dlg != null) {
			dlg.show(m());
		}
	}

	final void requestDoctorInfo() {
		final DoctorInfoCallback callback = new DoctorInfoCallback(this);
		apiClient.getDoctorInfo(String.valueOf(doctorId), callback);
	}

	public void refreshDoctorInfo(boolean isInternal) {
		Logger.log(TAG, "binddoc ... refreshDoctorInfo");
		// Setting the flag here means later startRefreshTimer calls, such as the one from f(),
		// create no new timer.
		infoRefreshed = true;
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		loadDoctorStatus(isInternal);
	}

	final void startRefreshTimer() {
		if (!infoRefreshed) {
			// Timer(true) runs its task on a daemon thread. A previous task is cancelled before
			// its replacement is scheduled, with the first run after 15000 ms and then every 15000
			// ms.
			refreshTimer = new Timer(true);
			if (refreshTimer != null) {
				if (refreshTask != null) {
					refreshTask.cancel();
				}
				refreshTask = new RefreshTimerTask(this);
				refreshTimer.schedule(refreshTask, 15 * 1000L, 15 * 1000L);
			}
		}
	}

	private void stopRefreshTimer() {
		// Nothing is cancelled unless both a timer and a task exist, that is, unless
		// startRefreshTimer has run.
		if (refreshTimer != null && refreshTask != null) {
			refreshTask.cancel();
			refreshTimer.cancel();
		}
	}
}
