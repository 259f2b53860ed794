/*
 * Collects feedback text and an optional contact and sends them with FeedbackLoader through an
 * authenticated Retrofit, under loader id 103. The submit tap rejects empty content, builds the
 * request and restarts the loader. The loading dialog opens when the loader is created and closes
 * on completion. Only a successful response shows the success toast and closes the screen.
 */
package cn.lorvezo.mydoctor.setting.ui.activity;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.setting.loader.FeedbackLoader;
import cn.lorvezo.mydoctor.setting.request.FeedbackRequest;
import cn.lorvezo.mydoctor.setting.response.FeedbackResponse;

import retrofit2.Response;

/**
 * 意见反馈：反馈内容和联系方式，提交到 profile/setting/feedbacks
 */
public class FeedbackActivity extends BaseToolbarActivity implements View.OnClickListener {

    private DoctorEditText contentEdit;
    private DoctorEditText contactEdit;
    private DoctorTextView submitButton;
    private LoadingDialog loadingDialog;

    @Override
    public int getLayoutId() {
        return R.layout.setting_activity_feedback;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // A custom title layout is inflated into the toolbar, and the title is set on its own text
        // view.
        getLayoutInflater().inflate(R.layout.layout_record_title, toolbar);
        ((DoctorTextView) toolbar.findViewById(R.id.toolbar_title)).setText(R.string.feedback);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back);
    }

    @Override
    public void findViews() {
        contentEdit = (DoctorEditText) findViewById(R.id.feedback_content);
        contactEdit = (DoctorEditText) findViewById(R.id.feedback_contact);
        submitButton = (DoctorTextView) findViewById(R.id.submit_button);
        // One dialog is created here and reused for every submission.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.loading));
    }

    @Override
    public void bindListeners() {
        submitButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void onClick(View v) {
        // Trimming makes input of only spaces or line breaks count as empty, so it is never sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtils.getInstance().showStringRes(R.string.feedback_empty);
            return;
        }
        String contact = contactEdit.getText().toString().trim();
        // The contact, when given, travels in the content: the request has only that field.
        final FeedbackRequest request = new FeedbackRequest()
                .setContent(TextUtils.isEmpty(contact) ? content : content + "\n" + getString(R.string.feedback_contact_prefix) + contact);
        // restartLoader discards any loader already under id 103 and calls onCreateLoader again,
        // so a second tap sends the new text instead of returning the earlier result.
        getSupportLoaderManager().restartLoader(103, null, new BaseLoaderCallBack<FeedbackResponse>(this) {
            @Override
            public Loader<Response<FeedbackResponse>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                // A new authenticated Retrofit is built for each submission, and the loader is
                // given the application context rather than this activity.
                return new FeedbackLoader(LorvezoApplication.getInstance(), new AuthRetrofitFactory().createRetrofit(), request);
            }

            @Override
            public void onData(FeedbackResponse data) {
                // A response that isn't a success closes nothing, so the form stays filled for
                // another try.
                if (data.isSuccess()) {
                    ToastUtils.getInstance().showStringRes(R.string.feedback_success);
                    finish();
                }
            }

            @Override
            public void onComplete() {
                // Closes the dialog that onCreateLoader opened.
                loadingDialog.dismiss();
            }
        });
    }
}
