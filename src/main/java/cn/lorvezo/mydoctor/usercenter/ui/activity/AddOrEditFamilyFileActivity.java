/*
 * Edits an existing family member's record or creates a new one, then saves it to the server and
 * returns the result to the caller. The launcher methods put a patientId extra in the intent, and
 * -99 means a new record. initToolbar reads the extras and sets isAddMode, which initData then
 * uses to either build an empty PatientInfo or fetch one from the server. The form and the model
 * stay in step in both directions: text and dialog listeners write into patientInfo, and update()
 * redraws a single view whenever patientInfo notifies its observers. Pressing save checks the
 * model, uploads a newly picked avatar if there is one, and then calls the add or update request.
 */
package cn.lorvezo.mydoctor.usercenter.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.dialog.SelectGenderDialog;
import cn.lorvezo.mydoctor.dialog.SelectRelationDialog;
import cn.lorvezo.mydoctor.photos.modle.task.AliYunUtils;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;
import cn.lorvezo.mydoctor.photos.ui.widgets.SelectPhotoDialog;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;
import cn.lorvezo.mydoctor.usercenter.model.response.AddPatientResult;
import cn.lorvezo.mydoctor.util.Utils;
import cn.lorvezo.mydoctor.view.DatePicker;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.GsonBuilder;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddOrEditFamilyFileActivity extends BaseToolbarActivity
    implements View.OnClickListener, Observer {

  /**
   * The model behind the form. It is replaced once a fetch succeeds, so the listeners are bound
   * again to the new instance at that point.
   */
  PatientInfo patientInfo;

  private DoctorEditText nameEditText;

  private DoctorTextView genderTextView;

  private DoctorTextView relationTextView;

  private DoctorEditText phoneEditText;

  private DoctorEditText idCardEditText;

  private SimpleDraweeView avatarView;

  private DoctorTextView birthdayTextView;

  private UserCenterApi userCenterApi;

  /**
   * Taken from the intent extra; -99 is the value that marks add mode.
   */
  private int patientId;

  private SelectPhotoDialog selectPhotoDialog;

  private SelectGenderDialog genderDialog;

  private SelectRelationDialog relationDialog;

  private DatePicker datePicker;

  /**
   * Local path of an avatar picked in this session. It is null or empty when no new picture was
   * chosen, and in that case no upload happens.
   */
  private String imagePath;

  LoadingDialog loadingDialog;

  /**
   * Comes from the isSelfKey extra, or from the fetched relation once an edit loads. While it is
   * true the relation dialog will not open.
   */
  boolean isSelf = false;

  private Subscription fetchSubscription;

  private Subscription addSubscription;

  private Subscription updateSubscription;

  /**
   * Set only in initToolbar. initData and saveOrUpdate both branch on it, so initToolbar has to
   * run before either of them.
   */
  private boolean isAddMode = false;

  /**
   * 编辑成员详情
   *
   * @param fragment 来源fragment
   * @param id 要修改的成员id
   * @param requestCode 请求码
   */
  public static void startForResultFromFragment(Fragment fragment, int id, int requestCode) {
    // startActivityFromFragment sends the result back to the fragment's own onActivityResult, not
    // to the host activity's.
    Intent intent = new Intent(fragment.getActivity(), AddOrEditFamilyFileActivity.class);
    intent.putExtra("patientId", id);
    fragment.getActivity().startActivityFromFragment(fragment, intent, requestCode);
  }

  /**
   * 填写成员详情
   *
   * @param context 来源activity
   * @param id 要修改的成员id
   * @param requestCode 请求码
   */
  public static void startForResult(FragmentActivity context, int id, int requestCode) {
    Intent intent = new Intent(context, AddOrEditFamilyFileActivity.class);
    intent.putExtra("patientId", id);
    context.startActivityForResult(intent, requestCode);
  }

  /**
   * 添加成员详情
   *
   * @param context originating activity
   * @param isSelf 是否是本人
   * @param requestCode 请求码
   */
  public static void startSelfForResult(FragmentActivity context, boolean isSelf,
      int requestCode) {
    Intent intent = new Intent(context, AddOrEditFamilyFileActivity.class);
    // Any id of -99 makes the screen start in add mode, so an existing record must never have this
    // id.
    intent.putExtra("patientId", -99);
    intent.putExtra("isSelfKey", isSelf);
    context.startActivityForResult(intent, requestCode);
  }

  /**
   * 以指定启动标志添加成员详情
   *
   * @param context activity
   * @param flags 启动标志
   * @param isSelf 是否是本人
   */
  public static void startWithFlags(FragmentActivity context, int flags, boolean isSelf) {
    Intent intent = new Intent(context, AddOrEditFamilyFileActivity.class);
    intent.putExtra("patientId", -99);
    intent.putExtra("isSelfKey", isSelf);
    // Flags are added on top of the default intent. With no requestCode here, the caller gets no
    // result back.
    intent.addFlags(flags);
    context.startActivity(intent);
  }

  /**
   * 添加成员详情
   *
   * @param context 请求来源Fragment
   * @param isSelf 是否是本人
   * @param requestCode 请求码
   */
  public static void startSelfForResultFromFragment(Fragment context, boolean isSelf,
      int requestCode) {
    Intent intent = new Intent(context.getActivity(), AddOrEditFamilyFileActivity.class);
    intent.putExtra("patientId", -99);
    intent.putExtra("isSelfKey", isSelf);
    context.getActivity().startActivityFromFragment(context, intent, requestCode);
  }

  @Override public int getLayoutId() {
    return R.layout.activity_add_family_file;
  }

  @Override public void findViews() {
    nameEditText = (DoctorEditText) findViewById(R.id.et_name);
    genderTextView = (DoctorTextView) findViewById(R.id.tv_gender);
    relationTextView = (DoctorTextView) findViewById(R.id.tv_user_relation);
    phoneEditText = (DoctorEditText) findViewById(R.id.et_phone);
    idCardEditText = (DoctorEditText) findViewById(R.id.et_id_card);
    avatarView = (SimpleDraweeView) findViewById(R.id.iv_head_pic);
    birthdayTextView = (DoctorTextView) findViewById(R.id.tv_birthday);

    // The Gson setup writes and reads only fields marked with @Expose, so a new PatientInfo field
    // must carry that annotation to reach the server.
    userCenterApi = new AuthJavaRetrofitFactory(new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()).createRetrofit()
        .create(UserCenterApi.class);

    selectPhotoDialog = new SelectPhotoDialog(this);
    relationDialog = new SelectRelationDialog(this);
    genderDialog = new SelectGenderDialog(this);
    loadingDialog = new LoadingDialog(this);
    datePicker = new DatePicker(this, 0);
    // Birth years can be chosen from 1900 up to the current year. Later dates within the current
    // year are stopped by isFutureDate.
    datePicker.setYearRange(1900, Calendar.getInstance().get(Calendar.YEAR));
  }

  @Override public void bindListeners() {
    avatarView.setOnClickListener(this);
    genderTextView.setOnClickListener(this);
    relationTextView.setOnClickListener(this);
    birthdayTextView.setOnClickListener(this);
  }

  @Override public void initData() {
    if (isAddMode) {
      initAddMode();
    } else {
      fetchPatient();
    }
  }

  /**
   * Relation code 0 marks the user themselves, and -99 means no relation has been picked yet.
   * Observers are added before the setter runs, so the relation view shows this first value.
   */
  final void initAddMode() {
    patientInfo = new PatientInfo();
    observePatientInfo();
    patientInfo.setUserRelationCode(isSelf ? 0 : -99);

    updateSelfState(isSelf);
  }

  /**
   * For the user themselves, the field named idCardEditText is filled with the account mobile
   * number and locked. That field writes to phoneNumber, so the account number becomes the
   * record's phone. Greyed text colours show which fields cannot be edited.
   */
  public void updateSelfState(boolean isSelf) {
    if (isSelf) {
      idCardEditText.setText(UserInfoUtils.getMobile());
      idCardEditText.setTextColor(getResources().getColor(R.color.default_black_font_color_4));
      relationTextView.setTextColor(getResources().getColor(R.color.default_black_font_color_4));
    } else {
      idCardEditText.setTextColor(getResources().getColor(R.color.default_black_font_color_2));
      relationTextView.setTextColor(getResources().getColor(R.color.default_black_font_color_2));
    }

    idCardEditText.setEnabled(!isSelf);
  }

  /**
   * Runs after a successful fetch. If the record has an identity number, the field that feeds
   * identityNumber is locked, and then the self-related locking is applied from the fetched
   * relation.
   */
  public void createRootLayout() {
    if (!TextUtils.isEmpty(patientInfo.getIdentityNumber())) {
      phoneEditText.setEnabled(false);
      patientInfo.identityNumber = "";
    }

    updateSelfState(patientInfo.isSelfRelation());
  }

  /**
   * Must be called once for each new PatientInfo instance. The text listeners hold the instance
   * passed in, so an older instance would keep receiving keystrokes if this step were skipped.
   */
  final void observePatientInfo() {
    patientInfo.addObserver(this);
    bindTextListeners(patientInfo);
  }

  private void bindTextListeners(final PatientInfo patientInfo) {
    nameEditText.addTextChangedListener(new TextChangeListener() {
      @Override public void onTextChanged(final String text) {
        // These are direct field writes with no setter call, so typing does not notify observers
        // and does not loop back through update().
        patientInfo.realName = text;
      }
    });

    phoneEditText.addTextChangedListener(new TextChangeListener() {
      @Override public void onTextChanged(final String text) {
        // The field named phoneEditText holds the identity number. This pairs with case 3 in
        // update().
        patientInfo.identityNumber = text;

        // 如果身份证正确且没有手动输入生日, 则根据身份证生成生日
        if (TextUtils.isEmpty(patientInfo.birthDate) && Utils.isValidIdCard(text)) {
          patientInfo.setBirthDate(patientInfo.getBirthDateDigits());
        }
      }
    });

    idCardEditText.addTextChangedListener(new TextChangeListener() {
      @Override public void onTextChanged(final String text) {
        // The field named idCardEditText holds the phone number. This pairs with case 4 in
        // update().
        patientInfo.phoneNumber = text;
      }
    });

    relationDialog.setOnRelationClickListener(new SelectRelationDialog.OnRelationClickListener() {
      @Override public void onRelationClick(final int relation) {
        patientInfo.setUserRelationCode(relation);
      }
    });

    genderDialog.setOnGenderClickListener(new SelectGenderDialog.OnGenderClickListener() {
      @Override public void onGenderClick(final int gender) {
        patientInfo.setSexCode(gender);
      }
    });

    datePicker.setOnDatePickListener(new DatePicker.OnYearMonthDayPickListener() {
      @Override
      public void onYearMonthDayPicked(final String year, final String month, final String day) {
        // The dash form is used only for the future check. The stored value joins the parts with
        // nothing between them, for example 1985, 05 and 30 become "19850530". A rejected future
        // date leaves the old birth date in place.
        String dateString = year + "-" + month + "-" + day;
        if (!isFutureDate(dateString)) {
          patientInfo.setBirthDate(year + month + day);
        }
      }
    });
  }

  /**
   * The int argument from notifyObservers chooses which single view is redrawn. Any argument that
   * is not an Integer makes the cast throw, and codes other than 0 to 6 are ignored.
   */
  @Override public void update(Observable observable, Object data) {
    PatientInfo patientInfo = (PatientInfo) observable;

    switch ((int) data) {
      case 0:
        nameEditText.setText(patientInfo.getRealName());
        if (!TextUtils.isEmpty(patientInfo.getRealName())) {
          // After setText the cursor jumps to the start, so it is moved to the end of the name.
          nameEditText.setSelection(patientInfo.getRealName().length());
        }
        break;
      case 1:
        genderTextView.setText(patientInfo.getSexLabel());
        break;
      case 2:
        relationTextView.setText(patientInfo.getUserRelationLabel());
        break;
      case 3:
        phoneEditText.setText(patientInfo.getIdentityNumber());
        break;
      case 4:
        idCardEditText.setText(patientInfo.getPhoneNumber());
        break;
      case 5:
        // Uri.parse needs a head value that is not null. The picked local file is shown through
        // onNewIntent and onActivityResult instead.
        avatarView.setImageURI(Uri.parse(patientInfo.getHead()));
        break;
      case 6:
        birthdayTextView.setText(patientInfo.getFormattedBirthDate());
        break;
      default:
        break;
    }
  }

  /**
   * Despite its name, this is the save action that the toolbar button triggers. Nothing happens
   * unless validate() passes, and the loading dialog is dismissed by the request's onFinished.
   */
  public void findToolbar() {
    if (patientInfo.validate()) {
      loadingDialog.setMessage(getString(R.string.common_loading_text));
      loadingDialog.show();

      if (!TextUtils.isEmpty(imagePath)) {
        // Only the single picked path is uploaded. head changes only in onUploadSuccess, and the
        // save waits for onUploadFinished, so the record is sent after the upload attempt ends.
        new AliYunUtils(Arrays.asList(imagePath), new AliYunUtils.UploadAdapter() {
          @Override public void onUploadFailed(final String msg, final String objectName) {
            ToastUtils.getInstance().showText(getString(R.string.common_picture_upload_failed));
          }

          @Override public void onUploadSuccess(final String key, final String objectNames) {
            patientInfo.head = key;
          }

          @Override public void onUploadFinished() {
            saveOrUpdate();
          }
        }).upload();
      } else {
        saveOrUpdate();
      }
    }
  }

  /**
   * The choice depends only on the launch mode. A failed fetch still leaves isAddMode false, so
   * that record is sent as an update.
   */
  final void saveOrUpdate() {
    if (isAddMode) {
      addPatient();
    } else {
      updatePatient();
    }
  }

  private void updatePatient() {
    updateSubscription = userCenterApi.updatePatient(patientInfo)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<String>(LorvezoApplication.getInstance()) {
          @Override public void onSuccess(BaseResponse<String> data) {
            // A non-empty server message is shown in every case, before the success check. On
            // failure a mapped toast from showResultToast can follow it.
            if(!TextUtils.isEmpty(data.getMsg())) {
              LorvezoToast.getInstance(LorvezoApplication.getInstance()).showMessage(data.getMsg());
            }
            if (data.isSuccess()) {
              Intent result = new Intent();
              // The caller receives the edited model in the patientInfo extra together with
              // RESULT_OK.
              result.putExtra("patientInfo", patientInfo);
              setResult(RESULT_OK, result);
              finish();
            } else {
              showResultToast(data);
            }
          }

          @Override public void onFinished() {
            loadingDialog.dismiss();
          }
        });
  }

  private void addPatient() {
    addSubscription = userCenterApi.addPatient(patientInfo)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<AddPatientResult>(LorvezoApplication.getInstance()) {
          @Override public void onSuccess(BaseResponse<AddPatientResult> data) {
            if(!TextUtils.isEmpty(data.getMsg())) {
              LorvezoToast.getInstance(LorvezoApplication.getInstance()).showMessage(data.getMsg());
            }
            if (data.isSuccess()) {
              Intent result = new Intent();
              // The id assigned by the server is copied in before the model is returned, so the
              // caller gets a record it can edit later.
              patientInfo.patientId = data.getData().getPatientId();
              result.putExtra("patientInfo", patientInfo);
              setResult(RESULT_OK, result);
              finish();
            } else {
              showResultToast(data);
            }
          }

          @Override public void onFinished() {
            loadingDialog.dismiss();
          }
        });
  }

  public void fetchPatient() {
    loadingDialog.setMessage("获取信息中...");
    loadingDialog.show();

    // The id is turned into a string for the request. Only this call runs in edit mode, and its
    // loading dialog closes in onFinished.
    fetchSubscription = userCenterApi.getPatientDetail("" + patientId)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<PatientInfo>(LorvezoApplication.getInstance()) {
          @Override public void onFailure(final Throwable throwable) {
            super.onFailure(throwable);
            // On failure an empty form is built as in add mode, but the original id is kept. That
            // way a later save still targets the existing record through updatePatient.
            initAddMode();
            patientInfo.patientId = "" + patientId;
          }

          @Override public void onSuccess(BaseResponse<PatientInfo> data) {
            if(!TextUtils.isEmpty(data.getMsg())) {
              LorvezoToast.getInstance(LorvezoApplication.getInstance()).showMessage(data.getMsg());
            }
            // The new instance replaces the model, so observers and listeners are attached to it
            // before normalize() and createRootLayout(). Any change they make then reaches the
            // views.
            patientInfo = data.getData();
            observePatientInfo();

            patientInfo.normalize();

            createRootLayout();

            isSelf = patientInfo.isSelfRelation();
          }

          @Override public void onFinished() {
            loadingDialog.dismiss();
          }
        });
  }

  /**
   * Each request still running is unsubscribed, so its callbacks cannot dismiss dialogs or finish
   * this activity after it has been destroyed.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    if (addSubscription != null && !addSubscription.isUnsubscribed()) {
      addSubscription.unsubscribe();
    }
    if (fetchSubscription != null && !fetchSubscription.isUnsubscribed()) {
      fetchSubscription.unsubscribe();
    }
    if (updateSubscription != null && !updateSubscription.isUnsubscribed()) {
      updateSubscription.unsubscribe();
    }
  }

  @Override public void initToolbar(Toolbar toolbar) {
    super.initToolbar(toolbar);

    isSelf = getIntent().getBooleanExtra("isSelfKey", false);
    // An intent without this extra also gets -99 and opens in add mode.
    patientId = getIntent().getIntExtra("patientId", -99);
    isAddMode = (patientId == -99);

    // The custom toolbar layout is inflated into the toolbar. The title and save button are then
    // looked up from it, so their ids must exist in that layout.
    toolbar.dismissPopupMenus();
    getLayoutInflater().inflate(R.layout.toolbar_doctor_2, toolbar);

    final DoctorTextView titleText = (DoctorTextView) toolbar.findViewById(R.id.tv_toolbar_title);
    titleText.setText(isAddMode ? R.string.common_add_new_family : R.string.common_edit_family);

    setupNavigation(toolbar);
    setupSaveButton(toolbar);
  }

  private void setupNavigation(final Toolbar toolbar) {
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    toolbar.setNavigationIcon(R.drawable.arrow_back);
  }

  private void setupSaveButton(final Toolbar toolbar) {
    final DoctorTextView save = (DoctorTextView) toolbar.findViewById(R.id.tv_save);
    save.setText(isAddMode ? R.string.common_add : R.string.common_save);
    save.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The fast-click guard stops a second tap from starting a second upload or request while
        // the first one is still running.
        if (!FastDoubleClickUtils.isFastClick()) {
          findToolbar();
        }
      }
    });
  }

  @Override public void onClick(View v) {
    if (!FastDoubleClickUtils.isFastClick()){
      switch (v.getId()) {
        case R.id.iv_head_pic:
          PhotoChooseCategory category = new PhotoChooseCategory();
          // The photo dialog is given a fresh category on every open. Multi-select is switched on,
          // but only the first picked photo is used.
          category.clearRange();
          category.setMultiSelect(true);
          selectPhotoDialog.setCategory(category);
          selectPhotoDialog.show();
          break;
        case R.id.tv_gender:
          genderDialog.show();
          break;
        case R.id.tv_user_relation:
          if (!isSelf) {
            relationDialog.show();
          }
          break;
        case R.id.tv_birthday:
          if (!TextUtils.isEmpty(patientInfo.getBirthDate())) {
            // The formatted birth date is expected to split on dashes into year, month and day,
            // for example "1985-05-30" gives 1985, 5 and 30. A date with fewer parts would throw
            // here.
            String dateStrings[] = patientInfo.getFormattedBirthDate().split("-");
            datePicker.setSelectedDate(Integer.valueOf(dateStrings[0]), Integer.valueOf(dateStrings[1]),
                Integer.valueOf(dateStrings[2]));
          } else {
            // With no birth date yet, the picker opens on a fixed default date.
            datePicker.setSelectedDate(1985, 5, 30);
          }
          datePicker.showPicker();
          break;
        default:
          break;
      }
    }
  }

  @Override public void refreshData() {
  }

  @Override protected void onResume() {
    super.onResume();
    // Add and edit are reported as separate analytics pages, with a matching name in onPause.
    MobclickAgent.onPageStart(isAddMode ? "AddFamilyFileList" : "EditFamilyFileList");
    MobclickAgent.onResume(this);
  }

  @Override protected void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd(isAddMode ? "AddFamilyFileList" : "EditFamilyFileList");
    MobclickAgent.onPause(this);
  }

  /**
   * Photos picked from the gallery come back through a new intent. setIntent keeps it for later
   * reads, and an empty pick leaves the current avatar as it is.
   */
  @Override protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
    setIntent(intent);
    List<String> pickedList = selectPhotoDialog.getPickedPhotos(intent);
    if (pickedList == null || pickedList.size() < 1) {
      return;
    }

    imagePath = pickedList.get(0);
    avatarView.setImageURI(Uri.fromFile(new File(imagePath)));
  }

  @Override protected void onActivityResult(final int requestCode, final int resultCode,
      final Intent data) {
    // Results from the camera or crop come back here. Only a non-empty path replaces imagePath and
    // the preview.
    String path = selectPhotoDialog.handleActivityResult(requestCode, resultCode, data);
    if (!TextUtils.isEmpty(path)) {
      imagePath = path;
      avatarView.setImageURI(Uri.fromFile(new File(path)));
    }
  }

  /**
   * Known server codes for duplicate name, phone or identity are shown as their own messages. Any
   * other code shows the generic failure text.
   */
  private void showResultToast(BaseResponse response) {
    switch (response.getCode()) {
      case -4010:
        ToastUtils.getInstance().showStringRes(R.string.name_exists);
        break;
      case -4006:
        ToastUtils.getInstance().showStringRes(R.string.phone_exists);
        break;
      case -4002:
        ToastUtils.getInstance().showStringRes(R.string.identity_exists);
        break;
      default:
        ToastUtils.getInstance().showStringRes(R.string.operation_failed);
        break;
    }
  }

  /**
   * The date is parsed as yyyy-MM-dd at midnight, so today is not after now and is accepted. Only
   * strictly later dates show the warning and return true. A date that cannot be parsed counts as
   * not in the future.
   */
  public boolean isFutureDate(String date) {
    try {
      SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
      Calendar patientBirth = Calendar.getInstance();
      patientBirth.setTime(simpleDateFormat.parse(date));
      Calendar now = Calendar.getInstance();
      if (patientBirth.after(now)) {
        ToastUtils.getInstance().showStringRes(R.string.confirm_birth_date);
        return true;
      }
    } catch (ParseException e) {
      e.printStackTrace();
    }
    return false;
  }
}
