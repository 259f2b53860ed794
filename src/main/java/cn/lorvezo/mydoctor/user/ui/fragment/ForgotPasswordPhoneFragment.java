/*
 * First step of password recovery: it takes a phone number, prefilled from the cached mobile, and
 * asks the server to send a verification code through a loader. The next button is enabled while
 * the input is non-empty. A click runs Utils.isValidPhone first and restarts loader 110 only for a
 * valid number. Response code 3 adds the code-entry fragment on top of this one with the typed
 * number; code 2 and every other code only show a toast.
 */
package cn.lorvezo.mydoctor.user.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.Loader;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.user.model.loader.ForgotForAuthLoader;
import cn.lorvezo.mydoctor.user.ui.activity.ForgotPasswordActivity;
import cn.lorvezo.mydoctor.util.CachedDataUtil;
import cn.lorvezo.mydoctor.util.Utils;

import retrofit2.Response;

public class ForgotPasswordPhoneFragment extends BaseFragment implements View.OnClickListener {


    BaseLoaderCallBack loaderCallbacks;
    DoctorEditText phoneInput;
    DoctorTextView nextButton;
    LoadingDialog loadingDialog;

    @Override
    public void loadData() {
        // This is the only place the next button gets its click listener, so until loadData runs,
        // clicks reach no handler here.
        nextButton.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_forgot_phone;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        setupViews();
        onInitData();
    }

    public void setupViews() {
        nextButton.setEnabled(false);
        // The listener is added before setText, so the prefilled cached number also runs through
        // it and enables the button when non-empty.
        phoneInput.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String phoneNumber) {
                nextButton.setEnabled(phoneNumber.length() > 0);
            }
        });

        phoneInput.setText(CachedDataUtil.getCachedMobile());
        phoneInput.setSelection(CachedDataUtil.getCachedMobile().length());

        loaderCallbacks = new BaseLoaderCallBack<BaseResponse<String>>(getActivity()) {
            @Override
            public void onData(final BaseResponse<String> response) {

                // Code 3 is passed to the next fragment as its netCode, which makes that fragment
                // start its countdown.
                if (response.getCode() == 3) {
                    //delay fragment switch
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // Posted so the transaction runs after this loader callback returns.
                            // The number is read from the input when the runnable runs, and
                            // commitAllowingStateLoss lets it commit even after the activity saved
                            // its state.
                            getActivity().getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN)
                                    .add(R.id.container, ForgotPasswordAuthCodeFragment.newInstance(
                                            phoneInput.getText().toString(), response.getCode()
                                    ))
                                    .addToBackStack(null)
                                    .commitAllowingStateLoss();
                        }
                    });
                } else if (response.getCode() == 2) {
                    ToastUtils.getInstance().showStringRes(R.string.rigister_fail_user_exist);
                } else {    //验证码发送失败
                    ToastUtils.getInstance().showStringRes(R.string.auth_code_send_fail);
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                // The dialog is shown here, when a loader is built, and dismissed in onComplete;
                // the number is read at this moment, after onClick validated it.
                ForgotForAuthLoader forgotForAuthLoader = new ForgotForAuthLoader(getContext(), new LanHaiRetrofitFactory().createRetrofit());
                forgotForAuthLoader.setPhoneNumber(phoneInput.getText().toString());
                return forgotForAuthLoader.createLoader();
            }
        };
    }

    public void initViews(View view) {
        nextButton = (DoctorTextView) view.findViewById(R.id.submit_button);
        phoneInput = (DoctorEditText) view.findViewById(R.id.phone_input);
        ((ForgotPasswordActivity) getActivity()).setTitleText(getString(R.string.forgot_password_phone_title));

        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getContext().getString(R.string.loading));
    }

    public void onInitData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_button:
                // Full validation happens here rather than in the text listener, which only checks
                // that the input is non-empty.
                if (!Utils.isValidPhone(phoneInput.getText().toString())) {
                    ToastUtils.getInstance().showStringRes(R.string.phone_number_invalid);
                } else {
                    // restartLoader replaces any earlier loader 110, so each valid click sends a
                    // new request rather than reusing the last result.
                    getActivity().getSupportLoaderManager().restartLoader(110, null, loaderCallbacks);
                }

                break;
        }
    }
}
