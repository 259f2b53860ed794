/*
 * Scans for nearby boxes over Bluetooth and delivers them as a list of Box objects. searchBoxes
 * subscribes the caller's subscriber to an Observable whose ScanOnSubscribe starts a
 * DingBoxManager scan. ScanListener converts the finished device list into boxes and emits the
 * list once, then completes. A scan error, an empty result or an API level below 18 produces an
 * error instead, each with a fixed message. The returned Subscription lets the caller unsubscribe.
 */
package cn.lorvezo.dingbox.present.Box;

import android.content.Context;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.dingboxble.modle.BlueToothExtraInfo;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxDevice;
import cn.lorvezo.dingbox.dingboxble.order.ScanDevicesCommand;
import java.util.Iterator;
import java.util.List;
import rx.Subscriber;
import android.os.Build;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
public class SearchBoxPresenter
{
    public Subscription searchBoxes(final Context context, BaseSubscriber<ArrayList<Box>> subscriber)
    {
        // Both subscription and delivery happen on the main thread, so the scan is started from
        // the main thread.
        return
                Observable
                        .create(new ScanOnSubscribe(this, context))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
    }

    static class ScanListener
        implements ScanDevicesCommand.ScanDevicesCommandListenr
    {

        /**
         * Filled only in onScanFinished and emitted as a whole.
         */
        final ArrayList boxes;
        final ScanOnSubscribe outer;
        final Subscriber subscriber;

        ScanListener(ScanOnSubscribe outer, ArrayList boxes, Subscriber subscriber)
        {
            this.outer = outer;
            this.boxes = boxes;
            this.subscriber = subscriber;
        }

        @Override
        public void onComplete()
        {
        }

        public void onDeviceFound(DingBoxDevice device)
        {
        }

        @Override
        public void onDeviceFound(Object obj)
        {
            onDeviceFound((DingBoxDevice)obj);
        }

        @Override
        public void onError(int i)
        {
            // The error code is not passed on; the subscriber receives an error with a fixed
            // message.
            subscriber.onError(new Throwable("\u626B\u63CF\u51FA\u9519"));
        }

        // Turns each scanned device into a Box; vid, pid and versions are hex strings
        @Override
        public void onScanFinished(List list)
        {
            // A null or empty device list ends in onError instead of an empty list.
            if (list != null && list.size() > 0)
            {
                DingBoxDevice device;
                String address;
                BlueToothExtraInfo info;
                Box box;
                // Each box is appended in the loop's update clause, after its fields have been set
                // in the body.
                for (Iterator iterator = list.iterator(); iterator.hasNext(); boxes.add(box))
                {
                    device = (DingBoxDevice)iterator.next();
                    address = device.getDevice().getAddress();
                    info = device.getInfo();
                    box = new Box();
                    box.setBoxName(outer.context.getString(R.string.ding_name));
                    box.setBoxAddress(address);
                    // pid, vid and versions are parsed from hex, so "1A" becomes 26. A vid of
                    // "10", pid "1A" and protocol "01" give the hwProdId "16_26_1".
                    box.setPid(Integer.parseInt(info.getPid(), 16));
                    box.setVid(Integer.parseInt(info.getVid(), 16));
                    box.setHwProdId(box.getVid() + "_" + box.getPid() + "_" + Integer.parseInt(info.getProtocolVersion(), 16));
                    // The firmware version is stored as a decimal string, so "0A" becomes "10".
                    box.setFirmwareVersion(String.valueOf(Integer.parseInt(info.getFirmwareVersion(), 16)));
                }

                subscriber.onNext(boxes);
                subscriber.onCompleted();
            } else
            {
                subscriber.onError(new Throwable("\u6CA1\u6709\u641C\u7D22\u5230\u8BBE\u5907"));
            }
        }

        @Override
        public void onSuccess(Object obj)
        {
        }
    }

    // Referenced classes of package cn.lorvezo.dingbox.present.Box:
    //            SearchBoxPresenter

    static class ScanOnSubscribe
        implements Observable.OnSubscribe<ArrayList<Box>>
    {

        final Context context;
        final SearchBoxPresenter presenter;

        ScanOnSubscribe(SearchBoxPresenter presenter, Context context)
        {
            this.presenter = presenter;
            this.context = context;
        }

        // Bluetooth LE scanning needs API level 18
        @Override
        public void call(Subscriber<? super ArrayList<Box>> subscriber)
        {
            // A subscriber that has already unsubscribed gets neither a scan nor an error.
            if (Build.VERSION.SDK_INT >= 18 && !subscriber.isUnsubscribed())
            {
                ArrayList<Box> boxes = new ArrayList<Box>();
                // ScanListener gets the shared boxes list and the subscriber, so the scan result
                // goes straight to this subscription.
                DingBoxManager.getInstance(context, null).scanDevices(new ScanListener(this, boxes, subscriber));
            } else if (!subscriber.isUnsubscribed())
            {
                subscriber.onError(new Throwable("API\u7B49\u7EA7\u4F4E\u4E8E18\uFF0C\u4E0D\u80FD\u4F7F\u7528\u84DD\u7259"));
            }
        }
    }
}
