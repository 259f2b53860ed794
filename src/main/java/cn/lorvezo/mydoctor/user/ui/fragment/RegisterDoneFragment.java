/*
 * Runs the password step of registration: the user types a password twice, and the MD5 hex of the
 * first entry is sent to the server. The submit button is enabled only while both fields are
 * non-empty. On tap, onClick checks each entry with Utils.isValidPassword and then checks that
 * they match before restarting the loader. A result code of 0 replaces this fragment with
 * RegisterInviteCodeFragment.
 */
package cn.lorvezo.mydoctor.user.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.view.View;
import android.widget.EditText;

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
import cn.lorvezo.mydoctor.user.model.loader.InitPasswordLoader;
import cn.lorvezo.mydoctor.user.model.request.InitPasswordRequest;
import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;
import cn.lorvezo.mydoctor.util.SecurityUtil;
import cn.lorvezo.mydoctor.util.Utils;

import android.support.v4.content.Loader;

import retrofit2.Response;

public class RegisterDoneFragment extends BaseFragment  implements View.OnClickListener{

    private DoctorEditText confirmEdit;

    DoctorEditText passwordEdit;

    private DoctorTextView submitButton;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_done;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    @Override
    public void loadData() {

    }


    LoadingDialog loadingDialog;
    LoaderManager.LoaderCallbacks<Response<BaseResponse<String>>> passwordLoaderCallbacks;
    public void initViews(View view) {
        confirmEdit = (DoctorEditText) view.findViewById(R.id.edit_register_onlyme);
        passwordEdit = (DoctorEditText) view.findViewById(R.id.edit_register_nottimeremind);
        submitButton = (DoctorTextView) view.findViewById(R.id.tv_register_done_submit);


        loadingDialog = new LoadingDialog(getContext());
        loadingDialog.setMessage(getString(R.string.register_dialog_settingpw));
        // The loading dialog is shown in onCreateLoader and dismissed in onComplete, so it
        // brackets each request.
        passwordLoaderCallbacks = new BaseLoaderCallBack<BaseResponse<String>>(getActivity()) {

            @Override
            public void onData(BaseResponse<String> data) {
                // Only code 0 advances; any other code leaves the user on this screen with no
                // message from this fragment.
                if (data.getCode() == 0) {
                    goToInviteCode();
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                InitPasswordRequest request = new InitPasswordRequest();
                // Only the MD5 hex of the first field is sent. The confirmation field is used only
                // for the local equality check in onClick.
                request.setPasswordEnc(SecurityUtil.md5HexOfString(passwordEdit.getText().toString()));
                return new InitPasswordLoader(LorvezoApplication.getInstance(),
                        new LanHaiRetrofitFactory().createRetrofit(), request);
            }

        };

        showToast(getString(R.string.register_password_title));
    }

    public void showToast( String title){
        RegisterActivity registerActivity = (RegisterActivity) getActivity();
        registerActivity.setToolbarTitle(title);
    }

    final void goToInviteCode() {
        Handler handler= new Handler();
        // The transaction is posted so it runs after the current callback returns. The back press
        // removes this fragment, using the back-stack entry added when it was shown. The
        // invite-code fragment is then added without a back-stack entry, so back does not return
        // to the password step.
        handler.post(new Runnable() {
            @Override
            public void run() {
                getActivity().onBackPressed();
                // 4097: fragment open transition
                getActivity().getSupportFragmentManager().beginTransaction().setTransition(4097).add(R.id.container_register, new RegisterInviteCodeFragment()).commitAllowingStateLoss();
            }
        });
    }

    /**
     * Lengths of the two fields, kept current by the text listeners and read by updateSubmitState.
     */
    int passwordLength;
    int confirmLength;
    public void initListeners() {
        submitButton.setOnClickListener(this);

        passwordEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                passwordLength = s.length();
                updateSubmitState();
            }
        });
        confirmEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                confirmLength = s.length();
                updateSubmitState();
            }
        });
        // Both lengths start at 0, so this first call disables the button until both fields have
        // text.
        updateSubmitState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_done_submit:
                // The || short-circuits, so if the first password is invalid only one toast
                // appears and the confirmation field is not checked.
                if (isPasswordInvalid(passwordEdit) || isPasswordInvalid(confirmEdit))
                    return;
                // The comparison is exact and case-sensitive: "Abc123" and "abc123" count as
                // different.
                if (!isSamePassword(passwordEdit, confirmEdit)) {
                    ToastUtils.getInstance().showText(getString(R.string.register_toast_pwdnotsame));
                    return;
                }
                submitPassword();
                break;
        }
    }
    private boolean isPasswordInvalid(EditText text) {
        if (!Utils.isValidPassword(text.getText().toString())) {
            ToastUtils.getInstance().showStringRes(R.string.register_toast_pwdwrong);
            return true;
        }
        return false;
    }
    private boolean isSamePassword(EditText pwd1, EditText pwd2) {
        return pwd1.getText().toString().equals(pwd2.getText().toString());
    }

    public void submitPassword(){
        // Uses the same id 100 on the activity's LoaderManager as the other registration steps.
        // restartLoader replaces whatever loader that id holds and builds this step's request.
        getActivity().getSupportLoaderManager().restartLoader(100,
                null,passwordLoaderCallbacks);
    }

    public void updateSubmitState() {
        if (passwordLength > 0 && confirmLength > 0) {
            submitButton.setEnabled(true);
        } else {
            submitButton.setEnabled(false);
        }
    }
}
