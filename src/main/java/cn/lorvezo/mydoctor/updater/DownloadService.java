/*
 * Downloads an update APK on a background thread, checks it against an expected MD5 and launches
 * the system installer. Callers either start it with start(), which passes the URL and hash as
 * extras, or bind with bind() and drive it through the ServiceHolder binder, setListener and
 * updateAndDownload. Progress and failure share one notification with id 0, and tapping it sends a
 * broadcast that the RestartReceiver registered in onCreate turns into a retry or a
 * bring-to-front. The downloading flag keeps startDownload from running a second worker, and
 * downloadCancelled, set on unbind or destroy, stops the copy loop between chunks.
 */
package cn.lorvezo.mydoctor.updater;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.lorvezo.mydoctor.base.Net.retrofit.BaseRetrofitFactory;
import cn.lorvezo.mydoctor.base.config.BaseConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class DownloadService extends Service {

  /**
   * Action sent by tapping the failure notification; the receiver turns it into a retry.
   */
  static final String RETRY_BROADCAST = "cn.lorvezo.mydoctor.updater.reDownload";
  /**
   * Action sent by tapping the progress notification; the receiver only brings the app forward.
   */
  static final String ACTION_BROADCAST = "cn.lorvezo.mydoctor.updater.bringTofront";

  String apkUrl;
  String md5;
  private NotificationManager notificationManager;

  private RestartReceiver restartReceiver;
  private File apkFile;
  /**
   * Volatile because the main thread writes it (unbind, destroy, new start) while the download
   * thread reads it after each chunk.
   */
  private volatile boolean downloadCancelled = false;
  /**
   * Guarded by synchronized(this) and cleared by the worker thread once downloadApk returns, so a
   * start during a running download is ignored.
   */
  private boolean downloading = false;
  /**
   * Set by a bound client. When null, a successful download installs and stops the service, and a
   * retry tap calls checkUpdate instead of onRetry.
   */
  DownLoadListener listener;

  public static void start(Context context, UpdateResult.AppInfo info) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra("apkUrl", info.apkUrl);
    intent.putExtra("md5", info.md5);
    context.startService(intent);
  }

  public static void bind(Context context, UpdateResult.AppInfo info, ServiceConnection
      connection) {
    Intent intent = new Intent(context, DownloadService.class);
    intent.putExtra("apkUrl", info.apkUrl);
    intent.putExtra("md5", info.md5);
    context.bindService(intent, connection, BIND_AUTO_CREATE);
  }

  /**
   * A null intent leaves the stored URL and hash as they were and starts no download.
   */
  @Override public int onStartCommand(Intent intent, int flags, int startId) {
    if (intent == null) return super.onStartCommand(intent, flags, startId);
    apkUrl = intent.getStringExtra("apkUrl");
    md5 = intent.getStringExtra("md5");
    downloadCancelled = false;
    startDownload();
    return super.onStartCommand(intent, flags, startId);
  }

  /**
   * Runs on the worker thread. If a file with the URL's name already exists and its MD5 matches,
   * nothing is downloaded; otherwise the file is overwritten chunk by chunk and hashed again. Any
   * exception, including the hash mismatch thrown below, posts the failure notification and calls
   * onFailure. The finally block closes the streams and installs a valid file: with a listener it
   * reports onSuccess and keeps the service running, without one it stops the service after
   * launching the installer.
   */
  private void downloadApk(String apkUrl, String md5) {
    notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    boolean isFileValid = false;
    InputStream is = null;
    FileOutputStream os = null;
    try {
      if (listener != null) listener.onStart();
      apkFile = getApkFile(apkUrl);
      if (apkFile.exists() && computeMd5(apkFile).equalsIgnoreCase(md5)) {
        isFileValid = true;
      } else {
        // The URL is passed through BaseConfig.serverUrl before the connection is opened.
        HttpURLConnection conn = openConnection(new URL(BaseConfig.serverUrl(apkUrl)));
        is = conn.getInputStream();
        // getContentLength returns -1 when the server sends no length; progress then stays at 0.
        long total = conn.getContentLength();
        os = new FileOutputStream(apkFile);
        long count = 0;
        int n;
        int oldPrg = 0;
        int prg = 0;
        byte[] bytes = new byte[10240];
        while ((n = (is.read(bytes))) != -1) {
          // Checked once per chunk, so a cancel takes effect after the current read returns; the
          // early return still runs the finally block.
          if (downloadCancelled) {
            notificationManager.cancel(0);
            return;
          }
          count += n;
          os.write(bytes, 0, n);
          // Whole percent kept in long arithmetic, e.g. with total 2,000,000 bytes, count 10,240
          // gives 0 and count 20,480 gives 1.
          prg = total > 0 ? (int) (count * 100 / total) : 0;
          // The notification and the listener are updated only when the percent changes, not on
          // every 10 KB chunk.
          if (prg != oldPrg) {
            showProgressNotification(prg);
            if (listener != null) listener.onProgress(prg);
          }
          oldPrg = prg;
        }
        // A mismatch is raised as an exception so it goes through the catch block's failure
        // handling.
        if (!computeMd5(apkFile).equalsIgnoreCase(md5)) throw new IOException("md5 mismatch");
      }
    } catch (Exception e) {
      e.printStackTrace();
      showFailureNotification();
      if (listener != null) listener.onFailure();
    } finally {
      if (os != null) {
        try {
          os.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      if (is != null) {
        try {
          is.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // isApkValid hashes the file again, so a partial or mismatched download installs nothing.
      if (isFileValid || isApkValid()) {
        if (listener != null) {
          listener.onSuccess();
          installApk();
          return;
        }
        installApk();
        stopSelf();
      }
    }
  }

  /**
   * Connect and read timeouts are both 10 seconds; connect() is called here so connection errors
   * surface from this method.
   */
  @NonNull private HttpURLConnection openConnection(URL url) throws IOException {
    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
    conn.setRequestMethod("GET");
    conn.setDoOutput(false);
    conn.setConnectTimeout(10 * 1000);
    conn.setReadTimeout(10 * 1000);
    conn.setRequestProperty("Connection", "Keep-Alive");
    conn.setRequestProperty("Charset", "UTF-8");
    conn.setRequestProperty("Accept-Encoding", "gzip, deflate");
    conn.connect();
    return conn;
  }

  /**
   * Names the file after the last path segment, e.g. "files/app-2.apk" gives "app-2.apk"; a URL
   * without '/' uses the whole string. Reusing the same name lets an earlier complete download be
   * found again.
   */
  @NonNull private File getApkFile(String apkUrl) {
    File directory = StorageUtils.getStorageDirectory(this);
    String filename = apkUrl.substring(apkUrl.lastIndexOf("/") + 1, apkUrl.length());
    return new File(directory, filename);
  }

  /**
   * Returns false until downloadApk has set apkFile.
   */
  private boolean isApkValid() {
    return apkFile != null && apkFile.exists() && computeMd5(apkFile).equalsIgnoreCase
        (md5);
  }

  /**
   * chmod 644 makes the file readable by other users before the installer is asked to open it; if
   * chmod cannot run, the error is only logged. The notification is cancelled after the installer
   * starts.
   */
  private void installApk() {
    try {
      String[] command = {"chmod", "644", apkFile.toString()};
      new ProcessBuilder(command).start();
    } catch (IOException e) {
      e.printStackTrace();
    }
    Intent intent = buildInstallIntent(apkFile);
    startActivity(intent);
    notificationManager.cancel(0);
  }

  /**
   * Lets a bound client install an already verified file without downloading it again.
   */
  public void installIfDownloaded() {
    if (!isApkValid()) return;
    installApk();
  }

  @NonNull private Intent buildInstallIntent(File apkFile) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // NEW_TASK is needed because the activity is started from a Service, not an Activity.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
    return intent;
  }

  private void showProgressNotification(int progress) {
    Intent intent = new Intent(ACTION_BROADCAST);
    // FLAG_UPDATE_CURRENT reuses the same PendingIntent on every percent update.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    Notification notification = new NotificationCompat.Builder(this)
        .setContentTitle(getString(getApplicationInfo().labelRes))
        .setSmallIcon(getApplicationInfo().icon)
        .setContentText("正在下载:" + progress + "%")
        .setProgress(100, progress, false)
        .setContentIntent(pendingIntent)
        .build();
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    // Id 0 is shared with the failure notification, so each replaces the other and cancel(0)
    // removes either.
    notificationManager.notify(0, notification);
  }

  private void showFailureNotification() {
    Intent intent = new Intent(RETRY_BROADCAST);
    // FLAG_CANCEL_CURRENT drops any earlier retry PendingIntent and creates a fresh one.
    PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0, intent,
        PendingIntent.FLAG_CANCEL_CURRENT);
    // setProgress(0, 0, false) removes the progress bar left by the progress notification.
    Notification notification = new NotificationCompat.Builder(this)
        .setContentTitle(getString(getApplicationInfo().labelRes))
        .setSmallIcon(getApplicationInfo().icon)
        .setContentText(getString(R.string.downloadFailed))
        .setProgress(0, 0, false)
        .setContentIntent(pendingIntent)
        .build();
    notification.flags = Notification.FLAG_AUTO_CANCEL;
    notificationManager.notify(0, notification);
  }

  /**
   * Hashes the whole file through a read-only memory map and returns 32 lowercase hex digits;
   * %032x restores leading zeros that BigInteger drops. Any failure, such as a missing file, is
   * logged and null is returned.
   */
  public static String computeMd5(File file) {
    FileInputStream in = null;
    String value = null;
    try {
      in = new FileInputStream(file);
      MappedByteBuffer byteBuffer = in.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, file
          .length());
      MessageDigest md5 = MessageDigest.getInstance("MD5");
      md5.update(byteBuffer);
      BigInteger bi = new BigInteger(1, md5.digest());
      value = String.format("%032x", bi);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (null != in) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return value;
  }

  public void setListener(DownLoadListener listener) {
    this.listener = listener;
  }

  /**
   * Binding stores the URL and hash but starts nothing; the client calls startDownload or
   * updateAndDownload through the returned holder.
   */
  @Override public IBinder onBind(Intent intent) {
    apkUrl = intent.getStringExtra("apkUrl");
    md5 = intent.getStringExtra("md5");
    downloadCancelled = false;
    return new ServiceHolder(this);
  }

  /**
   * Does nothing unless both URL and hash are non-empty. The check and set of downloading is
   * synchronized so two callers cannot both start a thread, and the worker clears the flag in
   * finally even if downloadApk throws.
   */
  public void startDownload() {
    if (!TextUtils.isEmpty(apkUrl) && !TextUtils.isEmpty(md5)) {
      synchronized (this) {
        if (downloading) return;
        downloading = true;
      }
      new Thread(new Runnable() {
        @Override public void run() {
          try {
            downloadApk(apkUrl, md5);
          } finally {
            synchronized (DownloadService.this) {
              downloading = false;
            }
          }
        }
      }).start();
    }
  }

  /**
   * Info without a URL or hash is ignored and the current values are kept.
   */
  public void updateAndDownload(UpdateResult.AppInfo data) {
    if (TextUtils.isEmpty(data.apkUrl) || TextUtils.isEmpty(data.md5)) return;
    apkUrl = data.apkUrl;
    md5 = data.md5;
    startDownload();
  }

  /**
   * Unbinding cancels the running download and removes its notification.
   */
  @Override public boolean onUnbind(Intent intent) {
    downloadCancelled = true;
    if (notificationManager != null) notificationManager.cancel(0);
    return super.onUnbind(intent);
  }

  @Override public void onCreate() {
    super.onCreate();
    registerRestartReceiver();
  }

  /**
   * Stops the copy loop, unregisters the receiver added in onCreate and removes the notification.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    downloadCancelled = true;
    unregisterRestartReceiver();
    if (notificationManager != null) notificationManager.cancel(0);
  }

  private void registerRestartReceiver() {
    restartReceiver = new RestartReceiver(this);
    IntentFilter filter = new IntentFilter();
    filter.addAction(RETRY_BROADCAST);
    filter.addAction(ACTION_BROADCAST);
    registerReceiver(restartReceiver, filter);
  }

  private void unregisterRestartReceiver() {
    if (restartReceiver != null) unregisterReceiver(restartReceiver);
  }

  /**
   * onStart, onProgress, onSuccess and onFailure are called on the download thread; onRetry is
   * called from the broadcast receiver.
   */
  public interface DownLoadListener {

    void onStart();

    void onProgress(int progress);

    void onSuccess();

    void onFailure();

    void onRetry();
  }

  /**
   * Returned by onBind; a client in the same process casts the binder to this type and calls
   * getService.
   */
  public class ServiceHolder extends Binder {

    final DownloadService service;

    public ServiceHolder(DownloadService service) {

      this.service = service;
    }

    public DownloadService getService() {
      return service;
    }
  }

  /**
   * The retry action asks the listener to retry or, with no listener, queries the server again
   * through checkUpdate; both actions then bring the app to the front.
   */
  class RestartReceiver extends BroadcastReceiver {
    final DownloadService service;

    RestartReceiver(DownloadService service) {
      this.service = service;
    }

    @Override public void onReceive(Context context, Intent intent) {
      if (intent != null && "cn.lorvezo.mydoctor.updater.reDownload".equals(intent.getAction())) {
        if (service.listener != null) {
          service.listener.onRetry();
        } else {
          service.checkUpdate();
        }
        service.bringToFront();
      } else if (intent != null && "cn.lorvezo.mydoctor.updater.bringTofront".equals(intent.getAction())) {
        service.bringToFront();
      }
    }
  }

  /**
   * Asks the server about the installed version code. Only a response whose isLaterUpdate is true
   * starts a download with the returned info; any other response, including forced-update code 1,
   * stops the service. A network failure retries with the URL and hash already held.
   */
  final void checkUpdate() {
    BaseRetrofitFactory baseRetrofitFactory = new BaseRetrofitFactory(getApplicationContext());
    Retrofit retrofit = baseRetrofitFactory.createRetrofit();

    Call<UpdateResult> call = retrofit.create(NetAppInfoApi.class)
        .getAppInfo(UpdateResult.getVersionCode(getApplicationContext()));
    call.enqueue(new Callback<UpdateResult>() {
      @Override public void onResponse(Call<UpdateResult> call, Response<UpdateResult> response) {
        if (response != null && response.body() != null && response.body().isLaterUpdate()) {
          updateAndDownload(response.body().getData());
        } else {
          stopSelf();
        }
      }

      @Override public void onFailure(Call<UpdateResult> call, Throwable t) {
        startDownload();
      }
    });
  }

  /**
   * NEW_TASK is required because the activity is started from the application context.
   */
  final void bringToFront() {
    Intent i = new Intent();
    i.setData(Uri.parse("medapp://app-api.medapp.example/BackToFrontActivity"));
    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    getApplicationContext().startActivity(i);
  }
}
