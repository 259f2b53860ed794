/*
 * Last step of password recovery: it takes the phone number and verification code from its
 * arguments, reads a new password, and sends all three to the server through a loader. A click on
 * the reset button first checks the password with Utils.isValidPassword and shows a toast on
 * failure. Only a valid password restarts loader 1 on the activity's loader manager. The request
 * carries the MD5 hex of the password, not the typed text, and a response reporting success
 * finishes the whole activity.
 */
package cn.lorvezo.mydoctor.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.user.model.loader.ReSetPassLoader;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdNewPwdRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;
import cn.lorvezo.mydoctor.user.ui.activity.ForgotPasswordActivity;
import cn.lorvezo.mydoctor.util.SecurityUtil;
import cn.lorvezo.mydoctor.util.Utils;

import retrofit2.Response;

public class ForgotPasswordDoneFragment extends BaseFragment implements View.OnClickListener {

    LoadingDialog loadingDialog;
    LoaderManager.LoaderCallbacks<Response<LoginResponse>> loaderCallbacks;
    private DoctorEditText passwordInput;
    private DoctorTextView submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgot_password_done;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setListeners();
    }

    /**
     * The code step passes the number it verified and the code the user typed, read when it
     * switched fragments.
     */
    public static ForgotPasswordDoneFragment newInstance(String mobilePhone, String authCode) {
        ForgotPasswordDoneFragment forgotPasswordDoneFragment = new ForgotPasswordDoneFragment();
        Bundle bundle = new Bundle();
        bundle.putString("mobileKey", mobilePhone);
        bundle.putString("authCodeKey", authCode);
        forgotPasswordDoneFragment.setArguments(bundle);
        return forgotPasswordDoneFragment;
    }

    @Override
    public void loadData() {

    }

    public void initViews(View view) {
        passwordInput = (DoctorEditText) view.findViewById(R.id.password_input);
        passwordInput.requestFocus();
        submitButton = (DoctorTextView) view.findViewById(R.id.reset_password_button);

        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage("...");

        // Declared without a type argument, so onData receives a BaseResponse and casts it to
        // LoginResponse, matching the Response<LoginResponse> that the loader type promises.
        loaderCallbacks = new BaseLoaderCallBack(getActivity()) {
            @Override
            public void onData(BaseResponse loginResponse) {
                onLoginSuccess((LoginResponse) loginResponse);
            }

            public void onLoginSuccess(LoginResponse loginResponse) {
                // Only a successful response closes the activity, taking every recovery step with
                // it; otherwise nothing happens here and the user stays on this screen.
                if (loginResponse.isSuccess()) {
                    getActivity().finish();
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public Loader<Response<LoginResponse>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                ResetPwdNewPwdRequest request = new ResetPwdNewPwdRequest();
                request.setMobilePhone(getMobile());
                request.setAuthCode(getAuthCode());
                // Only the MD5 hex digest of the typed password goes into the request, never the
                // text as typed.
                request.setNewPasswordEnc(SecurityUtil.md5HexOfString(getPassword()));
                return new ReSetPassLoader(
                        LorvezoApplication.getInstance(),
                        new LanHaiRetrofitFactory().createRetrofit(),
                        request);
            }
        };

        ((ForgotPasswordActivity) getActivity()).setTitleText(getString(R.string.set_new_password_title));
    }

    public void setListeners() {
        submitButton.setOnClickListener(this);
    }

    public String getMobile() {
        return getArguments().getString("mobileKey", "");
    }

    public String getAuthCode() {
        return getArguments().getString("authCodeKey", "");
    }

    public String getPassword() {
        return passwordInput.getText().toString();
    }

    private boolean checkPassword() {
        boolean isValid = true;
        // Returns false after showing the toast, which keeps onClick from starting the loader.
        if (!Utils.isValidPassword(getPassword())) {
            ToastUtils.getInstance().showStringRes(R.string.password_invalid);
            isValid = false;
        }
        return isValid;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.reset_password_button:    //重新设置密码
                if (checkPassword()) {
                    // restartLoader discards any earlier loader 1, so each valid click sends a
                    // fresh request built from the current input.
                    getActivity().getSupportLoaderManager().restartLoader(1, null, loaderCallbacks);
                }
                break;
        }
    }
}
