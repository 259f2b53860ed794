/*
 * Shows a doctor's written suggestion for one inquiry: avatar, end time, name, illness, diagnosis
 * and treatment. createContentView inflates the layout and takes either a full
 * GetTheInquiryResponse from the doc_suggest_key extra or only an id from custom_id_key. initViews
 * binds the views and calls fillData, which fills them and then marks the inquiry read, loads its
 * evaluations and clears its call records; with no inquiry yet, it requests the inquiry by id
 * instead. The expand area slides in a SuggestDetailFragment in fl_container, and onDetailClosed
 * slides it out and reacts to its result through FragmentCallback.
 */
package cn.lorvezo.mydoctor.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import cn.lorvezo.mydoctor.BaseActivity;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.db.CallRecordDao;
import cn.lorvezo.mydoctor.dialog.EvaluateDialog;
import cn.lorvezo.mydoctor.dialog.EvaluateListener;
import cn.lorvezo.mydoctor.fragment.FragmentCallback;
import cn.lorvezo.mydoctor.fragment.SuggestDetailFragment;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.request.UpdateInquiryIsReadByIdRequest;
import cn.lorvezo.mydoctor.okhttp.response.GetInquiryEvalutionsResponse;
import cn.lorvezo.mydoctor.okhttp.response.GetTheInquiryResponse;
import cn.lorvezo.mydoctor.util.DateUtils;
import cn.lorvezo.mydoctor.util.ImageOptions;
import cn.lorvezo.mydoctor.util.PasswordVisibilityUtil;
import cn.lorvezo.mydoctor.view.DoctorTextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

public class DoctorSuggestActivity extends BaseActivity implements EvaluateListener, FragmentCallback {
    private static final String TAG = DoctorSuggestActivity.class.getSimpleName();

    /**
     * Null when the intent carried only an id; fillData branches on it.
     */
    GetTheInquiryResponse inquiry;
    /**
     * Taken from inquiry when present, otherwise from custom_id_key, where 0 means no id and
     * nothing is loaded.
     */
    private int inquiryId;
    GetInquiryEvalutionsResponse evaluation;
    private View rootView;
    private EvaluateDialog evaluateDialog;
    private SimpleDraweeView avatarView;
    private DoctorTextView endTimeView;
    private DoctorTextView doctorNameView;
    private DoctorTextView illnessView;
    private DoctorTextView diagnosisView, treatmentView;
    LinearLayout expandLayout, evaluateLayout;
    DoctorTextView evaluateButton;
    RatingBar ratingBar;
    FrameLayout animContainer;
    
    private ApiClient apiClient;

    /**
     * Called from fillData only after inquiry is known to be non-null. An inquiry whose isRead is
     * already 1 causes no request; any other value sends one setting it to 1, with the outcome
     * going to InquiryReadCallback.
     */
    private void markInquiryRead() {
        if (inquiry != null && inquiry.getIsRead() == 1) {
            return;
        }
        UpdateInquiryIsReadByIdRequest request = new UpdateInquiryIsReadByIdRequest();
        request.setIsRead(1);
        InquiryReadCallback callback2 = new InquiryReadCallback(this);

       apiClient.updateInquiryIsRead(inquiry.getId(), request, callback2);
    }

    private void loadInquiry() {
        InquiryCallback callback2 = new InquiryCallback(this);

        apiClient.getInquiry(inquiryId, callback2);
    }

    /**
     * Package-private, so classes in this package can call it. apiClient is fetched first on every
     * call, before the null check, because loadInquiry, markInquiryRead and loadEvaluations all
     * use it.
     */
    final void fillData() {
        apiClient = ApiClient.getInstance();
        if (inquiry == null) {
            // With neither an inquiry nor a non-zero id, the views stay empty and no request is
            // made.
            if (inquiryId != 0) {
                loadInquiry();
            }
            return ;
        }

        avatarView.setImageURI(Uri.parse(inquiry.getDoctor().getHeadPic()));
        avatarView.getHierarchy().a(ImageOptions.getRoundingParams());
        endTimeView.setText(DateUtils.formatDate(this, inquiry.getEndTime()));
        doctorNameView.setText("来自" + inquiry.getDoctor().getRealName());
        illnessView.setText(inquiry.getIllnessState());
        diagnosisView.setText(inquiry.getDiagnosisContent());
        treatmentView.setText(inquiry.getTreatmentSuggest());

        markInquiryRead();
        
        loadEvaluations();
        
        // Call records for this inquiry id are cleared on every fill, after the read and
        // evaluation requests have been sent.
        CallRecordDao.clearRecord(this, inquiry.getId());
    }

    @Override
    public void onEvaluateStateChanged(boolean canScrollVertically) {
        // The evaluation entry is enabled or disabled straight from the flag the listener reports.
        evaluateLayout.setEnabled(canScrollVertically);
    }

    @Override
    public void onDetailClosed(boolean result) {
        // Any running slide is cleared before the hide animation starts; that animation's events
        // go to HideAnimationListener.
        animContainer.clearAnimation();
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_hide);
        animation.setAnimationListener(new HideAnimationListener(this));
        animContainer.startAnimation(animation);
        // A true result reloads the evaluations. expandLayout, disabled when the detail opened, is
        // enabled again only on a false result.
        if (result) {
            loadEvaluations();
        } else {
            expandLayout.setEnabled(true);
        }
    }

    @Override
    public View createContentView() {
        initTitle();

        rootView = LayoutInflater.from(this).inflate(R.layout.activity_doctor_suggest, null);

        // A full inquiry takes precedence over the plain id extra.
        inquiry = (GetTheInquiryResponse) getIntent().getSerializableExtra("doc_suggest_key");
        if (inquiry != null) {
            inquiryId = inquiry.getId();
        } else {
            inquiryId = getIntent().getIntExtra("custom_id_key", 0);
        }
        // initViews must run after rootView is inflated and inquiryId is set, since it looks up
        // views in rootView and ends by calling fillData.
        initViews();
        return rootView;
    }

    @Override
    protected void initTitle() {
        showTitleBar(true);
        // rightButton and titleView come from BaseActivity; right-button clicks arrive in this
        // class's onClick, which first passes them to super.
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(this);
        titleView.setText(PasswordVisibilityUtil.getString(R.string.label_doctor_title));
    }

    @Override
    public void initViews() {
        avatarView = (SimpleDraweeView) rootView.findViewById(R.id.iv_avatar);
        endTimeView = (DoctorTextView) rootView.findViewById(R.id.tv_end_time);
        doctorNameView = (DoctorTextView) rootView.findViewById(R.id.tv_name);
        illnessView = (DoctorTextView) rootView.findViewById(R.id.tv_illness);
        diagnosisView = (DoctorTextView) rootView.findViewById(R.id.tv_diagnosis);
        treatmentView = (DoctorTextView) rootView.findViewById(R.id.tv_treatment);
        
        expandLayout = (LinearLayout) rootView.findViewById(R.id.expand_layout);
        expandLayout.setOnClickListener(this);
        
        evaluateLayout = (LinearLayout) rootView.findViewById(R.id.learn_layout);
        evaluateLayout.setOnClickListener(this);
        evaluateButton = (DoctorTextView) rootView.findViewById(R.id.evaluate_text);
        ratingBar = (RatingBar) rootView.findViewById(R.id.rating_bar);
        animContainer = (FrameLayout) rootView.findViewById(R.id.fl_container);
        
        fillData();
    }

    /**
     * Package-private and uses inquiry.getId(), so it must run only once inquiry is set, as it is
     * in fillData and after a true onDetailClosed.
     */
    void loadEvaluations() {
        EvaluationsCallback callback2 = new EvaluationsCallback(this);

        apiClient.getInquiryEvaluations(inquiry.getId(), callback2);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        if (viewId == R.id.expand_layout) {
            // Disabling the expand area blocks further taps while the detail is showing;
            // onDetailClosed re-enables it.
            expandLayout.setEnabled(false);
            animContainer.clearAnimation();
            animContainer.setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_show);
            animContainer.startAnimation(animation);
            // When f().a(R.id.fl_container) gives null, a new SuggestDetailFragment for inquiryId
            // is created; otherwise the returned one is used again.
            SuggestDetailFragment newFragment = (SuggestDetailFragment) f().a(R.id.fl_container);
            if (newFragment == null) {
                newFragment = SuggestDetailFragment.newInstance(inquiryId);
                f().a().a(R.id.fl_container, newFragment).b();
            } else {
                f().a().b(newFragment).b();
            }
        } else if (viewId == R.id.title_left_button) {
            finish();
        } else if (viewId == R.id.learn_layout) {
            // A new EvaluateDialog is created on each tap and filled after show() with the three
            // scores, the comments and a title built from the average score. The length of that
            // score string is passed alongside the title.
            evaluateDialog = new EvaluateDialog(this);
            evaluateDialog.show();
            evaluateDialog.setDiagnosisEffect(evaluation.getDiagnosisEffect());
            evaluateDialog.setSmoothCommunication(evaluation.getSmoothCommunication());
            evaluateDialog.setServiceAttitude(evaluation.getServiceAttitude());
            String averageScore = evaluation.getAverageScore();
            evaluateDialog.setTitle(getString(R.string.label_evalute_dialog_title, averageScore), averageScore.length());
            evaluateDialog.setComments(evaluation.getComments());
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The event id is sent to Umeng analytics after the base onCreate has run.
        MobclickAgent.onEvent(this, "u10001");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Stops any slide animation on the detail container once the activity is no longer
        // visible.
        animContainer.clearAnimation();
    }
}
