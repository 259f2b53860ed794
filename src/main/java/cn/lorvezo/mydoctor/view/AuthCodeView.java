/*
 * Button row that asks the server for a phone verification code and then shows a 60-second
 * countdown. The phone number and the request kind live in an AuthCodeLoaderAdapter chosen by
 * setAuthCodeType. A click validates the number and restarts loader 100 on the hosting
 * FragmentActivity, with a loading dialog shown from loader creation until completion. Response
 * codes pick a toast, an adapter error or the countdown. Child views exist only after
 * onFinishInflate, so a view built purely in code ignores button-state changes.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.IntDef;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.AuthUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.user.model.loader.ForgotForAuthLoader;
import cn.lorvezo.mydoctor.user.model.loader.RegisterForAuthLoader;
import cn.lorvezo.mydoctor.util.Utils;

import retrofit2.Response;

public class AuthCodeView extends RelativeLayout implements View.OnClickListener{
    private CountDownTimer countDownTimer;
    private DoctorTextView codeText;
    private ViewGroup authButton;
    LoadingDialog loadingDialog;

    public AuthCodeView(Context context) {
        super(context);
        init();
    }

    public AuthCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AuthCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        inflateLayout();
    }

    private void init() {
        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getContext().getString(R.string.loading));
        // Counts down 60 s in 1 s steps and keeps the button disabled, with the label showing
        // whole seconds left, e.g. 42,300 ms gives "42s"; when it finishes the button is
        // re-enabled.
        countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                setButtonState(false, String.format("%ds", millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                showResendState(true);
            }
        };
        // The activity is taken at construction time, so it is null when the context is not a
        // FragmentActivity.
        loaderCallbacks = new BaseLoaderCallBack<BaseResponse<String>>(getActivity()) {
            @Override
            public void onData(BaseResponse<String> response) {
                // Code 3 means sent: a default toast appears only when the server gave no message,
                // because handleSuccess already toasted a non-empty one. Code 2 reports through
                // the adapter and resets the label, codes 4 to 6 get fixed toasts, and any other
                // code does nothing here.
                if (response.getCode() == 3) {
                    if (response.getMsg() == null || TextUtils.isEmpty(response.getMsg())) {
                        ToastUtils.getInstance().showStringRes(R.string.send_authcode_success);
                    }
                    startCountDown();
                } else if (response.getCode() == 2) {
                    if (loaderAdapter != null) {
                        loaderAdapter.showError(AuthCodeView.this.getContext(), response.getCode(), AuthCodeView.this.getContext().getString(R.string.auth_invalid));
                    }
                    showResendState(false);
                } else if (response.getCode() == 4) {
                    ToastUtils.getInstance().showStringRes(R.string.send_authcode_request_ferquently);
                } else if (response.getCode() == 5) {
                    ToastUtils.getInstance().showStringRes(R.string.send_authcode_pwd_diff);
                } else if (response.getCode() == 6) {
                    ToastUtils.getInstance().showStringRes(R.string.send_authcode_user_exist);
                }
            }

            @Override
            public void handleSuccess(BaseResponse<String> data) {
                if (data != null) {
                    // A non-empty server message is toasted, except a register request with code
                    // 2, whose error onData shows instead; the code then goes to AuthUtils before
                    // onData, and a null response is dropped.
                    if (!TextUtils.isEmpty(data.getMsg()) && !((loaderAdapter instanceof RegisterForAuthLoader)
                            && data.getCode() == 2)) {
                        LorvezoToast.getInstance(BaseApplication.getInstance()).showMessage(data.getMsg());
                    }
                    AuthUtils.handleAuthError(BaseApplication.getInstance(), data.getCode());
                    onData(data);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                return loaderAdapter.createLoader();
            }
        };
    }

    public void startCountDown() {
        // Sets the full "60s" label straight away, before the timer's ticks take over the text.
        setButtonState(false, "60s");
        countDownTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling stops ticks from updating a detached view, and restoring the enabled state
        // keeps a reattached view from staying disabled.
        countDownTimer.cancel();
        showResendState(true);
        super.onDetachedFromWindow();
    }

    /**
     * Both branches enable the button; true shows the R.string.register text and false shows the
     * get-auth-code text.
     */
    public void showResendState(boolean hasReSendAble) {
        if (hasReSendAble) {
            setButtonState(true,getResources().getString(R.string.register));
        } else {
            setButtonState(true,getResources().getString(R.string.get_auth_code));
        }
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_auth_code, this);
        codeText=(DoctorTextView) this.findViewById(R.id.tv_auth_code_horizontal);
        authButton = (ViewGroup) findViewById(R.id.auth_code_container);
        authButton.setOnClickListener(this);
    }

    /**
     * authButton is null until the layout is inflated, so earlier calls change nothing.
     */
    final void setButtonState(boolean enable, String text) {
        if (authButton != null) {
            authButton.setEnabled(enable);
            codeText.setText(text);
        }
    }

    /**
     * Values accepted by setAuthCodeType, picking the register or the forgot-password request.
     */
    @AuthCodeTypeDef
    public static final int TYPE_REGISTER = 0;
    public static final int TYPE_FORGOT = 1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.auth_code_container:
                requestAuthCode();
                break;
        }
    }

    private FragmentActivity getActivity() {
        if (getContext() instanceof FragmentActivity) {
            return (FragmentActivity) getContext();
        }
        return null;
    }

    /**
     * With no type set it falls back to register. A number that fails validation stops the request
     * with a toast. restartLoader drops any earlier load with id 100, so each click sends a fresh
     * request, and without a FragmentActivity nothing is sent.
     */
    public void requestAuthCode() {
        if (loaderAdapter == null) {
            setAuthCodeType(AuthCodeView.TYPE_REGISTER);
        }
        if (!Utils.isValidPhone(loaderAdapter.getPhoneNumber())) {
            ToastUtils.getInstance().showStringRes(R.string.phone_number_error);
            return;
        }
        if (getActivity() != null) {
            getActivity().getSupportLoaderManager().restartLoader(100, null, loaderCallbacks);
        }
    }

    /**
     * The number is lost if no adapter exists yet, and setAuthCodeType replaces the adapter, so
     * call this after choosing the type.
     */
    public void setPhoneNum(String phoneNum) {
        if (loaderAdapter != null) {
            loaderAdapter.setPhoneNumber(phoneNum);
        }
    }

    AuthCodeLoaderAdapter loaderAdapter;

    /**
     * Each call builds a new adapter and Retrofit instance, discarding the stored phone number; an
     * unknown type leaves the current adapter in place.
     */
    public void setAuthCodeType(int type) {
        switch (type) {
            case TYPE_REGISTER:
                loaderAdapter = new RegisterForAuthLoader(getContext(), new LanHaiRetrofitFactory().createRetrofit());
                break;
            case TYPE_FORGOT:
                loaderAdapter = new ForgotForAuthLoader(getContext(),new LanHaiRetrofitFactory().createRetrofit());
                break;
        }
    }

    private LoaderManager.LoaderCallbacks<Response<BaseResponse<String>>> loaderCallbacks;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({TYPE_REGISTER, TYPE_FORGOT})
    @interface AuthCodeTypeDef {

    }

    /**
     * Supplies the loader for one request kind, holds the phone number it sends, and reports
     * code-2 errors.
     */
    public interface AuthCodeLoaderAdapter {
        Loader createLoader();

        String getPhoneNumber();

        void showError(Context context, int code, String msg);

        void setPhoneNumber(String phoneNumber);
    }


}
