package cn.lorvezo.dingbox.present.Box;

import cn.lorvezo.dingbox.R$string;
import cn.lorvezo.dingbox.dingboxble.modle.BlueToothExtraInfo;
import cn.lorvezo.dingbox.dingboxble.modle.DingBoxDevice;
import cn.lorvezo.dingbox.dingboxble.order.ScanDevicesCommand$ScanDevicesCommandListenr;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import rx.Subscriber;

class SearchBoxPresenter$1$1
    implements ScanDevicesCommand$ScanDevicesCommandListenr
{

    final ArrayList boxes;
    final SearchBoxPresenter$1 outer;
    final Subscriber subscriber;

    SearchBoxPresenter$1$1(SearchBoxPresenter$1 outer, ArrayList boxes, Subscriber subscriber)
    {
        this.outer = outer;
        this.boxes = boxes;
        this.subscriber = subscriber;
    }

    @Override
    public void onComplete()
    {
    }

    /**
     * Single devices are ignored. Only the list passed to onScanFinished is used.
     */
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
        // Every error code fails with the same message, and the code itself is dropped.
        subscriber.onError(new Throwable("\u626B\u63CF\u51FA\u9519"));
    }

    // Turns each scanned device into a Box; vid, pid and versions are hex strings
    @Override
    public void onScanFinished(List list)
    {
        // A null or empty scan result is sent as an error, never as an empty list.
        if (list != null && list.size() > 0)
        {
            DingBoxDevice device;
            String address;
            BlueToothExtraInfo info;
            Box box;
            for (Iterator iterator = list.iterator(); iterator.hasNext(); boxes.add(box))
            {
                device = (DingBoxDevice)iterator.next();
                address = device.getDevice().getAddress();
                info = device.getInfo();
                box = new Box();
                // Every found box gets the same name.
                box.setBoxName(outer.context.getString(R$string.ding_name));
                box.setBoxAddress(address);
                box.setPid(Integer.parseInt(info.getPid(), 16));
                box.setVid(Integer.parseInt(info.getVid(), 16));
                // vid, pid and protocol version are read as hex and joined in decimal. "1A", "0F"
                // and "02" give "26_15_2". A non-hex field throws NumberFormatException out of the
                // listener.
                box.setHwProdId((new StringBuilder()).append(box.getVid()).append("_").append(box.getPid()).append("_").append(Integer.parseInt(info.getProtocolVersion(), 16)).toString());
                // The firmware version is stored in decimal, so "0A" becomes "10".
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
