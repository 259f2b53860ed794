package cn.lorvezo.mydoctor.user.ui.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

public class TestActivity extends FragmentActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is a raw resource id, so it must match this build's generated R value.
        setContentView(2130903080);
    }
}
