/*
 * Registration host screen that shows RegisterStepFragment in its content area and lets fragments
 * adjust its title bar. onCreate reads an optional phone number from the intent, sets the layout,
 * binds the title views through ButterKnife and places the first fragment seeded with that number.
 * Back handling depends on the current fragment: the back key is swallowed on ResetPwdFragment2
 * and RegisterResultFragment, and onBackPressed asks for confirmation while a
 * ForgetPwdStepFragment is shown.
 */
package cn.lorvezo.mydoctor.user;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import cn.lorvezo.mydoctor.BaseActivity2;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.dialog.AlertDialogBuilder;
import cn.lorvezo.mydoctor.fragment.ForgetPwdStepFragment;
import cn.lorvezo.mydoctor.fragment.RegisterResultFragment;
import cn.lorvezo.mydoctor.fragment.RegisterStepFragment;
import cn.lorvezo.mydoctor.fragment.ResetPwdFragment2;
import cn.lorvezo.mydoctor.view.DoctorTextView;

/**
 * 注册界面
 * 
 */
public class RegisterActivity extends BaseActivity2
{
    
    @InjectView(R.id.title)
    DoctorTextView titleTv;
    
    private ImageView backButton;
    
    @InjectView(R.id.title_confirm)
    DoctorTextView titleConfirm;
    
    private String phoneNumber;
    
    //供对话框监听器调用默认的返回处理
    static void callSuperOnBackPressed(RegisterActivity activity)
    {
        activity.superOnBackPressed();
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // Stays null when the key is absent, and RegisterStepFragment.newInstance then
            // receives null.
            phoneNumber = (String) bundle.get("phoneNumber_key");
        }
        
        setContentView(R.layout.activivity_register_v2);
        // Must follow setContentView, since the injector looks the views up in the inflated
        // layout.
        ButterKnife.inject(this);
        backButton = (ImageView) findViewById(R.id.back_button);
        // The listener calls finish directly, so this button bypasses onBackPressed and its
        // confirmation dialog.
        findViewById(R.id.back_button).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        
        titleTv.setText(R.string.s_forget_password_title);
        // INVISIBLE keeps the confirm view's space in the title bar, unlike GONE, so showing it
        // later does not shift the title.
        titleConfirm.setVisibility(View.INVISIBLE);
        
        //添加一个注册fragment
        fragmentManager.beginTransaction().replace(R.id.content_layout, RegisterStepFragment.newInstance(phoneNumber)).commit();
        
    }
    
    public void setTitleConfirmVisible(boolean visibility)
    {
        if (visibility)
        {
            titleConfirm.setVisibility(View.VISIBLE);
        }
        else
        {
            titleConfirm.setVisibility(View.INVISIBLE);
        }
    }
    
    public void setBackButtonVisible(boolean visibility)
    {
        if (visibility)
        {
            backButton.setVisibility(View.VISIBLE);
        }
        else
        {
            backButton.setVisibility(View.INVISIBLE);
        }
    }
    
    public DoctorTextView getTitleConfirm()
    {
        return titleConfirm;
    }
    
    @Override
    public void onBackPressed()
    {
        Fragment fragment = getCurrentFragment();
        if (fragment != null && fragment instanceof ForgetPwdStepFragment)
        {
            new AlertDialogBuilder().setMessage(getString(R.string.alert_msg_is_quick_current))
            
            .setPositiveButton(getString(R.string.sure), new BackConfirmListener(this))
            
            .setNegativeButton(getString(R.string.cancle), new BackCancelListener(this))
            
            .create()
            
            .show(fragmentManager);
        }
        else
        {
            super.onBackPressed();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            Fragment fragment = getCurrentFragment();
            // Returning true consumes the key before the superclass handling sees it, so
            // onBackPressed is not reached on these screens.
            if (fragment instanceof ResetPwdFragment2 || fragment instanceof RegisterResultFragment)
            {
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * Goes straight to the superclass, skipping the fragment check; calling onBackPressed here
     * would show the dialog again while the same fragment is current.
     */
    private void superOnBackPressed()
    {
        super.onBackPressed();
    }
}
