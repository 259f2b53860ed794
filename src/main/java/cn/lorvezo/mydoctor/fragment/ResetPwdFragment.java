package cn.lorvezo.mydoctor.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.activity.ForgetPwdActivity;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.utils.DateUtils;
import cn.lorvezo.mydoctor.utils.Logger;
import cn.lorvezo.mydoctor.utils.PasswordVisibilityUtil;
import cn.lorvezo.mydoctor.utils.ToastUtil;
import cn.lorvezo.mydoctor.okhttp.ApiClient;
import cn.lorvezo.mydoctor.okhttp.request.UpdateThePasswdRequest;
import cn.lorvezo.mydoctor.view.DoctorEditText;
import cn.lorvezo.mydoctor.view.DoctorTextView;

/**
 * Screen for changing the password by giving the old one. ButterKnife fills the view fields from
 * the layout inflated in onCreateView, and they stay null until then.
 */
public class ResetPwdFragment extends BaseFragment{

    private static final String LOG_TAG = ResetPwdFragment.class.getSimpleName();
    private View rootView;
    @InjectView(R.id.id_old_pwd_et)
    DoctorEditText idOldPwdEt;
    @InjectView(R.id.id_old_pwd_imb)
    ImageView idOldPwdImb;
    @InjectView(R.id.id_new_pwd_et)
    DoctorEditText idNewPwdEt;
    @InjectView(R.id.id_new_pwd_imb)
    ImageView idNewPwdImb;
    @InjectView(R.id.id_forget_pwd_tv)
    DoctorTextView idForgetPwdTv;
    @InjectView(R.id.m_btn_submit)
    DoctorTextView mBtnSubmit;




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
        ButterKnife.inject(this, rootView);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    /**
     * Checks the old password first, then the new one. It stops at the first that fails
     * DateUtils.isValidPassword and shows the matching toast, so nothing is sent unless both pass.
     * The request carries only the encrypted forms.
     */
    public  void updatePassword(){
        String oldPwd = idOldPwdEt.getText().toString();
        String newPwd = idNewPwdEt.getText().toString();
        Logger.log(LOG_TAG,"updatePassword");
        if (!DateUtils.isValidPassword(oldPwd) )
        {
            ToastUtil.getInstance().show(R.string.please_insert_original_password);
            return;
        }

        if (!DateUtils.isValidPassword(newPwd) )
        {
            ToastUtil.getInstance().show(R.string.please_insert_new_password);
            return;
        }
        ApiClient apiClient = ApiClient.getInstance();
        LoadingDialog loadingDialog = DialogFactory.createLoadingDialog( "正在设置密码...");

        UpdateThePasswdRequest request = new UpdateThePasswdRequest();
        String oldPwdEnc =DateUtils.encrypt(oldPwd);
        String newPwdEnc =DateUtils.encrypt(newPwd);
        request.setOldPasswordEnc(oldPwdEnc);
        request.setNewPasswordEnc(newPwdEnc);
        // The callback gets this fragment and the dialog, so it can react to the result and close
        // the dialog.
        apiClient.send(request,new PasswordUpdateCallback(this,loadingDialog));
        // The dialog is shown only after the request has been handed to ApiClient.
        loadingDialog.show(getFragmentManager());
    }


    @OnClick(R.id.id_forget_pwd_tv)
    void forgetPwd(){
        Intent intent = new Intent(getActivity(),ForgetPwdActivity.class);
        getActivity().startActivity(intent);
    }

    /**
     * Each eye icon toggles only its own field and swaps its icon between the selected and
     * unselected drawables.
     */
    @OnClick(R.id.id_new_pwd_imb)
    void showNewPwd(){
        PasswordVisibilityUtil.toggle (idNewPwdEt, idNewPwdImb, R.drawable.pw_observe_selected_icon, R.drawable.pw_observe_unselected_icon);
    }

    @OnClick(R.id.id_old_pwd_imb)
    void showOldPwd(){
        PasswordVisibilityUtil.toggle(idOldPwdEt,idOldPwdImb,R.drawable.pw_observe_selected_icon, R.drawable.pw_observe_unselected_icon);
    }

    /**
     * All input checks happen in updatePassword.
     */
    @OnClick(R.id.m_btn_submit)
    void submit(){
        updatePassword();
    }
}
