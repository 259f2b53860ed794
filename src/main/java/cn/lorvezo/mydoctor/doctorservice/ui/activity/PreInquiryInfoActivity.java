/*
 * Collects a patient and a symptom text, plus up to four local photos, for a pre-inquiry; uploads
 * the photos, submits the inquiry, then opens the call-or-queue screen. initData relies on the
 * views found in findViews, and it builds the network API, starts the patient-list loader and
 * wires the photo uploader. The submit button is enabled only while the symptom text is 2 to 100
 * characters long and a patient is shown; showPatient sets hasPatient and showPatientPrompt clears
 * it. A submit uploads photoPaths first, and the uploader's finish callback calls submitPreinquiry
 * only if every photo produced a URI. photoPaths, the photo children of photoContainer and each
 * photo view's index tag are kept in step.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.content.Loader;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.ChooseDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.request.PreinquiryInfoRequest;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorDetailResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PackageStatusResponse;
import cn.lorvezo.mydoctor.doctorservice.response.PreinquiryInfoResponse;
import cn.lorvezo.mydoctor.eval.ui.widgets.EmojiFilter;
import cn.lorvezo.mydoctor.photos.modle.task.AliYunUtils;
import cn.lorvezo.mydoctor.photos.ui.activity.ScanPhotosActivity;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;
import cn.lorvezo.mydoctor.photos.ui.widgets.SelectPhotoDialog;
import cn.lorvezo.mydoctor.usercenter.model.loader.GetPatientListLoader;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;
import cn.lorvezo.mydoctor.usercenter.ui.activity.AddOrEditFamilyFileActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.FamilyFileListActivity;
import cn.lorvezo.mydoctor.util.FrescoImageView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：填写问诊信息
 */
public class PreInquiryInfoActivity extends BaseToolbarActivity implements View.OnClickListener {

    /** *********************** UI 通用 ********************** */
    private RelativeLayout patientLayout;
    private DoctorTextView nameText;
    private DoctorTextView phoneText;
    private DoctorTextView relationText;
    private DoctorTextView detailText;
    private DoctorEditText symptomEdit;
    private Button submitButton;
    LinearLayout photoContainer;
    ImageView addPhotoButton;
    DoctorTextView hintText;
    /** *********************** 数据相关 ********************** */
    private BaseLoaderCallBack patientListCallback;
    PatientInfo patientInfo;
    Context context;

    private int doctorId;
    private SelectPhotoDialog photoDialog;
    LoadingDialog loadingDialog;
    private AliYunUtils uploader;
    ArrayList<String> photoPaths;
    ArrayList<String> uploadedPaths;
    private DoctorServiceNetApi netApi;
    private Gson gson;
    private Subscription subscription;
    String preinquiryId;
    private ChooseDialog exitDialog;

    // UI 相关
    private DoctorTextView patientSelectText;

    private boolean hasPatient = false;
    private PackageStatusResponse servicePackage;
    private DoctorDetailResponse doctorDetails;

    /**
     * Starts this screen with the doctor id and two serializable objects. The extra keys here must
     * match the reads in findViews and initData.
     */
    public static void start(Context context,
                             int doctorId,
                             PackageStatusResponse servicePackage,
                             DoctorDetailResponse doctorDetails) {
        Intent intent = new Intent(context,PreInquiryInfoActivity.class);
        intent.putExtra("doctorId", doctorId);
        intent.putExtra("servicePackage", servicePackage);
        intent.putExtra("doctorDetails", doctorDetails);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_preinquiry_info;
    }

    @Override
    public void findViews() {
        context = this;
        // These two objects are never shown on screen. submitPreinquiry copies them unchanged into
        // the request passed to the next screen.
        servicePackage = (PackageStatusResponse) getIntent().getSerializableExtra("servicePackage");
        doctorDetails = (DoctorDetailResponse) getIntent().getSerializableExtra("doctorDetails");
        photoContainer = (LinearLayout) findViewById(R.id.photo_container);
        patientLayout = (RelativeLayout) findViewById(R.id.layout_patient);
        patientSelectText = (DoctorTextView) findViewById(R.id.tv_patient_select);
        nameText = (DoctorTextView) findViewById(R.id.patient_name);
        phoneText = (DoctorTextView) findViewById(R.id.patient_phone);
        relationText = (DoctorTextView) findViewById(R.id.patient_relation);
        detailText = (DoctorTextView) findViewById(R.id.patient_detail);
        addPhotoButton = (ImageView) findViewById(R.id.select_photo_btn);
        submitButton = (Button) findViewById(R.id.submit_btn);
        symptomEdit = (DoctorEditText) findViewById(R.id.inquiry_reason);
        hintText = (DoctorTextView) findViewById(R.id.hint_tv);
        /** 通用 UI 初始化 */
        photoDialog = new SelectPhotoDialog(this);
        loadingDialog = new LoadingDialog(this);
        exitDialog = new ChooseDialog(this);
    }

    @Override
    public void bindListeners() {
        addPhotoButton.setOnClickListener(this);
        patientLayout.setOnClickListener(this);
        symptomEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        // Emoji input is filtered out before the length checks below ever see it.
        symptomEdit.setFilters(new InputFilter[]{new EmojiFilter()});
        symptomEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChange(String s) {
                // Shows the too-short hint below 2 characters and the too-long hint above 100, and
                // hides it otherwise; for example, a two-character entry hides the hint.
                // createRootLayout then re-checks the submit button against the same bounds.
                if (s.length() < 2) {
                    hintText.setText(R.string.inquiry_symptom_count_error);
                    hintText.setVisibility(View.VISIBLE);
                } else if (s.length() > 100) {
                    hintText.setText(R.string.inquiry_moreer_error);
                    hintText.setVisibility(View.VISIBLE);
                } else {
                    hintText.setVisibility(View.GONE);
                }
                createRootLayout();
            }
        });
    }

    @Override
    public void initData() {
        /** ------ 数据相关 ------ */
        photoPaths = new ArrayList<>();
        // Falls back to 0 when the caller supplied no doctor id; that value goes into the request
        // unchanged.
        doctorId = getIntent().getIntExtra("doctorId", 0);
        // serializeNulls makes Gson write null fields as JSON null instead of dropping them from
        // request bodies.
        gson = new GsonBuilder().serializeNulls().create();
        // Transition
        photoContainer.setLayoutTransition(createLayoutTransition());
        // Gives the add button the same square size as the photo tiles so it lines up as the last
        // tile in the row.
        addPhotoButton.setLayoutParams(createPhotoLayoutParams());
        // 初始化
        netApi = new AuthJavaRetrofitFactory(gson).createRetrofit().create(DoctorServiceNetApi.class);
        patientListCallback = new BaseLoaderCallBack<BaseResponse<List<PatientInfo>>>(this) {
            @Override
            public void onData(BaseResponse<List<PatientInfo>> response) {
                // This flag is reset on every loader delivery, including responses that are not
                // successful.
                SharedPref.putBoolean("SELF_KEY", false);
                if (response.isSuccess()) {
                    List<PatientInfo> list = response.getData();
                    if (list != null && !list.isEmpty()) {
                        // Compares the stored last patient id with each patient's id number as a
                        // string, and the first match wins. If nothing matches, patientInfo keeps
                        // its earlier value, which may be null. A non-empty list with no selection
                        // prompts the user to select a patient. An empty or null list prompts the
                        // user to add one, with a plus icon. A failed response leaves the screen
                        // unchanged.
                        if (!TextUtils.isEmpty(getLastPatientId())) {
                            for (PatientInfo info : list) {
                                if (getLastPatientId().equals("" + info.getPatientIdNumber())) {
                                    patientInfo = info;
                                    break;
                                }
                            }
                        }
                        if (patientInfo != null) {
                            showPatient(patientInfo);
                        } else {
                            showPatientPrompt(getString(R.string.inquiry_select_patient), false);
                        }
                    } else {
                        showPatientPrompt(getString(R.string.inquiry_add_patient), true);
                    }
                }
            }

            @Override
            public void onComplete() {

            }

            @Override
            public Loader<Response<BaseResponse<List<PatientInfo>>>> onCreateLoader(int id, Bundle args) {
                // The loader builds its own Retrofit instance from a factory created without this
                // activity's Gson.
                return new GetPatientListLoader(LorvezoApplication.getInstance(), new AuthJavaRetrofitFactory().createRetrofit());
            }
        };
        loadPatients();
        uploadedPaths = new ArrayList<>();
        // The uploader is given the same photoPaths list that onClick later passes to uploadFiles.
        uploader = new AliYunUtils(photoPaths, new AliYunUtils.UploadAdapter() {
            @Override
            public void onUploadStart() {
                super.onUploadStart();
                loadingDialog.setMessage(getString(R.string.uploading_photos));
                loadingDialog.show();
                // Clears URIs from any earlier attempt so that onUploadFinish counts only this
                // run's successes.
                uploadedPaths.clear();
            }

            @Override
            public void onUploadSuccess(String uri, String objectKey) {
                super.onUploadSuccess(uri, objectKey);
                uploadedPaths.add(uri);
            }

            @Override
            public void onUploadFinish() {
                // Submits only if each local photo yielded an uploaded URI. For example, 3 photos
                // with 2 successes shows the upload-failed toast and closes the dialog. On the
                // submit path the dialog stays open until submitPreinquiry's onFinished closes it.
                if (uploadedPaths.size() == photoPaths.size()) {
                    submitPreinquiry();
                } else {
                    ToastUtils.getInstance().showText(getString(R.string.upload_failed));
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onUploadError() {
                super.onUploadError();
                loadingDialog.dismiss();
            }
        });
    }

    @NonNull
    private LayoutTransition createLayoutTransition() {
        LayoutTransition transition = new LayoutTransition();
        PropertyValuesHolder valuesHolder1 = PropertyValuesHolder.ofFloat("scaleX", 0, 1);
        PropertyValuesHolder valuesHolder2 = PropertyValuesHolder.ofFloat("scaleY", 0, 1);
        transition.setAnimator(LayoutTransition.DISAPPEARING, ObjectAnimator.ofPropertyValuesHolder(
                this, PropertyValuesHolder.ofFloat("scaleX", 1, 0),
                PropertyValuesHolder.ofFloat("scaleY", 1, 0)));
        transition.setAnimator(LayoutTransition.APPEARING,
                ObjectAnimator.ofPropertyValuesHolder(this, valuesHolder1, valuesHolder2));
        return transition;
    }

    private LinearLayout.LayoutParams createPhotoLayoutParams() {
        // Each tile is a square a quarter of the screen width after subtracting 54dp. For example,
        // with a 1080px screen where 54dp is 162px, each tile is (1080 - 162) / 4 = 229px. A 4dp
        // margin is added on each side.
        int size = (ScreenUtil.getScreenWidth() - ScreenUtil.dipToPx(54)) / 4;
        LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(size, size);
        photoLayoutParams.setMargins(ScreenUtil.dipToPx(4), 0, ScreenUtil.dipToPx(4), 0);
        return photoLayoutParams;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        // Inflates a title item into the toolbar and labels its text as submit. No click listener
        // is attached to that text here.
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.item_toolbar_title, toolbar);
        DoctorTextView button = (DoctorTextView) toolbar.findViewById(R.id.submit_tv);
        button.setText(R.string.submit);
        // The back arrow goes through onBackPressed, so it shows the same exit confirmation as the
        // system back key.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        toolbar.setNavigationIcon(R.drawable.back_gray);
    }

    @Override
    public void onClick(View v) {
        // Clicks that come too soon after the previous one are ignored.
        if (!FastDoubleClickUtils.isFastClick()) {
            switch (v.getId()) {
                case R.id.layout_patient:
                    // The row's action depends on the prompt text. If it reads "add patient"
                    // (shown after an empty list), the add screen opens with request 88; otherwise
                    // the family list opens with request 66. showPatient clears this text, so once
                    // a patient is shown a tap opens the list.
                    if (patientSelectText.getText().equals(getString(R.string.inquiry_add_patient))) {
                        AddOrEditFamilyFileActivity.startSelfForResult(this, false, 88);
                    } else {
                        FamilyFileListActivity.startForResult(this, 66);
                    }
                    break;
                case R.id.select_photo_btn:
                    //展示选取图片dialog页面
                    PhotoChooseCategory category = new PhotoChooseCategory();
                    category.setMultiSelect(false);
                    // Single selection, with a range from the current photo count up to 4. The
                    // dialog therefore cannot offer more slots than remain.
                    category.setRange(photoPaths.size(), 4);
                    photoDialog.setCategory(category);
                    photoDialog.show();
                    break;
                case R.id.submit_btn:
                    // The button's length check counts whitespace, so blank text of two or more
                    // spaces can enable it; this trim check rejects that. Passing both checks
                    // starts the upload, which leads to submitPreinquiry through onUploadFinish.
                    if (!TextUtils.isEmpty(symptomEdit.getText().toString().trim())) {
                        if (!NetUtil.isNetworkAvailable(context)) {
                            ToastUtils.getInstance().showStringRes(R.string.net_error);
                            return;
                        } else {
                            uploader.uploadFiles(photoPaths);
                        }
                    } else {
                        ToastUtils.getInstance().showText(getString(R.string.inquiry_content_error));
                        return;
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Picked photos arrive through a new intent. setIntent makes getIntent return this latest
        // intent from now on.
        setIntent(intent);
        List<String> paths = photoDialog.getPickedPhotos(intent);
        if (paths != null && paths.size() >= 1) {
            for (String path : paths) {
                addPhoto(path);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first offered to the photo dialog, and a non-empty path means a camera
        // or gallery photo. Results for requests 66 and 88 both carry a patientInfo extra, which
        // is handled the same way.
        String path = photoDialog.handleActivityResult(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(path)) {
            addPhoto(path);
        }
        if (resultCode == RESULT_OK && requestCode == 66) {
            patientInfo = (PatientInfo) data.getSerializableExtra("patientInfo");
            // Saving the id here is what lets onData pick this patient again on the next load.
            saveLastPatientId("" + patientInfo.getPatientIdNumber());
            showPatient(patientInfo);
        }
        if (resultCode == RESULT_OK && requestCode == 88) {
            patientInfo = (PatientInfo) data.getSerializableExtra("patientInfo");
            saveLastPatientId("" + patientInfo.getPatientIdNumber());
            showPatient(patientInfo);
        }
    }

    public void showPatient(PatientInfo info) {
        hasPatient = true;
        // Clearing the prompt text makes the add-patient equality check in onClick fail from now
        // on.
        patientSelectText.setVisibility(View.GONE);
        patientSelectText.setText("");
        nameText.setText(info.getRealName());
        // The view fields hold other data than their names suggest: phoneText shows the relation
        // label, relationText shows the age (hidden when empty) and detailText shows the sex.
        phoneText.setText(info.getUserRelationLabel());
        String age = info.getAgeText();
        relationText.setVisibility(TextUtils.isEmpty(age) ? View.GONE :View.VISIBLE);
        relationText.setText(age);
        detailText.setText(info.getSexLabel());
        createRootLayout();
    }

    public void showPatientPrompt(String text, boolean upLoadPicUrl) {
        patientSelectText.setVisibility(View.VISIBLE);
        // When upLoadPicUrl is true, the prompt gets a plus icon; it is true only for the
        // add-patient prompt.
        if (upLoadPicUrl) {
            patientSelectText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_plus,0,0,0);
        } else {
            patientSelectText.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
        }
        hasPatient = false;
        patientSelectText.setText(text);
        nameText.setText("");
        phoneText.setText("");
        relationText.setText("");
        relationText.setVisibility(View.GONE);
        detailText.setText("");
        createRootLayout();
    }

    public void createRootLayout() {
        // Called after each text change and after each patient change, so the button always
        // reflects the latest state.
        submitButton.setEnabled(symptomEdit.getText().length() >= 2 && hasPatient && symptomEdit.getText().length() <= 100);
    }

    public void addPhoto(final String path) {
        // Posts the add to this thread's looper instead of running it right away.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Caps the row at four photos. Adding the fourth hides the add button, and further
                // paths are dropped. The new tile goes in at index size-1, just before the add
                // button, which stays last; for example, with two photos the third is inserted at
                // index 2.
                if (photoPaths.size() < 4) {
                    if (photoPaths.size() == 3) {
                        addPhotoButton.setVisibility(View.GONE);
                    }
                    photoPaths.add(path);
                    photoContainer.addView(createPhotoView(path), photoPaths.size() - 1);
                }
            }
        });
    }

    @NonNull
    final View createPhotoView(final String path) {
        final View photoView = View.inflate(this, R.layout.item_publish_ask_pic, null);
        photoView.setLayoutParams(createPhotoLayoutParams());
        FrescoImageView pic = (FrescoImageView) photoView.findViewById(R.id.iv_pic);
        pic.setImageUri(Uri.parse("file://" + path));
        pic.setTag(photoPaths.size() - 1);
        // The tag stores this photo's index in photoPaths, read after addPhoto has appended the
        // path. updatePhotoTags rewrites it after a deletion.
        photoView.setTag(photoPaths.size() - 1);
        pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer on all local photos, starting at this tile's current index.
                ScanPhotosActivity.startWithLocalPaths(context, photoPaths,Integer.valueOf(photoView.getTag().toString()));
            }
        });
        View delPic = photoView.findViewById(R.id.btn_delete_pic);
        delPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing intValue picks List.remove(int index); removing by the Integer object
                // would not remove by position.
                photoPaths.remove(Integer.valueOf(photoView.getTag().toString()).intValue());
                // 布局动画进行中，被移除的 view 仍保有 parent
                ((ViewGroup) photoView.getParent()).removeView(photoView);
                ((ViewGroup) photoView.getParent()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (addPhotoButton.getVisibility() == View.GONE) {
                            addPhotoButton.setVisibility(View.VISIBLE);
                        }
                        updatePhotoTags();
                    }
                });
            }
        });
        return photoView;
    }

    /** 更新图片 tag */
    public void updatePhotoTags() {
        // Assigns tags 0 to n-1 to the first n children. This relies on the photo tiles coming
        // before the add button in the container.
        for (int i = 0; i < photoPaths.size(); i++) {
            photoContainer.getChildAt(i).setTag(i);
        }
    }

    /** 加载问诊人列表数据 */
    public void loadPatients() {
        // restartLoader with id 100 drops any earlier result for that id, so each call fetches the
        // patient list again.
        getSupportLoaderManager().restartLoader(100, null, patientListCallback);
    }

    /** 快速输入症状 */
    public void onSymptomClick(View view) {
        // Inserts the tapped view's text at the cursor. A full-width comma goes before it when the
        // box already has non-blank text.
        if (!TextUtils.isEmpty(symptomEdit.getText().toString().trim())) {
            symptomEdit.getText().insert(symptomEdit.getSelectionStart(), "，" + ((TextView) view).getText());
        } else {
            symptomEdit.getText().insert(symptomEdit.getSelectionStart(), ((TextView) view).getText());
        }
    }

    /** 保存最后一次选择的患者 id */
    public void saveLastPatientId(String id) {
        SharedPref.putString("lastPatientId", id);
    }

    public String getLastPatientId() {
        // Returns null rather than an empty string; onData's isEmpty check treats both the same
        // way.
        return !TextUtils.isEmpty(SharedPref.getString("lastPatientId")) ?
                SharedPref.getString("lastPatientId") : null;
    }

    final void submitPreinquiry() {
        final PreinquiryInfoRequest request = new PreinquiryInfoRequest();
        request.setAttachments((List) uploadedPaths);
        // patientInfo must be non-null here; the enabled submit button implies showPatient has
        // run.
        request.setPatientId("" + patientInfo.getPatientIdNumber());
        request.setPatientName(patientInfo.getRealName());
        request.setDescription(symptomEdit.getText().toString());
        request.setLocalPics(photoPaths);
        request.setDoctorId(doctorId);
        request.setDoctorDetailResponse(doctorDetails);
        request.setServicePackage(servicePackage);
        // Sends the id returned by an earlier successful submit, if there is one.
        if (!TextUtils.isEmpty(preinquiryId)) {
            request.setInquiryInfoId(preinquiryId);
        }
        // Runs the request on the IO scheduler and delivers the result on the main thread.
        // onFinished closes the loading dialog opened at upload start. On success the returned id
        // is stored and copied into the request before the next screen opens, and this screen
        // stays open.
        subscription = netApi.getPreinquiryInfo(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetErrorSubscriber<BaseResponse<PreinquiryInfoResponse>>() {
                    @Override
                    public void onFinished() {
                        loadingDialog.dismiss();
                    }

                    @Override
                    public void onSuccess(BaseResponse<PreinquiryInfoResponse> response) {
                        if (response.isSuccess()) {
                            preinquiryId = response.getData().getInquiryInfoId();
                            request.setInquiryInfoId(preinquiryId);
                            CallOrQueueDoctorServiceActivity.start(context, request);
                        } else {
                            // 提交失败
                            PreinquiryInfoResponse.showErrorToast(response.getCode());
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /** 网络操作 取消 */
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (uploader != null){
            uploader.release();
        }
    }

    @Override
    public void onBackPressed() {
        // Asks before leaving. Only the confirm button finishes the activity; the cancel button
        // has no listener attached.
        exitDialog.setCancelable(true);
        exitDialog.setMessage(getString(R.string.q_whether_exit));
        exitDialog.setButton1(getString(R.string.confirm), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PreInquiryInfoActivity.this.finish();
            }
        });
        exitDialog.setButton2(getString(R.string.cancel), null);
        exitDialog.show();
    }
}
