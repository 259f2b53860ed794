/*
 * Requests a password-reset code for a phone number. The phone field is prefilled from the
 * phoneNumber_key bundle entry, and check validates the typed number before sendResetCode sends
 * the request with one shared loading dialog. showFragment then replaces the frag_root container
 * with the next step fragment on the back stack.
 */
package cn.lorvezo.mydoctor.fragment;

import android.os.Bundle;
import android.text.Selection;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.activity.ForgetPwdActivity;
import cn.lorvezo.mydoctor.f.DialogFactory;
import cn.lorvezo.mydoctor.f.LoadingDialog;
import cn.lorvezo.mydoctor.h.DateUtils;
import cn.lorvezo.mydoctor.h.Logger;
import cn.lorvezo.mydoctor.h.ToastUtil;
import cn.lorvezo.mydoctor.okhttp.AccountApi;
import cn.lorvezo.mydoctor.okhttp.request.ResetThePwdRequestCodeRequest;
import cn.lorvezo.mydoctor.view.DoctorEditText;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class ForgetPwdFragment extends BaseFragment {

	static final String TAG = ForgetPwdFragment.class.getSimpleName();

	@InjectView(R.id.id_phone_num_et) DoctorEditText idPhoneNumEt;
	@InjectView(R.id.id_check_btn) DoctorTextView idCheckBtn;

	private LoadingDialog loadingDialog;

	public static ForgetPwdFragment newInstance(Bundle bundle) {
		ForgetPwdFragment fragment = new ForgetPwdFragment();
		// A null bundle creates the fragment without passing anything to g.
		if (bundle != null) {
			fragment.g(bundle);
		}
		return fragment;
	}

	@Override
	public View a(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_forget_password, null);
	}

	@Override
	public void a(View view, Bundle savedInstanceState) {
		super.a(view, savedInstanceState);
		ButterKnife.inject(this, view);
		Bundle bundle = j();
		if (bundle != null) {
			String phoneNumber = bundle.getString("phoneNumber_key");
			idPhoneNumEt.setText(phoneNumber);
			Logger.log(TAG, "phone:" + phoneNumber);
			CharSequence etext = idPhoneNumEt.getText();
			// Moves the cursor to the end of the prefilled number; this is only done when the text
			// is Spannable, as Selection requires.
			if (etext instanceof Spannable) {
				Selection.setSelection((Spannable) etext, etext.length());
			}
		}
		// Created once per view and reused for every code request, so the callback and show always
		// receive the same instance.
		loadingDialog = DialogFactory.createLoadingDialog("正在请求验证码...");

		// The back control is shown only when the fragment is hosted by ForgetPwdActivity.
		if (k() instanceof ForgetPwdActivity) {
			ForgetPwdActivity forgetPwdActivity = (ForgetPwdActivity) k();
			if (forgetPwdActivity != null) {
				forgetPwdActivity.setBackVisible(true);
			}
		}
	}

	public void clearPhoneNumber() {
		idPhoneNumEt.setText("");
		idPhoneNumEt.requestFocus();
	}

	@OnClick(R.id.id_check_btn)
	void check() {
		//验证号码合法性
		String phoneNumber = idPhoneNumEt.getText().toString();
		boolean isPhoneLegal = DateUtils.isMobileNumber(phoneNumber);
		// An invalid number stops here with a toast, and no request is sent.
		if (!isPhoneLegal) {
			ToastUtil.getInstance().show(R.string.text_phone_must_be_13_numbers);
			return;
		}
		sendResetCode(phoneNumber);
	}

	private void sendResetCode(String phoneNumber) {
		final AccountApi accountApi = AccountApi.getInstance();
		ResetThePwdRequestCodeRequest request = new ResetThePwdRequestCodeRequest();
		request.setAction(0);
		request.setMobilePhone(phoneNumber);
		// ResetCodeCallback receives the phone number together with the shared dialog.
		accountApi.requestResetCode(request, new ResetCodeCallback(this, loadingDialog, phoneNumber));
		loadingDialog.show(m());
	}

	void showFragment(Bundle bundle) {
		ForgetPwdStepFragment fragment = ForgetPwdStepFragment.newInstance(bundle);
		// addToBackStack(null) lets back return to this fragment after the step fragment replaces
		// it in frag_root.
		FragmentTransactionBuilder.getInstance().replace(R.id.frag_root, fragment).addToBackStack((String) null).commit();
	}

}
