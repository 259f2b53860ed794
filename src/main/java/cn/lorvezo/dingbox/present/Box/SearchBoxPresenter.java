package cn.lorvezo.dingbox.present.Box;

import android.content.Context;

import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.bean.Box;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

public class SearchBoxPresenter
{
    /**
     * Scans for boxes and emits the found list once. The caller owns the returned Subscription and
     * must unsubscribe it.
     */
    public Subscription searchBoxes(final Context context, BaseSubscriber<ArrayList<Box>> subscriber)
    {
        return
                Observable
                        .create(new SearchBoxPresenter$1(this, context))
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(subscriber);
    }

}
