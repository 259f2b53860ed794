/*
 * Runs a firmware upgrade for one device: it downloads the package, checks it against an expected
 * MD5 value, hands it to the Nordic DFU service and reports the outcome to an UpgradeListener.
 * downloadFirmware starts the chain. DownloadSubscriber passes the saved path to verifyFirmware,
 * and VerifySubscriber calls startDfu when Md5Check reports a match. The presenter is itself the
 * DFU progress listener, so registerListener has to be called for DFU results to arrive. Download
 * errors, a failed check and DFU errors call onUpgradeFailed then onUpgradeFinished, while DFU
 * completion calls onUpgradeSucceeded then onUpgradeFinished.
 */
package cn.lorvezo.dingbox.update;

import android.app.ActivityManager;
import android.content.Context;
import android.support.annotation.NonNull;

import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.service.DfuService;

import no.nordicsemi.android.dfu.DfuProgressListenerAdapter;
import no.nordicsemi.android.dfu.DfuServiceInitiator;
import no.nordicsemi.android.dfu.DfuServiceListenerHelper;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import android.text.TextUtils;
import cn.lorvezo.dingbox.common.code.SecurityUtil;
import rx.Subscriber;

/**
 * 升级presenter
 *
 */
public class UpdatePresenter extends DfuProgressListenerAdapter implements UpdatePresenterImp {

    private Context context;
    /**
     * Package-private so that VerifySubscriber can read the target device when starting DFU.
     */
    String deviceAddress;
    String deviceName;
    UpgradeListener listener;

    /**
     * Constructor
     */
    public UpdatePresenter(Context context, String deviceAddress, String deviceName) {
        this.context = context;
        this.deviceAddress = deviceAddress;
        this.deviceName = deviceName;
    }

    public void setUpgradeListener(UpgradeListener listener) {
        this.listener = listener;
    }

    public void downloadFirmware(String firmwareSource, String md5) {
        String url = firmwareSource.replace("http://dl.firmware.example/", "");

        DownloadRetrofit retrofit = new DownloadRetrofit(context);
        retrofit.downloadFile(url, new DownloadSubscriber(this, md5));

    }

    public void verifyFirmware(final String md5, final String filePath) {
        // The check runs on a new thread and its boolean is delivered on the main thread.
        Observable.create(new Md5Check(this, filePath, md5)).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VerifySubscriber(this, filePath));
    }

    public void registerListener() {
        // This has to happen before startDfu for onDfuCompleted and onError to be called on this
        // presenter.
        DfuServiceListenerHelper.registerProgressListener(context, this);
    }

    public void unregisterListener() {
        DfuServiceListenerHelper.unregisterProgressListener(context, this);
    }

    public void startDfu(@NonNull String address, @NonNull String deviceName, @NonNull String filePath) {
        // The package is sent to the given address without keeping the bond and with the service
        // notification turned off.
        final DfuServiceInitiator starter = new DfuServiceInitiator(address)
                .setDeviceName(deviceName)
                .setKeepBond(false)
                .setDisableNotification(true);
        // The package is given only by file path, with no Uri.
        starter.setZip(null, filePath);

        // If a DfuService is already running, nothing is started and the listener is not told.
        // Otherwise the DingBoxManager connection is closed before the DFU service starts.
        if (!isDfuServiceRunning()) {
            DingBoxManager.getInstance(context, null).disconnect();
            starter.start(context, DfuService.class);
        }
    }

    public boolean isDfuServiceRunning() {
        final ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Checks whether DfuService is running by comparing class names across all running
        // services.
        for (final ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (DfuService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * This and the progress, disconnect and abort callbacks only forward to the adapter. An
     * aborted DFU therefore never reaches the UpgradeListener.
     */
    @Override
    public void onDeviceConnected(String deviceAddress) {
        super.onDeviceConnected(deviceAddress);
    }

    @Override
    public void onDfuProcessStarted(String deviceAddress) {
        super.onDfuProcessStarted(deviceAddress);
    }

    @Override
    public void onProgressChanged(String deviceAddress, int percent, float speed, float avgSpeed, int currentPart, int partsTotal) {
        super.onProgressChanged(deviceAddress, percent, speed, avgSpeed, currentPart, partsTotal);
    }

    @Override
    public void onDeviceDisconnected(String deviceAddress) {
        super.onDeviceDisconnected(deviceAddress);
    }

    @Override
    public void onDfuCompleted(String deviceAddress) {
        super.onDfuCompleted(deviceAddress);
        if (listener != null) {
            listener.onUpgradeSucceeded();
            listener.onUpgradeFinished();
        }
    }

    @Override
    public void onDfuAborted(String deviceAddress) {
        super.onDfuAborted(deviceAddress);
    }

    @Override
    public void onError(String deviceAddress, int error, int errorType, String message) {
        super.onError(deviceAddress, error, errorType, message);
        if (listener != null) {
            listener.onUpgradeFailed();
            listener.onUpgradeFinished();
        }
    }

    public interface UpgradeListener {
        void onUpgradeSucceeded();

        void onUpgradeFailed();

        void onUpgradeFinished();
    }

    /**
     * The field named path holds the expected MD5 value given to downloadFirmware. onNext receives
     * the saved file path.
     */
    static class DownloadSubscriber extends BaseSubscriber<String> {

        final String path;
        final UpdatePresenter presenter;

        DownloadSubscriber(UpdatePresenter presenter, String path) {
                this.presenter = presenter;
                this.path = path;
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onError(Throwable e) {
                super.onError(e);
                if(this.presenter.listener != null) {
                    this.presenter.listener.onUpgradeFailed();
                    this.presenter.listener.onUpgradeFinished();
                }

        }

        @Override
        public void onNext(String fileName) {
                this.onFileDownloaded(fileName);
        }

        public void onFileDownloaded(String fileName) {
                // The arguments go in as verifyFirmware(md5, filePath): the stored MD5 value
                // first, then the downloaded path.
                this.presenter.verifyFirmware(this.path, fileName);
        }
    }

    /**
     * Here path is the downloaded file path, which is passed to startDfu on success.
     */
    static class VerifySubscriber extends BaseSubscriber<Boolean> {

        final String path;
        final UpdatePresenter presenter;

        VerifySubscriber(UpdatePresenter presenter, String path) {
                this.presenter = presenter;
                this.path = path;
        }

        @Override
        public void onFinished() {
        }

        @Override
        public void onNext(Boolean verifyResult) {
                this.onVerified(verifyResult);
        }

        public void onVerified(Boolean verifyResult) {
                // true starts DFU with the presenter's device. false reports failure, but only
                // when a listener is set.
                if(verifyResult) {
                    this.presenter.startDfu(this.presenter.deviceAddress, this.presenter.deviceName, this.path);
                } else if(this.presenter.listener != null) {
                    this.presenter.listener.onUpgradeFailed();
                    this.presenter.listener.onUpgradeFinished();
                }

        }
    }

    /**
     * Emits exactly one boolean telling whether the expected value equals the computed one, then
     * completes.
     */
    static class Md5Check implements Observable.OnSubscribe<Boolean> {

        final String md5;
        final UpdatePresenter presenter;
        final String filePath;

        Md5Check(UpdatePresenter presenter, String filePath, String md5) {
                this.presenter = presenter;
                this.filePath = filePath;
                this.md5 = md5;
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
                // Compares the expected value, through the null-tolerant TextUtils.equals, with
                // what SecurityUtil.md5HexOfString returns for filePath.
                String firmwareMd5 = SecurityUtil.md5HexOfString(this.filePath);
                if(TextUtils.equals(this.md5, firmwareMd5)) {
                    subscriber.onNext(true);
                } else {
                    subscriber.onNext(false);
                }

                subscriber.onCompleted();
        }
    }
}
