/*
 * Phone-and-password login screen. createContentView sets up the title bar, creates the loading
 * dialog and inflates the layout; initViews then wires the fields and buttons and prefills the
 * phone from the launching intent. Tapping login validates the phone, then the password, and sends
 * the phone and encrypted password to AccountApi with a LoginCallback while the loading dialog
 * shows. Tapping forget-password opens ForgetPwdActivity carrying the typed phone. Touches outside
 * the fields hide the keyboard.
 */
package cn.lorvezo.mydoctor.user;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.lorvezo.mydoctor.BaseActivity;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.activity.ForgetPwdActivity;
import cn.lorvezo.mydoctor.dialog.DialogFactory;
import cn.lorvezo.mydoctor.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.okhttp.AccountApi;
import cn.lorvezo.mydoctor.okhttp.request.LoginForRequest;
import cn.lorvezo.mydoctor.util.DateUtils;
import cn.lorvezo.mydoctor.util.Logger;
import cn.lorvezo.mydoctor.util.PasswordVisibilityUtil;
import cn.lorvezo.mydoctor.util.ToastUtil;
import cn.lorvezo.mydoctor.view.DoctorEditText;
import cn.lorvezo.mydoctor.view.DoctorTextView;

/**
 * 登录界面
 * 
 */
public class LoginActivity extends BaseActivity
{
    
    DoctorEditText phoneEditText;
    
    DoctorEditText passwordEditText;
    
    private DoctorTextView loginButton, forgetPwdButton;
    
    static final String TAG = LoginActivity.class.getSimpleName();
    
    private View contentView;
    
    private LoadingDialog loadingDialog;
    
    @Override
    public View createContentView()
    {
        initTitleBar();
        // Created before the views are wired because login hands this same dialog instance to the
        // callback and shows it.
        loadingDialog = DialogFactory.createLoadingDialog(getString(R.string.please_wait));
        // Inflated with no parent; initViews looks up each field through contentView, so this must
        // come before it.
        contentView = getLayoutInflater().inflate(R.layout.activity_login, null);
        initViews();
        return contentView;
    }
    
    @Override
    protected void initTitleBar()
    {
        super.initTitleBar();
        showTitleBar(true);
        titleView.setText(PasswordVisibilityUtil.getResString(R.string.login_title));
        backView.setVisibility(View.VISIBLE);
        
        backView.setOnClickListener(new View.OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }
    
    @Override
    protected void initViews()
    {
        super.initViews();
        phoneEditText = (DoctorEditText) contentView.findViewById(R.id.phone);
        passwordEditText = (DoctorEditText) contentView.findViewById(R.id.password);
        loginButton = (DoctorTextView) contentView.findViewById(R.id.login);
        forgetPwdButton = (DoctorTextView) contentView.findViewById(R.id.forgetPsw);
        loginButton.setOnClickListener(this);
        forgetPwdButton.setOnClickListener(this);
        
        //获取上个页面传递过来的电话号码
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // The same key onClick uses when opening ForgetPwdActivity, so a number can pass
            // between these screens.
            String phoneNumber = (String) bundle.get("phoneNumber_key");
            phoneEditText.setText(phoneNumber);
            // Puts the cursor after the prefilled number so typing continues at its end.
            phoneEditText.setSelection(phoneEditText.getText().length());
        }
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        switch (id)
        {
            case R.id.forgetPsw:
                //忘记密码的点击事件
                String phoneNumber = phoneEditText.getText().toString();
                Logger.debug(TAG, "忘记密码：" + phoneNumber);
                Bundle bundle = new Bundle();
                // Passes whatever is typed, even empty or invalid, since no validation runs on
                // this path.
                bundle.putString("phoneNumber_key", phoneNumber);
                openActivity(ForgetPwdActivity.class, bundle);
                break;
            case R.id.login:
                //进行登入
                login();
                break;
        }
        
    }
    
    /**
     * 登入
     */
    private void login()
    {
        String phone = phoneEditText.getText().toString();
        String password = passwordEditText.getText().toString();
        // Checks run in order and stop at the first failure, so an invalid phone shows only the
        // phone hint even when the password is also invalid.
        if (!DateUtils.isValidPhone(phone))
        {
            ToastUtil.getInstance().show(R.string.hint_phone);
        }
        else if (!DateUtils.isValidPassword(password))
        {
            ToastUtil.getInstance().show(R.string.hint_password);
        }
        else
        {
            //调用后台接口，进行登入
            AccountApi apiUtil = AccountApi.getInstance();
            
            LoginForRequest loginRequest = new LoginForRequest();
            loginRequest.setMobilePhone(phone);
            //把密码进行加密
            loginRequest.setUserPasswordEnc(DateUtils.encryptPassword(password));
            
            apiUtil.login(loginRequest, new LoginCallback(this, loadingDialog, phone));
            // The dialog is shown after the request is handed to AccountApi; LoginCallback
            // receives this same dialog together with the phone.
            loadingDialog.show(getDialogFragmentManager());
        }
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        //点击空白处时关闭键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(phoneEditText.getWindowToken(), 0);
        imm.hideSoftInputFromWindow(passwordEditText.getWindowToken(), 0);
        return true;
    }
    
}
