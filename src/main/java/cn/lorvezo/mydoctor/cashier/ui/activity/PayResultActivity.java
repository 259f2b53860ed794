/*
 * Shows the outcome of paying for the order whose id arrives in the launching intent's
 * "orderId_key" extra. Each onStart shows the loading panel and restarts a loader that fetches the
 * payment status. The loader callback picks one of four panels through setStatusVisibility and
 * broadcasts every result it receives. While the order is unpaid it re-polls every 5 seconds
 * through the shared handler, whose pending posts are cleared by onStop and by a manual refresh.
 * findViews must run before refreshData, bindListeners and initData, since those dereference the
 * view fields it fills.
 */
package cn.lorvezo.mydoctor.cashier.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.cashier.R;
import cn.lorvezo.mydoctor.cashier.common.CashierConfig;
import cn.lorvezo.mydoctor.cashier.modle.loader.CashierResultLoader;
import cn.lorvezo.mydoctor.cashier.modle.response.CashierResultResponse;
import cn.lorvezo.mydoctor.common.widgets.DoctorButton;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

import com.umeng.analytics.MobclickAgent;

import java.io.IOException;

import retrofit2.Response;
import retrofit2.Retrofit;

public class PayResultActivity extends BaseSimpleUIActivity implements View.OnClickListener {
    private Retrofit retrofit;
    private DoctorTextView titleView;
    private ImageView backButton;
    private BaseLoaderCallBack<CashierResultResponse> loaderCallBack;
    /*成功的界面*/
    private LinearLayout successLayout;
    private DoctorButton serviceButton, indexButton;
    /*不知道是否成功*/
    private LinearLayout unknownLayout;
    /*失败和网络失败的页面*/
    private RelativeLayout netUnavailableLayout;
    /*加载中*/
    private LinearLayout loadingLayout;
    DoctorButton refreshButton, callServiceButton;
    private DoctorButton unknownIndexButton;
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the activity; the delayed polls it carries call loadResult there.
     */
    Handler handler = new Handler();
    /**
     * Stays 0 when there is no intent or no "orderId_key" extra; onCreateLoader reads it each time
     * a new loader is built.
     */
    int orderId;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("PayResult");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PayResult");
        MobclickAgent.onPause(this);
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.cashier_activity_pay_result);
    }

    @Override
    public void refreshData() {
        serviceButton.setEnabled(true);
        serviceButton.setOnClickListener(this);
        indexButton.setEnabled(true);
        indexButton.setOnClickListener(this);

        refreshButton.setEnabled(true);
        refreshButton.setOnClickListener(this);

        unknownIndexButton.setEnabled(true);
        unknownIndexButton.setOnClickListener(this);

        callServiceButton.setEnabled(true);
        callServiceButton.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        backButton = (ImageView) findViewById(R.id.back_btn);
        titleView = (DoctorTextView) findViewById(R.id.title_tv);
        successLayout = (LinearLayout) findViewById(R.id.pay_result_success);
        serviceButton = (DoctorButton) findViewById(R.id.cashier_result_service);
        indexButton = (DoctorButton) findViewById(R.id.cashier_result_index);
        unknownLayout = (LinearLayout) findViewById(R.id.pay_result_unknown);
        refreshButton = (DoctorButton) findViewById(R.id.cashier_result_refresh);
        unknownIndexButton = (DoctorButton) findViewById(R.id.cashier_result_unknow_index);
        netUnavailableLayout = (RelativeLayout) findViewById(R.id.cashier_pay_result_net_unavailable);
        callServiceButton = (DoctorButton) findViewById(R.id.id_call_service);
        loadingLayout = (LinearLayout) findViewById(R.id.cashier_pay_result_loading_page);


        // Hidden from the start, yet the click listener set in bindListeners stays attached to it.
        backButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindListeners() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void initData() {
        titleView.setText(getResources().getString(R.string.cashier_title));
        Intent i = getIntent();
        if (i != null) {
            orderId = i.getIntExtra("orderId_key", 0);
        }

        // Routes the loader's outcome to the panels: paid shows success, unpaid or an error code
        // shows unknown, and an IOException shows the network panel.
        loaderCallBack = new BaseLoaderCallBack<CashierResultResponse>(this) {
            @Override
            public void onData(CashierResultResponse response) {
                handleResponse(response);
            }

            public void handleResponse(CashierResultResponse response) {
                CashierResultResponse.CashierResult result = response.getData();
                handleResult(result);
            }

            public void handleResult(CashierResultResponse.CashierResult result) {
                // A null data object leaves the loading panel from loadResult on screen and sends
                // no broadcast.
                if (result != null) {
                    if (result.getPaidStatus()) {
                        setStatusVisibility(1);
                    } else {
                        // Unpaid: show the unknown panel and fetch again in 5000 ms. loadResult
                        // shows loading again and restarts the loader, so polling repeats every 5
                        // s until the order is paid, an error occurs, or the handler is cleared.
                        setStatusVisibility(2);
                        // poll the payment status again after a delay
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                loadResult();
                            }
                        }, 5000);
                    }

                    // Sent for every result received, so receivers get a false each time an unpaid
                    // poll comes back.
                    sendPayResultBroadcast(result.getPaidStatus());
                }
            }

            @Override
            public void handleError(Exception e) {
                super.handleError(e);
                // Only IOExceptions switch to the network panel; any other exception keeps
                // whatever panel is showing, usually loading.
                if (e instanceof IOException) {
                    setStatusVisibility(0);
                }
            }

            @Override
            public void handleErrorCode(int code) {
                super.handleErrorCode(code);
                // Unlike an unpaid result, an error code schedules no further poll, so only the
                // refresh buttons or a restart fetch again.
                setStatusVisibility(2);
            }

            @Override
            public void onComplete() {
                // Re-enables the two buttons that the refresh branch of onClick disables, once the
                // request ends.
                refreshButton.setEnabled(true);
                callServiceButton.setEnabled(true);
            }

            @Override
            public Loader<Response<CashierResultResponse>> onCreateLoader(int id, Bundle args) {
                // Each loader is built with the current orderId and the Retrofit instance that
                // getRetrofit creates once.
                return new CashierResultLoader(getApplicationContext(), getRetrofit(), orderId);
            }
        };
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Every return to the started state triggers a new fetch, which pairs with onStop dropping
        // pending polls.
        loadResult();
    }

    final void loadResult() {
        setStatusVisibility(3);
        // restartLoader discards any existing loader with id 35 and builds a new one via
        // onCreateLoader, so each call issues a fresh request instead of reusing a cached result.
        getSupportLoaderManager().restartLoader(35, null, loaderCallBack);
    }

    private void sendPayResultBroadcast(boolean paysuccess) {
        Intent i = new Intent();
        i.setAction("broadcast_pay_result");
        // Receivers of the "broadcast_pay_result" action read the paid flag from the "has_pay"
        // extra.
        i.putExtra("has_pay", paysuccess);
        sendBroadcast(i);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cashier_result_service) {
            serviceButton.setEnabled(false);
            openUrl(CashierConfig.getProvider().getServiceUrl());
        } else if (id == R.id.cashier_result_index) {
            indexButton.setEnabled(false);
            openUrl(CashierConfig.getProvider().getIndexUrl());
        } else if (id == R.id.cashier_result_unknow_index) {
            unknownIndexButton.setEnabled(false);
            openUrl(CashierConfig.getProvider().getUnknownIndexUrl());
        } else if (id == R.id.cashier_result_refresh || id == R.id.id_call_service) {
            callServiceButton.setEnabled(false);
            refreshButton.setEnabled(false);
            handler.removeCallbacksAndMessages(null);
            loadResult();
        } else if (id == R.id.back_btn) {
            finish();
        }
    }

    private void openUrl(String url) {
        Intent i = new Intent();
        i.setData(Uri.parse(url));
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);

        // The activity finishes right after startActivity returns, so the result page is not left
        // behind the opened URL.
        finish();
    }

    final Retrofit getRetrofit() {
        // Created lazily on first use and reused for every later loader.
        if (retrofit == null) {
            retrofit = new AuthRetrofitFactory().createRetrofit();
        }

        return retrofit;
    }

    /**
     * Code 0 shows the network panel, 1 success, 2 unknown and 3 loading; any other value hides
     * all four. For example, 2 leaves only unknownLayout visible.
     */
    private void setStatusVisibility(int errCode) {
        boolean showSuccess = false;
        boolean showUnkonw = false;
        boolean showNetUnavailble = false;
        boolean showLoading = false;
        switch (errCode) {
            case 1:
                showSuccess = true;
                break;
            case 0:
                showNetUnavailble = true;
                break;

            case 2:
                showUnkonw = true;
                break;

            case 3:
                showLoading = true;
                break;
        }

        successLayout.setVisibility(showSuccess ? View.VISIBLE : View.GONE);
        unknownLayout.setVisibility(showUnkonw ? View.VISIBLE : View.GONE);
        netUnavailableLayout.setVisibility(showNetUnavailble ? View.VISIBLE : View.GONE);
        loadingLayout.setVisibility(showLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pending delayed polls are dropped while stopped; onStart reloads when the activity comes
        // back.
        handler.removeCallbacksAndMessages(null);
    }
}
