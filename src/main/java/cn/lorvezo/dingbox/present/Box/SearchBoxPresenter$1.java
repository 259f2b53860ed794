package cn.lorvezo.dingbox.present.Box;

import android.content.Context;
import android.os.Build;

import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.ArrayList;

import rx.Observable$OnSubscribe;
import rx.Subscriber;

// Referenced classes of package cn.lorvezo.dingbox.present.Box:
//            SearchBoxPresenter

class SearchBoxPresenter$1
    implements Observable$OnSubscribe<ArrayList<Box>>
{

    final Context context;
    final SearchBoxPresenter presenter;

    SearchBoxPresenter$1(SearchBoxPresenter presenter, Context context)
    {
        this.presenter = presenter;
        this.context = context;
    }

    // Bluetooth LE scanning needs API level 18
    @Override
    public void call(Subscriber<? super ArrayList<Box>> subscriber)
    {
        // Nothing is scanned or reported once the subscriber has unsubscribed. Levels below 18
        // fail with an error instead of scanning.
        if (Build.VERSION.SDK_INT >= 18 && !subscriber.isUnsubscribed())
        {
            ArrayList<Box> boxes = new ArrayList<Box>();
            // Each subscription collects into its own list, so results of separate scans never
            // mix.
            DingBoxManager.getInstance(context, null).scanDevices(new SearchBoxPresenter$1$1(this, boxes, subscriber));
        } else if (!subscriber.isUnsubscribed())
        {
            subscriber.onError(new Throwable("API\u7B49\u7EA7\u4F4E\u4E8E18\uFF0C\u4E0D\u80FD\u4F7F\u7528\u84DD\u7259"));
        }
    }
}
