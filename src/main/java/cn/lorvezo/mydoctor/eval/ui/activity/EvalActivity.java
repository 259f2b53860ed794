/*
 * Shows a patient's evaluation of a doctor for one inquiry in one of two modes, chosen by the
 * has_eval intent extra. When it is true, the ratings are read-only and the stored evaluation is
 * fetched on each onStart through detailCallback and EvalLoader. When it is false, the user rates,
 * writes a suggestion and taps the menu text to submit through submitCallback and
 * EvalSubmitLoader. initData reads the extras, switches the views and builds both callbacks, so it
 * relies on findViews having run and must finish before onStart starts loading. Both loaders share
 * one lazily created Retrofit.
 */
package cn.lorvezo.mydoctor.eval.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.NetStatusViewLayout;
import cn.lorvezo.mydoctor.eval.R;
import cn.lorvezo.mydoctor.eval.modle.loader.EvalLoader;
import cn.lorvezo.mydoctor.eval.modle.loader.EvalSubmitLoader;
import cn.lorvezo.mydoctor.eval.modle.request.EvaluationsRequest;
import cn.lorvezo.mydoctor.eval.modle.response.EvalResponse;
import cn.lorvezo.mydoctor.eval.modle.response.EvalResponse.Eval;
import cn.lorvezo.mydoctor.eval.ui.widgets.EvalRatingPreference;
import cn.lorvezo.mydoctor.eval.ui.widgets.SuggestionPreference;

import com.umeng.analytics.MobclickAgent;

import retrofit2.Response;
import retrofit2.Retrofit;

public class EvalActivity extends BaseSimpleUIActivity implements View.OnClickListener {

    /**
     * The two ids are distinct, so the detail fetch and the submission occupy separate
     * LoaderManager slots and restarting one never replaces the other.
     */
    private static int detailLoaderId = 41;
    private static int submitLoaderId = 42;
    EvalRatingPreference ratingPreference;
    SuggestionPreference suggestionPreference;
    /**
     * Read from intent extras and 0 when an extra is absent; both ids are sent as decimal strings,
     * e.g. 57 becomes "57".
     */
    int inquireId;
    int doctorId;
    /**
     * True means the evaluation already exists: the screen is view-only, loads the detail and
     * records no page analytics.
     */
    boolean hasEval = false;
    NetStatusViewLayout statusLayout;
    DoctorTextView suggestionText;
    private BaseLoaderCallBack<EvalResponse> detailCallback;
    private BaseLoaderCallBack<BaseResponse> submitCallback;
    private ImageView backButton;
    private DoctorTextView titleView, menuView;
    private LinearLayout resultLayout;
    private Retrofit retrofit;

    /**
     * Page analytics run only in submit mode; onPause applies the same check, so starts and ends
     * pair up while hasEval stays unchanged.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!hasEval) {
            MobclickAgent.onPageStart("SubmitEval");
            MobclickAgent.onResume(this);
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!hasEval) {
            MobclickAgent.onPageEnd("SubmitEval");
            MobclickAgent.onPause(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        loadDetail();
    }

    /**
     * Called on every onStart, so returning to a view-only screen fetches the detail again;
     * restartLoader drops any earlier result instead of reusing it. In submit mode nothing is
     * loaded.
     */
    private void loadDetail() {
        if (hasEval) {
            statusLayout.setStatus(0);
            getSupportLoaderManager().restartLoader(detailLoaderId, null, detailCallback);
        }
    }

    @Override
    public void findViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleView = (DoctorTextView) findViewById(R.id.title_tv);
        menuView = (DoctorTextView) findViewById(R.id.menu_tv);
        statusLayout = (NetStatusViewLayout) findViewById(R.id.eval_status_layout);
        ratingPreference = (EvalRatingPreference) findViewById(R.id.eval_rating_layout);
        suggestionPreference = (SuggestionPreference) findViewById(R.id.eval_suggestion_layout);
        suggestionText = (DoctorTextView) findViewById(R.id.eval_suggestion_txt);
        resultLayout = (LinearLayout) findViewById(R.id.eval_result);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_btn) {
            finish();
        } else if (id == R.id.menu_tv && !FastDoubleClickUtils.isFastClick()) {
            submit();
        }
    }

    @Override
    public void initData() {
        menuView.setText(getResources().getString(R.string.eval_menu));
        menuView.setTextColor(getResources().getColor(R.color.common_blue_corner_normal));
        Intent intent = getIntent();
        if (intent != null) {
            // With missing extras the screen falls back to submit mode with both ids at 0.
            hasEval = intent.getBooleanExtra("has_eval", false);
            inquireId = intent.getIntExtra("inquire_id", 0);
            doctorId = intent.getIntExtra("doctor_id_key", 0);
        }

        // The mode alone sets these views: view-only mode shows the result area and indicator-only
        // ratings, while submit mode shows the menu button and the suggestion input.
        titleView.setText(hasEval ? getResources().getString(R.string.eval_scan_title) : getResources().getString(R.string.eval_record_title));
        menuView.setVisibility(hasEval ? View.GONE : View.VISIBLE);
        ratingPreference.setIsIndicator(hasEval);
        suggestionPreference.setVisibility(hasEval ? View.GONE : View.VISIBLE);
        resultLayout.setVisibility(hasEval ? View.VISIBLE : View.GONE);

        // Raw-typed callback, so onData receives a BaseResponse and casts it to EvalResponse; the
        // cast matches because onCreateLoader returns an EvalLoader.
        detailCallback = new BaseLoaderCallBack(this) {

            @Override
            public void onData(BaseResponse data) {
                handleResponse((EvalResponse) data);
            }

            public void handleResponse(EvalResponse response) {
                Eval eval = response.getData();
                bindEval(eval);
            }

            private void bindEval(Eval eval) {
                // A response without data leaves the ratings and comment text unchanged; otherwise
                // each rating value is converted to a float for its rating bar.
                if (eval != null) {
                    ratingPreference.setEvalDiagnosisEffectRating(Float.valueOf(eval.getDiagnosisEffect()));
                    ratingPreference.setEvalServiceAttitudeRating(Float.valueOf(eval.getServiceAttitude()));
                    ratingPreference.setEvalSmoothCommunicationRating(Float.valueOf(eval.getSmoothCommunication()));
                    suggestionText.setText(eval.getComments());
                }
            }

            @Override
            public void onComplete() {
                statusLayout.setStatus(3);

            }

            @Override
            public Loader<Response<EvalResponse>> onCreateLoader(int id, Bundle args) {
                // inquireId is read when the loader is created, so the query uses the id from the
                // launching intent.
                return new EvalLoader(getApplicationContext(), getRetrofit(),String.valueOf(inquireId));
            }
        };

        submitCallback = new BaseLoaderCallBack<BaseResponse>(this) {


            @Override
            public void onData(BaseResponse data) {
                if (data != null) {
                    // On success the screen closes 1500 ms after the toast. A failed submission
                    // keeps it open with a toast, and a null response shows nothing.
                    if (data.isSuccess()) {
                        LorvezoToast.getInstance(getApplicationContext()).showMessage(getResources().getText(R.string.eval_success));
                        new Handler().postDelayed(new Runnable() {
                            public void run() {
                                finish();
                            }
                        }, 1500);

                    } else {
                        // 评价内容包含违禁词
                        if (data.getCode() == -3004){
                            LorvezoToast.getInstance(getApplicationContext()).showMessage(getResources().getText(R.string.eval_failed_forbid_word));
                        }else {
                            LorvezoToast.getInstance(getApplicationContext()).showMessage(getResources().getText(R.string.eval_failed));
                        }
                    }
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public Loader<Response<BaseResponse>> onCreateLoader(int i, Bundle bundle) {
                // Built anew on every restartLoader from submit, so the request reflects the
                // ratings and text at the moment of the tap.
                EvaluationsRequest request = new EvaluationsRequest();
                request.setDoctorId(String.valueOf(doctorId));
                request.setInquiryId(String.valueOf(inquireId));
                // Each rating is truncated to a whole number before becoming a string, e.g. 3.5
                // stars is sent as "3".
                request.setDiagnosisEffect(String.valueOf((int) ratingPreference.getEvalDiagnosisEffectRating()));
                request.setServiceAttitude(String.valueOf((int) ratingPreference.getEvalServiceAttitudeRating()));
                request.setSmoothCommunication(String.valueOf((int) ratingPreference.getEvalSmoothCommunicationRating()));
                request.setComments(suggestionPreference.getDoctorEditText());

                return new EvalSubmitLoader(getApplicationContext(), getRetrofit(), request);
            }
        };

    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
    }

    private void submit() {
        // restartLoader, not initLoader, so a repeated submit creates a fresh EvalSubmitLoader
        // with a new request instead of delivering the previous result.
        getSupportLoaderManager().restartLoader(submitLoaderId, null, submitCallback);
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.eval_activity);
    }

    @Override
    public void refreshData() {
        // The menu click listener is attached here, separately from the back button in
        // bindListeners; until this runs, tapping the menu text does nothing.
        menuView.setOnClickListener(this);
    }

    /**
     * Created on first use and then cached, so the detail and submit loaders share one Retrofit
     * instance for this activity.
     */
    final Retrofit getRetrofit() {
        if (retrofit == null) {
            retrofit = new AuthJavaRetrofitFactory().createRetrofit();
        }
        return retrofit;
    }
}
