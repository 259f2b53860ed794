/*
 * Shows one hold-to-record button and sets it up once in onCreate with 0, the test prompt text,
 * the shared writable database and a null last argument. All recording and playback is handled by
 * AudioRecordButton itself.
 */
package cn.lorvezo.dingbox.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.ui.widgets.AudioRecordButton;

/**
 * 录音试听：按住按钮录一段提示音，松开后可点击试听。Opened from the box home's menu through
 * boxapp://app-api.vendor.example/VoiceActivity.
 */
public class VoiceActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        AudioRecordButton recordButton = (AudioRecordButton) findViewById(R.id.audio_record);
        recordButton.setRecordParams(0, getString(R.string.ding_voice_test),
                DingSqlHelper.getInstance(this).getWritableDatabase(), null);
    }
}
