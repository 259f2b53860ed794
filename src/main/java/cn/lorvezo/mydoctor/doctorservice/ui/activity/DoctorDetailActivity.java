/*
 * Shows one doctor's profile, weekly schedule, patient evaluations and a row of service buttons.
 * The page reloads on each resume, on pull-to-refresh and on retry. initData reads the doctor id
 * from the intent. loadDoctorDetail checks the network and the id, then loadAllData zips the
 * detail and service requests and hands both results to bindData, which fills the views and builds
 * one button per server-sent entry. Button clicks lead to login, buying a service, package-status
 * checks that open the pre-inquiry screen, or queue requests and cancellation; a successful queue
 * change and a confirmed alert both reload the page. detailResponse, packageStatus, doctorName and
 * doctorAvatarUrl are written by these loads and read later by click handlers and
 * onActivityResult, so those actions rely on an earlier load or status check having finished.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.NetworkUtils;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.utils.AuthUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.DoctorTools;
import cn.lorvezo.mydoctor.doctorservice.request.CancleQueueRequest;
import cn.lorvezo.mydoctor.doctorservice.request.PackageStatusRequest;
import cn.lorvezo.mydoctor.doctorservice.request.QueuePackageStatusRequest;
import cn.lorvezo.mydoctor.doctorservice.request.ReqQueueRequest;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorEvaluation;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorServiceResponse;
import cn.lorvezo.mydoctor.doctorservice.response.MakeCallResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PackageStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ReqQueueResponse;
import cn.lorvezo.mydoctor.doctorservice.ui.fragment.DoctorSchedulingDialog;
import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;
import cn.lorvezo.mydoctor.view.fromview.FormListener;
import cn.lorvezo.mydoctor.view.fromview.FormView;
import cn.lorvezo.mydoctor.voip.VoipUtil;
import cn.lorvezo.mydoctor.voip.ui.activity.VoipWaitingDocCallActivity;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 医生详情页面
 */

public class DoctorDetailActivity extends BaseStatusActivity {
    private static final String TAG = DoctorDetailActivity.class.getSimpleName();

    /**
     * Read from the "doctor_id_key" extra and 0 when that extra is absent. loadDoctorDetail treats
     * 0 as "no doctor" and shows state 2 instead of sending requests.
     */
    int doctorId;
    /**
     * Set to this activity in findViews. The click listeners use it to start LoginActivity and
     * PreInquiryInfoActivity.
     */
    Context context;

    /**
     * Pull-to-refresh container. Its handler reloads without the loading dialog, so every load
     * path with showDialog false must end by calling refreshComplete on it.
     */
    PtrClassicFrameLayout refreshLayout;


    private SimpleDraweeView doctorAvatar;

    private DoctorTextView doctorNameText;

    private DoctorTextView jobTitleText;

    private DoctorTextView specialtyText;

    private DoctorTextView introText;

    private DoctorTextView hospitalText;

    private DoctorTextView clinicText;

    private DoctorTextView tagText;

    private DoctorTextView countText;

    private LinearLayout buttonContainer;

    private DoctorTextView scheduleButton;

    private FormView scheduleForm;

    private RelativeLayout scheduleLayout;

    private LinearLayout evaluationEntry;

    private LinearLayout evaluationContainer;

    private DoctorTextView evaluationCountText;

    private ImageView arrowImage;

    private DoctorTextView tipText;

    private RelativeLayout buttonBar;

    /**
     * Time description of the doctor's scheduling, passed to DoctorSchedulingDialog. It stays
     * empty until bindData runs and when the detail has no scheduling.
     */
    private String schedulingId = "";
    private DoctorDetailResponse doctorInfo;
    /**
     * Written only by requestQueuePackageStatus on a non-null response. requestQueue reads its
     * user package without a null check, so a queue request must follow a successful queue status
     * check.
     */
    private PackageStatusResponse packageStatus;
    private String doctorName;
    /**
     * Detail data from the latest successful load. cancelQueue does nothing while it is null, and
     * both package-status handlers pass it on to PreInquiryInfoActivity.
     */
    DoctorDetailResponse detailResponse;
    /**
     * Holds the cancel-queue request so onDestroy can unsubscribe it. Other requests in this class
     * are not stored here.
     */
    private Subscription requestSubscription;
    /**
     * Replaced by each loadAllData call, so onDestroy can reach only the most recent load.
     */
    private Subscription loadSubscription;
    private String doctorAvatarUrl;

    /**
     * Puts the id under the same "doctor_id_key" that initData reads. Any caller must pass a
     * non-zero id for the page to load.
     */
    public static void launch(Context context, int doctorId) {
        Intent intent = new Intent(context, DoctorDetailActivity.class);
        intent.putExtra("doctor_id_key", doctorId);
        context.startActivity(intent);
    }

    @Override
    public void initData() {
        doctorId = this.getIntent().getIntExtra("doctor_id_key", 0);
    }

    @Override
    protected void onResume() {
        // Loading here rather than once on create means returning from login, purchase or call
        // screens refreshes the buttons and queue state. This load shows the loading dialog.
        super.onResume();
        loadDoctorDetail(true);
        MobclickAgent.onPageStart("DoctorDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DoctorDetail");
        MobclickAgent.onPause(this);
    }


    @Override
    public void refreshData() {

    }

    @Override
    public int findToolbar() {
        return R.layout.toolbar_no_shadow;
    }

    @Override
    public View createEmptyView() {
        // Error view whose text reports that the doctor id is missing. It is inflated without a
        // parent, so its layout-root params are not applied.
        View errorView = LayoutInflater.from(this).inflate(R.layout.doctor_detail_error, null);
        DoctorTextView errorText = (DoctorTextView) errorView.findViewById(R.id.doctor_detail_error_tv);
        errorText.setText(R.string.doctor_detail_id_is_null);
        return errorView;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);

        toolbar.dismissPopupMenus();

        // Inflates the custom title layout directly into the toolbar. That is why the title view
        // can be looked up through the toolbar just after.
        getLayoutInflater().inflate(R.layout.toolbar_custom_title, toolbar);
        DoctorTextView title = (DoctorTextView)toolbar.findViewById(R.id.title);
        title.setText(R.string.doctor_detail_title);
        title.setTextColor(Color.WHITE);
        RelativeLayout layout = (RelativeLayout)toolbar.findViewById(R.id.toolbar_custom_title);
        toolbar.setBackgroundResource(R.color.health_doctor_alpha);
        // The back arrow finishes the activity instead of relying on default up navigation.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.mipmap.back);
    }

    @Override
    public void findViews() {
        super.findViews();
        // Assigned here because findViews runs before any listener that uses context can fire.
        context = this;
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.doctor_detail_refresh);
        refreshLayout.getHeaderView();
        doctorAvatar = (SimpleDraweeView) findViewById(R.id.iv_doctor_head_image);
        doctorNameText = (DoctorTextView) findViewById(R.id.tv_doctor_name);
        jobTitleText = (DoctorTextView) findViewById(R.id.tv_doctor_title);
        specialtyText = (DoctorTextView) findViewById(R.id.tv_doctor_specialty);
        introText = (DoctorTextView) findViewById(R.id.tv_doctor_describe);
        hospitalText = (DoctorTextView) findViewById(R.id.tv_doctor_hospital);
        clinicText = (DoctorTextView) findViewById(R.id.tv_doctor_department);
        tagText = (DoctorTextView) findViewById(R.id.tv_doctor_tag);
        countText = (DoctorTextView) findViewById(R.id.tv_doctor_grid_num);
        buttonContainer = (LinearLayout) findViewById(R.id.ll_button_group);
        tipText = (DoctorTextView) findViewById(R.id.doctor_detail_tip_message);
        buttonBar = (RelativeLayout) findViewById(R.id.doctor_detail_button_group_div);
        scheduleButton = (DoctorTextView) findViewById(R.id.tv_doctor_schedule);
        scheduleForm = (FormView) findViewById(R.id.form_scheduling);
        scheduleLayout = (RelativeLayout) findViewById(R.id.rl_doctor_scheduling);
        // The clickable evaluation header. bindEvaluations sets or clears its listener on each
        // bind.
        evaluationEntry = (LinearLayout) findViewById(R.id.ll_service);
        // Despite its id, this container receives the evaluation rows, or the empty placeholder,
        // built by bindEvaluations.
        evaluationContainer = (LinearLayout) findViewById(R.id.ll_doctor_scheduling);
        evaluationCountText = (DoctorTextView) findViewById(R.id.doctor_evaluation_count);
        arrowImage = (ImageView) findViewById(R.id.iv_arrow);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        // Pulling down reloads with showDialog false, so loadAllData ends the refresh animation
        // instead of dismissing a dialog.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDoctorDetail(false);
            }
        });

        scheduleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSchedulingDialog();
            }
        });

        scheduleForm.setFormListener(new FormListener() {
            @Override
            public void onValueChanged(String type, String id) {
            }
        });
    }

    @Override
    public void retryLoad() {
        // Reload triggered by the base activity's retry, with the dialog, like onResume.
        loadDoctorDetail(true);
    }

    final void showSchedulingDialog() {
        // Passes the current schedulingId. Before the first bind, or without scheduling, that is
        // the empty string.
        DoctorSchedulingDialog.newInstance(schedulingId).showDialog(getSupportFragmentManager());
    }

    /**
     * showDialog true means a dialog-driven load (resume, retry, reload after an action); false
     * means a pull-to-refresh. Each branch must end whichever indicator it started: without
     * network it toasts and shows state 3, with a zero id it shows state 2, and in both cases it
     * completes the refresh when showDialog is false.
     */
    private void loadDoctorDetail(boolean showDialog) {
        if (NetUtil.isNetworkAvailable(this)) {
            if (doctorId != 0) {
                // The dialog is built even when not shown, because loadAllData always receives one
                // and dismisses it only when showDialog is true.
                LoadingDialog progressDialog = new LoadingDialog(this);
                if (showDialog) {
                    progressDialog.setMessageResId(R.string.loading_dialog_tip);
                    progressDialog.show();
                }
                loadAllData(progressDialog, showDialog);

            } else {
                showState(2);
                if (!showDialog) {
                    refreshLayout.refreshComplete();
                }
            }

        } else {
            ToastUtils.getInstance().showStringRes(R.string.toast_no_network);
            showState(3);
            if (!showDialog) {
                refreshLayout.refreshComplete();
            }
        }
    }

    /**
     * Stores the name and avatar URL first, because startVoipCall and startVoipWaiting read them
     * later from onActivityResult. It then fills the header texts and rebuilds the buttons,
     * schedule and evaluations from the two responses.
     */
    private void bindData(DoctorDetailResponse doctorInfo, DoctorServiceResponse serviceResponse) {
        this.doctorInfo = doctorInfo;
        // No scheduling leaves the id empty rather than keeping a value from an earlier load.
        schedulingId = doctorInfo.getScheduling() != null ? doctorInfo.getScheduling().getTimeDesc() : "";
        doctorName = doctorInfo.getRealName();
        doctorAvatarUrl = doctorInfo.getHeadPic();
        AliPicUtils.loadImage(doctorAvatar, doctorInfo.getHeadPic());
        doctorNameText.setText(doctorName);
        // Joins department and job title with a bar, e.g. "Cardiology" and "Chief Physician" give
        // "Cardiology | Chief Physician".
        jobTitleText.setText(doctorInfo.getDepartment() + " | " + doctorInfo.getJobTitle());
        hospitalText.setText(doctorInfo.getIntroductionStr());
        specialtyText.setText(doctorInfo.getSpecialSkill());
        introText.setText(doctorInfo.getIntroduction());
        bindStatusView(doctorInfo, clinicText);
        // The score is truncated to three characters by abbreviate before display.
        tagText.setText(abbreviate(doctorInfo.getDoctorScore()));
        // The service count is converted to text so setText does not treat the number as a
        // resource id.
        countText.setText(String.valueOf(serviceResponse.getServiceCount()));
        bindButtons(doctorInfo, serviceResponse);
        bindSchedule(doctorInfo);
        bindEvaluations(doctorInfo);
    }

    /**
     * Removing all views first keeps repeated loads (every onResume and refresh) from stacking
     * duplicate rows.
     */
    private void bindEvaluations(DoctorDetailResponse doctorInfo) {
        evaluationContainer.removeAllViews();
        DoctorDetailResponse.InquiryEvaluations inquirys = doctorInfo.getInquiryEvaluations();
        // The header opens the full evaluation list only when the total count is positive.
        // Otherwise its listener is cleared, so a listener from an earlier bind does not linger.
        if (inquirys != null && inquirys.getTotalCount() > 0) {
            evaluationEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorEvalListActivity.start(DoctorDetailActivity.this, doctorId);
                }
            });
        } else {
            evaluationEntry.setOnClickListener(null);
        }

        // Rows depend on the returned list, not on the total. A positive total with an empty list
        // therefore shows the empty placeholder while the header stays clickable.
        if (inquirys != null && inquirys.getEvaluations() != null
                && !inquirys.getEvaluations().isEmpty()) {
            // The total count fills the string's format argument, e.g. a total of 12 fills the
            // tip's placeholder with 12.
            evaluationCountText.setText(getString(R.string.doctor_evaluation_count_tip, inquirys.getTotalCount()));
            arrowImage.setVisibility(View.VISIBLE);

            LayoutInflater inflater = LayoutInflater.from(this);
            for (DoctorEvaluation evaluation : inquirys.getEvaluations()) {
                View layout = inflater.inflate(R.layout.doctor_detail_evaluation, null);

                DoctorTextView phoneText = (DoctorTextView) layout.findViewById(R.id.doctor_evaluation_phone);
                // String.valueOf turns a missing phone value into the text "null".
                phoneText.setText(String.valueOf(evaluation.getMobilePhone()));

                RatingBar scoreBar = (RatingBar) layout.findViewById(R.id.doctor_evaluation_rating);
                scoreBar.setRating(Float.valueOf(evaluation.getTotalScore()));

                DoctorTextView descText = (DoctorTextView) layout.findViewById(R.id.doctor_evaluation_desc);
                // A null comment becomes the text "null" here, but the check below hides the view
                // for null or empty comments, so that text is not shown.
                descText.setText(String.valueOf(evaluation.getComments()));

                if (TextUtils.isEmpty(evaluation.getComments())) {
                    layout.findViewById(R.id.doctor_evaluation_desc).setVisibility(View.GONE);
                } else {
                    layout.findViewById(R.id.doctor_evaluation_desc).setVisibility(View.VISIBLE);
                }

                evaluationContainer.addView(layout);
            }

        } else {
            evaluationCountText.setText(R.string.doctor_evaluation_count_null);
            arrowImage.setVisibility(View.INVISIBLE);
            // Placeholder built in code rather than from a layout: full width, 100 px vertical
            // padding, centred text on the empty-evaluation background.
            DoctorTextView layout = new DoctorTextView(this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.setPadding(0, 100, 0, 100);
            layout.setLayoutParams(params);
            layout.setBackgroundResource(R.drawable.network_doctor_evaluation_null);
            layout.setText(R.string.network_doctor_detail_evaluation_null);
            layout.setGravity(Gravity.CENTER);
            evaluationContainer.addView(layout);
        }
    }

    /**
     * Keeps at most the first three characters, without rounding: "4.875" gives "4.8", "4.96"
     * gives "4.9", and "5" stays "5".
     */
    private String abbreviate(String score) {
        if (score.length() > 3) {
            return score.substring(0, 3);
        } else {
            return score;
        }
    }

    /**
     * Feeds the schedule form a column list and a map of available cells. A null scheduling skips
     * all of this, so the form keeps whatever an earlier bind gave it.
     */
    private void bindSchedule(DoctorDetailResponse doctorInfo) {
        DoctorDetailResponse.SchedulingEntity scheduling = doctorInfo.getScheduling();
        if (scheduling != null) {
            scheduleForm.setType(scheduling.getWorkTime());
            scheduleForm.setWorkTime(scheduling.getWorkTime());

            ArrayList<String> list = new ArrayList<String>();
            HashMap<String, String> dataMap = new HashMap<String, String>();

            // An empty label comes before the day labels, so day i sits at list position i+1,
            // while getCellIndex below still receives i.
            list.add("");
            int count = scheduling.getWorkDay().size();
            for (int i = 0; i < count; i++) {
                DoctorDetailResponse.SchedulingEntity.WorkDayEntity workDay = scheduling.getWorkDay().get(i);
                // Each column label is week and day joined by a comma, e.g. week "Mon" and day
                // "03" give "Mon,03".
                list.add(workDay.getWeek() + "," + workDay.getDay());
                for (String value : workDay.getScheduling()) {

                    // Each slot string must parse as an integer, since Integer.valueOf throws on
                    // anything else. The key is the form's cell index for that day and slot as
                    // text, and the value marks the cell as available. A slot listed twice for a
                    // day overwrites the same key.
                    dataMap.put(String.valueOf(scheduleForm.getCellIndex(i, Integer.valueOf(value))),
                            getString(R.string.scheduling_available));
                }
            }
            scheduleForm.setList(list);
            scheduleForm.setDataMap(dataMap);
            // postInvalidate asks the form to redraw with the new list and map.
            scheduleForm.postInvalidate();
        }
    }

    /**
     * Rebuilds the bottom buttons from the server list, one view per entry, chosen by button id 0
     * to 5. Each id case sets the tip text's visibility, so the last button in the list decides
     * whether the tip shows. Disabled buttons show the server's tips text as a toast instead of
     * acting.
     */
    private void bindButtons(final DoctorDetailResponse doctorInfo, DoctorServiceResponse serviceResponse) {
        List<DoctorServiceResponse.ButtonEntity> buttons = serviceResponse.getButtons();
        buttonContainer.removeAllViews();
        // A null or empty list hides the whole button bar.
        if (buttons != null && !buttons.isEmpty()) {
            buttonBar.setVisibility(View.VISIBLE);
            View view;
            // One params object is shared by all buttons. Weight 1 with matching margins splits
            // the width equally, e.g. two buttons each take half the bar minus margins.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
            params.weight = 1;
            params.rightMargin = getResources().getDimensionPixelSize(R.dimen.doctoaservice_doctor_detail_button_margin);
            params.leftMargin = getResources().getDimensionPixelSize(R.dimen.doctoaservice_doctor_detail_button_margin);
            for (final DoctorServiceResponse.ButtonEntity button : buttons) {
                view = null;
                switch (button.getId()) {
                    case 0:
                        tipText.setVisibility(View.GONE);
                        view = LayoutInflater.from(this).inflate(R.layout.button_doctor_evaluation, null);
                        ((DoctorTextView) view).setText(R.string.doctor_service_evaluation);
                        view.setLayoutParams(params);
                        // Enabled checks differ by id: ids 0 and 1 use isAble(), id 2 treats any
                        // getIsAble() other than 0 as enabled, and ids 3 to 5 need getIsAble() to
                        // be exactly 1.
                        if (button.isAble()) {
                            view.setBackgroundResource(R.drawable.button_doctor_light_selector);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Goes through handleBuyClick, which may ask for confirmation
                                    // before buyService.
                                    handleBuyClick(doctorInfo);
                                }
                            });
                        } else {
                            view.setBackgroundResource(R.drawable.button_doctor_grey_button);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.getInstance().showText(button.getTips());
                                }
                            });
                        }
                        break;

                    case 1:
                        tipText.setVisibility(View.GONE);
                        if (button.isAble()) {
                            view = LayoutInflater.from(this).inflate(R.layout.button_doctor_video_dark_selector, null);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A missing token sends the user to login. A logged-in user
                                    // gets a package-status check with call type 1, which is the
                                    // call type the video button sends.
                                    if (UserInfoUtils.isTokenEmpty()) {
                                    /* 未登录状态 */
                                        LoginActivity.start(context);
                                    } else {
                                        //查看包状态
                                        requestPackageStatus(1);
                                    }

                                }
                            });
                        } else {
                            view = LayoutInflater.from(this).inflate(R.layout.button_doctor_video_grey_button, null);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.getInstance().showText(button.getTips());
                                }
                            });
                        }

                        view.setLayoutParams(params);
                        break;

                    case 2:
                        tipText.setVisibility(View.GONE);
                        if (button.getIsAble() == 0) {
                            view = LayoutInflater.from(this).inflate(R.layout.button_doctor_voip_grey_button, null);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.getInstance().showText(button.getTips());
                                }
                            });
                        } else {
                            view = LayoutInflater.from(this).inflate(R.layout.button_doctor_voip_dark_selector, null);
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Same flow as the video button, but it asks for package
                                    // status with call type 2.
                                    if (UserInfoUtils.isTokenEmpty()) {
                                    /* 未登录状态 */
                                        LoginActivity.start(context);
                                    } else {
                                        //查看包状态
                                        requestPackageStatus(2);
                                    }

                                }
                            });
                        }
                        view.setLayoutParams(params);
                        break;

                    case 3:
                        tipText.setVisibility(View.VISIBLE);
                        // A queue count of 0 uses the plain message. A positive count is inserted
                        // into the HTML message and rendered by Html.fromHtml, e.g. 3 fills its
                        // placeholder with 3. The cast lets both branches share one CharSequence
                        // type.
                        tipText.setText(doctorInfo.getQueueCount() == 0 ? (CharSequence) getString(R.string.doctor_detail_request_queue_message)
                                : Html.fromHtml(getString(R.string.doctor_detail_request_queue_html_message, doctorInfo.getQueueCount())));
                        view = LayoutInflater.from(this).inflate(R.layout.button_doctor_evaluation, null);
                        ((DoctorTextView) view).setText(R.string.doctor_detail_request_queue);
                        view.setLayoutParams(params);
                        if (button.getIsAble() == 1) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Logs analytics event "d10009" before the queue status check,
                                    // the same event as id 5.
                                    MobclickAgent.onEvent(DoctorDetailActivity.this, "d10009");
                                    requestQueuePackageStatus();
                                }
                            });
                            view.setBackgroundResource(R.drawable.button_doctor_light_selector);
                        } else {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.getInstance().showText(button.getTips());
                                }
                            });
                            view.setBackgroundResource(R.drawable.button_doctor_grey_button);
                        }
                        break;

                    case 4:
                        tipText.setVisibility(View.VISIBLE);
                        // Same count rule as id 3, using the cancel-queue messages.
                        tipText.setText(doctorInfo.getQueueCount() == 0 ? (CharSequence) getString(R.string.doctor_detail_cancel_queue_message)
                                : Html.fromHtml(getString(R.string.doctor_detail_cancel_queue_html_message, doctorInfo.getQueueCount())));
                        view = LayoutInflater.from(this).inflate(R.layout.button_doctor_evaluation, null);
                        ((DoctorTextView) view).setText(R.string.doctor_detail_cancel_queue);
                        view.setLayoutParams(params);
                        if (button.getIsAble() == 1) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Asks for confirmation first: button 1 only closes the
                                    // dialog, and button 2 closes it and then calls cancelQueue.
                                    final DoctorDetailActivity activity = DoctorDetailActivity.this;

                                    LorveZoAlertDialog.Builder builder = new LorveZoAlertDialog.Builder();
                                    builder.setMessage(activity.getString(R.string.doctor_detail_cancel_queue_confirm));
                                    builder.setButton1(activity.getString(R.string.doctor_detail_cancel_queue_confirm_cancel), new LorveZoAlertDialog.DialogButtonClickListener() {
                                        @Override
                                        public void onClick(DialogFragment dialogFragment, View view) {
                                            dialogFragment.dismiss();
                                        }
                                    });
                                    builder.setButton2(activity.getString(R.string.doctor_inquiry_confirm_button), new LorveZoAlertDialog.DialogButtonClickListener() {
                                        @Override
                                        public void onClick(DialogFragment dialogFragment, View view) {
                                            dialogFragment.dismiss();
                                            //call cancle queue api
                                            cancelQueue();
                                        }
                                    });

                                    builder.build().show(activity.getSupportFragmentManager());
                                }
                            });
                            view.setBackgroundResource(R.drawable.button_doctor_light_selector);
                        } else {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.getInstance().showText(button.getTips());
                                }
                            });
                            view.setBackgroundResource(R.drawable.button_doctor_grey_button);
                        }
                        break;

                    case 5:
                        tipText.setVisibility(View.VISIBLE);
                        // Works like id 3, but the tip is a fixed message with no queue count.
                        tipText.setText(getString(R.string.doctor_detail_again_queue_message));
                        view = LayoutInflater.from(this).inflate(R.layout.button_doctor_evaluation, null);
                        ((DoctorTextView) view).setText(R.string.doctor_detail_request_queue);
                        view.setLayoutParams(params);
                        if (button.getIsAble() == 1) {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    MobclickAgent.onEvent(DoctorDetailActivity.this, "d10009");
                                    requestQueuePackageStatus();
                                }
                            });
                            view.setBackgroundResource(R.drawable.button_doctor_light_selector);
                        } else {
                            view.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    ToastUtils.getInstance().showText(button.getTips());
                                }
                            });
                            view.setBackgroundResource(R.drawable.button_doctor_grey_button);
                        }

                        break;
                }
                buttonContainer.addView(view);
            }
        } else {
            buttonBar.setVisibility(View.GONE);
        }
    }


    /**
     * Checks the user's package for queuing with this doctor. Codes five and six show an alert
     * whose confirm reloads the page; any other non-null response opens PreInquiryInfoActivity
     * with the status and the current detail. Without network it only toasts. The dialog shown
     * here is dismissed in onFinished.
     */
    final void requestQueuePackageStatus() {
        if (NetUtil.isNetworkAvailable(this)) {
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setMessageResId(R.string.loading_dialog_tip);
            dialog.show();

            QueuePackageStatusRequest request = new QueuePackageStatusRequest();
            // The request takes the id as text, e.g. 42 becomes "42".
            request.setDoctorId("" + doctorId);
            AuthRetrofitFactory retrofitFactory = new AuthRetrofitFactory();
            retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class)
                    .getQueuePackageStatus(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetErrorSubscriber<PackageStatusResponse>() {
                        @Override
                        public void onSuccess(PackageStatusResponse response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onFinished() {
                            dialog.dismiss();
                        }

                        public void handleResponse(PackageStatusResponse obj) {
                            if (obj != null) {
                                // Kept for requestQueue, which a retried queue request builds on.
                                packageStatus = obj;
                                if (obj.isCodeFive()) {
                                    showAlert(DoctorDetailActivity.this.getString(R.string.doctor_service_package_status_5));
                                } else if (obj.isCodeSix()) {
                                    showAlert(DoctorDetailActivity.this.getString(R.string.doctor_service_package_status_6));
                                } else {
                                    PreInquiryInfoActivity.start(context, doctorId, obj, detailResponse);
                                }
                            }
                        }
                    });

        } else {
            ToastUtils.getInstance().showStringRes(R.string.toast_no_network);
        }
    }

    /**
     * Builds a queue request with the given action from doctorId and the stored packageStatus, and
     * returns the unsubscribed Observable. Nothing is sent until the caller subscribes, and the
     * caller chooses the schedulers. packageStatus and its user package must be non-null, or this
     * throws before any request.
     */
    public Observable<ReqQueueResponse> requestQueue(int action) {
        ReqQueueRequest request = new ReqQueueRequest();
        request.setDoctorId(doctorId);
        request.setUserGpkgId(packageStatus.getUserPackage().getUserGpkgId());
        request.setGpkgId("" + packageStatus.getUserPackage().getGpkgId());
        request.setAction(action);

        AuthJavaRetrofitFactory retrofitFactory = new AuthJavaRetrofitFactory();
        return retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class)
                .requestQueue(request);
    }

    /**
     * Sends the cancel request for the queue id in detailResponse. Without a loaded detail it
     * returns silently, with no dialog and no message. The subscription is kept in
     * requestSubscription so onDestroy can stop it.
     */
    final void cancelQueue() {
        if (detailResponse != null) {
            CancleQueueRequest request = new CancleQueueRequest();
            request.setDoctorId("" + doctorId);
            request.setQueueId(detailResponse.getQueueId());
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setMessageResId(R.string.doctor_detail_cancel_queue_dialog_message);
            dialog.show();

            AuthJavaRetrofitFactory retrofitFactory = new AuthJavaRetrofitFactory();
            requestSubscription = retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class)
                    .cancelQueue(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ReqQueueResponse>(DoctorDetailActivity.this) {
                        @Override
                        public void onFinished() {
                            dialog.dismiss();
                        }

                        @Override
                        public void onSuccess(BaseResponse<ReqQueueResponse> response) {
                            if (response != null) {
                                // cancel is true so a failure shows the cancel-specific toast.
                                handleQueueResponse(response, true);
                            }
                        }
                    });
        }
    }

    /**
     * Code 0 reloads the page with the dialog so the buttons show the new queue state. Any other
     * code shows a toast only, chosen by cancel: the queue-finish message for requests, the
     * cancel-finish message for cancellations.
     */
    private void handleQueueResponse(BaseResponse<ReqQueueResponse> data, boolean cancel) {
        if (data.getCode() == 0) {
            // request Queue succeful
            loadDoctorDetail(true);
        } else {
            if (!cancel) {
                //request Queue not succeful
                ToastUtils.getInstance().showStringRes(R.string.doctor_detail_queue_finish_message);
            } else {
                ToastUtils.getInstance().showStringRes(R.string.doctor_detail_cancel_queue_finish_message);
            }
        }
    }

    /**
     * Same flow as requestQueuePackageStatus, but it sends the call type and does not store the
     * response in packageStatus.
     */
    final void requestPackageStatus(int callType) {
        if (NetUtil.isNetworkAvailable(this)) {
            final LoadingDialog dialog = new LoadingDialog(this);
            dialog.setMessageResId(R.string.loading_dialog_tip);
            dialog.show();

            PackageStatusRequest request = new PackageStatusRequest();
            // Call type and doctor id are sent as text, e.g. 2 and 42 become "2" and "42".
            request.setCallType(""+callType);             request.setDoctorId("" + doctorId);
            AuthRetrofitFactory retrofitFactory = new AuthRetrofitFactory();
            retrofitFactory.createRetrofit().create(DoctorServiceNetApi.class)
                    .getPackageStatus(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetErrorSubscriber<PackageStatusResponse>() {
                        @Override
                        public void onSuccess(PackageStatusResponse response) {
                            handleResponse(response);
                        }

                        @Override
                        public void onFinished() {
                            dialog.dismiss();
                        }

                        public void handleResponse(PackageStatusResponse obj) {
                            if (obj != null) {
                                if (obj.isCodeFive()) {
                                    showAlert(DoctorDetailActivity.this.getString(R.string.doctor_service_package_status_5));
                                } else if (obj.isCodeSix()) {
                                    showAlert(DoctorDetailActivity.this.getString(R.string.doctor_service_package_status_6));
                                } else {
                                    PreInquiryInfoActivity.start(context, doctorId, obj, detailResponse);
                                }
                            }
                        }
                    });

        } else {
            ToastUtils.getInstance().showStringRes(R.string.toast_no_network);
        }
    }

    /**
     * One-button alert whose confirm closes it and reloads the detail with the loading dialog.
     */
    private void showAlert(String message) {
        LorveZoAlertDialog.Builder builder = new LorveZoAlertDialog.Builder();
        builder.setMessage(message);
        builder.setSingleButton(true);
        builder.setButton2(getString(R.string.doctor_service_package_status_confirm), new LorveZoAlertDialog.DialogButtonClickListener() {
            @Override
            public void onClick(DialogFragment dialogFragment, View view) {
                dialogFragment.dismiss();
                loadDoctorDetail(true);
            }
        });

        builder.build().show(getSupportFragmentManager());
    }

    /**
     * Sends queue action 3 built from the stored packageStatus and reports the outcome through
     * handleQueueResponse with cancel false. subscribeOn acts on the source wherever it is placed
     * in the chain, so the request still runs on the io scheduler even though observeOn comes
     * first.
     */
    private void retryQueue() {
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessageResId(R.string.doctor_detail_request_queue_dialog_message);
        dialog.show();

        requestQueue(3)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetErrorSubscriber<ReqQueueResponse>() {
                    @Override
                    public void onSuccess(ReqQueueResponse response) {
                        handleResponse(response);
                    }

                    @Override
                    public void onFinished() {
                        dialog.dismiss();
                    }

                    public void handleResponse(ReqQueueResponse obj) {
                        // The queue response itself is passed as the BaseResponse argument, so its
                        // getCode() decides between reloading and the failure toast.
                        handleQueueResponse(obj, false);
                    }
                });
    }

    /**
     * An empty or null voipId shows a toast instead of starting the call. Name, id and avatar come
     * from the last bindData.
     */
    private void startVoipCall(String voipId, int userGpkgId, int gpkgId) {
        if (!TextUtils.isEmpty(voipId)) {
            startActivity(VoipUtil.createOutgoingCallIntent(this, voipId, doctorName, doctorId, doctorAvatarUrl, userGpkgId, gpkgId));
        } else {
            ToastUtils.getInstance().showStringRes(R.string.voip_no_id_info);
        }
    }

    private void startVoipWaiting() {
        VoipWaitingDocCallActivity.start4(this, doctorAvatarUrl);
    }

    /**
     * Work status 9 or 2 asks for confirmation before buying; button 1 only closes the dialog. Any
     * other status buys at once.
     */
    private void handleBuyClick(final DoctorDetailResponse doctorInfo) {
        if (doctorInfo.getWorkStatus() == 9 || doctorInfo.getWorkStatus() == 2) {
            LorveZoAlertDialog.Builder builder = new LorveZoAlertDialog.Builder();
            builder.setMessage(getString(R.string.doc_service_should_request));
            builder.setButton1(getString(R.string.doctor_detail_cancel_queue_confirm_cancel), new LorveZoAlertDialog.DialogButtonClickListener() {
                @Override
                public void onClick(DialogFragment dialogFragment, View view) {
                    dialogFragment.dismiss();
                }
            });
            builder.setButton2(getString(R.string.doc_service_should_request_confirm), new LorveZoAlertDialog.DialogButtonClickListener() {
                @Override
                public void onClick(DialogFragment dialogFragment, View view) {
                    dialogFragment.dismiss();
                    buyService(doctorInfo.getDoctorId());
                }
            });
            builder.build().show(getSupportFragmentManager());
        } else {
            //buy service
            buyService(doctorInfo.getDoctorId());
        }
    }

    /**
     * The parameter hides the doctorId field, so the id from the detail response is the one used.
     * Logs analytics event "d10010" before opening the purchase screen.
     */
    final void buyService(int doctorId) {
        MobclickAgent.onEvent(this,"d10010");
        BuyServiceByDoctorActivity.start(this, doctorId);
    }

    /**
     * DoctorTools works out the status text and background from the detail, and the view is made
     * visible whatever that status is.
     */
    private void bindStatusView(DoctorDetailResponse doctorInfo, DoctorTextView doctorStatus) {
        DoctorTools doctorTools = new DoctorTools(doctorInfo).resolveStatus();
        doctorStatus.setText(doctorTools.getStatusText());
        doctorStatus.setBackgroundResource(doctorTools.getStatusIconRes());
        doctorStatus.setVisibility(View.VISIBLE);
    }

    /**
     * The subscriptions are released before super.onDestroy, so a late result does not reach
     * this finishing activity.
     */
    @Override
    protected void onDestroy() {
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
        if (loadSubscription != null && !loadSubscription.isUnsubscribed()) {
            loadSubscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, and both known codes read "result_key" from data.
        if (resultCode == RESULT_OK) {
            if (requestCode == 100) {
                MakeCallResponse makeCallResponse = (MakeCallResponse) data.getSerializableExtra("result_key");
                // The call type defaults to -1, so a missing extra matches neither branch and
                // nothing happens. Type 1 opens the waiting screen; type 2 starts the call only
                // when a call response came back.
                int callType = data.getIntExtra("voip_waittingdoccall_calltype_key", -1);
                if (callType == 1) {
                    startVoipWaiting();
                } else if (callType == 2) {
                    if (makeCallResponse != null) {
                        startVoipCall(makeCallResponse.getVoipId(), makeCallResponse.getUserGpkgId(), makeCallResponse.getGpkgId());
                    }
                }

            } else if (requestCode == 101) {
                // A successful queue result goes through handleQueueResponse with cancel false. A
                // failure retries with action 3 only when the queue already exists; other failures
                // are ignored.
                ReqQueueResponse reqQueueResponse = (ReqQueueResponse) data.getSerializableExtra("result_key");
                if (reqQueueResponse.isSuccess()) {
                    handleQueueResponse(reqQueueResponse, false);
                } else {
                    if (reqQueueResponse.isQueueExist()) {
                        retryQueue();
                    }
                }
            }
        }
    }

    /**
     * Sends the service request and the detail request together. zip emits once both have
     * returned, so binding always sees a matching pair. onCompleted or onError ends the dialog or
     * the pull-to-refresh according to showDialog, and an error also shows state 3. The resulting
     * subscription is kept in loadSubscription.
     */
    private void loadAllData(final LoadingDialog dialog, final boolean showDialog) {
        Observable<BaseResponse<DoctorServiceResponse>> observable1 = new AuthRetrofitFactory().createRetrofit()
                .create(DoctorServiceNetApi.class).getDoctorInfo(doctorId);

        Observable<BaseResponse<DoctorDetailResponse>> observable2 = new AuthJavaRetrofitFactory().createRetrofit()
                .create(DoctorServiceNetApi.class).getDoctorDetail(UserInfoUtils.getToken(), String.valueOf(doctorId));

        loadSubscription = Observable.zip(observable1, observable2,

                new Func2<BaseResponse<DoctorServiceResponse>, BaseResponse<DoctorDetailResponse>, List<BaseResponse>>() {
                    @Override
                    public List<BaseResponse> call(BaseResponse<DoctorServiceResponse> response1, BaseResponse<DoctorDetailResponse> response2) {
                        List<BaseResponse> result = new ArrayList<BaseResponse>();
                        result.add(response2);
                        result.add(response1);
                        return result;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<BaseResponse>>() {
                    @Override
                    public void onNext(List<BaseResponse> list) {
                        handleResponses(list);
                    }

                    @Override
                    public void onCompleted() {
                        // The refresh layout's background is set to the toolbar's colour only
                        // after a load completes without error.
                        refreshLayout.setBackgroundColor(getResources().getColor(R.color.health_doctor_alpha));
                        if (showDialog) {
                            dialog.dismiss();
                        } else {
                            refreshLayout.refreshComplete();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (showDialog) {
                            dialog.dismiss();
                        } else {
                            refreshLayout.refreshComplete();
                        }
                        NetworkUtils.handleError(DoctorDetailActivity.this, e);
                        showState(3);
                    }

                    // Checks codes across both responses in a fixed order: 806 goes to auth
                    // handling, then 901 and 902 each show their own toast. A pair with detail
                    // code 901 and service code 806 therefore takes the auth path. Only when none
                    // match is the page shown and bound. A list that is not exactly two items
                    // shows state 2.
                    public void handleResponses(List<BaseResponse> list) {
                        if (list != null && list.size() == 2) {
                            // By the zip order, response1 holds the detail and response2 the
                            // service data, whatever their names suggest.
                            BaseResponse response1 = list.get(0);
                            BaseResponse response2 = list.get(1);
                            if (806 == response1.getCode() || 806 == response2.getCode()) {
                                AuthUtils.handleAuthError(DoctorDetailActivity.this, 806);

                            } else if (901 == response1.getCode() || 901 == response2.getCode()) {
                                LorvezoToast.getInstance(DoctorDetailActivity.this).showMessage(R.string.doctor_detail_already_callec);

                            } else if (902 == response1.getCode() || 902 == response2.getCode()) {
                                LorvezoToast.getInstance(DoctorDetailActivity.this).showMessage(R.string.doctor_detail_request_queue_error_message);
                            } else {
                                // The content state is shown before binding, so the views are
                                // visible while they are filled.
                                showState(1);
                                detailResponse = ((BaseResponse<DoctorDetailResponse>) response1).getData();
                                DoctorServiceResponse response2_ = ((BaseResponse<DoctorServiceResponse>) response2).getData();
                                bindData(detailResponse, response2_);
                            }
                        } else {
                            showState(2);
                        }
                    }
                });
    }
}
