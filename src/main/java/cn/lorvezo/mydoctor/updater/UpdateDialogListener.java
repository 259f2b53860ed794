/*
 * Runs the update flow in a fixed order. ask shows the choice; download opens the progress dialog
 * and binds the service; onServiceConnected registers this object and starts the download; exit
 * unregisters and unbinds. The service field links the dialog's buttons to the service. It is null
 * before the connection and after exit or a disconnect, and the install and retry buttons then do
 * nothing.
 */
package cn.lorvezo.mydoctor.updater;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;

import cn.lorvezo.mydoctor.common.widgets.dialog.ChooseDialog;

/**
 * The dialog side of an update that AppInfoLoader reports: asks when UpdateResult's rules say so
 * (update, or later, which is remembered; a forced update offers quit instead of later), then binds
 * DownloadService and follows its download in a DownLoadDialog (exit, retry, install). The service
 * reports from its download thread; the dialog is changed on the main thread.
 */
public class UpdateDialogListener implements DownloadService.DownLoadListener, ServiceConnection {

    private final Activity activity;
    private final UpdateResult result;
    /**
     * Tied to the main looper: the download callbacks post their dialog changes here, because
     * views may only be changed on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private DownLoadDialog dialog;
    private DownloadService service;

    public UpdateDialogListener(Activity activity, UpdateResult result) {
        this.activity = activity;
        this.result = result;
    }

    public void ask() {
        // No dialog appears when UpdateResult says no update is needed.
        if (!result.needsUpdate()) return;
        ChooseDialog choose = new ChooseDialog(activity)
                .setTitle(activity.getString(R.string.findNewVersion))
                .setMessage(result.getData().description);
        // Not cancelable, so the back key can't close the dialog without a choice. In a forced
        // update the only way out is quit.
        choose.setCancelable(false);
        if (result.isForceUpdate()) {
            choose.setButton1(activity.getString(R.string.quit), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    activity.finish();
                }
            });
        } else {
            choose.setButton1(activity.getString(R.string.notNow), new View.OnClickListener() {
                @Override public void onClick(View v) {
                    result.recordLaterUpdate();
                }
            });
        }
        choose.setButton2(activity.getString(R.string.updateImmediately), new View.OnClickListener() {
            @Override public void onClick(View v) {
                download();
            }
        });
        choose.show();
    }

    private void download() {
        // Created before binding, so the service's first callbacks already find a dialog to
        // update.
        dialog = new DownLoadDialog(activity);
        dialog.setListeners(new View.OnClickListener() {
            @Override public void onClick(View v) {
                exit();
            }
        }, new View.OnClickListener() {
            @Override public void onClick(View v) {
                onRetry();
            }
        }, new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (service != null) service.installIfDownloaded();
            }
        });
        dialog.show();
        // onServiceConnected starts the download once the bind completes; until then service stays
        // null.
        DownloadService.bind(activity, result.getData(), this);
    }

    private void exit() {
        // The listener is cleared before unbinding, so a download still running stops posting to
        // the dismissed dialog.
        if (service != null) service.setListener(null);
        service = null;
        activity.unbindService(this);
        dialog.dismiss();
        // Leaving a forced update also closes the activity.
        if (result.isForceUpdate()) activity.finish();
    }

    @Override public void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to DownloadService.ServiceHolder, so the service's onBind must return
        // that type.
        service = ((DownloadService.ServiceHolder) binder).getService();
        service.setListener(this);
        service.updateAndDownload(result.getData());
    }

    @Override public void onServiceDisconnected(ComponentName name) {
        // Android calls this when the service's process is lost, not on unbind. Clearing the field
        // turns the install and retry buttons into no-ops.
        service = null;
    }

    @Override public void onStart() {
        handler.post(new Runnable() {
            @Override public void run() {
                // Progress resets to 0, so a retry starts from zero rather than from where the
                // failed download stopped.
                dialog.setProgress(0);
                dialog.showDownloading();
            }
        });
    }

    @Override public void onProgress(final int progress) {
        handler.post(new Runnable() {
            @Override public void run() {
                dialog.setProgress(progress);
            }
        });
    }

    @Override public void onSuccess() {
        handler.post(new Runnable() {
            @Override public void run() {
                dialog.showSuccess();
            }
        });
    }

    @Override public void onFailure() {
        handler.post(new Runnable() {
            @Override public void run() {
                dialog.showFailure();
            }
        });
    }

    /** The retry button, or a tap on the service's failure notification: downloads again. */
    @Override public void onRetry() {
        // Does nothing until the service is connected.
        if (service != null) service.startDownload();
    }
}
