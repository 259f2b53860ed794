/*
 * Shows one purchasable service, identified by an integer id passed in the launch intent, and lets
 * the user order it. The static start method puts the id in the intent, and initData copies it
 * into goodId. Every onResume runs loadDetail, which fetches the detail, stores it in
 * serviceDetail and fills the text views through bindDetail. Tapping the buy button checks the
 * login token and the stored detail's disabled flag, then runs createOrder; a successful order
 * opens a cashier screen by URI. The detail request and the order request are held in two separate
 * Subscription fields so that onDestroy can cancel whichever one is still running.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.request.CreateOrderRequest;
import cn.lorvezo.mydoctor.doctorservice.response.CreateOrderResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceDetailResponse;
import cn.lorvezo.mydoctor.user.ui.activity.LoginActivity;

import com.umeng.analytics.MobclickAgent;

import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 购买服务页面
 */
public class BuyServiceDetailActivity extends BaseStatusActivity {
    private static final String TAG = BuyServiceDetailActivity.class.getSimpleName();

    private DoctorTextView tagView;
    private DoctorTextView noteView;
    private DoctorTextView priceView;
    private DoctorTextView buyButton;
    private DoctorTextView categoryView;
    private DoctorTextView priceTextView;
    private DoctorTextView subtitleView;
    private DoctorTextView nameView;
    private DoctorTextView titleView;
    private DoctorTextView healthValueView;
    private DoctorTextView serviceCountView;
    private DoctorTextView validityView;
    private DoctorTextView descriptionView;
    private DoctorTextView originalPriceView;
    /**
     * Stays null until the first detail response with data arrives; the buy click treats null as
     * not disabled, so ordering is still possible before the detail has loaded.
     */
    ServiceDetailResponse serviceDetail;
    Subscription subscription;
    Subscription orderSubscription;

    /**
     * Falls back to 0 when the intent lacks the extra, and createOrder sends nothing unless this
     * is greater than 0.
     */
    private int goodId;
    private String serviceKey;

    /**
     * The extra key must match the one read in loadGoodId, otherwise goodId falls back to 0.
     */
    public static void start(Context context, int goodId) {
        Intent intent = new Intent(context, BuyServiceDetailActivity.class);
        intent.putExtra("good_id_key", goodId);
        context.startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("BuyServiceDetail");
        MobclickAgent.onResume(this);
        // Refetching on every resume means that returning from the login or cashier screen shows
        // fresh detail data.
        loadDetail();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BuyServiceDetail");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initData() {
        loadGoodId();
    }

    /**
     * Both completion handlers set their field back to null, so each request needs both a null
     * check and an isUnsubscribed check before it is cancelled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        if (orderSubscription != null && !orderSubscription.isUnsubscribed()) {
            orderSubscription.unsubscribe();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_servicebuy_detail;
    }

    @Override
    public View createEmptyView() {
        // Inflated with no parent, so no layout params from a container are applied; the base
        // activity decides where this view is shown.
        View view = LayoutInflater.from(this).inflate(R.layout.view_common_empty, null);
        DoctorTextView emptyText = (DoctorTextView) view.findViewById(R.id.empty_text);
        emptyText.setText(R.string.empty_service);
        return view;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // The custom title layout is inflated straight into the toolbar, so toolbar_title can be
        // found on the toolbar itself.
        getLayoutInflater().inflate(R.layout.layout_servicedetail_toolbar, toolbar);
        DoctorTextView toolTitle = (DoctorTextView) toolbar.findViewById(R.id.toolbar_title);
        toolTitle.setText(R.string.service_detail);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.icon_toolbar_back);
    }

    @Override
    public void findViews() {
        super.findViews();
        subtitleView = (DoctorTextView) findViewById(R.id.subtitle_text_view);
        priceTextView = (DoctorTextView) findViewById(R.id.price_text_view);
        buyButton = (DoctorTextView) findViewById(R.id.buy_button);
        titleView = (DoctorTextView) findViewById(R.id.title_text_view);
        nameView = (DoctorTextView) findViewById(R.id.name_text_view);
        originalPriceView = (DoctorTextView) findViewById(R.id.original_price);
        // setFlags replaces the paint's whole flag set, so only strike-through and anti-aliasing
        // stay on for this view.
        originalPriceView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG); // 设置中划线并加清晰
        priceView = (DoctorTextView) findViewById(R.id.price_text);
        categoryView = (DoctorTextView) findViewById(R.id.category_text);
        tagView = (DoctorTextView) findViewById(R.id.tag_text_view);
        noteView = (DoctorTextView) findViewById(R.id.note_text_view);
        // Hidden from the start; bindDetail shows it only when the detail has a non-empty tip.
        noteView.setVisibility(View.GONE);

        healthValueView = (DoctorTextView) findViewById(R.id.health_value_text_view);
        serviceCountView = (DoctorTextView) findViewById(R.id.service_count_text_view);
        validityView = (DoctorTextView) findViewById(R.id.validity_text_view);
        descriptionView = (DoctorTextView) findViewById(R.id.description_text_view);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        buyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check comes first and returns early, so a user without a token never
                // reaches the disabled check or order creation.
                if (UserInfoUtils.isTokenEmpty()) {
                    LoginActivity.start(BuyServiceDetailActivity.this);
                    return;
                }
                // A loaded detail marked as buy-disabled only shows a toast; in every other case,
                // including no detail yet, an order is created.
                if (serviceDetail != null && serviceDetail.isBuyDisabled()) {
                    ToastUtils.getInstance().showStringRes(R.string.buy_service_disabled);
                } else {
                    createOrder();
                }
            }
        });
    }

    @Override
    public void retryLoad() {
        loadDetail();
    }

    private void loadGoodId() {
        goodId = getIntent().getIntExtra("good_id_key", 0);
    }

    private void loadDetail() {
        // When there is no network, no request is made: showState(3) is called and an error toast
        // appears instead.
        if (NetUtil.isNetworkConnected(this)) {
            showState(0);
            AuthRetrofitFactory factory = new AuthRetrofitFactory();
            DoctorServiceNetApi api = factory.createRetrofit().create(DoctorServiceNetApi.class);
            // The request runs on the io scheduler and delivers on the main thread, which is what
            // lets onSuccess and bindDetail touch views.
            subscription = api.getGoodsDetail(goodId)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<ServiceDetailResponse>(this) {
                        @Override
                        public void onFinished() {
                            // This field holds only the detail request. The order request is kept
                            // in orderSubscription, so onDestroy can cancel both.
                            subscription = null;
                            showState(1);
                        }

                        @Override
                        public void onSuccess(BaseResponse<ServiceDetailResponse> baseResponse) {
                            // A response without data leaves serviceDetail and the views as they
                            // were from any earlier load.
                            if (baseResponse != null && baseResponse.getData() != null) {
                                serviceDetail = baseResponse.getData();
                                bindDetail(baseResponse.getData());
                            }
                        }
                    });
        } else {
            showState(3);
            ToastUtils.getInstance().showStringRes(R.string.net_error);
        }

    }

    /**
     * Each view's text comes from a detail getter, sometimes through a format string. For example,
     * titleView gets the abstract name, and both nameView and subtitleView get the same
     * sell-price-and-count text. getValidMonth feeds two format strings, one in priceView and one
     * in priceTextView.
     */
    private void bindDetail(ServiceDetailResponse detail) {
        serviceKey = detail.getAttendTimeDesc();
        titleView.setText(detail.getAbstractName());
        nameView.setText(detail.getSellPriceAndServiceCount());
        priceView.setText(getString(R.string.health_value, detail.getValidMonth()));
        healthValueView.setText(getString(R.string.health_value_num, detail.getServiceContent()));
        serviceCountView.setText(getString(R.string.service_count, detail.getDocDepart()));
        validityView.setText(getString(R.string.validity, detail.getServiceCountStr()));
        // Joins the two attend-time fields with a newline, so "A" and "B" appear as two lines, "A"
        // above "B".
        descriptionView.setText(String.format("%s\n%s", detail.getAttendTime(), detail.getAttendTimeDesc()));
        categoryView.setText(detail.getAbstractIntro());
        tagView.setText(detail.getUseDesc());
        subtitleView.setText(detail.getSellPriceAndServiceCount());
        originalPriceView.setText(detail.getDisplayPriceAndServiceCount());
        priceTextView.setText(getString(R.string.with_health_value, detail.getValidMonth()));
        if (!TextUtils.isEmpty(detail.getTip())) {
            noteView.setText(detail.getTip());
            noteView.setVisibility(View.VISIBLE);
        } else {
            noteView.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless goodId is positive. Otherwise it shows a loading dialog and posts a
     * request that carries only the goods id.
     */
    final void createOrder() {
        if (goodId > 0) {
            final LoadingDialog loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessageResId(R.string.creating_order);
            loadingDialog.show();

            CreateOrderRequest request = new CreateOrderRequest();
            request.setGoodsId(goodId);

            AuthRetrofitFactory factory = new AuthRetrofitFactory();
            DoctorServiceNetApi api = factory.createRetrofit().create(DoctorServiceNetApi.class);
            // A plain Subscriber is used here, so errors are handled in onError below and not by
            // BaseSubscriber.
            orderSubscription = api.createOrder(request)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<BaseResponse<CreateOrderResponse>>() {
                        @Override
                        public void onNext(BaseResponse<CreateOrderResponse> baseResponse) {
                            handleOrderResult(baseResponse);
                        }

                        @Override
                        public void onCompleted() {
                            // onCompleted and onError each dismiss the dialog, which covers both
                            // ways the request can end. Clearing the field on completion lets
                            // onDestroy skip it.
                            orderSubscription = null;
                            loadingDialog.dismiss();
                        }

                        @Override
                        public void onError(Throwable e) {
                            loadingDialog.dismiss();
                            ToastUtils.getInstance().showStringRes(R.string.net_error);
                        }

                        // With data, this opens the cashier. With a response but no data, it shows
                        // the server's message as a toast. With a null response, nothing is shown
                        // and only the dialog is dismissed.
                        public void handleOrderResult(BaseResponse<CreateOrderResponse> baseResponse) {
                            if (baseResponse != null && baseResponse.getData() != null) {
                                openCashier(baseResponse.getData());
                            } else if (baseResponse != null) {
                                ToastUtils.getInstance().showText(baseResponse.getMsg());
                            }
                        }
                    });

        }
    }

    private void openCashier(CreateOrderResponse orderResponse) {
        Intent intent = new Intent();
        // This is an implicit intent resolved by its URI. If no installed activity handles it,
        // startActivity throws ActivityNotFoundException.
        intent.setData(Uri.parse("docapp://app-api.clinic.example/CashierIndexActivity"));
        // The cashier screen receives the order id under this key, so the sender and the receiver
        // must use the same string.
        intent.putExtra("orderId_key", orderResponse.getOrderId());
        // NEW_TASK together with CLEAR_TOP means that if the target is already in its task, the
        // activities above it are cleared instead of a second copy being stacked on top.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

}
