/*
 * Shows the payment screen for one order and sends the chosen payment through the Ping++ SDK.
 * createLoader supplies a CashierLoader for orderId, and its result arrives in onDataLoaded;
 * showCashier then fills the views, builds the pay-type list and starts a one-second countdown on
 * the shared handler that ends in a timeout dialog. Submitting restarts loader 31 with
 * payLoaderCallbacks, which builds a charge request from the adapter's selected channel.
 * handleResponseBody parses the reply and passes any charge to Pingpp.createPayment, and the
 * outcome comes back in onActivityResult, which opens PayResultActivity on success. initData needs
 * findViews to have run first, because it uses loadingDialog, and submitting needs initData,
 * because it builds payLoaderCallbacks.
 */
package cn.lorvezo.mydoctor.cashier.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusLoaderActivity;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.base.task.AbstractModelLoader;
import cn.lorvezo.dingbox.ui.widgets.CommonItemDecoration;
import cn.lorvezo.mydoctor.cashier.R;
import cn.lorvezo.mydoctor.cashier.common.CashierConfig;
import cn.lorvezo.mydoctor.cashier.common.CashierUtils;
import cn.lorvezo.mydoctor.cashier.modle.bean.PayType;
import cn.lorvezo.mydoctor.cashier.modle.loader.CashierLoader;
import cn.lorvezo.mydoctor.cashier.modle.loader.CashierPayLoader;
import cn.lorvezo.mydoctor.cashier.modle.request.GenerateOrderChargeRequest;
import cn.lorvezo.mydoctor.cashier.modle.response.CashierResponse;
import cn.lorvezo.mydoctor.cashier.ui.adapter.PayTypeListAdapter;
import cn.lorvezo.mydoctor.common.utils.AuthUtils;
import cn.lorvezo.mydoctor.common.utils.FormatUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.dialog.LorveZoAlertDialog;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;

import com.pingplusplus.android.Pingpp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 收银台
 */
public class CashierIndexActivity extends BaseStatusLoaderActivity implements PayTypeListAdapter.SelectPayTypeSave{

    private RecyclerView payTypeListView;
    /**
     * Created by bindAdapter and read by getSelectedPayType, so it must be set before any submit
     * or data update.
     */
    private PayTypeListAdapter payTypeAdapter;
    LoadingDialog loadingDialog;
    DoctorTextView tipsView;
    private DoctorTextView cashierTitleView;
    private DoctorTextView valueView;
    private DoctorTextView enableTimeView;
    private DoctorTextView orderMoneyView;
    private DoctorTextView payMoneyView;
    private DoctorTextView submitButton;
    private ImageView backBtn;
    private DoctorTextView titleView;

    /**
     * Keyed by channel codes from the server ("alipay", "wx") and filled in initPayTypes; a
     * channel missing from these maps gets null from both lookups in showCashier.
     */
    private HashMap<String, String> payTypeNames = new HashMap<>();
    private HashMap<String, Integer> payTypeIcons = new HashMap<>();
    /**
     * Null until showCashier picks the first channel, then updated by onPayTypeSelected;
     * submitting reads the adapter's selection, not this field.
     */
    private String selectedPayType = null;
    /**
     * Taken from the "orderId_key" extra, 0 when absent, and sent to both loaders and to
     * PayResultActivity.
     */
    int orderId;
    /**
     * Lowered by one on each countdown tick; onStart only restarts the countdown while it is above
     * 0.
     */
    int countdownSeconds;//剩余秒数
    /**
     * Shared by every countdown tick, so onStop can cancel the countdown by clearing all of its
     * callbacks.
     */
    public Handler handler = new Handler(); //计时器计时用
    private ImageView cashierBackBtn;//收银台网络请求失败返回
    private ImageView progressBackBtn;//收银台加载返回
    /**
     * Built lazily by getRetrofit and then reused by both loaders.
     */
    private Retrofit retrofit;
    /**
     * Built in initData and handed to restartLoader on every submit.
     */
    private LoaderManager.LoaderCallbacks<Response<ResponseBody>> payLoaderCallbacks;

    @Override
    public View getEmptyView() {
        return null;
    }

    @Override
    public void onDataLoaded(BaseResponse response) {
        // Assumes the loaded response is the CashierResponse that CashierLoader produces.
        handleResponse((CashierResponse) response);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page and session tracking, paired with the matching calls in onPause.
        MobclickAgent.onPageStart("CashierIndex");
        MobclickAgent.onResume(this);// 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CashierIndex");
        MobclickAgent.onPause(this);
    }


    @Override
    public Loader<Response<CashierResponse>> createLoader() {
        // Uses orderId, which stays 0 until initData has read the intent.
        return new CashierLoader(this.getApplicationContext(), getRetrofit(), orderId);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The submit button pays, the title back button asks first, and the back buttons on the
        // error and progress views close the screen at once.
        int i = v.getId();
        if (i == R.id.cashier_tv_submit) {
            submitPayment();

        } else if (i == R.id.back_btn) {
            // Same confirmation as the hardware back key in onKeyDown: OK finishes the activity,
            // cancel only dismisses the dialog.
            new LorveZoAlertDialog.Builder()
                    .setMessage(getResources().getString(R.string.cashier_pay_makesure_cancel))
                    .setButton1(getString(R.string.common_ok), new LorveZoAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment fragment, View v) {
                            finish();

                        }
                    })
                    .setButton2(getString(R.string.common_cancle), new LorveZoAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, View view) {
                            dialogFragment.dismiss();
                        }
                    })
                    .build()
                    .show(getSupportFragmentManager());


        } else if (i == R.id.cashier_back_btn || i == R.id.cashier_progress_back_btn) {
            finish();
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.cashier_activity_index_layout;
    }

    @Override
    public void findViews() {
        super.findViews();
        backBtn = (ImageView) findViewById(R.id.back_btn);
        titleView = (DoctorTextView) findViewById(R.id.title_tv);
        tipsView = (DoctorTextView) findViewById(R.id.cashier_tips);
        cashierTitleView = (DoctorTextView) findViewById(R.id.cashier_title);
        valueView = (DoctorTextView) findViewById(R.id.cashier_value);
        enableTimeView = (DoctorTextView) findViewById(R.id.cashier_enable_time);
        orderMoneyView = (DoctorTextView) findViewById(R.id.cashier_order_money);
        payMoneyView = (DoctorTextView) findViewById(R.id.cashier_pay_money);
        payTypeListView = (RecyclerView) findViewById(R.id.cashier_pay_type_list);
        submitButton = (DoctorTextView) findViewById(R.id.cashier_tv_submit);
        setupPayTypeList(payTypeListView);
        //网络请求失败返回
        cashierBackBtn = (ImageView) findViewById(R.id.cashier_back_btn);
        //收银台加载返回
        progressBackBtn = (ImageView) findViewById(R.id.cashier_progress_back_btn);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void refreshData() {
        // Submit clicks are only handled after this attaches the listener; bindListeners does not
        // attach it.
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backBtn.setOnClickListener(this);
        cashierBackBtn.setOnClickListener(this);
        progressBackBtn.setOnClickListener(this);
    }


    @Override
    public void initData() {
        titleView.setText(getResources().getString(R.string.cashier_title));
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getIntExtra("orderId_key", 0);

        }

        // The name and icon maps must be filled before showCashier looks channels up in them.
        initPayTypes();

        loadingDialog.setMessage(getResources().getString(R.string.common_loading));

        payLoaderCallbacks = new LoaderManager.LoaderCallbacks<Response<ResponseBody>>() {
            @Override
            public Loader<Response<ResponseBody>> onCreateLoader(int id, Bundle args) {
                GenerateOrderChargeRequest request = new GenerateOrderChargeRequest();
                String payType = getSelectedPayType();
                request.setOrderId(orderId);
                request.setPaymentChannel(payType);
                CashierPayLoader loader = new CashierPayLoader(getApplicationContext(),
                        getRetrofit(), request);
                return loader;

            }

            @Override
            public void onLoadFinished(Loader<Response<ResponseBody>> loader, Response<ResponseBody> responseBodyResponse) {

                // The loader's exception is shown, but handling goes on with whatever response
                // exists.
                if (loader instanceof AbstractModelLoader) {
                    Exception exception = ((AbstractModelLoader) loader).getException();
                    if (exception != null) {
                        showException(exception);
                    }
                }

                // A null response gives a null body, which handleResponseBody skips entirely.
                ResponseBody bodyResponse = responseBodyResponse != null ?
                        responseBodyResponse.body() : null;
                handleResponseBody(bodyResponse);
                //关闭loading
                loadingDialog.dismiss();
            }

            @Override
            public void onLoaderReset(Loader<Response<ResponseBody>> loader) {

            }
        };

    }


    public void handleResponse(CashierResponse response) {
        showCashier(response.getData());
    }

    public void showCashier(CashierResponse.Cashier cashier) {
        // A null cashier leaves the views as they were and starts no countdown.
        if (cashier != null) {
            //原始价格
            String orderMoney = CashierUtils.formatPrice(cashier.getDisplayPrice());
            //剩余秒数
            countdownSeconds = cashier.getTime();
            tipsView.setText(getResources().getString(R.string.cashier_tips,
                    FormatUtils.formatDuration(countdownSeconds)));
            // Posts the first tick one second from now; see startCountdown.
            startCountdown();
            cashierTitleView.setText(cashier.getSubject());
            valueView.setText(cashier.getAmountAndServiceCount());
            enableTimeView.setText(getResources().getString(R.string.cashier_enable_time,
                    cashier.getValidMonth()));
            orderMoneyView.setText(getResources().getString(R.string.cashier_money, orderMoney));
            payMoneyView.setText(getResources().getString(R.string.cashier_money, CashierUtils.formatPrice(cashier.getAmount())));


            ArrayList<String> channels = cashier.getChannels();
            ArrayList<PayType> list = new ArrayList<>();
            // Each channel becomes one row, with its list index as channel code. With channels
            // ["alipay", "wx"] and nothing chosen yet, alipay is enabled and becomes
            // selectedPayType, and wx is not; if "wx" was already chosen, only wx is enabled.
            for (int i = 0; channels != null && i < channels.size(); i++) {
                PayType type = new PayType();
                type.setChannelCode(i);
                String channel = channels.get(i);
                type.setIconUrl(channel);
                type.setLabel(payTypeNames.get(channel));
                type.setSortOrder(payTypeIcons.get(channel));
                if (selectedPayType == null) {
                    //默认选中第一个
                    type.setEnabled(true);
                    selectedPayType = channel;
                } else if (TextUtils.equals(selectedPayType, channel)) {
                    type.setEnabled(true);
                }
                list.add(type);
            }
            // Hands the rows to the existing adapter, or binds a new one first.
            updatePayTypes(list);
        }
    }

    /**
     * Each tick lowers the count, then shows it, and reposts itself while the count is above 0.
     * Starting at 3, the text shows 2, 1 and 0 at one, two and three seconds, and the timeout
     * dialog opens with the 0.
     */
    private void startCountdown() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                //渐减 显示
                countdownSeconds -= 1;
                tipsView.setText(getResources().getString(R.string.cashier_tips, FormatUtils.formatDuration(countdownSeconds)));
                if (countdownSeconds > 0) {
                    // Reposting the same Runnable keeps a single chain running, which onStop
                    // removes.
                    handler.postDelayed(this, 1000);
                    return;
                }
                //提示过期
                new LorveZoAlertDialog.Builder()
                        .setMessage(getResources().getString(R.string.cashier_timeout))
                        .setButton2(getString(R.string.common_ok), new LorveZoAlertDialog.DialogButtonClickListener() {
                            @Override
                            public void onClick(DialogFragment fragment, View view) {
                                //点击确定按钮 交易过期 关闭当前页面
                                CashierIndexActivity.this.finish();
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager());
            }
        }, 1000);//倒计时初始化
    }

    private void initPayTypes() {
        // These keys must match the channel strings in the cashier response, or the rows get no
        // label.
        payTypeNames.put("alipay", "支付宝");
        payTypeNames.put("wx", "微信");
        payTypeIcons.put("alipay", R.drawable.cashier_zfb_pay);
        payTypeIcons.put("wx", R.drawable.cashier_wx_pay);
    }

    @Override
    public void onPayTypeSelected(String payType) {
        // Called by the adapter when the user picks a row.
        selectedPayType = payType;
    }

    private void updatePayTypes(ArrayList<PayType> list) {
        // Reuses the adapter already on the list, so the list keeps a single adapter.
        if (payTypeListView.getAdapter() instanceof PayTypeListAdapter) {
            payTypeAdapter = (PayTypeListAdapter) payTypeListView.getAdapter();
        } else {
            bindAdapter(payTypeListView);
        }
        payTypeAdapter.setItems(list);
    }

    private void setupPayTypeList(RecyclerView recyclerView) {
        //性能优化
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);//默认垂直
        recyclerView.setLayoutManager(layoutManager);
        // A null animator turns off item change animations, so rows do not flash when the
        // selection changes.
        recyclerView.setItemAnimator(null);

        //添加分割线
        recyclerView.addItemDecoration(new CommonItemDecoration(this, 1, getResources().getColor(R.color.common_line_color_f7)));
        // Binds the field, which findViews assigns before it calls this method.
        bindAdapter(payTypeListView);
    }

    private void bindAdapter(RecyclerView recyclerView) {
        // Passes this activity, which implements SelectPayTypeSave, so row picks reach
        // onPayTypeSelected.
        payTypeAdapter = new PayTypeListAdapter(this);
        //bind adapter
        recyclerView.setAdapter(payTypeAdapter);
    }


    /**
     * submit pay infos
     */
    private void submitPayment() {
        //get selected pay type
        String type = getSelectedPayType();
        // The button stays disabled from here until onActivityResult runs, until the WeChat
        // check fails below, or until the pay response cannot be read.
        submitButton.setEnabled(false);
        submitButton.setText(R.string.cashier_paying);
        // Only WeChat is checked for the installed app and shows the loading dialog; other
        // channels go straight to the loader.
        if (TextUtils.equals(type, "wx")) {
            boolean available = isWxPayAvailable();
            if (!available) {
                // A failed check restores the button, because no loader will run to finish the
                // attempt.
                submitButton.setEnabled(true);
                submitButton.setText(R.string.cashier_pay_text);
                return;
            }
            //show loading view
            loadingDialog.show();
        }

        // restartLoader drops any earlier pay loader under id 31, so each submit builds a fresh
        // request.
        getSupportLoaderManager().restartLoader(31, null, payLoaderCallbacks);

    }

    final Retrofit getRetrofit() {

        // Created on first use only; later calls return the same instance.
        if (retrofit == null) {
            AuthRetrofitFactory factory = new AuthRetrofitFactory();
            retrofit = factory.createRetrofit();
        }
        return retrofit;
    }

    /**
     * The body is read once into a string and then parsed. A missing "code" counts as 0, and that
     * value still goes to AuthUtils.handleAuthError. An IOException or JSONException shows the
     * pay-failed toast and restores the submit button.
     */
    private void handleResponseBody(ResponseBody body) {
        if (body != null) {
            try {
                // string() reads and consumes the body, so the body cannot be read a second time.
                String s = body.string();
                JSONObject object = new JSONObject(s);
                int code = 0;
                if (object.has("code")) {
                    // A "code" that is not a number makes getInt throw a JSONException, which ends
                    // in the pay-failed branch.
                    code = object.getInt("code");
                }
                AuthUtils.handleAuthError(getApplicationContext(), code);

                if (object.has("msg")) {
                    String msg = object.getString("msg");
                    LorvezoToast.getInstance(getApplicationContext()).showMessage(msg);
                }
                if (object.has("data")) {
                    JSONObject data = object.getJSONObject("data");
                    // The charge is started whenever "data" holds one, before code is checked, so
                    // a nonzero code can still launch payment.
                    startCharge(data);
                    // The error dialog needs both a nonzero code and a "msg" inside "data"; the
                    // top-level "msg" was already shown as a toast.
                    if (data.has("msg") && code != 0) {
                        final String dataMessage = data.getString("msg");
                        final int finalCode = code;
                        // Posted to the main looper so the dialog is shown on the UI thread.
                        new Handler(getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                showErrorDialog(finalCode, dataMessage);
                            }
                        });
                    }
                }

            } catch (IOException e) {
                submitButton.setEnabled(true);
                submitButton.setText(R.string.cashier_pay_text);
                LorvezoToast.getInstance(getApplicationContext()).showMessage(R.string.cashier_pay_fail);
            } catch (JSONException e) {
                submitButton.setEnabled(true);
                submitButton.setText(R.string.cashier_pay_text);
                LorvezoToast.getInstance(getApplicationContext()).showMessage(R.string.cashier_pay_fail);
            }
        }
    }

    /**
     * Only a "charge" key starts payment; Ping++ returns the outcome to onActivityResult with
     * Pingpp.REQUEST_CODE_PAYMENT.
     */
    public void startCharge(JSONObject object) throws JSONException {

        if (object.has("charge")) {
            JSONObject jsonObject = (JSONObject) object.get("charge");
            //调用ping++弹出支付页面
            Pingpp.createPayment(this, jsonObject.toString());
        }
    }

    public void showErrorDialog(int code, String msg) {

        // Code 1 leads to the result page, codes 2 to 4 leave through the return URI, and any
        // other code shows nothing. For example, code 3 with message "m" shows "m", and OK opens
        // the return URI.
        switch (code) {
            case 1://弹框确定后跳转支付结果
                new LorveZoAlertDialog.Builder()
                        .setMessage(msg)
                        .setButton2(getString(R.string.common_ok), new LorveZoAlertDialog.DialogButtonClickListener() {
                            @Override
                            public void onClick(DialogFragment fragment, View view) {
                                openPayResult();
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager());
                break;
            case 2://弹框确定后关闭当前收银台页面
            case 3:
            case 4:
                new LorveZoAlertDialog.Builder()
                        .setMessage(msg)
                        .setButton2(getString(R.string.common_ok), new LorveZoAlertDialog.DialogButtonClickListener() {
                            @Override
                            public void onClick(DialogFragment fragment, View view) {

                                Intent intent = new Intent();
                                // The target comes from the return URI of CashierConfig's
                                // provider; NEW_TASK with CLEAR_TOP opens it and clears the
                                // activities above it if it is already in the task.
                                intent.setData(Uri.parse(CashierConfig
                                        .getProvider()
                                        .getReturnUri()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                finish();
                            }
                        })
                        .build()
                        .show(getSupportFragmentManager());

                break;
            default:
                break;
        }
    }

    final String getSelectedPayType() {
        // Depends on payTypeAdapter, which findViews sets.
        return payTypeAdapter.getSelectedPayType();
    }

    final void openPayResult() {
        Intent intent = new Intent(this,PayResultActivity.class);
        // Uses the same extra key this screen reads in initData.
        intent.putExtra("orderId_key",orderId);
        startActivity(intent);
        finish();
    }

    private boolean isWxPayAvailable() {
        // WeChat pay needs the app installed and a version that supports the API; each failure
        // shows its own toast and returns false.
        IWXAPI wxApi = WXAPIFactory.createWXAPI(getApplicationContext(), null);
        if (wxApi.isWXAppInstalled()) {
            // 微信版本支持支付
            if (wxApi.isWXAppSupportAPI()) {
                return true;
            } else {
                LorvezoToast.getInstance(getApplicationContext()).showMessage(R.string.cashier_wx_pay_low_version);
            }
        } else {
            LorvezoToast.getInstance(getApplicationContext()).showMessage(R.string.cashier_wx_pay_un_able);
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The button is restored for any result, whatever the request code.
        submitButton.setEnabled(true);
        submitButton.setText(R.string.cashier_pay_text);
        //支付页面返回处理
        if (requestCode == Pingpp.REQUEST_CODE_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // For Ping++, "pay_result" is "success" or "fail"; any other value leaves only the
                // restored button.
                String result = data.getExtras().getString("pay_result");
                /**
                 * 处理返回值
                 * "success" - 支付成功
                 * "fail"    - 支付失败
                 */
                if (TextUtils.equals("success", result)) {
                    openPayResult();

                } else if (TextUtils.equals("fail", result)) {
                    LorvezoToast.getInstance(getApplicationContext()).showMessage(R.string.cashier_pay_fail);

                    //如果是debug模式 支付失败时打印ping++返回的错误信息
                    if (BaseConfig.getInstance().isDebug()) {
                        String errorMsg = data.getExtras().getString("error_msg");
                        String extraMsg = data.getExtras().getString("extra_msg");
                        Log.e("payFaild", "errorMsg----------" + errorMsg);
                        Log.e("payFaild", "extra_msg----------" + extraMsg);
                    }
                }
            }
        }
    }

    /**
     * This clears every pending callback on the shared handler, the countdown included. onStart
     * posts it again while time remains.
     */
    @Override
    protected void onStop() {
        super.onStop();
        //移除倒计时
        handler.removeCallbacksAndMessages(null);

    }

    @Override
    protected void onStart() {
        super.onStart();
        //恢复倒计时
        if (countdownSeconds > 0) {
            // Clearing first keeps a single countdown chain running if onStart runs more than
            // once.
            handler.removeCallbacksAndMessages(null);
            startCountdown();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Checks the event's key code, and returns true so the system does not close the screen
        // before the user confirms.
        if (KeyEvent.KEYCODE_BACK == event.getKeyCode()) {
            //监听手机返回键
            new LorveZoAlertDialog.Builder()
                    .setMessage(getResources().getString(R.string.cashier_pay_makesure_cancel))
                    .setButton1(getString(R.string.common_ok), new LorveZoAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment fragment, View v) {
                            finish();

                        }
                    })
                    .setButton2(getString(R.string.common_cancle), new LorveZoAlertDialog.DialogButtonClickListener() {
                        @Override
                        public void onClick(DialogFragment dialogFragment, View view) {
                            dialogFragment.dismiss();

                        }
                    })
                    .build()
                    .show(getSupportFragmentManager());

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    //重写 网络请求失败时 的布局 用于关闭当前收银台
    @Override
    public View createErrorView() {
        // Inflated with no parent, so the inflater applies no layout params from the layout's
        // root.
        return getLayoutInflater().inflate(R.layout.cashier_net_unavailable, null);
    }

    //重写 收银台加载 的布局 用于关闭当前收银台
    @Override
    public View createProgressView() {
        // Inflated with no parent, like the error view above.
        return getLayoutInflater().inflate(R.layout.cashier_progress_loading, null);
    }

}
