/*
 * Base fragment that inflates the layout given by getLayoutId and, once the view exists, runs the
 * subclass hooks in a fixed order: title, views, listeners, then data. It also collects RxJava
 * subscriptions and unsubscribes them all in onStop, so subscriptions registered here only live
 * until the fragment stops.
 */
package cn.lorvezo.dingbox.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import rx.Subscription;

public abstract class BoxBaseFragment extends Fragment {

    /**
     * Subscriptions added after onStop are kept until the next onStop.
     */
    private ArrayList<Subscription> subscriptions = new ArrayList<>();

    public void addSubscription(Subscription subscription) {
        subscriptions.add(subscription);
    }

    public void addSubscriptions(ArrayList<Subscription> ss) {
        subscriptions.addAll(ss);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initTitle();
        // initViews runs before initListeners and initData2, so subclasses can use views found in
        // initViews in the later hooks.
        initViews();
        initListeners();
        initData2();
    }

    @Override
    public void onStop() {
        // Each collected subscription that is still live is released. This runs before
        // super.onStop().
        for (Subscription subscription : subscriptions) {
            if (!subscription.isUnsubscribed()) {
                subscription.unsubscribe();
            }
        }
        // Clearing the list keeps subscriptions released at this stop from being checked again at
        // the next one.
        subscriptions.clear();
        super.onStop();
    }

    public abstract int getLayoutId();

    public abstract void initTitle();

    public abstract void initViews();

    public abstract void initData2();

    public abstract void initListeners();
}
