/*
 * Collects a new patient's portrait, name, gender, relation, id number and contact, checks them,
 * and sends them as an UpdateThePatientRequest. Gender and relation are picked in dialogs whose
 * listeners are built around this fragment, and the portrait comes from an image picker whose
 * camera path buildCropIntent hands to CropImgActivity. onSubmit either submits at once or, when
 * netPicUrl is set, uploads the picture first, giving the prepared request to the upload callback.
 * The upload receiver registered in onViewCreated is unregistered in h(), which also resets the
 * bound views.
 */
package cn.lorvezo.mydoctor.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.activity.CropImgActivity;
import cn.lorvezo.mydoctor.f.DialogFactory;
import cn.lorvezo.mydoctor.f.GenderPickerDialog;
import cn.lorvezo.mydoctor.f.ImagePickerDialog;
import cn.lorvezo.mydoctor.f.LoadingDialog;
import cn.lorvezo.mydoctor.f.RelativePickerDialog;
import cn.lorvezo.mydoctor.h.DateUtils;
import cn.lorvezo.mydoctor.h.Logger;
import cn.lorvezo.mydoctor.h.PasswordVisibilityUtil;
import cn.lorvezo.mydoctor.h.ToastUtil;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.request.UpdateThePatientRequest;
import cn.lorvezo.mydoctor.sharepref.PrefUtil;
import cn.lorvezo.mydoctor.view.DoctorEditText;
import cn.lorvezo.mydoctor.view.DoctorTextView;
import cn.lorvezo.mydoctor.voip.UploadTask;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.Arrays;

/**
 * 添加病人
 */
public class AddPatientFragment extends BaseFragment {

	static final String TAG = AddPatientFragment.class.getSimpleName();
	@InjectView(R.id.iv_patient_add_icon)
	CircleImageView addPatientIcon;
	@InjectView(R.id.et_patient_add_name)
	DoctorEditText addPatientNameEt;
	@InjectView(R.id.tv_patient_add_gender)
	DoctorTextView patientGenderTv;
	@InjectView(R.id.rl_patient_add_gender)
	LinearLayout addPatientGenderRl;
	@InjectView(R.id.tv_patient_add_relative)
	DoctorTextView patientRelativeTv;
	@InjectView(R.id.rl_patient_add_relative)
	LinearLayout addPatientRelativeRl;
	@InjectView(R.id.et_patient_add_id)
	DoctorEditText addPatientIdEt;
	@InjectView(R.id.et_patient_add_contact)
	DoctorEditText addPatientContactEt;
	private ImagePickerDialog imagePicker;
	private String cameraPath;
	String netPicUrl;// 普通图片地址
	String uploadedPicUrl;// 上传后图片地址
	private UploadStateReceiver uploadReceiver;

	// gender picker
	String[] genderNames = PasswordVisibilityUtil.getStringArray(R.array.data_gender);
	/**
	 * A value of -1 means no gender has been picked yet, and onSubmit will not continue until a
	 * picker sets an index.
	 */
	int genderIndex = -1;

	// relative picker
	String[] relativeNames = PasswordVisibilityUtil.getStringArray(R.array.data_relative);
	int[] relationValues = PasswordVisibilityUtil.getIntArray(R.array.data_relative_values);
	/**
	 * As with genderIndex, -1 blocks onSubmit; the index itself is what gets sent as the user
	 * relation.
	 */
	int relationIndex = -1;// 0 is self

	/**
	 * The same dialog instance goes to the callback and is shown after the request is queued.
	 */
	private void submitPatient(final UpdateThePatientRequest upr){
		ApiClient requestManager = ApiClient.getInstance();
		final LoadingDialog loadingDialog = DialogFactory.createLoadingDialog(a(R.string.dialog_loading_msg));
		requestManager.updateThePatient(upr, new AddPatientSubmitCallback(this, loadingDialog));

		loadingDialog.showDialog(this.k().f());
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_add_patient;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,final ViewGroup container,final Bundle savedInstanceState) {
		// The layout is inflated without a parent and then bound, so the annotated fields are set
		// before onViewCreated uses them.
		View view = inflater.inflate(getLayoutId(), null);
		ButterKnife.inject(this, view);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		addPatientNameEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// This listens for msg_broadcast_upload on the host; the matching unregister is in h(), so
		// the two calls must stay paired.
		uploadReceiver = new UploadStateReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("msg_broadcast_upload");
		k().registerReceiver(uploadReceiver, filter);
	}

	/**
	 * The checks run in a fixed order and stop at the first failure with a toast: empty name, a
	 * name rejected by isValidName, no gender, no relation, a bad id number, and finally a contact
	 * that is neither empty nor accepted by isValidPhone.
	 */
	public void onSubmit() {
		String name = addPatientNameEt.getText().toString();
		if (TextUtils.isEmpty(name)) {
			ToastUtil.getInstance().show(R.string.patient_name_tip);
			return;
		}

		if (!DateUtils.isValidName(name)) {
			ToastUtil.getInstance().show(R.string.patient_name_toast_common_limitation);
			return;
		}

		if(genderIndex == -1) {
			ToastUtil.getInstance().show(R.string.pick_gender_warn);
			return;
		}

		if(relationIndex == -1) {
			ToastUtil.getInstance().show(R.string.pick_relation_warn);
			return;
		}

		String id = addPatientIdEt.getText().toString();
		// An empty id number is allowed and sent as empty. A non-empty id must make checkIdNumber
		// return empty text, and any text it returns is shown as the error.
		if (id.length() == 0) {
			id = "";
		} else {
			String errorStr = DateUtils.checkIdNumber(id);
			if (!TextUtils.isEmpty(errorStr)) {
				ToastUtil.getInstance().showText(errorStr);
				return;
			}
		}

		String contact = addPatientContactEt.getText().toString();
		if (contact.length() == 0 || DateUtils.isValidPhone(contact)) {
			final UpdateThePatientRequest upr = new UpdateThePatientRequest();
			upr.setRealName(name);
			upr.setSex(genderIndex);
			upr.setUserRelation(relationIndex);
			upr.setIdentityNumber(id);
			upr.setPhoneNumber(contact);

			Logger.debug(TAG, "mNetPicUrl:" + netPicUrl);
			// With no picture, the request is sent at once and uploadedPicUrl is cleared.
			// Otherwise the single picture is uploaded first, and the prepared request and a
			// separate loading dialog go to the upload callback.
			if (TextUtils.isEmpty(netPicUrl)) {
				this.uploadedPicUrl = "";
				submitPatient(upr);
			} else {
				final LoadingDialog loadingDialog1 = DialogFactory.createLoadingDialog(
						a(R.string.add_submit_picupload_hint));
				new UploadTask(this.k(), 3, 0,
						Arrays.asList(netPicUrl),
						new PortraitUploadCallback(this, loadingDialog1, upr)).start();

				loadingDialog1.showDialog(m());
			}
		} else {
			ToastUtil.getInstance().show(R.string.add_patient_contact_end_not_tip);
		}
	}

	/**
	 * imagePicker is set only in selectIcon, so the picker must have been opened before this is
	 * called. An empty camera path returns null instead of an intent.
	 */
	public Intent buildCropIntent() {
		cameraPath = this.imagePicker.getCameraPath();

		Logger.debug(TAG, cameraPath);
		if (!TextUtils.isEmpty(cameraPath)) {
			Intent intent = new Intent(k(),
					CropImgActivity.class);
			intent.putExtra("img_camera_path", cameraPath);
			intent.putExtra("ADD_PATIENT_KEY",
					1);
			return intent;
		}
		return null;
	}

	@Override
	public void h() {
		super.h();
		ButterKnife.reset(this);
		k().unregisterReceiver(uploadReceiver);
	}

	@OnClick(R.id.iv_patient_add_icon)
	void selectIcon() {
		imagePicker = new ImagePickerDialog(
				k());
		imagePicker.setFunction(1);
		imagePicker.showPicker();
	}

	@OnClick(R.id.rl_patient_add_gender)
	void setPatientGender(){
		GenderPickerDialog dialog = new GenderPickerDialog(k());
		dialog.setOnPickListener(new GenderPickListener(this));
		dialog.showPicker();
	}

	@OnClick(R.id.rl_patient_add_relative)
	void setPatientRelative(){
		// SELF_KEY is written by UserCenterActivity.saveSelfRelation when the loaded patients
		// include relation 0. It defaults to false here and is passed to the relation picker.
		boolean self = PrefUtil.getBoolean("SELF_KEY", false);
		RelativePickerDialog dialog = new RelativePickerDialog(k(),self);
		dialog.setOnPickListener(new RelativePickListener(this));
		dialog.showPicker();
	}
}
