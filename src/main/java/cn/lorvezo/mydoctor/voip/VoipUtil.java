/*
 * Static helpers for the VoIP screens: intents that open HealthVoipActivity, a vibration pattern,
 * a ringer-mode check and an endlessly repeating pulse animation.
 */
package cn.lorvezo.mydoctor.voip;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;

import cn.lorvezo.mydoctor.voip.ui.activity.HealthVoipActivity;

import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;

public class VoipUtil {

  private static final String TAG = VoipUtil.class.getSimpleName();

  public static Intent createOutgoingCallIntent(Context context, String number, String name,
      int doctorId, String doctorIconUrl, int userPkgId, int pkgId) {
    // Always marks the call as outgoing and of type VIDEO; the number goes under the caller key,
    // and the doctor and package details are added as further extras.
    Intent it = new Intent(context, HealthVoipActivity.class);

    it.putExtra("cn.lorvezo.mydoctor.VoIP_OUTGOING_CALL", true);
    it.putExtra("com.ccp.phone.call_type", CallType.VIDEO);
    it.putExtra("com.ccp.phone.caller", number);
    it.putExtra("outcall_name_key", name);
    it.putExtra("voip_waittingdoccall_doctorid_key", doctorId);
    it.putExtra("voip_waittingdoccall_doctoriconurl_key", doctorIconUrl);
    it.putExtra("voip_waittingdoccall_userpkgid_key", userPkgId);
    it.putExtra("voip_waittingdoccall_pkgid_key", pkgId);

    return it;
  }

  public static Intent createNewTaskIntent(Context context) {
    // Used for the notification PendingIntent in HealthVoipManager; FLAG_ACTIVITY_NEW_TASK lets
    // the activity start from a non-Activity context such as the application context.
    Intent intent = new Intent(context, HealthVoipActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    return intent;
  }

  public static long[] getVibratePattern() {
    // Returns a new array on each call. As an Android vibrate pattern, the values alternate off
    // and on times in milliseconds, starting with off: wait 500, vibrate 200, wait 500, vibrate
    // 200.
    return new long[] { 500, 200, 500, 200 };
  }

  public static boolean isSilentMode(Context context) {
    AudioManager myAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    //得到当前音频模式
    //RINGER_MODE_NORMAL:普通模式,RINGER_MODE_SILENT:静音模式,RINGER_MODE_VIBRATE:振动模式
    return myAudioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT;
  }

  public static void pulseView(View v, long delay) {

    // Over each 2400 ms cycle the view fades from alpha 0.5 to 0 while it grows from half to full
    // size.
    ObjectAnimator scalePropertyAnimator = ObjectAnimator.ofPropertyValuesHolder(v,
        PropertyValuesHolder.ofFloat("alpha", 0.5F, 0F),
        PropertyValuesHolder.ofFloat("scaleX", 0.5F, 1.0F),
        PropertyValuesHolder.ofFloat("scaleY", 0.5F, 1.0F));

    // The delay applies only before the first cycle, and the cycles then repeat without a pause
    // until the animator is stopped.
    scalePropertyAnimator.setStartDelay(delay);
    scalePropertyAnimator.setRepeatCount(ValueAnimator.INFINITE);
    scalePropertyAnimator.setDuration(2400);

    scalePropertyAnimator.start();

    v.setVisibility(View.VISIBLE);
  }

}
