/*
 * Lists the service packages offered by one doctor, whose id arrives in the launching intent, and
 * opens the detail screen for a tapped package. initData reads the id and calls loadServices,
 * which checks connectivity, shows the loading state and requests that doctor's goods off the main
 * thread. The result fills the adapter built in findViews and selects the empty or content state,
 * while a failure falls back to the state that offers retryLoad. The toolbar adds a link to the
 * service rules web page, and onDestroy cancels an unfinished request through the shared
 * subscription field.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceBuyResponse;
import cn.lorvezo.mydoctor.okhttp.Url;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * @desc 服务包
 */
public class BuyServiceByDoctorActivity extends BaseStatusActivity {
    private static final String TAG = BuyServiceByDoctorActivity.class.getSimpleName();
    /**
     * Intent extra key under which start stores the doctor id and from which initData reads it
     * back.
     */
    public static final String DOCTOR_ID_KEY = "doctorID_key";

    public static void start(Context context, int doctorId) {
        Intent intent = new Intent(context, BuyServiceByDoctorActivity.class);
        intent.putExtra(DOCTOR_ID_KEY, doctorId);
        context.startActivity(intent);
    }

    private int doctorId;
    private RecyclerView recyclerView;
    RecyclerAdapter<ServiceBuyResponse> adapter;


    @Override
    public void initData() {
        // A missing extra yields 0, which is passed to getGoodsByDoctor unchanged.
        doctorId = getIntent().getIntExtra(DOCTOR_ID_KEY, 0);
        // The id must be read before this call, since the request is built from doctorId;
        // retryLoad later reuses the same stored value.
        loadServices();
    }


    /**
     * Latest request from loadServices; each call replaces it. Nothing sets it back to null on
     * completion, so onDestroy checks isUnsubscribed before cancelling.
     */
    private Subscription subscription;


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            // Cancelling keeps a late result from updating the adapter or the status views of a
            // destroyed activity.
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
        // Reruns the connectivity check and the fetch for the same doctorId.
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
        toolbar.dismissPopupMenus();
        // The casts below assume the custom layout provides center_title and right_tv as
        // DoctorTextView views.
        getLayoutInflater().inflate(R.layout.custom_actionbar, toolbar);

        DoctorTextView textView = (DoctorTextView) toolbar.findViewById(R.id.center_title);
        textView.setText(R.string.buy_service);
        DoctorTextView rightTitle = (DoctorTextView) toolbar.findViewById(R.id.right_tv);
        rightTitle.setText(R.string.service_rule_name);
        // The right-hand title opens a web page at Url.serviceRulesUrl, titled with the same
        // string that labels the button.
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadWebViewActivity.start(BuyServiceByDoctorActivity.this, getString(R.string.service_rule_name)
                        , Url.serviceRulesUrl);


            }
        });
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
            // The request runs on an IO thread, while the callbacks arrive on the main thread,
            // where the adapter and showState calls must run.
            subscription = service.getGoodsByDoctor(doctorId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetErrorSubscriber<BaseResponse<List<ServiceBuyResponse>>>() {
                        // A failed request ends in the same state as having no connection, so the
                        // user gets one retry screen either way.
                        @Override
                        public void onFailure(Throwable throwable) {
                            // failed request: no network state, which offers retryLoad
                            showState(3);
                        }

                        @Override
                        public void onFinished() {

                        }


                        @Override
                        public void onSuccess(BaseResponse<List<ServiceBuyResponse>> response) {
                            // A null response or null data keeps the earlier rows, while non-null
                            // data replaces them. For example, two packages give a count of 2 and
                            // the content state; an empty list on the first load leaves 0 and the
                            // empty state.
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
        // Only the goods id of the tapped package is handed to the detail screen, not the doctor
        // id.
        BuyServiceDetailActivity.start(this, serviceBuyResponse.getGoodsId());
    }

}
