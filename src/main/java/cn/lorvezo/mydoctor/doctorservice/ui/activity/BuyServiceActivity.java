/*
 * Shows the list of service packages that can be bought and opens the detail screen for the tapped
 * one. onCreate calls loadServices, which checks connectivity, shows the loading state and fetches
 * the goods list off the main thread. Results come back on the main thread, fill the adapter built
 * in findViews, and select the empty or content state. retryLoad repeats the same fetch from the
 * failure state, and onDestroy cancels a request still in flight through the shared subscription
 * field.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceBuyResponse;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc 购买服务
 */
public class BuyServiceActivity extends BaseStatusActivity {
    private static final String TAG = BuyServiceActivity.class.getSimpleName();

    /**
     * Launches the screen with an explicit intent that carries no extras, because this list is not
     * filtered by anything.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, BuyServiceActivity.class);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;
    /**
     * Assigned in findViews; the response callbacks in loadServices clear and refill it, so
     * findViews must have run before the first response arrives.
     */
    RecyclerAdapter<ServiceBuyResponse> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loading starts here, after the base onCreate returns, rather than in initData, which is
        // left empty.
        loadServices();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one passed to onPageEnd in onPause so that the analytics
        // library can pair the start and end of each visit.
        MobclickAgent.onPageStart("BuyServiceSelect");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BuyServiceSelect");
        MobclickAgent.onPause(this);

    }

    @Override
    public void initData() {

    }

    /**
     * Holds the request from the latest loadServices call; each call replaces it, and onCompleted
     * sets it back to null.
     */
    Subscription subscription;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing drops a result that is still on its way, so no callback touches the
        // adapter or status views after the activity is destroyed.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void findViews() {
        super.findViews();

        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);


        adapter = new RecyclerAdapter<ServiceBuyResponse>(this, R.layout.adapter_service_item) {
            @Override
            protected void bindItem(RecyclerAdapterHelper helper, final ServiceBuyResponse response) {
                // Each row shows the name, the validity in months formatted through a string
                // resource, two price-and-count strings and the service content; a tap on the row
                // container opens that item.
                helper.setText(R.id.tv_title, response.getAbstractName());
                helper.setText(R.id.old_price_time, getString(R.string.month, response.getValidMonth()));
                helper.setText(R.id.tv_old_price_label, response.getSellPriceAndServiceCount());
                helper.setText(R.id.detail_item, getString(R.string.service_content_label, response.getServiceContent()));
                helper.setText(R.id.new_price_label, response.getDisplayPriceAndServiceCount());
                helper.setOnClickListener(R.id.ll_item, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetail(response);
                    }
                });

            }
        };
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void retryLoad() {
        // Reruns the whole check-and-fetch, including the connectivity test.
        loadServices();

    }


    @Override
    public int findToolbar() {
        return R.layout.layout_toolbar;
    }

    @Override
    public View createEmptyView() {
        View view = LayoutInflater.from(this).inflate(R.layout.layout_empty, null);
        DoctorTextView tv = (DoctorTextView) view.findViewById(R.id.msg_tv);
        tv.setText(R.string.empty_hint);
        return view;

    }

    @SuppressWarnings("ConstantConditions")
    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        // The custom layout is added into the toolbar; the cast below assumes it provides
        // center_title as a DoctorTextView.
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.custom_actionbar, toolbar);

        DoctorTextView textView = (DoctorTextView) toolbar.findViewById(R.id.center_title);
        textView.setText(R.string.buy_service);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_btn);
    }

    private void loadServices() {
        // Without a connection no request is made and subscription is left unchanged.
        if (!NetUtil.isNetworkAvailable(this)) {
            // no network state
            showState(3);
            ToastUtils.getInstance().showStringRes(R.string.network_no_connected);
        } else {
            // loading state
            showState(0);

            DoctorServiceNetApi service = new AuthRetrofitFactory().createRetrofit().create(DoctorServiceNetApi.class);
            // The request runs on an IO thread, while every callback arrives on the main thread,
            // where the adapter and showState calls must run.
            subscription = service.getGoodsList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<List<ServiceBuyResponse>>>() {
                        @Override
                        public void onCompleted() {
                            BuyServiceActivity.this.subscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            // leave the loading state; this state offers retryLoad
                            showState(3);
                        }

                        @Override
                        public void onNext(BaseResponse<List<ServiceBuyResponse>> response) {
                            handleResponse(response);
                        }

                        //处理数据
                        public void handleResponse(BaseResponse<List<ServiceBuyResponse>> response) {
                            // A null response or null data leaves the earlier rows in place, while
                            // non-null data replaces them. For example, three items give a count
                            // of 3 and the content state; an empty list clears the adapter, giving
                            // 0 and the empty state.
                            if (response != null && response.getData() != null) {
                                adapter.clear();
                                adapter.addAll(response.getData());
                            }
                            // empty state when nothing was loaded, content state otherwise
                            if (adapter.getCount() == 0) {
                                showState(2);
                            } else {
                                showState(1);
                            }
                        }


                    });

        }
    }


    private void openDetail(ServiceBuyResponse serviceBuyResponse) {
        // Only the goods id of the tapped item is handed to the detail screen.
        BuyServiceDetailActivity.start(this, serviceBuyResponse.getGoodsId());
    }

}
