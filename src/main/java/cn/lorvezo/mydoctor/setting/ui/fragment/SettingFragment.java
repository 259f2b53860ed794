/*
 * Settings list screen with entries for reset password, about, a push switch and logout. Clicks on
 * password and about ask the host SettingActivity to show a sub-page; the push switch changes push
 * and its saved flag on a worker thread, then updates the checkbox on the UI thread; logout asks
 * for confirmation, then runs LogoutLoader. On a successful logout it pauses push, clears the
 * stored user, ends any connected VoIP session and then opens MainActivity. loadingDialog is
 * created in bindViews and shared by the push toggle and the whole logout flow.
 */
package cn.lorvezo.mydoctor.setting.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.push.JpushUtils;
import cn.lorvezo.mydoctor.setting.loader.LogoutLoader;
import cn.lorvezo.mydoctor.setting.ui.activity.SettingActivity;
import cn.lorvezo.mydoctor.view.CheckBoxPreference;
import cn.lorvezo.mydoctor.voip.HealthVoipManager;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 设置Fragment
 */
public class SettingFragment extends BaseFragment implements View.OnClickListener{
    private static final String TAG = SettingFragment.class.getSimpleName();

    private CheckBoxPreference passwordItem;
    private CheckBoxPreference aboutItem;
    private LinearLayout accountLayout;
    private CheckBoxPreference pushSwitch;
    private CheckBoxPreference logoutItem;

    /**
     * UI-side copy of the push state, written only on the UI thread after a toggle finishes; a
     * click requests its negation.
     */
    boolean pushEnabled;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_setting;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound first, because the visibility update and the listener setup both
        // dereference the fields set there.
        bindViews();

        updateAccountVisibility();

        bindListeners();
    }

    public void bindViews(){
        pushSwitch = (CheckBoxPreference) getView().findViewById(R.id.setting_push_switch);
        logoutItem = (CheckBoxPreference) getView().findViewById(R.id.setting_logout);
        passwordItem = (CheckBoxPreference)getView().findViewById(R.id.setting_password_preference);
        aboutItem = (CheckBoxPreference)getView().findViewById(R.id.setting_about_preference);
        accountLayout = (LinearLayout) getView().findViewById(R.id.account_layout);
        // Created with the views, so togglePush and logout can rely on it being non-null once the
        // view exists.
        loadingDialog = new LoadingDialog(getActivity());
    }

    private void updateAccountVisibility() {
        // An empty token means no logged-in user, so the password entry and the account layout are
        // hidden.
        if(UserInfoUtils.getToken().isEmpty()){
            passwordItem.setVisibility(View.GONE);
            accountLayout.setVisibility(View.GONE);
        }
    }

    public void bindListeners(){
        pushSwitch.setOnClickListener(this);
        logoutItem.setOnClickListener(this);

        passwordItem.setOnClickListener(this);
        aboutItem.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // 按已保存的推送开关同步状态
        togglePush(pushSwitch, SharedPref.getBoolean("switch_push", true), false);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * The push change and the saved flag run off the UI thread; the checkbox and pushEnabled
     * change only afterwards, on the UI thread.
     */
    private void togglePush(final CheckBoxPreference preference, final boolean enabled, boolean showDialog) {
        if(showDialog) {
            loadingDialog.setMessage(getString(R.string.saving));
            loadingDialog.show();
        }
        // The activity is captured now because getActivity may already return null when the worker
        // thread runs.
        final FragmentActivity activity = getActivity();
        new Thread(new Runnable() {
            @Override
            public void run() {
                JpushUtils.setPushEnabled(activity, enabled);
                // The stored value is written after the push change, and it is what the resync in
                // onResume() reads back, defaulting to true.
                SharedPref.putBoolean("switch_push", enabled);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A fragment detached in the meantime skips the UI update, and its dialog
                        // is then not dismissed here.
                        if (getActivity() == null) {
                            return;
                        }
                        pushEnabled = enabled;
                        preference.setChecked(enabled);
                        if(loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.setting_password_preference://重置密码
                openSettingPage(v.getId());
                break;
            case R.id.setting_about_preference://关于
                openSettingPage(v.getId());
                break;
            case R.id.setting_push_switch:
                // Example: after onResume applies the stored true, pushEnabled is true; a click
                // shows saving, disables push, stores false and unchecks the switch.
                togglePush(pushSwitch, !pushEnabled, true);
                break;
            case R.id.setting_logout:
                showLogoutDialog();
                break;
        }
    }

    /**
     * 设置点击
     *
     * @param actionId 被点击的视图id
     */
    public void openSettingPage(int actionId) {
        // The host is cast to SettingActivity; ids map to page types 2 and 3, which pick the
        // titles in showFragment.
        switch (actionId) {
            case R.id.setting_about_preference:
                AboutFragment aboutFragment = new AboutFragment();
                ((SettingActivity) getActivity()).showFragment(aboutFragment, 2);
                break;
            case R.id.setting_password_preference:
                ResetPwdFragment resetPwdFragment = new ResetPwdFragment();
                ((SettingActivity) getActivity()).showFragment(resetPwdFragment, 3);
                break;
        }
    }

    private void showLogoutDialog() {
        // Confirm dismisses the dialog and starts logout; cancel only dismisses it.
        new LorveZoAlertDialog.Builder()
                .setMessage(getString(R.string.logout_confirm))
                .setButton1(getString(R.string.confirm), new LorveZoAlertDialog.DialogButtonClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog, View view) {
                        dialog.dismiss();
                        logout();
                    }
                })
                .setButton2(getString(R.string.cancel), new LorveZoAlertDialog.DialogButtonClickListener() {
                    @Override
                    public void onClick(DialogFragment dialog, View view) {
                        dialog.dismiss();
                    }
                }).build().show(getActivity().getSupportFragmentManager());
    }

    LoadingDialog loadingDialog;

    final void logout(){
        loadingDialog.setMessage(getString(R.string.logouting));
        // restartLoader with id 101 replaces any earlier logout loader, so each confirmation
        // starts a new request; the dialog itself is shown in onCreateLoader.
        getActivity().getSupportLoaderManager().restartLoader(101, null, logoutCallback);
    }

    /**
     * Every outcome except a successful response dismisses the loading dialog here; on success it
     * is dismissed later, in checkVoipAndLogout.
     */
    LoaderManager.LoaderCallbacks<Response<BaseResponse<String>>> logoutCallback = new BaseLoaderCallBack<BaseResponse<String>>(LorvezoApplication.getInstance()) {

        @Override
        public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
            // The dialog is shown when a loader is created, so it appears only once a request is
            // actually built.
            loadingDialog.show();
            Retrofit retrofit = new LanHaiRetrofitFactory().createRetrofit();
            // The loader gets the application context rather than the activity.
            LogoutLoader loader = new LogoutLoader(getActivity().getApplicationContext(), retrofit);
            return loader;
        }

        @Override
        public void onData(BaseResponse<String> data) {
            // Push is paused and user info cleared before the VoIP step; a response that is not a
            // success leaves the user logged in.
            if (data.isSuccess()) {
                JpushUtils.pausePush(getActivity());
                UserInfoUtils.clear();
                checkVoipAndLogout();
            } else {
                loadingDialog.dismiss();
            }
        }

        @Override
        public void onComplete() {

        }

        @Override
        public void handleError(Exception e) {
            super.handleError(e);
            loadingDialog.dismiss();
        }

        @Override
        public void handleErrorCode(int code) {
            super.handleErrorCode(code);
            loadingDialog.dismiss();
        }
    };

    final void checkVoipAndLogout() {
        // A connected VoIP session is logged out first, and navigation waits for its callback;
        // otherwise navigation happens at once.
        if (HealthVoipManager.getInstance(getActivity()).isConnected()) {
            HealthVoipManager.getInstance(getActivity()).logout(new HealthVoipManager.VoipLogoutListener() {
                @Override
                public void onLogout() {
                    // The callback returns to the UI thread to touch the dialog, and it is skipped
                    // when the fragment no longer has an activity.
                    if (getActivity() != null) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadingDialog.dismiss();
                                goToMain();
                            }
                        });
                    }
                }
            });
        } else {
            loadingDialog.dismiss();
            goToMain();
        }
    }

    final void goToMain() {
        // Opens MainActivity from the current host activity once logout has finished.
        MainActivity.start(getActivity());
    }
}
