/*
 * Entry screen with two buttons that each start one activity, RegisterActivity or LoginActivity.
 * Both intents carry no extras, so neither screen gets a phone number to prefill.
 */
package cn.lorvezo.mydoctor.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.view.DoctorTextView;

/**
 * 登入注册界面
 * 
 *
 */
public class LoginRegistActivity extends FragmentActivity implements View.OnClickListener
{
    
    private DoctorTextView registerButton;
    
    private DoctorTextView loginButton;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_regist);
        
        loginButton = (DoctorTextView) findViewById(R.id.login);
        registerButton = (DoctorTextView) findViewById(R.id.registAccount);
        loginButton.setOnClickListener(this);
        registerButton.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        
        switch (id)
        {
            case R.id.registAccount:
                // This activity is not finished, so back from either screen returns here.
                startActivity(new Intent(this, RegisterActivity.class));
                break;
            
            case R.id.login:
                startActivity(new Intent(this, LoginActivity.class));
                break;
        }
        
    }
    
}
