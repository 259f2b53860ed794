package cn.lorvezo.mydoctor.base.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * 所有页面的基础 Activity
 */
public class BaseActivity extends AppCompatActivity {

}
