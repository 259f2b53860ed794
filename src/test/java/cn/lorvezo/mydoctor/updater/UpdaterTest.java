/*
 * Drives the app's update check end to end under Robolectric: each test publishes versions to the
 * server, starts an activity whose loader is given the installed version code 1012, then reads and
 * taps the dialogs that follow. The setup fixes the installed version, fills a 300 KB package from
 * a fixed seed, and routes the app's bindService to a DownloadService built by Robolectric, so
 * downloads run in that service. Helpers start the check and return its dialog, read a view's text
 * only when it is visible, tap and drain the main looper, step the looper while recording download
 * titles and progress, and wait for the install intent.
 */
package cn.lorvezo.mydoctor.updater;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.base.Net.retrofit.BaseRetrofitFactory;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.updater.progress.NumberProgressBar;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import retrofit2.Response;

import standin.server.UpdaterEndpoints;

public class UpdaterTest extends StandInTest {

    /** MainActivity's update check alone (one check, then the update dialogs), for the rules. */
    public static class StartActivity extends AppCompatActivity {
        /**
         * Set by onComplete once the loader has finished; start() waits on it before it looks for
         * a dialog.
         */
        boolean checked;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Loader id 102 with the network loader built below; each result goes to
            // UpdateDialogListener.ask(), and the tests expect that to show nothing, the ask
            // dialog or the forced one.
            getSupportLoaderManager().initLoader(102, null, new BaseLoaderCallBack<UpdateResult>(this) {
                @Override
                public void onData(UpdateResult result) {
                    new UpdateDialogListener(StartActivity.this, result).ask();
                }

                @Override
                public void onComplete() {
                    checked = true;
                }

                @Override
                public Loader<Response<UpdateResult>> onCreateLoader(int id, Bundle args) {
                    // The loader gets a Retrofit built for this activity and the installed version
                    // code, which installed() sets to 1012.
                    return new AppInfoLoader(StartActivity.this, new BaseRetrofitFactory(StartActivity.this).createRetrofit(),
                            UpdateResult.getVersionCode(StartActivity.this));
                }
            });
        }
    }

    private Application app;
    private StartActivity started;
    /**
     * The package body; seed 7 in installed() fixes its bytes, so the published file and the
     * compare in the install test see the same content.
     */
    private final byte[] apk = new byte[300 * 1024];

    @Before
    public void installed() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // With 1012 installed, publishing 1012 offers nothing and 1013 is newer.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 1012;
        new Random(7).nextBytes(apk);
        // the system's part of binding: the app's bindService reaches this service
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // The binder is taken once here, so every bind during a test reaches this same service
        // instance.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class),
                service.onBind(new Intent(app, DownloadService.class)));
    }

    private String publish(int versionCode, boolean force) {
        // Publishes version name 2.6.<code> with the shared package and returns the download url
        // that replaceFile needs; for 1013 the install test expects the file LorveZo-2.6.1013.apk.
        return UpdaterEndpoints.publish(server, "LorveZo", versionCode, "2.6." + versionCode, "修复问题,提升速度", force, apk);
    }

    /** Starts the app and returns the dialog its update check shows, or null. */
    private Dialog start() throws Exception {
        // Clears dialogs from earlier starts, so the latest dialog can only come from this check.
        ShadowDialog.reset();
        // Kept in started, so a test can check afterwards whether the quit button finished it.
        final StartActivity start = started = Robolectric.buildActivity(StartActivity.class).setup().get();
        waitUntil(() -> start.checked);
        // Runs what the loader's callbacks posted, so the dialog is already showing when it is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog that was created but is not showing counts the same as no dialog.
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    private static String text(Dialog dialog, int id) {
        View view = dialog.findViewById(id);
        // Hidden or gone views read as null, which lets a test assert that a button is absent.
        return view.getVisibility() == View.VISIBLE ? ((TextView) view).getText().toString() : null;
    }

    private static void tap(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        // Drains the main looper, so the click's effects, such as a dismissed dialog or a finished
        // activity, are in place before the next assert.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main thread's tasks one by one, as the download reports arrive, until the download
     * dialog's title turns to the given one; returns each change of title and progress shown on the way.
     */
    private static List<String> follow(Dialog download, String title) throws Exception {
        NumberProgressBar bar = download.findViewById(R.id.download_progress_bar);
        List<String> shown = new ArrayList<>();
        // Title and progress text are joined with a space, so a state reads as the title followed
        // by a value such as 100%; only changes are recorded.
        String last = text(download, R.id.download_title) + " " + bar.getProgressText();
        // Ten-second limit; when it runs out, the assertTrue below fails and prints the states
        // seen so far.
        long end = System.currentTimeMillis() + 10000;
        do {
            // An idle looper means no report has been posted yet; sleeping 1 ms lets the download
            // thread post one instead of spinning.
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(1);
            }
            // One task at a time, so each progress step is seen before the next one replaces it.
            shadowOf(Looper.getMainLooper()).runOneTask();
            String now = text(download, R.id.download_title) + " " + bar.getProgressText();
            if (!now.equals(last)) {
                shown.add(now);
                last = now;
            }
        } while ((shown.isEmpty() || !last.startsWith(title + " ")) && System.currentTimeMillis() < end);
        assertTrue(shown.toString(), last.startsWith(title + " "));
        return shown;
    }

    private Intent install() throws Exception {
        // The install intent is started from another thread, so the helper waits with peek and
        // then takes the intent off the queue.
        waitUntil(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void noUpdateOfferedShowsNothing() throws Exception {
        // The newest published version equals the installed one, so no dialog shows even though it
        // is marked forced.
        publish(1012, true);
        assertNull(start());
    }

    @Test
    public void updateIsAskedDownloadedWithProgressAndOffersTheInstall() throws Exception {
        // 1011 is older than the installed 1012 and must not be offered; the file offered is
        // 1013's.
        publish(1011, false);
        publish(1013, false);
        // the app's start checks for a newer version
        Robolectric.buildActivity(MainActivity.class).setup();
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", text(ask, R.id.fragment_alertdialog_layout_title));
        assertEquals("修复问题,提升速度", text(ask, R.id.fragment_alertdialog_layout_message));
        assertEquals("以后再说", text(ask, R.id.fragment_alertdialog_layout_button1));
        assertEquals("立即更新", text(ask, R.id.fragment_alertdialog_layout_button2));

        // No looper drain here: the download dialog must already be the latest one after the
        // click.
        ask.findViewById(R.id.fragment_alertdialog_layout_button2).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        assertEquals("正在下载", text(download, R.id.download_title));
        // The left button stays hidden while the download runs.
        assertEquals(View.GONE, download.findViewById(R.id.download_left_btn).getVisibility());
        List<String> shown = follow(download, "下载成功");
        assertEquals("下载成功 100%", shown.get(shown.size() - 1));
        // 300 KB read 10 KB at a time: the progress climbs in steps of about 3%
        assertTrue(shown.toString(), shown.size() > 20 && shown.get(0).startsWith("正在下载 "));
        // Only the digits are compared, so each middle state must show a strictly higher
        // percentage than the one before it.
        for (int i = 1; i < shown.size() - 1; i++) {
            assertTrue(shown.toString(), shown.get(i).startsWith("正在下载 ")
                    && Integer.parseInt(shown.get(i).replaceAll("\\D", "")) > Integer.parseInt(shown.get(i - 1).replaceAll("\\D", "")));
        }
        assertEquals("立即安装", text(download, R.id.download_right_btn));

        Intent install = install();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("LorveZo-2.6.1013.apk"));
        // The saved file must match the published bytes exactly.
        assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
        tap(download, R.id.download_right_btn);
        // Tapping install starts the same view intent again.
        assertEquals(install.getData(), shadowOf(app).getNextStartedActivity().getData());
    }

    @Test
    public void damagedDownloadFailsAndIsRetried() throws Exception {
        String url = publish(1013, false);
        byte[] damaged = apk.clone();
        // Flipping one bit keeps the length, so only a check of the content can catch the damage.
        damaged[1000] ^= 1;
        UpdaterEndpoints.replaceFile(server, url, damaged);
        tap(start(), R.id.fragment_alertdialog_layout_button2);
        final Dialog download = ShadowDialog.getLatestDialog();
        follow(download, "下载失败");
        assertEquals("退出", text(download, R.id.download_left_btn));
        assertEquals("重试", text(download, R.id.download_right_btn));
        // A failed download starts no install.
        assertNull(shadowOf(app).peekNextStartedActivity());

        // the retry button downloads again; the file is still damaged. A tap while the failed
        // download still checks its file is passed over, so it is tapped until one starts.
        List<String> shown;
        do {
            download.findViewById(R.id.download_right_btn).performClick();
            shown = follow(download, "下载失败");
        } while (shown.isEmpty());
        // The retried download restarts from zero.
        assertEquals("正在下载 0%", shown.get(0));

        // the host serves the right file again; a tap on the failure notice retries and brings the app back
        UpdaterEndpoints.replaceFile(server, url, apk);
        NotificationManager notices = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The failure also posts notification 0, whose text is the app's downloadFailed string.
        assertEquals(app.getString(R.string.downloadFailed),
                shadowOf(shadowOf(notices).getNotification(0)).getContentText().toString());
        // Sending its content intent retries the download and brings the app to the front, which
        // gives two started activities in either order.
        shadowOf(notices).getNotification(0).contentIntent.send();
        final List<Intent> started = new ArrayList<>();
        waitUntil(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next != null) started.add(next);
            return started.size() == 2 && "下载成功".equals(text(download, R.id.download_title));
        });
        // brought to the front by the notice, then the install (started by the service's thread)
        Intent front = started.get(0).getScheme().equals("medapp") ? started.get(0) : started.get(1);
        Intent install = started.get(0) == front ? started.get(1) : started.get(0);
        assertEquals(BackToFrontActivity.class.getName(),
                app.getPackageManager().resolveActivity(front, 0).activityInfo.name);
        assertTrue(install.getData().getPath().endsWith("LorveZo-2.6.1013.apk"));
    }

    @Test
    public void laterIsRememberedUntilTheReminderIsDue() throws Exception {
        publish(1013, false);
        Dialog ask = start();
        tap(ask, R.id.fragment_alertdialog_layout_button1);
        assertFalse(ask.isShowing());

        // Straight after later, the same version is not asked again.
        assertNull(start());
        // the same answer 47 and 49 hours after "later"
        long later = SharedPref.getLong("last_later_update", 0L);
        SharedPref.putLong("last_later_update", later - Duration.ofHours(47).toMillis());
        assertNull(start());
        SharedPref.putLong("last_later_update", later - Duration.ofHours(49).toMillis());
        assertEquals("发现新版本", text(start(), R.id.fragment_alertdialog_layout_title));
    }

    @Test
    public void forcedUpdateIsAskedDespiteLaterAndOffersOnlyQuit() throws Exception {
        publish(1013, false);
        // Answers later for 1013 first, so only a forced version can show a dialog.
        tap(start(), R.id.fragment_alertdialog_layout_button1);
        publish(1014, false);
        // 1015 is forced while the newest, 1016, is not; the dialog still offers only quit.
        publish(1015, true);
        publish(1016, false);

        Dialog ask = start();
        assertEquals("退出", text(ask, R.id.fragment_alertdialog_layout_button1));
        tap(ask, R.id.fragment_alertdialog_layout_button1);
        // Quit finishes the activity that ran the check.
        assertTrue(started.isFinishing());
    }

    @Test
    public void md5KeepsLeadingZeros() throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] bytes;
        int i = 0;
        // Tries apk0, apk1 and so on until the digest's first byte is below 0x10, the case in
        // which hex without padding would drop a leading zero.
        do {
            bytes = ("apk" + i++).getBytes("UTF-8");
        } while ((md5.digest(bytes)[0] & 0xff) >= 0x10);
        File file = File.createTempFile("apk", ".apk");
        Files.write(file.toPath(), bytes);
        StringBuilder hex = new StringBuilder();
        for (byte b : md5.digest(bytes)) {
            // %02x pads each byte to two digits, so the expected string always has 32 characters.
            hex.append(String.format("%02x", b));
        }
        assertEquals(hex.toString(), DownloadService.computeMd5(file));
    }
}
