/*
 * Shows one case history record: a header with the doctor, time, patient and evaluation state,
 * plus a two-page pager holding a detail fragment and a picture fragment. The record id and an
 * optional status arrive as intent extras. initData reads them, picks the starting page and builds
 * the loader callback. Every onStart restarts loader 101 through loadDetail, and bindDetail then
 * fills the header and pushes Bundles to both pages through FragmentDataSetter. Taps on the doctor
 * icon and the evaluation row open other screens using ids from the loaded detail, and activity
 * results and new intents go to the picture page.
 */
package cn.lorvezo.mydoctor.records.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.EvalRatingBar;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.modle.loader.RecordDetailLoader;
import cn.lorvezo.mydoctor.records.modle.response.RecordDetailResponse;
import cn.lorvezo.mydoctor.records.ui.adapter.RecordDetailAdapter;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordDetailFragment;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordPicFragment;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RecordDetailActivity extends BaseSimpleUIActivity implements View.OnClickListener {
    /**
     * Created in initData and handed to the loader manager on every loadDetail call, so it is null
     * until initData has run.
     */
    private BaseLoaderCallBack<RecordDetailResponse> loaderCallback;
    /**
     * Record id from the intent: -1 when extras exist without the key, and left at 0 when the
     * intent has no extras at all. It is read again each time the loader is created and when the
     * picture Bundle is built.
     */
    int caseHistoryId;
    /**
     * Last record bound by the loader. It is null until the first successful load, and the click
     * handlers ignore taps while it is null.
     */
    RecordDetailResponse.RecordDetail detail;
    /**
     * Whether the loaded record already has an evaluation; it is passed to the evaluation screen
     * as has_eval.
     */
    boolean hasEval;

    private RelativeLayout titleBar;
    private ImageView backButton;
    private DoctorTextView titleText;
    SimpleDraweeView doctorIcon;
    DoctorTextView doctorNameText;
    DoctorTextView timeText;
    DoctorTextView patientNameText;
    LinearLayout evalLayout;
    DoctorTextView evalTipsText;
    EvalRatingBar evalRatingBar;
    DoctorTextView evalText;
    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    /**
     * Both pager pages are kept through this interface so data can be pushed into them without
     * knowing their classes; setupViewPager fills them.
     */
    private FragmentDataSetter detailFragment;
    private FragmentDataSetter picFragment;
    private Retrofit retrofit;
    LoadingDialog loadingDialog;

    /**
     * Opens the screen with a status. Any status other than 2 makes it open on the picture page.
     */
    public static void start(Context context, int caseHistoryId, int caseHistoryStatus) {
        Intent intent = new Intent(context, RecordDetailActivity.class);
        intent.putExtra("caseHistoryId", caseHistoryId);
        intent.putExtra("caseHistoryStatus", caseHistoryStatus);
        context.startActivity(intent);
    }

    /**
     * Builds an intent without a status, so initData falls back to 2 and the detail page is shown
     * first.
     */
    public static Intent createIntent(Context context, int caseHistoryId) {
        Intent intent = new Intent(context, RecordDetailActivity.class);
        intent.putExtra("caseHistoryId", caseHistoryId);
        return intent;
    }

    @Override
    public void findViews() {
        titleBar = (RelativeLayout) findViewById(R.id.title_bg);
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleText = (DoctorTextView) findViewById(R.id.title_tv);

        backButton.setImageResource(R.drawable.common_selector_blue_back);

        doctorIcon = (SimpleDraweeView) findViewById(R.id.doctor_icon);
        doctorNameText = (DoctorTextView) findViewById(R.id.detail_header_doctor);
        timeText = (DoctorTextView) findViewById(R.id.detail_header_time);
        patientNameText = (DoctorTextView) findViewById(R.id.detail_patient_name);
        evalLayout = (LinearLayout) findViewById(R.id.detail_eval_layout);
        evalTipsText = (DoctorTextView) findViewById(R.id.detail_eval_tips);
        evalRatingBar = (EvalRatingBar) findViewById(R.id.detail_eval_rating);
        evalText = (DoctorTextView) findViewById(R.id.detail_eval);
        tabIndicator = (TabPageIndicator) findViewById(R.id.detail_indicator);
        viewPager = (ViewPager) findViewById(R.id.detail_view_pager);
        // The dialog is created here because both initData and loadDetail show it, so findViews
        // must run before either of them.
        loadingDialog = new LoadingDialog(this);

        // The pager is wired here so that initData can later select the starting page.
        setupViewPager();
    }

    /**
     * The detail fragment is added first and the picture fragment second, so page 0 is the detail
     * page and page 1 the picture page. The casts assume each new instance is a Fragment that
     * implements FragmentDataSetter.
     */
    private void setupViewPager() {
        RecordDetailAdapter adapter = new RecordDetailAdapter(getSupportFragmentManager());
        detailFragment = RecordDetailFragment.newInstance();
        picFragment = RecordPicFragment.newInstance();
        adapter.addFragment((Fragment) detailFragment);
        adapter.addFragment((Fragment) picFragment);

        viewPager.setAdapter(adapter);
        tabIndicator.setViewPager(viewPager);
    }

    /**
     * Splits a loaded record into two Bundles. The illness text, diagnosis and opinion go to the
     * detail page under ill, result and sug. The picture URLs, status and current caseHistoryId go
     * to the picture page under pic, status and case_history_id.
     */
    final void setFragmentData(String ill, String result, String sug, ArrayList<String> pics,
                         int status) {
        Bundle data1 = new Bundle();
        data1.putString("ill", ill);
        data1.putString("result", result);
        data1.putString("sug", sug);
        detailFragment.setData(data1);

        Bundle data2 = new Bundle();
        data2.putStringArrayList("pic", pics);
        data2.putInt("status", status);
        data2.putInt("case_history_id", caseHistoryId);
        picFragment.setData(data2);
    }

    @Override
    public void initData() {
        titleBar.setBackgroundColor(getResources().getColor(R.color.common_transparent));
        titleText.setText(getResources().getString(R.string.record_detail));
        titleText.setTextColor(getResources().getColor(R.color.common_txv_white));

        Intent intent = getIntent();
        // Without extras the id stays 0 and the pager keeps its default page.
        if (intent != null && intent.getExtras() != null) {
            caseHistoryId = getIntent().getIntExtra("caseHistoryId", -1);
            // Status defaults to 2 when the extra is missing, as with createIntent. For example,
            // start with status 0 selects page 1, while status 2 selects page 0.
            int caseHistoryStatus = 2;
            if (intent.hasExtra("caseHistoryStatus")) {
                caseHistoryStatus = intent.getIntExtra("caseHistoryStatus", 2);
            }

            //设置当前item
            if (caseHistoryStatus != 2) {
                viewPager.setCurrentItem(1);
            } else {
                viewPager.setCurrentItem(0);
            }
        }

        loadingDialog.setMessage(getResources().getString(R.string.common_loading));
        loadingDialog.show();
        // Must be set before the first loadDetail, which hands this callback to the loader
        // manager. The callback reads caseHistoryId only when it creates the loader.
        // Loader callback for the detail request. It writes straight into the activity's fields
        // and views.
        loaderCallback = new BaseLoaderCallBack<RecordDetailResponse>(getApplicationContext()) {
            @Override
            public Loader<Response<RecordDetailResponse>> onCreateLoader(int id, Bundle args) {
                // Built with the current caseHistoryId as a string, so each restart asks for the
                // id held at that moment. The Retrofit instance is shared across restarts through
                // getRetrofit.
                return new RecordDetailLoader(getApplicationContext(), getRetrofit(), String.valueOf(caseHistoryId));
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public void onData(RecordDetailResponse response) {
                bindDetail(response);
            }

            // Fills the header only when the response carries a record. A null record leaves the
            // views unchanged and keeps the doctor icon disabled, as loadDetail left it.
            public void bindDetail(RecordDetailResponse response) {
                detail = response.getData();
                if (detail != null) {
                    AliPicUtils.loadImage(doctorIcon, detail.getHeadPic());
                    doctorNameText.setText(getResources().getString(R.string.record_detail_doc_name, detail.getRealName()));
                    // The time text is set only when an inquiry time exists; otherwise the
                    // previous text stays.
                    if (!TextUtils.isEmpty(detail.getInquiryTime()))
                        timeText.setText(detail.getTimeAgo());
                    // Re-enables the icon that loadDetail disabled, now that detail is set for the
                    // click handler.
                    doctorIcon.setEnabled(true);
                    patientNameText.setText(getResources().getString(R.string.record_patient, detail.getPatientName()));
                    // The evaluation row is shown only when the record allows evaluating. If it is
                    // already evaluated, the tips and score are shown and the prompt hidden.
                    // Otherwise both are hidden and the prompt appears only for status 2.
                    if (detail.getEvaluation().canEvaluate()) {
                        evalLayout.setVisibility(View.VISIBLE);
                        if (detail.isEvaluated()) {
                            evalTipsText.setVisibility(View.VISIBLE);
                            evalRatingBar.setVisibility(View.VISIBLE);
                            evalRatingBar.setRating(Float.valueOf(detail.getEvaluation().getScore()));
                            evalText.setVisibility(View.GONE);
                            hasEval = true;
                        } else {
                            evalTipsText.setVisibility(View.GONE);
                            evalRatingBar.setVisibility(View.GONE);
                            if (detail.getStatusAsInt() == 2)
                                evalText.setVisibility(View.VISIBLE);
                            hasEval = false;
                        }
                    } else {
                        evalLayout.setVisibility(View.GONE);
                    }
                    // Both pages receive fresh Bundles on every successful load, so they refresh
                    // after each restart.
                    ArrayList<String> pics = detail.getCaseHistoryDocs().getPicUrls();
                    setFragmentData(detail.getIllnessState(), detail.buildDiagnosisText(), detail.getDoctorOpinion(), pics, detail.getStatusAsInt());
                }
            }
        };
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause under the same page name, so the two calls
        // must stay paired.
        MobclickAgent.onPageStart("RecordDetail");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("RecordDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Loading in onStart refetches each time the screen becomes visible again, for example
        // after returning from the evaluation screen, so a changed evaluation state is shown.
        loadDetail();
    }

    /**
     * Disables the doctor icon until bindDetail re-enables it, shows the dialog, and restarts
     * loader 101. restartLoader drops any earlier loader with that id, so a new request is made
     * each time instead of reusing the last result.
     */
    public void loadDetail() {
        doctorIcon.setEnabled(false);
        loadingDialog.show();
        getSupportLoaderManager().restartLoader(101, null, loaderCallback);
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.record_detail_activity);
    }

    @Override
    public void refreshData() {
        doctorIcon.setOnClickListener(this);
        // Enables the evaluation row again after onClick has disabled it when opening the
        // evaluation screen.
        evalLayout.setEnabled(true);
        evalLayout.setOnClickListener(this);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
    }

    /**
     * Creates the Retrofit on first use and reuses the same instance afterwards.
     */
    final Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new AuthJavaRetrofitFactory().createRetrofit();
        }
        return retrofit;
    }

    @Override
    public void onClick(View v) {
        // Branches by view id. The two navigation branches need a loaded detail for the doctor and
        // inquiry ids, and they do nothing before the first successful load.
        int id = v.getId();
        if (id == R.id.detail_eval_layout) {
            if (detail != null) {
                MobclickAgent.onEvent(RecordDetailActivity.this, "d10011");
                // Disabled so a second tap cannot open the screen twice; refreshData enables it
                // again.
                evalLayout.setEnabled(false);
                Intent intent = new Intent();
                intent.setData(Uri.parse("medapp://app-api" +
                        ".clinic.example/EvalActivity"));
                // The evaluated flag travels with the inquiry id and doctor id as ints.
                intent.putExtra("has_eval", hasEval);
                intent.putExtra("inquire_id", detail.getInquiryIdAsInt());
                intent.putExtra("doctor_id_key", detail.getDoctorIdAsInt());
                startActivity(intent);
            }
        } else if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.doctor_icon) {//查看医生详情
            if (detail != null) {
                Intent intent = new Intent();
                intent.setData(Uri.parse("medapp://app-api" +
                        ".clinic.example/DoctorDetailActivity"));
                intent.putExtra("doctor_id_key", detail.getDoctorIdAsInt());
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded to the picture page. The cast holds because setupViewPager creates
        // that page as a RecordPicFragment.
        super.onActivityResult(requestCode, resultCode, data);
        ((RecordPicFragment) picFragment).handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // New intents go to the picture page, relying on the same cast as onActivityResult.
        super.onNewIntent(intent);
        ((RecordPicFragment) picFragment).handleNewIntent(intent);
    }

    /**
     * Contract the pager pages implement so the activity can hand them a Bundle of loaded data.
     * The keys each page reads are the ones set in setFragmentData.
     */
    public interface FragmentDataSetter {

        void setData(Bundle data);
    }
}
