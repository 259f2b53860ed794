/*
 * Lets the user type a redeem code and submit it to the server through UserCenterApi.exchangeCode.
 * initData builds the API client once, findViews prepares the inputs and a non-cancelable loading
 * dialog, and bindListeners enables submit only while text is present and registers a layout
 * listener. That listener, created in the instance initializer, scrolls the ScrollView to its
 * bottom whenever the root view's visible bottom differs from the content area's, as when the soft
 * keyboard is shown. Submitting checks the network, shows the dialog while the request runs, and
 * clears the input when the server reports success.
 */
package cn.lorvezo.mydoctor.usercenter.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.TextChangeListener;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorEditText;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.request.RedeemCode;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：兑换码
 */
public class RedeemCodeActivity extends BaseToolbarActivity {

    // 键盘全局布局变化监听器
    private ViewTreeObserver.OnGlobalLayoutListener layoutListener;
    DoctorEditText codeInput; // 编辑框
    DoctorTextView submitButton; // 提交按钮
    ScrollView scrollView; // scrollview
    /**
     * Shown while a redeem request runs; the user cannot cancel it, so it closes only in
     * onFinished or onDestroy.
     */
    LoadingDialog loadingDialog;
    private UserCenterApi userCenterApi;
    private Subscription redeemSubscription;

    public static void start(Context context) {
        Intent intent = new Intent(context, RedeemCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_redeem_code;
    }

    @Override
    public void initData() {
        // This single API instance is reused for every submission.
        userCenterApi = new AuthRetrofitFactory()
                .createRetrofit()
                .create(UserCenterApi.class);
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void findViews() {
        codeInput = (DoctorEditText) findViewById(R.id.redeem_edt);
        submitButton = (DoctorTextView) findViewById(R.id.submit_scan);
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage(getString(R.string.service_toast_processing));
        loadingDialog.setCancelable(false);
    }

    @Override
    public void bindListeners() {
        // edittext监听
        codeInput.addTextChangedListener(new TextChangeListener() {
            @Override
            public void onTextChange(String aString) {
                // Submit is enabled only for non-empty text; an input of only spaces still counts
                // as non-empty.
                submitButton.setEnabled(aString.length() > 0);
            }
        });
        // 提交按钮点击
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // createRootLayout is the submit action for the typed code.
                createRootLayout();
            }
        });
        scrollView = (ScrollView) findViewById(R.id.scroll_view);
        // layoutListener is already set here because instance initializers run during
        // construction, before any lifecycle method.
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.toolbar, toolbar);
        DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.redeem_code);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_md);
    }

    /**
     * 提交兑换码
     */
    public void createRootLayout() {
        // Without a network the code is never sent and only a toast is shown.
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtils.getInstance().showStringRes(R.string.global_network_error);
        } else {
            codeInput.getText();
            RedeemCode code = new RedeemCode();
            // The code is lower-cased before sending, so "AbC" is sent as "abc".
            code.setCode(codeInput.getText().toString().toLowerCase());
            Observable<BaseResponse<String>> exchangeCodeObservable = userCenterApi.exchangeCode(code);
            loadingDialog.show();
            redeemSubscription = exchangeCodeObservable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers
                    .mainThread()).subscribe(new BaseSubscriber<String>(LorvezoApplication.getInstance()) {

                @Override
                public void onFinished() {
                    // The dialog is closed here when the base subscriber reports the request
                    // finished.
                    loadingDialog.dismiss();
                }

                @Override
                public void onSuccess(BaseResponse<String> resp) {
                    if (!TextUtils.isEmpty(resp.getMsg())) {
                        LorvezoToast.getInstance(LorvezoApplication.getInstance()).showMessage(resp.getMsg());
                    }
                    // The input is cleared only on success, so a rejected code stays in the box
                    // for editing.
                    if (resp.isSuccess()) {
                        codeInput.setText(""); // 成功提交之后清空输入框
                        ToastUtils.getInstance().showText(getString(R.string.redeem_code_success));
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a request still in flight is cancelled, and the dialog it opened is dismissed with
        // it.
        if (null != redeemSubscription && !redeemSubscription.isUnsubscribed()) {
            redeemSubscription.unsubscribe();
            loadingDialog.dismiss();
        }

    }

    // 键盘全局布局变化监听器
    {
        // Runs on every global layout pass of the ScrollView's view tree.
        layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                if (null != scrollView) {
                    View view = scrollView.getRootView();
                    View window = getWindow().findViewById(android.R.id.content);
                    if (null != view && null != window) {
                        final Rect rectView = new Rect();
                        final Rect dialog = new Rect();
                        // 根布局的可见区域
                        view.getGlobalVisibleRect(dialog);
                        // content 区域的可见区域
                        window.getGlobalVisibleRect(rectView);
                        // 软键盘显示
                        if (dialog.bottom != rectView.bottom) {
                            // Posting defers the scroll until the current layout pass is done, so
                            // it scrolls within the resized viewport.
                            scrollView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // 滚动最底部
                                    scrollView.fullScroll(View.FOCUS_DOWN);
                                }
                            });
                        }
                    }
                }
            }
        };
    }
}
