/*
 * Runs the last registration step: an optional six-character invite code is either submitted or
 * skipped. Both paths end in RegisterActivity.createRootLayout. Submitting restarts the commit
 * loader, which builds an UpdateUserRequest from the field and sends it through
 * AuthRetrofitFactory rather than the LanHaiRetrofitFactory used by the earlier steps. Only a
 * result code of 0 moves on; skipping moves on at once.
 */
package cn.lorvezo.mydoctor.user.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.view.View;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.user.model.loader.CommitInviteCodeLoader;
import cn.lorvezo.mydoctor.user.model.request.UpdateUserRequest;
import cn.lorvezo.mydoctor.user.ui.activity.RegisterActivity;

import android.support.v4.content.Loader;

import retrofit2.Response;

public class RegisterInviteCodeFragment extends BaseFragment implements View.OnClickListener{

    DoctorTextView confirmButton;
    private DoctorTextView skipButton;
    DoctorEditText inviteCodeEdit;

    @Override
    public void loadData() {
        // Enables the skip button and attaches its click listener here, not in initListeners,
        // which wires only the confirm button.
        skipButton.setEnabled(true);
        skipButton.setOnClickListener(this);
    }

    LoaderManager.LoaderCallbacks<Response<BaseResponse<String>>> inviteLoaderCallbacks;
    LoadingDialog loadingDialog;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_register_inviecode_no:
                // restartLoader rebuilds the loader under id 100, so onCreateLoader reads the
                // invite code as it is at the time of the tap.
                getActivity().getSupportLoaderManager().restartLoader(100,
                        null, inviteLoaderCallbacks);
                break;
            case R.id.tv_register_invitecode_skip:
                // Disabled at once so a second tap cannot call createRootLayout again.
                skipButton.setEnabled(false);
                RegisterActivity activity = (RegisterActivity) getActivity();
                activity.createRootLayout();
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_register_invitecode;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initListeners();
    }

    public void initViews(View view) {
        skipButton = (DoctorTextView) view.findViewById(R.id.tv_register_invitecode_skip);
        confirmButton = (DoctorTextView) view.findViewById(R.id.tv_register_inviecode_no);
        inviteCodeEdit = (DoctorEditText) view.findViewById(R.id.edit_register_invitecode);

        // No message is set on this dialog, unlike the dialogs in the earlier steps.
        loadingDialog = new LoadingDialog(getContext());
        inviteLoaderCallbacks = new BaseLoaderCallBack<BaseResponse<String>>(getActivity()) {

            @Override
            public void onData(BaseResponse<String> data) {
                // Any nonzero code leaves the user on this screen, and the loading dialog is still
                // dismissed in onComplete.
                if (data.getCode() == 0) {
                    RegisterActivity activity = (RegisterActivity) getActivity();
                    activity.createRootLayout();
                }
            }

            @Override
            public void onComplete() {
                loadingDialog.dismiss();
            }

            @Override
            public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
                loadingDialog.show();
                UpdateUserRequest request = new UpdateUserRequest();
                request.setInviteCode(inviteCodeEdit.getText().toString());
                return new CommitInviteCodeLoader(LorvezoApplication.getInstance(),
                        new AuthRetrofitFactory().createRetrofit(), request);
            }

        };

        showToast(getString(R.string.register_invitecode_title));
        // Starts disabled, and the listener below enables it only at exactly six characters: five
        // or seven characters keep it off.
        confirmButton.setEnabled(false);
        inviteCodeEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                confirmButton.setEnabled((s.length() == 6));
            }
        });
    }

    public void showToast( String title){
        RegisterActivity registerActivity = (RegisterActivity) getActivity();
        registerActivity.setToolbarTitle(title);
    }

    public void initListeners() {
        confirmButton.setOnClickListener(this);
    }
}
