/*
 * Runs the first registration step: the user enters a phone number and a six-digit auth code,
 * accepts the agreement, and submits the pair to the server. Text and checkbox listeners keep the
 * phoneValid and codeValid flags current, and each change re-runs updateGetCodeState to enable or
 * disable the submit button. A tap starts the confirm loader through the activity's LoaderManager.
 * Its onCreateLoader builds the request from the current field text and shows the loading dialog.
 * A result code of 0 saves the token and account key, then adds RegisterDoneFragment on top of
 * this fragment.
 */
package cn.lorvezo.mydoctor.user.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.okhttp.Url;
import cn.lorvezo.mydoctor.user.model.loader.RegisterConfirmAuthLoader;
import cn.lorvezo.mydoctor.user.model.request.RegisterConfirmRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;
import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;
import cn.lorvezo.mydoctor.util.CachedDataUtil;
import cn.lorvezo.mydoctor.util.SoftKeyboardUtil;
import cn.lorvezo.mydoctor.util.Utils;
import cn.lorvezo.mydoctor.view.AuthCodeView;

import android.support.v4.content.Loader;

import retrofit2.Response;

public class RegisterAuthCodeFragment extends BaseFragment implements View.OnClickListener{

    DoctorEditText phoneEdit;
    DoctorEditText authCodeEdit;
    AuthCodeView authCodeView;
    private CheckBox edit_register_authcode_agree;
    private DoctorTextView agreementText;

    private DoctorTextView getCodeButton;

    private LoaderManager.LoaderCallbacks<Response<LoginResponse>> loaderCallbacks;

    private Handler handler;
    LoadingDialog loadingDialog;

    @Override
    public void loadData() {
        // Re-enables the agreement link, which onClick disables while the agreement web page is
        // being opened.
        agreementText.setEnabled(true);
        agreementText.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_authcode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Cached before initViews, because the LoadingDialog built there and
        // LoadWebViewActivity.start in onClick both take this context.
        context = getContext();
        initViews(view);
        initListeners();
    }

    private void hideKeyboardOnTouch(View view) {
        view.findViewById(R.id.rl_register_authcode).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftKeyboardUtil.hideKeyboard(getActivity());
                // Returning false leaves the touch unconsumed, so the container still gets its
                // normal touch handling after the keyboard is hidden.
                return false;
            }
        });
    }

    public void initViews(View view) {
        handler = new Handler();
        phoneEdit = (DoctorEditText) view.findViewById(R.id.edit_register_auth_phone);
        edit_register_authcode_agree = (CheckBox) view.findViewById(R.id.edit_register_authcode_agree);
        getCodeButton = (DoctorTextView) view.findViewById(R.id.tv_register_auth_getcode);
        authCodeEdit = (DoctorEditText) view.findViewById(R.id.edit_register_auth_code);
        authCodeView = (AuthCodeView) view.findViewById(R.id.authcode_view);
        agreementText = (DoctorTextView) view.findViewById(R.id.tv_register_authcode_agreement);
        hideKeyboardOnTouch(view);


        // Runs after agreementText is looked up, because it rewrites that view's existing text.
        highlightAgreement();

        loadingDialog = new LoadingDialog(context);
        loadingDialog.setMessage(getString(R.string.register_code_float));
        // The same callbacks object is passed to every restartLoader call. Its onCreateLoader
        // builds a fresh request each time, and onComplete always dismisses the dialog that
        // onCreateLoader showed.
        loaderCallbacks = new BaseLoaderCallBack(getActivity()) {

            @Override
            public void onData(BaseResponse data) {
                handleLoginResult((LoginResponse) data);
            }

            public void handleLoginResult(LoginResponse data) {
                // 0: success, 5: already registered, 6: wrong auth code
                if (data.getCode() == 0) {
                    onRegisterSuccess(data);
                } else if (data.getCode() == 5) {
                    ToastUtils.getInstance().showStringRes(R.string.register_toast_hasregistered);
                } else if (data.getCode() == 6) {
                    ToastUtils.getInstance().showStringRes(R.string.register_toast_autherror);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public Loader<Response<LoginResponse>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                // The phone and code are read when the loader is created, so the request carries
                // the field text at the moment of the tap.
                RegisterConfirmRequest request = new RegisterConfirmRequest();
                request.setMobileNum(phoneEdit.getText().toString());
                request.setAuthCode(authCodeEdit.getText().toString());
                return new RegisterConfirmAuthLoader(LorvezoApplication.getInstance(),
                        new LanHaiRetrofitFactory().createRetrofit(), request);
            }

        };

        authCodeView.setAuthCodeType(0);

        showToast(getString(R.string.register_authcode_title));
    }

    public void showToast( String title){
        // The cast requires the host to be a RegisterActivity; under any other activity it throws
        // a ClassCastException.
        RegisterActivity registerActivity = (RegisterActivity) getActivity();
        registerActivity.setToolbarTitle(title);
    }
    public void initListeners() {
        // Posted runnables run in posting order on the main thread, so both fields are cleared
        // before the later post fills in the cached mobile number.
        phoneEdit.post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setText("");
                authCodeEdit.setText("");
            }
        });
        getCodeButton.setOnClickListener(this);
        edit_register_authcode_agree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateGetCodeState();
            }
        });
        phoneEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // The listeners are registered before either posted runnable runs, so the posted
                // setText calls also pass through here and update the flags and the AuthCodeView.
                phoneValid = Utils.isValidPhone(s);
                updateGetCodeState();
                authCodeView.setPhoneNum(s);
            }
        });
        authCodeEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                // The length must be exactly 6: a five-character "12345" leaves codeValid false,
                // and a seventh character turns it false again.
                codeValid = (s.length() == 6);
                updateGetCodeState();
            }
        });
        phoneEdit.post(new Runnable() {
            @Override
            public void run() {
                phoneEdit.setText(CachedDataUtil.getCachedMobile());
                // Puts the cursor after the last digit of the cached number.
                phoneEdit.setSelection(CachedDataUtil.getCachedMobile().length());
            }
        });
    }

    private Context context;
    /**
     * Both flags start false, so the submit button stays disabled until the text listeners report
     * a valid phone and a six-character code.
     */
    boolean phoneValid = false;
    boolean codeValid = false;
    // Colours the agreement link part of the text
    private void highlightAgreement() {
        SpannableString sp = new SpannableString(agreementText.getText());
        // setSpan's end index is exclusive, so characters 3 through 10 of the agreement text are
        // coloured. The inclusive flags make text typed at either edge take the colour too.
        sp.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.res_dept_blue)),
                3, 11, SpannableString.SPAN_INCLUSIVE_INCLUSIVE);
        agreementText.setText(sp);
    }

    private void confirmAuthCode(){
        // restartLoader discards any loader already held under id 100 on the activity's
        // LoaderManager and calls onCreateLoader again, so every tap sends a new request.
        getActivity().getSupportLoaderManager().restartLoader(100,
                null,loaderCallbacks);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_auth_getcode:
                confirmAuthCode();
                break;
            case R.id.tv_register_authcode_agreement:
                // Disabled so repeated taps do not open the agreement page more than once;
                // loadData enables it again.
                agreementText.setEnabled(false);
                LoadWebViewActivity.start(context, getString(R.string.activity_load_webview_register_agreement), Url.registerAgreementUrl);
                break;
        }
    }

    private void onRegisterSuccess(LoginResponse data) {
        // The token comes from the response body, while the account key is the phone number as it
        // appears in the field at this moment.
        UserInfoUtils.setToken(data.getData().getToken());
        UserInfoUtils.setAccountKey(phoneEdit.getText().toString());
        // Posting moves the fragment transaction out of the loader's result callback and commits
        // it on a later pass of the main looper. addToBackStack(null) means a back press removes
        // RegisterDoneFragment and shows this step again.
        handler.post(new Runnable() {
            @Override
            public void run() {
                // 4097: fragment open transition
                getActivity().getSupportFragmentManager().beginTransaction().setTransition(4097).add(R.id.container_register, new RegisterDoneFragment()).addToBackStack(null).commitAllowingStateLoss();
            }
        });
    }

    public void updateGetCodeState() {
        boolean hasAgree = edit_register_authcode_agree.isChecked();
        // All three must hold. For example, with a valid phone and the box checked, the code
        // "12345" keeps the button disabled, and "123456" enables it.
        if (phoneValid && hasAgree && codeValid) {
            getCodeButton.setEnabled(true);
        } else {
            getCodeButton.setEnabled(false);
        }
    }

}
