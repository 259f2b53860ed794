/*
 * Signs a user in with phone and password, then sends them onward. Text watchers keep the login
 * button enabled only while both fields hold text. A click validates the input and restarts loader
 * 1 with a LoginLoader that carries the MD5 of the password. A code-0 reply stores the token,
 * account key and mobile; completeLogin then uploads the push registration ID, logs in to VoIP and
 * leaves the screen, while other codes go to LoginResponse.showError. A local broadcast with the
 * finish action also runs completeLogin, and the "unauth" extra decides whether leaving opens
 * MainActivity or only finishes.
 */
package cn.lorvezo.mydoctor.user.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.Net.retrofit.LanHaiRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.push.JpushUtils;
import cn.lorvezo.mydoctor.user.model.loader.LoginLoader;
import cn.lorvezo.mydoctor.user.model.loader.UpdateJpushLoader;
import cn.lorvezo.mydoctor.user.model.request.LoginForRequest;
import cn.lorvezo.mydoctor.user.model.request.UpdatePushRegIDRequest;
import cn.lorvezo.mydoctor.user.model.response.LoginResponse;
import cn.lorvezo.mydoctor.util.CachedDataUtil;
import cn.lorvezo.mydoctor.util.SecurityUtil;
import cn.lorvezo.mydoctor.util.Utils;
import cn.lorvezo.mydoctor.voip.HealthVoipManager;

import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 登录
 */

public class LoginActivity extends BaseToolbarActivity implements View.OnClickListener {
    DoctorEditText phoneEdit;
    DoctorEditText passwordEdit;
    private DoctorTextView loginButton;
    private DoctorTextView forgotPasswordButton;
    /**
     * Registered in onCreate and unregistered in onDestroy; the finish action runs completeLogin
     * as if this screen had just logged in.
     */
    private BroadcastReceiver loginFinishReceiver;
    /**
     * Built once in findViews and passed to restartLoader on each login click.
     */
    private LoaderManager.LoaderCallbacks<Response<LoginResponse>> loaderCallbacks;
    LoadingDialog loadingDialog;
    /**
     * Set to this in onCreate and used by the anonymous listeners and callbacks for dialogs,
     * toasts and starting activities.
     */
    Context context;
    /**
     * Kept current by the text watchers so updateLoginButton can compare lengths without reading
     * the fields; both start at 0.
     */
    int phoneLength;
    int passwordLength;

    /**
     * Sets unauth to false, so leaving only finishes. NEW_TASK lets a non-activity context launch
     * it, and SINGLE_TOP reuses an instance already on top through onNewIntent.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("unauth", false);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 现在是未授权从首页跳转到登录页面，登录成功不保存页面栈，直接到首页，返回汉书关闭登录页面。
     */
    public static void startUnauthorized(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        // isUnauthorized reads this flag. With it set, back and successful login open
        // MainActivity, and initData logs out a connected VoIP session.
        intent.putExtra("unauth", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    /**
     * No unauth extra is set, so isUnauthorized reads false. CLEAR_TOP with SINGLE_TOP clears
     * activities above an existing LoginActivity and hands it this intent in onNewIntent.
     */
    public static void startWithPhone(Context context, String phone) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra("phoneInit", phone);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    /**
     * Only phoneInit is read from the new intent. getIntent still returns the launching intent, so
     * the unauth flag keeps its first value.
     */
    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        if (!TextUtils.isEmpty(intent.getStringExtra("phoneInit"))) {
            // Posted to the phone field so the text and focus changes run on its UI thread after
            // pending work. The password field then takes focus, since the phone is already filled
            // in.
            phoneEdit.post(new Runnable() {
                @Override
                public void run() {
                    phoneEdit.setText(intent.getStringExtra("phoneInit"));
                    passwordEdit.requestFocus();
                    InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputMethodManager.showSoftInput(phoneEdit, 2);
                    inputMethodManager.toggleSoftInput(2, 1);
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The receiver's context parameter shadows the field, but completeLogin still acts on the
        // activity.
        loginFinishReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if ("cn.lorvezo.mydoctor.user.ui.activity.LoginActivity_finish".equals(action)) {
                    completeLogin();
                }
            }
        };
        // The receiver is registered through the local manager, so only broadcasts sent with
        // LocalBroadcastManager inside this app reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(loginFinishReceiver,
                new IntentFilter("cn.lorvezo.mydoctor.user.ui.activity.LoginActivity_finish"));

    }

    @Override
    public void initData() {
        // Only for an unauthorized entry with VoIP still connected is that session logged out; the
        // empty listener ignores the result.
        if (isUnauthorized() && HealthVoipManager.getInstance(getApplicationContext()).isConnected()) {
            HealthVoipManager.getInstance(getApplicationContext()).logout(new HealthVoipManager.VoipLogoutListener() {
                @Override
                public void onLogout() {
                    // no need do thing
                }
            });
        }
    }

    @Override
    public void refreshData() {
        // Re-enables the forgot-password button that onClick disables before opening
        // ForgotPasswordActivity. Its listener is bound here rather than in bindListeners.
        forgotPasswordButton.setEnabled(true);
        forgotPasswordButton.setOnClickListener(this);
    }


    @Override
    public void initBeforeViews() {

    }

    @Override
    protected void onStart() {
        super.onStart();
        // The password is cleared every time the screen becomes visible, including on return from
        // other screens.
        passwordEdit.setText("");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the mobile number that onPause cached, so the cache does not outlive this screen.
        CachedDataUtil.clearCachedMobile();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(loginFinishReceiver);
    }

    @Override
    public void onBackPressed() {
        // super typically finishes the activity first. navigateAfterLogin then opens MainActivity
        // for an unauthorized entry, or otherwise calls finish again.
        super.onBackPressed();
        navigateAfterLogin();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A touch that no view consumed hides the keyboard. It returns true, marking the event
        // handled, once both fields exist.
        return hideKeyboard();
    }

    @Override
    public void findViews() {
        forgotPasswordButton = (DoctorTextView) findViewById(R.id.forgot_password);
        phoneEdit = (DoctorEditText) findViewById(R.id.phone_edittext);
        passwordEdit = (DoctorEditText) findViewById(R.id.password_edittext);
        loginButton = (DoctorTextView) findViewById(R.id.login_button);
        // The callbacks and loading dialog exist before any login click needs them.
        // updateLoginButton runs with both lengths at 0, so the button starts disabled.
        initLoaderCallbacks();
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.login_doing));
        updateLoginButton();
    }

    @Override
    public void bindListeners() {
        loginButton.setOnClickListener(this);

        // Each watcher updates only its own length, then rechecks both through updateLoginButton.
        phoneEdit.addTextChangedListener(new TextChangeListener() {

            @Override
            public void onTextChanged(String s) {
                phoneLength = s.length();
                updateLoginButton();
            }
        });
        passwordEdit.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChanged(String s) {
                passwordLength = s.length();
                updateLoginButton();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only a phone number that passes Utils.isValidPhone is cached, and onDestroy clears it
        // again.
        if (Utils.isValidPhone(phoneEdit.getText().toString()))
            CachedDataUtil.setCachedMobile(phoneEdit.getText().toString());
        MobclickAgent.onPause(this);
    }

    /**
     * Returns false only before findViews has assigned both fields. Both window tokens are passed,
     * so the keyboard closes whichever field has focus.
     */
    private boolean hideKeyboard() {
        boolean hide = false;
        if (phoneEdit != null && passwordEdit != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(phoneEdit.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);
            hide = true;
        }

        return hide;
    }

    private void initLoaderCallbacks() {
        // BaseLoaderCallBack is used raw here, so onData gets a plain BaseResponse, which is cast
        // back to LoginResponse.
        loaderCallbacks = new BaseLoaderCallBack(this) {
            @Override
            public void onData(BaseResponse response) {
                handleResponse((LoginResponse) response);
            }

            public void handleResponse(LoginResponse loginResponse) {
                // Code 0 means success. Any other code goes to showError, which reacts only to 1,
                // 2 and 3.
                if (loginResponse.getCode() == 0) {
                    handleLoginSuccess(loginResponse);
                } else {
                    loginResponse.showError(context);
                }
            }

            @Override
            public void onComplete() {

                // Closes the dialog that onCreateLoader showed when the load began.
                loadingDialog.dismiss();

            }

            @Override
            public Loader<Response<LoginResponse>> onCreateLoader(int arg0, Bundle arg1) {
                loadingDialog.show();
                LoginForRequest loginRequest = new LoginForRequest();

                // args is the bundle from onClick. Only the MD5 hex of the typed password goes
                // into the request; with null args the request carries neither field.
                if (arg1 != null) {
                    loginRequest.setMobilePhone(arg1.getString("phoneNum"));
                    loginRequest.setUserPasswordEnc(SecurityUtil.md5HexOfString(arg1.getString("passWord")));
                }

                // The loader gets the application context and a client built by
                // LanHaiRetrofitFactory through createRetrofit.
                return new LoginLoader(getApplicationContext(), createRetrofit(), loginRequest);
            }
        };
    }

    final Retrofit createRetrofit() {
        return new LanHaiRetrofitFactory().createRetrofit();
    }

    private void handleLoginSuccess(final LoginResponse response) {
        // The phone is read from the field when the reply arrives, not taken from the request, and
        // the same text is stored as both account key and mobile.
        UserInfoUtils.setToken(response.getData().getToken());
        UserInfoUtils.setAccountKey(phoneEdit.getText().toString());
        UserInfoUtils.setMobile(phoneEdit.getText().toString());
        // Storing the credentials before completeLogin matters: registerJpush and loginVoip return
        // early while no token is stored.
        completeLogin();
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.forgot_password:
                // Stays disabled until refreshData runs again, so repeated taps do not open
                // several copies of the forgot-password screen.
                forgotPasswordButton.setEnabled(false);
                ForgotPasswordActivity.start(context);
                break;
            case R.id.login_button:
                // The checks run in order and stop at the first failure. A bad phone shows its
                // toast, and the password is then not checked.
                if (!Utils.isValidPhone(phoneEdit.getText().toString())) {
                    ToastUtils.getInstance().showStringRes(R.string.login_phone_wrong);
                    return;
                }

                if (!Utils.isValidPassword(passwordEdit.getText().toString())) {
                    ToastUtils.getInstance().showStringRes(R.string.login_check_password);
                    return;
                }

                hideKeyboard();
                Bundle bundle = new Bundle();
                bundle.putString("phoneNum", phoneEdit.getText().toString());
                bundle.putString("passWord", passwordEdit.getText().toString());
                // restartLoader discards any earlier load with id 1, so each tap sends a new
                // request with the current input instead of reusing an old result.
                getSupportLoaderManager().restartLoader(1, bundle, loaderCallbacks);
                break;
            default:
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();

        getLayoutInflater().inflate(R.layout.tool_bar_text_content, toolbar);
        DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.login_titile);

        // The toolbar subtitle serves as the link to RegisterActivity.
        DoctorTextView register = (DoctorTextView) toolbar.findViewById(R.id.toolbar_sub_title);
        register.setText(R.string.register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RegisterActivity.start(context);
            }
        });
        // Unlike the system back key, the arrow skips super.onBackPressed, and navigateAfterLogin
        // alone chooses between MainActivity and finish.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigateAfterLogin();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
    }


    /**
     * Runs after a code-0 reply or the finish broadcast. The push and VoIP steps each return at
     * once when no token is stored, but navigation always happens.
     */
    final void completeLogin() {
        registerJpush();
        loginVoip();
        navigateAfterLogin();
    }


    /**
     * For an unauthorized entry MainActivity is started and this activity is not finished here;
     * otherwise the screen simply closes.
     */
    final void navigateAfterLogin() {
        if (isUnauthorized()) {
            MainActivity.start(this);
        } else {
            finish();
        }
    }

    private void registerJpush() {
        // Nothing is uploaded while no token is stored.
        if (UserInfoUtils.isTokenEmpty()) {
            return;
        }

        JpushUtils.restorePushState(this);
        // This reuses loader id 1 with new, empty callbacks, so the upload's result is not acted
        // on.
        getSupportLoaderManager().restartLoader(1, null, new BaseLoaderCallBack<BaseResponse<String>>(this) {
            @Override
            public void onData(BaseResponse<String> baseResponse) {

            }

            @Override
            public void onComplete() {

            }

            @Override
            public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
                UpdatePushRegIDRequest request = new UpdatePushRegIDRequest();

                // The registration ID is read from JPush when the loader is created, after
                // restorePushState has run.
                request.setRegId(JPushInterface.getRegistrationID(context));
                Retrofit retrofit = new AuthRetrofitFactory().createRetrofit();
                return new UpdateJpushLoader(LorvezoApplication.getContext(), retrofit, request);
            }
        });
    }

    private void loginVoip() {
        if (UserInfoUtils.isTokenEmpty()) {
            return;
        }
        // Only a failed VoIP login is shown to the user; start and success pass silently.
        HealthVoipManager.getInstance(context).login(new HealthVoipManager.VoipLoginListener() {
            @Override
            public void onLoginSuccess() {
            }

            @Override
            public void onLoginFailed() {
                ToastUtils.getInstance().showStringRes(R.string.chat_voip_login_failed);
            }

            @Override
            public void onLoginStarted() {
            }
        });
    }


    private boolean isUnauthorized() {
        // Defaults to false, so intents from start and startWithPhone count as authorized.
        return getIntent().getBooleanExtra("unauth", false);
    }


    /**
     * Enables login once both fields hold at least one character; phone and password format checks
     * wait until the click.
     */
    final void updateLoginButton() {

        if (phoneLength > 0 && passwordLength > 0) {
            loginButton.setEnabled(true);
        } else {
            loginButton.setEnabled(false);
        }
    }
}
