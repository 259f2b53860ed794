package cn.lorvezo.mydoctor.setting.ui.fragment;

import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.setting.loader.UpdatePwdLoader;
import cn.lorvezo.mydoctor.user.model.request.UpdatePasswordRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;
import cn.lorvezo.mydoctor.user.ui.activity.ForgotPasswordActivity;
import cn.lorvezo.mydoctor.util.SecurityUtil;
import cn.lorvezo.mydoctor.util.Utils;

import retrofit2.Response;

/**
 * Screen for changing the password by giving the old one. The view fields are found in the
 * layout inflated in onCreateView, and they stay null until then.
 */
public class ResetPwdFragment extends BaseFragment{

    private static final String LOG_TAG = ResetPwdFragment.class.getSimpleName();
    private View rootView;
    DoctorEditText idOldPwdEt;
    ImageView idOldPwdImb;
    DoctorEditText idNewPwdEt;
    ImageView idNewPwdImb;
    DoctorTextView idForgetPwdTv;
    DoctorTextView mBtnSubmit;
    LoadingDialog loadingDialog;




    /**
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return Return the View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_reset_pwd_fragment,container,false);
        // Binding has to come after inflation because the views are looked up inside rootView.
        idOldPwdEt = (DoctorEditText) rootView.findViewById(R.id.id_old_pwd_et);
        idOldPwdImb = (ImageView) rootView.findViewById(R.id.id_old_pwd_imb);
        idNewPwdEt = (DoctorEditText) rootView.findViewById(R.id.id_new_pwd_et);
        idNewPwdImb = (ImageView) rootView.findViewById(R.id.id_new_pwd_imb);
        idForgetPwdTv = (DoctorTextView) rootView.findViewById(R.id.id_forget_pwd_tv);
        mBtnSubmit = (DoctorTextView) rootView.findViewById(R.id.m_btn_submit);
        View.OnClickListener clicks = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.id_forget_pwd_tv:
                        forgetPwd();
                        break;
                    case R.id.id_new_pwd_imb:
                        showNewPwd();
                        break;
                    case R.id.id_old_pwd_imb:
                        showOldPwd();
                        break;
                    case R.id.m_btn_submit:
                        submit();
                        break;
                }
            }
        };
        idForgetPwdTv.setOnClickListener(clicks);
        idNewPwdImb.setOnClickListener(clicks);
        idOldPwdImb.setOnClickListener(clicks);
        mBtnSubmit.setOnClickListener(clicks);
        return rootView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_reset_pwd_fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Checks the old password first, then the new one. It stops at the first that fails
     * Utils.isValidPassword and shows the matching toast, so nothing is sent unless both pass.
     * The request carries only the encrypted forms.
     */
    public  void updatePassword(){
        String oldPwd = idOldPwdEt.getText().toString();
        String newPwd = idNewPwdEt.getText().toString();
        if (!Utils.isValidPassword(oldPwd) )
        {
            ToastUtils.getInstance().showStringRes(R.string.please_insert_original_password);
            return;
        }

        if (!Utils.isValidPassword(newPwd) )
        {
            ToastUtils.getInstance().showStringRes(R.string.please_insert_new_password);
            return;
        }
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setMessage("正在设置密码...");

        final UpdatePasswordRequest request = new UpdatePasswordRequest();
        String oldPwdEnc = SecurityUtil.md5HexOfString(oldPwd);
        String newPwdEnc = SecurityUtil.md5HexOfString(newPwd);
        request.setOldPasswordEnc(oldPwdEnc);
        request.setNewPasswordEnc(newPwdEnc);
        // The callback reacts to the result and closes the dialog.
        getActivity().getSupportLoaderManager().restartLoader(102, null, new BaseLoaderCallBack<LoginResponse>(getActivity()) {
            @Override
            public Loader<Response<LoginResponse>> onCreateLoader(int id, Bundle args) {
                return new UpdatePwdLoader(LorvezoApplication.getInstance(), new LanHaiRetrofitFactory().createRetrofit(), request);
            }

            @Override
            public void onData(LoginResponse data) {
                // A successful change hands back the account's new token; the settings list is
                // shown again.
                if (data.isSuccess()) {
                    if (data.getData() != null && data.getData().getToken() != null) {
                        UserInfoUtils.setToken(data.getData().getToken());
                    }
                    if (getActivity() != null) {
                        getActivity().onBackPressed();
                    }
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }
        });
        // The dialog is shown once the request has been handed to the loader.
        loadingDialog.show();
    }


    void forgetPwd(){
        ForgotPasswordActivity.start(getActivity());
    }

    /**
     * Each eye icon toggles only its own field and swaps its icon between the selected and
     * unselected drawables.
     */
    void showNewPwd(){
        togglePasswordVisibility(idNewPwdEt, idNewPwdImb);
    }

    void showOldPwd(){
        togglePasswordVisibility(idOldPwdEt, idOldPwdImb);
    }

    /**
     * Shows or hides the field's text and swaps its icon between the selected and unselected
     * drawables.
     */
    private static void togglePasswordVisibility(DoctorEditText editText, ImageView icon) {
        boolean show = !(editText.getTransformationMethod() instanceof android.text.method.HideReturnsTransformationMethod);
        editText.setTransformationMethod(show ? android.text.method.HideReturnsTransformationMethod.getInstance()
                : android.text.method.PasswordTransformationMethod.getInstance());
        editText.setSelection(editText.getText().length());
        icon.setImageResource(show ? R.drawable.pw_observe_selected_icon : R.drawable.pw_observe_unselected_icon);
    }

    /**
     * All input checks happen in updatePassword.
     */
    void submit(){
        updatePassword();
    }
}
