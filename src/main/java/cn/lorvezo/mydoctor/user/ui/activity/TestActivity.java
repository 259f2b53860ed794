/*
 * A support-library FragmentActivity whose only setup is inflating the news list layout when it is
 * created.
 */
package cn.lorvezo.mydoctor.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import cn.lorvezo.mydoctor.R;

public class TestActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lorvezo_news_list);
    }
}
