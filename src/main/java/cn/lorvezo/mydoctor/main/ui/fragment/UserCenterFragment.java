/*
 * Runs the user-centre screen. It binds the profile header and the menu rows, redraws the header
 * for the logged-out or logged-in state, and on every resume fetches the profile and the missed
 * calls through Retrofit and RxJava. Taps on rows that need an account are saved in pendingClickId
 * when no token exists, and the login screen is opened instead. onResume later replays the saved
 * tap through navigateAfterLogin. The two request subscriptions are kept in fields so
 * onDestroyView can cancel them, and several methods cast the host activity to MainActivity, so
 * the fragment only works inside that activity.
 */
package cn.lorvezo.mydoctor.main.ui.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.utils.LoginState;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.dingbox.ui.DingboxManagerActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyDoctorActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceActivity;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.okhttp.Url;
import cn.lorvezo.mydoctor.setting.ui.activity.FeedbackActivity;
import cn.lorvezo.mydoctor.setting.ui.activity.SettingActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.request.UserInfo;
import cn.lorvezo.mydoctor.usercenter.model.response.MissedCallItem;
import cn.lorvezo.mydoctor.usercenter.ui.activity.AddOrEditFamilyFileActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.FamilyFileListActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.MissedCallActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.RedeemCodeActivity;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class UserCenterFragment extends BaseFragment implements View.OnClickListener {

	private SimpleDraweeView avatarView;
	private LinearLayout familyFileLayout;
	private LinearLayout redeemCodeLayout;
	private LinearLayout missedCallLayout;
	private LinearLayout helpLayout;
	private LinearLayout feedbackLayout;
	private LinearLayout settingsLayout;
	/**
	 * Unread missed-call counter drawn on the missed-call row. It is hidden by resetMissedBadge
	 * before each fetch and shown again only when the count is above zero.
	 */
	DoctorTextView missedCallBadge;
	private DoctorTextView statusText;
	DoctorTextView nameText;
	private DoctorTextView vipLabel;
	private RelativeLayout profileLayout;
	private LinearLayout serviceLayout;
	private LinearLayout doctorLayout;
	private LinearLayout dingboxLayout;
	private LoginState loginState;
	/**
	 * Kept so onDestroyView can cancel a missed-call request still in flight. A new call to
	 * loadMissedCalls replaces it.
	 */
	private Subscription missedCallSubscription;
	/**
	 * Null until getSelfUserInfo succeeds with data. While it is null, a tap on the profile header
	 * does nothing for a logged-in user.
	 */
	UserInfo userInfo;
	private Subscription userInfoSubscription;
	/**
	 * To support a seamless journey: when user has not yet logged in
	 * and hits different actions to edit family file, missed calls, etc
	 * will take user to Login Activity and bring the user back to last performed action.
	 */
	private int pendingClickId = -1;

	@Override
	public int getLayoutId() {
		return R.layout.fragment_user_center;
	}

	/**
	 * loginState is created here, before onResume first reads it, because onViewCreated runs
	 * earlier in the fragment lifecycle.
	 */
	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		loginState = new LoginState();
		bindViews();
		bindClickListeners();

	}

	/**
	 * Every lookup is skipped when the root view is missing, which leaves all view fields null for
	 * bindClickListeners and the other view methods.
	 */
	public void bindViews() {
		if (getView() != null) {

			avatarView = (SimpleDraweeView) getView().findViewById(R.id.user_avatar_drawee);
			statusText = (DoctorTextView) getView().findViewById(R.id.user_status);
			vipLabel = (DoctorTextView) getView().findViewById(R.id.user_vip_label);

			profileLayout = (RelativeLayout) getView().findViewById(R.id.login_layout);

			nameText = (DoctorTextView) getView().findViewById(R.id.user_name);

			familyFileLayout = (LinearLayout) getView().findViewById(R.id.family_layout);
			serviceLayout = (LinearLayout) getView().findViewById(R.id.service_layout);
			doctorLayout = (LinearLayout) getView().findViewById(R.id.doctor_layout);
			dingboxLayout = (LinearLayout) getView().findViewById(R.id.dingbox_layout);
			redeemCodeLayout = (LinearLayout) getView().findViewById(R.id.redeem_code_layout);
			missedCallLayout = (LinearLayout) getView().findViewById(R.id.missed_call);
			helpLayout = (LinearLayout) getView().findViewById(R.id.help_layout);
			feedbackLayout = (LinearLayout) getView().findViewById(R.id.feedback_layout);
			settingsLayout = (LinearLayout) getView().findViewById(R.id.settings_layout);
			missedCallBadge = (DoctorTextView) getView().findViewById(R.id.badge);


		}
	}

	/**
	 * Requires every view found in bindViews(). If getView() was null there, the fields stay null and
	 * this throws NullPointerException.
	 */
	public void bindClickListeners() {
		avatarView.setOnClickListener(this);
		settingsLayout.setOnClickListener(this);
		feedbackLayout.setOnClickListener(this);
		helpLayout.setOnClickListener(this);
		missedCallLayout.setOnClickListener(this);
		serviceLayout.setOnClickListener(this);
		doctorLayout.setOnClickListener(this);
		dingboxLayout.setOnClickListener(this);
		familyFileLayout.setOnClickListener(this);
		profileLayout.setOnClickListener(this);
        redeemCodeLayout.setOnClickListener(this);
	}

	/**
	 * Called from each onResume, so the header and the badge are rebuilt every time the tab comes
	 * back to the foreground.
	 */
	public void loadUserInfo() {

		// With no token, only the header is reset and neither request is sent.
		if (UserInfoUtils.isTokenEmpty()) {
			//未登录状态，重置UI
			updateUserHeader(true);
		} else {
			//已登录状态，重置部分UI
			updateUserHeader(false);
			loadMissedCalls();

			// The profile call is made on the io scheduler and its callbacks are delivered on the
			// main thread, so the view fields can be touched inside them. It uses a different
			// factory from the missed-call request.
			userInfoSubscription = new AuthJavaRetrofitFactory().createRetrofit().create(UserCenterApi.class)
							.getSelfUserInfo()
							.subscribeOn(Schedulers.io())
							.observeOn(AndroidSchedulers.mainThread())
							.subscribe(new BaseSubscriber<UserInfo>(
									LorvezoApplication.getInstance()) {
								@Override
								public void onFinished() {
								}

								@Override
								public void onError(Throwable e) {
									// After the base handling runs, the status text is shown and
									// the mobile number stored in UserInfoUtils is used as the
									// display name.
									super.onError(e);
									toggleLoginViews(true);
									nameText.setText(UserInfoUtils.getMobile());
								}

								@Override
								public void onSuccess(BaseResponse<UserInfo> baseResponse) {
									// Null data leaves the header as updateUserHeader reset it:
									// empty name and hidden label.
									userInfo = baseResponse.getData();
									if (userInfo != null) {
										refreshUserInfoViews();
									}
								}
							});

		}

	}

	/**
	 * Requires userInfo to be non-null. The avatar URL is also stored through
	 * UserInfoUtils.setIcon.
	 */
	final void refreshUserInfoViews() {
		AliPicUtils.loadImage(avatarView, userInfo.head);
		UserInfoUtils.setIcon(userInfo.head);
		// Falls back to the stored mobile number when the profile carries an empty phone number.
		nameText.setText(TextUtils.isEmpty(userInfo.phoneNumber) ? UserInfoUtils.getMobile() : userInfo.phoneNumber);
		if (userInfo.hasRealName()) {
			//显示实名
			vipLabel.setText(userInfo.realName);
			// When the sex is neither value, no drawable call is made, so the label keeps whatever
			// drawable it had before.
			if (userInfo.isSexZero()) {
				vipLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_sex_female, 0);
			} else if (userInfo.isSexOne()) {
				vipLabel.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_man, 0);
			}
		}
		// A profile without a real name passes true, which hides the label and shows the status
		// text. A profile with a real name shows the label and hides the status text.
		toggleLoginViews(!userInfo.hasRealName());
	}

	/**
	 * The two views are always set to opposite visibilities: true shows statusText and hides
	 * vipLabel.
	 */
	private void toggleLoginViews(boolean loggedIn) {
		vipLabel.setVisibility(loggedIn ? View.GONE : View.VISIBLE);
		statusText.setVisibility(loggedIn ? View.VISIBLE : View.GONE);
	}

	@Override
	public void lazyLoad() {
		//懒加载
	}

	@Override
	public void onClick(View v) {
		// Clicks for which FastDoubleClickUtils.isFastClick returns true are dropped entirely.
		if (!FastDoubleClickUtils.isFastClick()) {
		switch (v.getId()) {
			case R.id.login_layout:
			case R.id.user_avatar_drawee:
				if (UserInfoUtils.isTokenEmpty()) {
					// This tap is saved, but navigateAfterLogin has no case for the header or
					// avatar ids, so nothing is replayed after login.
					pendingClickId = v.getId();
					LoginActivity.start(getContext());
				} else {
					if (userInfo != null) {
						// Records, before the editor opens, whether the user already has a patient
						// id. An existing record is edited by its id, otherwise a new self record
						// is created. Both paths use request code 99.
						SharedPref.putBoolean("SELF_KEY", userInfo.hasPatientId());
						if (userInfo.hasPatientId()) {
							AddOrEditFamilyFileActivity.startForResultFromFragment(this,
									userInfo.getPatientIdNumber(), 99);
						} else {
							AddOrEditFamilyFileActivity.startSelfForResultFromFragment(this, true,
									99);
						}
					}
				}
				break;
			//家庭病历列表
			case R.id.family_layout:
				if (UserInfoUtils.isTokenEmpty()) {
					pendingClickId = v.getId();//保存预先点击类型，等待登录后进行处理
					LoginActivity.start(getContext());
				} else {
					//进入家庭病例
					FamilyFileListActivity.start(getContext());
				}
				break;
			//服务记录
			case R.id.service_layout:
				if (UserInfoUtils.isTokenEmpty()) {
					pendingClickId = v.getId();//保存预先点击类型，等待登录后进行处理
					LoginActivity.start(getContext());
				} else {
					getContext().startActivity(new Intent(getActivity(), MyServiceActivity.class));
				}
				break;
			//我的医生
			case R.id.doctor_layout:
				if (UserInfoUtils.isTokenEmpty()) {
					pendingClickId = v.getId();//保存预先点击类型，等待登录后进行处理
					LoginActivity.start(getContext());
				} else {
					MyDoctorActivity.start(getActivity());
				}
				break;
			//设备管理
			case R.id.dingbox_layout:
				if (UserInfoUtils.isTokenEmpty()) {
					pendingClickId = v.getId();//保存预先点击类型，等待登录后进行处理
					LoginActivity.start(getContext());
				} else {
					DingboxManagerActivity.start(getContext());
				}
				break;
            case R.id.redeem_code_layout:
                // 我的兑换码
                if (UserInfoUtils.isTokenEmpty()) {
                    pendingClickId = v.getId();//保存预先点击类型，等待登录后进行处理
                    LoginActivity.start(getContext());
				} else {
                    RedeemCodeActivity.start(getActivity());
				}
                break;
			case R.id.missed_call:
				if (UserInfoUtils.isTokenEmpty()) {
					pendingClickId = v.getId();//保存预先点击类型，等待登录后进行处理
					LoginActivity.start(getContext());
				} else {
					MissedCallActivity.start(getActivity());
				}
				break;
			//帮助
			case R.id.help_layout:
				// Help opens a web page and needs no login.
				LoadWebViewActivity.start(getContext(), getString(R.string.help_and_feedback),
								Url.questionsUrl);

				break;
			//反馈
			case R.id.feedback_layout:
				if (UserInfoUtils.isTokenEmpty()) {
					pendingClickId = v.getId();//保存预先点击类型，等待登录后进行处理
					LoginActivity.start(getContext());
				} else {
					getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
				}
				break;
			// Settings needs no login, so no pending click is stored for it.
			case R.id.settings_layout:
				getContext().startActivity(new Intent(getContext(), SettingActivity.class));
				break;

			default:
				break;
		}
		}

	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Repeats the logged-in branch of onClick for the row ids it lists. Any other id, including
	 * the reset value -1, falls through with no action.
	 */
	private void navigateAfterLogin(int lastClickId) {
		switch (lastClickId) {
			case R.id.family_layout:
				FamilyFileListActivity.start(getContext());
				break;
			case R.id.service_layout:
				getContext().startActivity(new Intent(getActivity(), MyServiceActivity.class));
				break;
		case R.id.doctor_layout:
		MyDoctorActivity.start(getActivity());
		break;
		case R.id.dingbox_layout:
		DingboxManagerActivity.start(getContext());
		break;
		case R.id.missed_call:
		MissedCallActivity.start(getActivity());
		break;
		case R.id.feedback_layout:
		getContext().startActivity(new Intent(getContext(), FeedbackActivity.class));
		break;
		case R.id.redeem_code_layout:
		RedeemCodeActivity.start(getActivity());
		break;
		}
	}

	/**
	 * Runs only while the fragment is attached, not hidden and logged in, so a hidden tab sends no
	 * request.
	 */
	public void loadMissedCalls() {
		//不相应隐藏状态下的扫描
		if (isAdded() && !isHidden() && !UserInfoUtils.isTokenEmpty()) {
			// The badge is cleared before the request, so a failed request or a response with no
			// unread calls leaves it hidden instead of showing an old count.
			resetMissedBadge();
			// subscribeOn still moves the request to the io scheduler even though it comes after
			// observeOn, and results are delivered on the main thread.
			missedCallSubscription = new AuthRetrofitFactory().createRetrofit()
							.create(UserCenterApi.class)
							.getMissedCalls()
							.observeOn(AndroidSchedulers.mainThread())
							.subscribeOn(Schedulers.io())
							.subscribe(new BaseSubscriber<List<MissedCallItem>>(LorvezoApplication.getInstance()) {
								@Override
								public void onFinished() {
								}

								@Override
								public void onSuccess(BaseResponse<List<MissedCallItem>> baseResponse) {
									// A failed, null or empty list leaves the badge hidden.
									if (baseResponse.isSuccess() && baseResponse.getData() != null
													&& !baseResponse.getData().isEmpty()) {
										int unreadCount = countMissedCalls(baseResponse.getData());
										if (unreadCount > 0) {
											missedCallBadge.setVisibility(View.VISIBLE);
											((MainActivity) getActivity()).showBadge(2);
											// Counts under 100 are shown as digits. For example,
											// 42 shows "42", 99 shows "99", and 100 or more shows
											// "99+".
											missedCallBadge.setText(unreadCount < 100 ? "" + unreadCount : "99+");
										}
									}
								}
							});
		}
	}

	/**
	 * Hides both the row badge and the badge in MainActivity, so the two stay in step.
	 */
	private void resetMissedBadge() {
		missedCallBadge.setVisibility(View.GONE);
		((MainActivity) getActivity()).hideBadge(2);
	}

	/**
	 * Counts only the items marked unread. For example, three calls with two unread return 2, and
	 * an empty list returns 0.
	 */
	private int countMissedCalls(List<MissedCallItem> calls) {
		int result = 0;
		for (MissedCallItem call : calls) {
			result = call.isUnread() ? result + 1 : result;
		}
		return result;
	}

	private void updateUserHeader(boolean isLoggedOut) {
		if (isLoggedOut) {
			avatarView.setImageURI(Uri.parse("res://" + getActivity().getPackageName() + "/" + R.drawable.me_a));
			statusText.setVisibility(View.VISIBLE);
			statusText.setText(getString(R.string.check_in));
		} else {
			// INVISIBLE keeps the status text's space in the layout while it is hidden, unlike
			// GONE.
			statusText.setVisibility(View.INVISIBLE);
			statusText.setText(getString(R.string.sign_in_tip));
		}
		// Clearing the name and hiding the label in both states stops a previous account's data
		// from showing before the new profile arrives.
		nameText.setText("");
		vipLabel.setVisibility(View.GONE);
		resetMissedBadge();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The saved tap is replayed only when checkAndRefresh returns true and this tab is
		// selected in MainActivity. It is then reset to -1 so it runs once, and this happens
		// before the profile is reloaded.
		if (loginState.checkAndRefresh() && ((MainActivity) getActivity()).isUserCenterSelected()) {
			navigateAfterLogin(pendingClickId);
			pendingClickId = -1;
		}
		loadUserInfo();
		MobclickAgent.onPageStart("UserCenter");
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("UserCenter");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cancelling here stops late responses from writing to views that belong to the destroyed
		// view hierarchy.
		if (userInfoSubscription != null && !userInfoSubscription.isUnsubscribed()) {
			userInfoSubscription.unsubscribe();
		}
		if (missedCallSubscription != null && !missedCallSubscription.isUnsubscribed()) {
			missedCallSubscription.unsubscribe();
		}
	}
}
