/*
 * Shows the user's service packages as one unpaged list fetched with getUserServiceList, with
 * pull-to-refresh. onResume loads at once, initData and requestData load after a delay through
 * loadRunnable, and pulling down also reloads. All of these go through loadServices, which
 * unsubscribes any active request before starting a new one. Rows with status 1 are styled as
 * active and open a detail screen when tapped. Other statuses are greyed out with a badge chosen
 * by status. loadRunnable is removed in onDestroyView, and subscription is unsubscribed in
 * onDestroy.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.fragment.BaseStatusFragment;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceResponse;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.BuyServiceActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceDetailActivity;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import java.util.List;

public class MyServiceFragment extends BaseStatusFragment {
    private static final String tag = MyServiceFragment.class.getSimpleName();
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecyclerAdapterWithHF headerAdapter;
    /**
     * Replaced as a whole by each successful response, since the list has no pages.
     */
    RecyclerAdapter<ServiceResponse> adapter;
    private DoctorTextView buyButton;
    private RelativeLayout containerLayout;
    /**
     * The in-flight request. It is cleared in onFinished, and it is unsubscribed before a new load
     * and in onDestroy.
     */
    Subscription subscription;
    /**
     * Stays true until onResume() runs while online, so only the first visit shows showState(3)
     * when offline and uses showState(0) when loading.
     */
    private boolean isFirstLoad = true;
    /**
     * Kept as a field so the same instance posted by loadDelayed can be removed with
     * removeCallbacks in onDestroyView.
     */
    private final Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            loadServices(false);
        }
    };

    @Override
    public void loadData() {

    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


    }

    @Override
    public void initStatusViews() {
        super.initStatusViews();
        // This buy button sits in the content layout. The empty view has its own button that calls
        // the same openBuyService.
        buyButton = (DoctorTextView) getView().findViewById(R.id.action_subscription);
        buyButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openBuyService();

            }
        });
        containerLayout = (RelativeLayout) getView().findViewById(R.id.doctorservice_container);
        refreshLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.myservice_recyclerview);

        adapter = new RecyclerAdapter<ServiceResponse>(getContext(), R.layout.item_myservice_layout) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final ServiceResponse item) {
                helper.setText(R.id.product_name, item.getAbstractName());
                helper.setText(R.id.service_validate, MyServiceFragment.this.getString(R.string.my_service_valid_until, item.getEndTime()));
                helper.setText(R.id.service_description, MyServiceFragment.this.getString(R.string.my_service_content, item.getServiceContent()));
                // Status 1 is the only active case: it shows the remaining count and uses the
                // active background and icon.
                if (item.getServiceStatus() == 1) {//有效
                    helper.setVisibility(R.id.action_remind, View.VISIBLE);
                    helper.setVisibility(R.id.action_remind_disable, View.GONE);
                    helper.setText(R.id.action_remind, item.getRemainCountStr());
                    helper.setBackgroundResource(R.id.service_item_layout, R.color.basecolor_lightblue2);
                    helper.setImageResource(R.id.product_icon, R.drawable.service_icon_active);

                } else {//无效的服务
                    helper.setVisibility(R.id.action_remind, View.GONE);
                    helper.setVisibility(R.id.action_remind_disable, View.VISIBLE);
                    helper.setText(R.id.action_remind, item.getRemainCountStr());
                    helper.setBackgroundResource(R.id.service_item_layout, R.color.basebg_grey6);
                    helper.setImageResource(R.id.product_icon, R.drawable.service_icon_inactive);
                    // Among inactive items, status 4 gets the used-up badge and 3 gets the expired
                    // badge. Every other non-1 status gets the ended badge.
                    if (item.getServiceStatus() == 4) {
                        helper.setImageDrawable2(R.id.action_remind_disable, MyServiceFragment.this.getResources().getDrawable(R.drawable.service_used_up_badge));
                    } else if (item.getServiceStatus() == 3) {
                        helper.setImageDrawable2(R.id.action_remind_disable, MyServiceFragment.this.getResources().getDrawable(R.drawable.service_expired_badge));
                    } else {
                        helper.setImageDrawable2(R.id.action_remind_disable, MyServiceFragment.this.getResources().getDrawable(R.drawable.service_ended_badge));
                    }

                }

                // Every row gets a listener, but a tap opens the detail screen only for status 1.
                // Taps on other statuses do nothing.
                helper.setOnClickListener(R.id.service_item_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //绑定状态 有效 才能交互
                        if (item.getServiceStatus() == 1) {
                            openServiceDetail(item);
                        }
                    }
                });

            }
        };


        headerAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.setAdapter(headerAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // A pull reloads with the content state instead of the full loading state.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadServices(false);
            }
        });

    }

    @Override
    public void initListeners() {
        super.initListeners();


    }

    @Override
    public void initData() {
        // Offline, initData shows the error state and a toast without scheduling anything. Online,
        // it defers the load by 400 ms.
        if (!NetUtil.isNetworkAvailable(getContext())) {
            showState(3);
            ToastUtils.getInstance().showStringRes(R.string.doctor_list_no_network);
        } else {
            loadDelayed();
        }

    }

    @Override
    public void requestData() {
        loadDelayed();
    }


    /**
     * Both initData() and requestData() go through this 400 ms delay, while onResume() loads at
     * once.
     */
    private void loadDelayed() {

        // Posted on refreshLayout so it runs on the main thread. Each call posts the same runnable
        // again.
        refreshLayout.postDelayed(loadRunnable, 400);

    }

    @Override
    public void onResume() {
        super.onResume();
        if (!NetUtil.isNetworkAvailable(getContext())) {
            // Offline, the error state is shown only on the first visit. Later visits keep their
            // current content and only show the toast.
            if (isFirstLoad) {//第一次进入 需要显示错误页面
                showState(3);
            }
            ToastUtils.getInstance().showStringRes(R.string.doctor_list_no_network);
        } else {
            // The first online resume clears the flag and loads with the full loading state. If
            // initData has also posted loadRunnable, the later loadServices call unsubscribes
            // whichever request is still active.
            if (isFirstLoad) {
                isFirstLoad = false;
                loadServices(true);
            } else {
                loadServices(false);
            }
            MobclickAgent.onPageStart("MyServiceCurrentService");
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyServiceCurrentService");
    }

    private void openServiceDetail(ServiceResponse input) {
        // Records an analytics event before opening the detail screen with the item's
        // getUserGpkgId.
        MobclickAgent.onEvent(getContext(), "u10010");
        MyServiceDetailActivity.start(getContext(), input.getUserGpkgId());
    }

    /**
     * showLoding picks showState(0) and is true only for the first online onResume(); other callers
     * use showState(1).
     */
    private void loadServices(boolean showLoding) {
        if (showLoding) {
            showState(0);
        } else {
            showState(1);
        }

        // Only one request stays active at a time: a newer load unsubscribes the older one.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        // The list request runs on the io scheduler and delivers its callbacks on the main thread.
        subscription =
                new AuthRetrofitFactory().createRetrofit().create(DoctorServiceNetApi.class).getUserServiceList()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<List<ServiceResponse>>(getContext()) {
                            @Override
                            public void onFinished() {
                                subscription = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // An error always shows the error state, even when rows are
                                // already loaded. It ends the pull without calling finishLoading.
                                showState(3);
                                refreshLayout.refreshComplete();
                            }

                            @Override
                            public void onSuccess(BaseResponse<List<ServiceResponse>> response) {


                                // Any non-null data replaces the list. An empty list therefore
                                // clears the rows and leads to the empty state below.
                                if (response != null && response.getData() != null) {

                                    adapter.clear();
                                    adapter.addAll(response.getData());

                                }

                                // The state is chosen from the adapter after the update. If the
                                // data was null, the previous rows still count.
                                if (adapter.getCount() <= 0) {
                                    showState(2);
                                } else {
                                    showState(1);
                                }

                                // Runs after the state change. It completes the pull and keeps
                                // load-more disabled.
                                finishLoading();
                            }
                        });


    }


    final void openBuyService() {
        // Records an analytics event and then opens BuyServiceActivity. The content button and the
        // empty-view button both use this path.
        MobclickAgent.onEvent(getContext(), "u10009");
        startActivity(new Intent(getContext(), BuyServiceActivity.class));
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_myservice_layout;
    }

    @Override
    public View createEmptyView() {
        // Inflated without a parent. The view is returned to the base class, which decides where
        // it is placed.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_myservice_empty_layout, null);
        View buyServiceBtn = view.findViewById(R.id.buy_service_btn);
        buyServiceBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openBuyService();
            }
        });
        return view;
    }


    @Override
    public void onDestroyView() {
        // refreshLayout is still null if initStatusViews never ran, and it is the view
        // loadRunnable was posted to.
        if (refreshLayout != null) {
            refreshLayout.removeCallbacks(loadRunnable);
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Calls unsubscribe() only on a held subscription whose isUnsubscribed() is false, and only
        // after super.onDestroy() has run.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * 结束刷新
     */
    final void finishLoading() {
        // Notifies through the header/footer wrapper that the RecyclerView holds, then ends the
        // pull.
        headerAdapter.notifyDataSetChangedHF();
        refreshLayout.refreshComplete();
        // Load-more is always disabled here because each response delivers the whole list.
        refreshLayout.setLoadMoreEnable(false);

    }


}
