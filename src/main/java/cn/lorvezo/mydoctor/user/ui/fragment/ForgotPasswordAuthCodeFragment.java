/*
 * Second step of password recovery: it shows the masked phone number from its arguments, drives
 * the code view's resend countdown, and sends the number with the typed code to the server through
 * a loader. Submit is enabled only while the input holds six characters. A click restarts loader 3
 * on the activity's loader manager, whose callbacks show a loading dialog, build the request and
 * react to the response code. On the success code it adds the new-password fragment above itself,
 * passing the number and code, and marks its arguments so the countdown is not run again.
 */
package cn.lorvezo.mydoctor.user.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.MotionEvent;
import android.view.View;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.user.model.loader.ConfirmForgotAuthCodeLoader;
import cn.lorvezo.mydoctor.user.model.request.ResetPwdSubmitCodeRequest;
import cn.lorvezo.mydoctor.user.ui.activity.ForgotPasswordActivity;
import cn.lorvezo.mydoctor.util.SoftKeyboardUtil;
import cn.lorvezo.mydoctor.view.AuthCodeView;

import retrofit2.Response;

public class ForgotPasswordAuthCodeFragment extends BaseFragment implements View.OnClickListener {

    DoctorTextView submitButton;
    AuthCodeView authCodeView;
    LoadingDialog loadingDialog;
    private DoctorTextView phoneHintView;
    private DoctorEditText authCodeInput;

    private LoaderManager.LoaderCallbacks<Response<BaseResponse<String>>> authCodeLoaderCallbacks;


    /**
     * isExistKey starts false so the first updateUi handles the countdown, and netCode decides
     * how. When this fragment is opened from the phone step, netCode is 3, the only response code
     * on which that step opens it.
     */
    public static Fragment newInstance(String phoneNum, int netCode) {
        Fragment fragment = new ForgotPasswordAuthCodeFragment();
        Bundle bundle = new Bundle();
        bundle.putString("phoneNumKey", phoneNum);
        bundle.putBoolean("isExistKey", false);
        bundle.putInt("net_code", netCode);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // restartLoader drops any earlier loader with id 3 and calls onCreateLoader again,
                // so repeated clicks each send a new request instead of returning the last result.
                getActivity().getSupportLoaderManager().restartLoader(3, null, authCodeLoaderCallbacks);
                break;
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgot_auth_code;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        updateUi();
        initListeners();
    }

    public void initViews(View v) {
        phoneHintView = (DoctorTextView) v.findViewById(R.id.phone_hint);
        authCodeInput = (DoctorEditText) v.findViewById(R.id.auth_code_input);
        authCodeView = (AuthCodeView) v.findViewById(R.id.auth_code_view);
        submitButton = (DoctorTextView) v.findViewById(R.id.submit_button);

        initKeyboardHideListener(v);

        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getString(R.string.dialog_loading));
        // Response codes other than 4, 5 and 6 have no branch in onData and leave it without any
        // message.
        authCodeLoaderCallbacks = new BaseLoaderCallBack<BaseResponse<String>>(getActivity()) {
            @Override
            public void onData(BaseResponse<String> response) {
                if (response.getCode() == 4) {  //重置密码验证码确认成功
                    goToDoneFragment();
                } else if (response.getCode() == 5) { //错误的验证码
                    ToastUtils.getInstance().showStringRes(R.string.auth_code_incorrect);
                } else if (response.getCode() == 6) {   //过期的验证码
                    ToastUtils.getInstance().showStringRes(R.string.auth_code_overdue);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                ResetPwdSubmitCodeRequest request = new ResetPwdSubmitCodeRequest();
                request.setMobilePhone(getPhoneNum());
                request.setAuthCode(getAuthCode());
                return new ConfirmForgotAuthCodeLoader(
                        LorvezoApplication.getInstance(),
                        new LanHaiRetrofitFactory().createRetrofit(),
                        request);
            }
        };


    }

    private void initKeyboardHideListener(View v) {
        v.findViewById(R.id.root_layout).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the root's own touch handling
                // still runs after the keyboard is hidden.
                SoftKeyboardUtil.hideKeyboard(getActivity());
                return false;
            }
        });
    }

    /**
     * Posting defers the switch to a later message on the main thread, so the transaction runs
     * after the loader callback that called this method has returned.
     */
    final void goToDoneFragment() {
        //delay fragment switch
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Marks the code as already sent, so if updateUi runs again for this fragment it
                // leaves the countdown and resend state alone.
                getArguments().putBoolean("isExistKey", true);
                // add keeps this fragment under the new one and addToBackStack lets back return to
                // it; commitAllowingStateLoss lets the commit go through even after the activity
                // saved its state, at the cost of losing it on restore.
                getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                        .add(R.id.container, ForgotPasswordDoneFragment.newInstance(getPhoneNum(), getAuthCode()))
                        .addToBackStack(null)
                        .commitAllowingStateLoss();
            }
        });
    }


    public void updateUi() {
        // The hint is filled only for an 11-character number, the length maskPhone indexes up to;
        // any other length keeps the layout's text.
        if (getPhoneNum().length() == 11) {
            phoneHintView.setText(String.format(getString(R.string.auth_code_hint), maskPhone(getPhoneNum())));
        }
        authCodeView.setAuthCodeType(1);
        authCodeView.setPhoneNum(getPhoneNum());

        if (!isCodeSent()) {
            // View.post waits until the code view is attached before choosing. netCode 3 starts
            // the countdown, and any other value, including the -99 default of getNetCode, calls
            // showResendState(false).
            authCodeView.post(new Runnable() {
                @Override
                public void run() {
                    if (getNetCode() == 3) {
                        authCodeView.startCountDown();
                    } else {
                        authCodeView.showResendState(false);
                    }
                }
            });
        }

        ((ForgotPasswordActivity) getActivity()).setTitleText(getString(R.string.forgot_password_title));

    }

    public boolean isCodeSent() {
        return getArguments().getBoolean("isExistKey", false);
    }

    public int getNetCode() {
        return getArguments().getInt("net_code", -99);
    }

    public String getPhoneNum() {
        return getArguments().getString("phoneNumKey", "");
    }

    public String getAuthCode() {
        return authCodeInput.getText().toString();
    }

    @NonNull
    private String maskPhone(String phone) {
        return phone.substring(0, 3)
                + "****" + phone.substring(7, 11);
    }

    public void initListeners() {
        submitButton.setOnClickListener(this);
        authCodeInput.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String authCodeStr) {
                // Exactly six characters enable submit; five or seven disable it again.
                submitButton.setEnabled(authCodeStr.length() == 6);
            }
        });
        authCodeInput.requestFocus();
    }
}
