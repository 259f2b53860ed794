package cn.lorvezo.mydoctor.records.ui.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.modle.loader.RecordDetailLoader;
import cn.lorvezo.mydoctor.records.modle.response.RecordDetailResponse;

import java.util.ArrayList;

import retrofit2.Response;

/**
 * Loader callback for the detail request. It writes straight into the activity's package-visible
 * fields and views.
 */
class RecordDetailActivity$1 extends BaseLoaderCallBack {
    final RecordDetailActivity activity;

    RecordDetailActivity$1(RecordDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public Loader<Response<RecordDetailResponse>> createLoader(int id, Bundle args) {
        // The case id is sent as a string and is read when the loader is created.
        return new RecordDetailLoader(this.activity.getApplicationContext(), this.activity.getRetrofit(), String.valueOf(this.activity.caseHistoryId));
    }

    @Override
    public void onComplete() {
        // Closes the dialog shown by initData and loadDetail.
        this.activity.loadingDialog.dismiss();
    }

    @Override
    public void onData(BaseResponse response) {
        bindDetail((RecordDetailResponse) response);
    }

    public void bindDetail(RecordDetailResponse response) {
        // Stored even when null, so the click handlers stay inactive when the response carries no
        // data.
        this.activity.detail = response.getData();
        if (this.activity.detail != null) {
            AliPicUtils.loadImage(this.activity.doctorIcon, this.activity.detail.getHeadPic());
            this.activity.doctorNameText.setText(this.activity.getResources().getString(R.string.record_detail_doc_name, this.activity.detail.getRealName()));
            // The time is set only when an inquiry time exists; otherwise the previous text stays.
            if (!TextUtils.isEmpty(this.activity.detail.getInquiryTime()))
                this.activity.timeText.setText(this.activity.detail.getTimeAgo());
            this.activity.doctorIcon.setEnabled(true);
            this.activity.patientNameText.setText(this.activity.getResources().getString(R.string.record_patient, this.activity.detail.getPatientName()));
            // The evaluation area shows only when evaluation is allowed. An existing evaluation
            // shows its score; otherwise the prompt shows for status 2.
            if (this.activity.detail.getEvaluation().canEvaluate()) {
                this.activity.evalLayout.setVisibility(View.VISIBLE);
                if (this.activity.detail.isEvaluated()) {
                    this.activity.evalTipsText.setVisibility(View.VISIBLE);
                    this.activity.evalRatingBar.setVisibility(View.VISIBLE);
                    this.activity.evalRatingBar.setRating(Float.valueOf(this.activity.detail.getEvaluation().getScore()));
                    this.activity.evalText.setVisibility(View.GONE);
                    this.activity.hasEval = true;
                } else {
                    this.activity.evalTipsText.setVisibility(View.GONE);
                    this.activity.evalRatingBar.setVisibility(View.GONE);
                    // The prompt is shown only for status 2.
                    if (this.activity.detail.getStatusAsInt() == 2)
                        this.activity.evalText.setVisibility(View.VISIBLE);
                    this.activity.hasEval = false;
                }
            } else {
                this.activity.evalLayout.setVisibility(View.GONE);
            }
            ArrayList<String> pics = this.activity.detail.getCaseHistoryDocs().getPicUrls();
            // The pager pages are filled last, from the same detail object as the header.
            this.activity.setFragmentData(this.activity.detail.getIllnessState(), this.activity.detail.buildDiagnosisText(), this.activity.detail.getDoctorOpinion(), pics, this.activity.detail.getStatusAsInt());
        }
    }
}
