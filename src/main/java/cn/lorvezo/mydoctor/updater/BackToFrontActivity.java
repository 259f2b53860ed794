package cn.lorvezo.mydoctor.updater;

import android.app.Activity;
import android.os.Bundle;

/**
 * Target of DownloadService.bringToFront: started in the app's task with FLAG_ACTIVITY_NEW_TASK,
 * it brings that task to the front and closes at once, leaving the screen the user was on.
 */
public class BackToFrontActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
