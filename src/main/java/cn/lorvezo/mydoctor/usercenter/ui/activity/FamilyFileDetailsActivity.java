/*
 * Shows one family member's file. It reads a PatientInfo from the launching intent, fetches the
 * matching health record from the server, and fills in the avatar, real name, last-inquiry text,
 * sex mark and medical history. Tapping the avatar opens the edit screen with request code 110.
 * When that screen returns OK, its PatientInfo replaces the current one, the record is fetched
 * again, and the edited flag makes finish report RESULT_OK to the caller. The pending request is
 * kept in subscription, cleared when it finishes, and cancelled in onDestroy if still live.
 */
package cn.lorvezo.mydoctor.usercenter.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;
import cn.lorvezo.mydoctor.usercenter.model.response.PatientFileDetails;
import cn.lorvezo.mydoctor.util.TipsUtils;
import cn.lorvezo.mydoctor.view.PopupTipsView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 联系人详情界面.
 */
public class FamilyFileDetailsActivity extends BaseToolbarActivity {

    /**
     * Set once an edit returns OK; finish turns it into RESULT_OK so the caller knows to refresh.
     */
    boolean edited = false;
    SimpleDraweeView avatar;      //用户头像
    private DoctorTextView statusText, nameText;//用户姓名
    DoctorTextView historyText;    //病史
    /**
     * Holds the in-flight record request. It is non-null only between loadDetails and onFinished,
     * which lets onDestroy tell whether anything is left to cancel.
     */
    Subscription subscription;
    LoadingDialog loadingDialog;
    PatientInfo patientInfo;
    PopupTipsView tipsView;

    /**
     * Launches for a result under the given request code. The info travels as a Serializable extra
     * under "patientInfo", the key bindListeners reads back.
     */
    public static void start(Activity activity, int requestCode, PatientInfo info) {
        Intent intent = new Intent(activity, FamilyFileDetailsActivity.class);
        intent.putExtra("patientInfo", info);
        activity.startActivityForResult(intent, requestCode);
    }
    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("FamilyFileDetail"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("FamilyFileDetail");
        MobclickAgent.onPause(this);
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_contact_details;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void findViews() {
        avatar = (SimpleDraweeView) findViewById(R.id.iv_photo);
        statusText = (DoctorTextView) findViewById(R.id.tv_sex);
        nameText = (DoctorTextView) findViewById(R.id.tv_contact_name);
        historyText = (DoctorTextView) findViewById(R.id.tv_case_history);
        tipsView = new PopupTipsView(this);
    }

    @Override
    public void bindListeners() {
        loadingDialog = new LoadingDialog(this);
        // Both the dialog and patientInfo must be assigned before loadDetails, which uses them.
        // The avatar view must already have been found by findViews.
        patientInfo = (PatientInfo) getIntent().getSerializableExtra("patientInfo");
        loadDetails();

        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 110 is the one onActivityResult checks to pick up the edited
                // record.
                AddOrEditFamilyFileActivity.startForResult(FamilyFileDetailsActivity.this, patientInfo.getPatientIdNumber(), 110);
            }
        });

        // Posting to the avatar defers the tip until the view is attached, so the popup has an
        // anchor on screen.
        avatar.post(new Runnable() {
            @Override
            public void run() {
                if (TipsUtils.isFamilyDetailsTipEnabled()) {
                    tipsView.show(avatar, R.drawable.tips_avatar_click);
                    TipsUtils.dismissFamilyDetailsTip();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 110 && resultCode == RESULT_OK) {
            edited = true;
            // The edit screen sends back an updated PatientInfo under the same "patientInfo" key.
            // The record is then reloaded from the server rather than shown straight from that
            // object.
            patientInfo = (PatientInfo) data.getSerializableExtra("patientInfo");
            loadDetails();
        }
    }

    public void loadDetails() {
        // A case-history number of -99 is reset to "-1" before the request. The id then sent is
        // whatever getCaseHistoryIdNumber returns after that change.
        if (patientInfo.getCaseHistoryIdNumber() == -99) {
            patientInfo.setCaseHistoryId("-1");
        }
        loadingDialog.setMessage("获取信息");
        loadingDialog.show();
        //获取病案
        subscription = new AuthJavaRetrofitFactory().createRetrofit()
                .create(UserCenterApi.class)
                .getHealthRecordDetail("" + patientInfo.getCaseHistoryIdNumber(), "" + patientInfo.getPatientIdNumber())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<PatientFileDetails>(LorvezoApplication.getInstance()) {

                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                        // Clearing the field marks the request as done, so onDestroy will not
                        // unsubscribe it or dismiss the dialog again.
                        FamilyFileDetailsActivity.this.subscription = null;
                    }

                    @Override
                    public void onSuccess(BaseResponse<PatientFileDetails> response) {
                        // Any server message is shown as a toast, whether or not the response is a
                        // success.
                        if (!TextUtils.isEmpty(response.getMsg())) {
                            LorvezoToast.getInstance(LorvezoApplication.getInstance()).showMessage(response.getMsg());
                        }
                        if (response.isSuccess()) {
                            showDetails(response.getData());

                            // Joins the history entries, each followed by a newline: ["a", "b"]
                            // becomes "a\nb\n". An empty list leaves the string empty, and the
                            // placeholder text is shown instead.
                            String his = "";
                            for (String h : response.getData().getMedicalHistory()) {
                                his += h + "\n";
                            }

                            if (TextUtils.isEmpty(his)) {
                                historyText.setText(R.string.c_no_case_history_text);
                            } else {
                                historyText.setText(his);
                            }

                        }
                    }
                });

    }

    public void showDetails(PatientFileDetails details) {
        // statusText receives the real name and nameText the last-inquiry text; showStatus then
        // sets the sex mark beside statusText.
        AliPicUtils.loadImage(avatar, details.getHead());

        statusText.setText(details.getRealName());
        nameText.setText(details.getLastInquiryDisplay());

        showStatus(details.getSexCode());


    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Only a request that is still pending is cancelled, and its loading dialog is dismissed
        // along with it.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            loadingDialog.dismiss();
        }
    }

    public void showStatus(int status) {

        // Maps the sex code to the drawable on the right of statusText: 1 shows the boy mark and 0
        // the girl mark. -1 replaces the text with "--" but keeps any drawable, while -99 also
        // clears the drawable. Any other code leaves the view unchanged.
        switch (status) {
            case 1:
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.boy_mark), null);
                break;
            case 0:
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.girl_mark), null);
                break;

            case -1:
                statusText.setText("--");
                break;
            case -99:
                statusText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                statusText.setText("--");
                break;
        }

    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // Inflates the shared title layout into the toolbar, then sets the contact-details title,
        // white text and blue background on it.
        getLayoutInflater().inflate(R.layout.layout_toolbar_main_content, toolbar);
        DoctorTextView mTextView = (DoctorTextView) toolbar.findViewById(R.id.tv_toolbar_title);
        mTextView.setText(R.string.title_contact_details);
        mTextView.setTextColor(getResources().getColor(R.color.white));
        RelativeLayout layout = (RelativeLayout) toolbar.findViewById(R.id.tl_base);
        layout.setBackgroundResource(R.color.toolbar_default_blue);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back navigation goes through finish so that the edited result is still reported.
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.back_white_icon);
    }


    @Override
    public void finish() {
        // Without an edit no result is set, so the caller receives RESULT_CANCELED and does not
        // reload.
        if (edited) {
            setResult(RESULT_OK);
        }
        super.finish();
    }

}
