/*
 * Runs the device search screen, which goes step by step from permission to scan to bind-status
 * query. onStart checks scan permission and requests it with code 2. startScan checks Bluetooth
 * and asks for it to be enabled with code 1. The result callbacks resume the flow at the matching
 * step. searchBoxes starts the ring animation and a BLE scan whose result goes to
 * SearchBoxSubscriber, then queryBoxStatus, then BoxStatusSubscriber, which navigates. The
 * handler, dialog and activity fields are shared with those helper classes. The activity field
 * must have been set by onAttach before any step uses it.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.Utils;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLESupportChecker;
import cn.lorvezo.dingbox.modle.api.DingBindApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.BoxStatus;
import cn.lorvezo.dingbox.modle.bean.BoxStatusBody;
import cn.lorvezo.dingbox.present.Box.SearchBoxPresenter;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingDialog;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 设备搜索界面，逻辑包括搜索box设备
 *
 */
public class SearchFragment extends BoxBaseFragment {
    /**
     * Public, static and non-final, so other code can read or change it.
     */
    public static String TAG = SearchFragment.class.getSimpleName();

    /**
     * Read from the arguments in initData2 and copied into each Box shown after the status query.
     */
    String appUserId;

    private RelativeLayout titleLayout;
    private TextView titleText;
    private ImageView backButton;
    private ImageView moreButton;
    private TextView rightText;

    private RelativeLayout searchPageLayout;
    private RelativeLayout failedLayout;

    private TextView retryButton;

    /**
     * Package-private so the ring tasks can change their visibility directly.
     */
    ImageView ringOut;
    ImageView ringMid;
    ImageView ringInner;
    /**
     * Drives the ring animation. All pending tasks on it are cancelled in stopRingAnimation and
     * onStop().
     */
    Handler handler = new Handler();
    /**
     * Created lazily by showNetworkError and reused. It is dismissed in onStop and by
     * RetryDialogListener.
     */
    DingDialog dialog;
    /**
     * Set only when the host is a BoxActivity, and cleared in onDetach(). Used for BLE requests,
     * dialogs, toasts and the API.
     */
    BoxActivity activity;

    /**
     * Built once by getBindApi and reused for later status queries.
     */
    private DingBindApi mDingBindApi;

    public SearchFragment() {
    }

    /**
     * @param appUserId appUserId of ding
     * @return A new instance of fragment SearchFragment.
     */
    public static SearchFragment newInstance(String appUserId) {
        SearchFragment fragment = new SearchFragment();
        Bundle args = new Bundle();
        // The key must match the one initData2 reads, or appUserId stays null.
        args.putString("appUserIdKey", appUserId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_search_fragment;
    }

    @Override
    public void initViews() {

        View view = getView();
        // The views are looked up only when the fragment's view exists; otherwise the fields stay
        // null.
        if (null != view) {
            ringOut = (ImageView) view.findViewById(R.id.ring_out);
            ringMid = (ImageView) view.findViewById(R.id.ring_mid);
            ringInner = (ImageView) view.findViewById(R.id.ring_inner);
            searchPageLayout = (RelativeLayout) view.findViewById(R.id.search_page);
            failedLayout = (RelativeLayout) view.findViewById(R.id.search_failed);
            retryButton = (TextView) view.findViewById(R.id.search_retry);
        }
    }

    @Override
    public void initData2() {
        Bundle args = getArguments();
        if (null != args) {
            appUserId = args.getString("appUserIdKey");
        }
    }

    @Override
    public void initTitle() {
        // These views come from the host activity's layout. The fragment restyles the shared title
        // bar each time this runs.
        titleLayout = (RelativeLayout) getActivity().findViewById(
                R.id.titleLayout);
        titleLayout.setBackgroundResource(R.color.ding_bkg);
        titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_find_box);
        titleText.setTextColor(getResources().getColor(R.color.ding_white));
        titleLayout = (RelativeLayout) getActivity().findViewById(
                R.id.titleLayout);

        backButton = (ImageView) getActivity().findViewById(R.id.title_back);
        backButton.setImageResource(R.drawable.ding_back_blue_icon);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With one back-stack entry, the whole activity closes; otherwise normal back
                // navigation pops the fragment.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        moreButton = (ImageView) getActivity().findViewById(R.id.title_more);
        moreButton.setVisibility(View.GONE);
        rightText = (TextView) getActivity().findViewById(R.id.title_rightText);
        rightText.setVisibility(View.GONE);
        getActivity().findViewById(R.id.title_divider).setBackgroundColor(
                getResources().getColor(R.color.ding_topbar_divider_blue_bg));
    }

    @Override
    public void initListeners() {
        retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restarts from the Bluetooth check, not from the permission check.
                startScan();
            }
        });
    }

    /**
     * 有扫描权限时开始搜索，否则申请权限（请求码 2）
     */
    @Override
    public void onStart() {
        super.onStart();
        // Below API 18 nothing starts on its own.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            if (isBleSupported()) {
                startScan();
            } else {
               // When granted, onRequestPermissionsResult picks this up with the same code 2.
               BLESupportChecker.requestScanPermission(activity, 2);
            }
        }
    }

    /**
     * 开始搜索设备 ,开启蓝牙
     */
    final void startScan() {
        // Swaps back from the failure view to the search page before each attempt.
        failedLayout.setVisibility(View.GONE);
        searchPageLayout.setVisibility(View.VISIBLE);
        if (BLESupportChecker.isBluetoothEnabled()) {
            searchBoxes();
        } else {
            // onActivityResult resumes the search when code 1 returns RESULT_OK.
            BLESupportChecker.requestEnableBluetooth(activity, 1);
        }
    }

    /**
     * 扫描附近的设备
     */
    final void searchBoxes() {
        // The animation loops until stopRingAnimation or onStop clears the handler.
        startRingAnimation();
        SearchBoxPresenter mSearchBoxPresenter = new SearchBoxPresenter();
        // The subscription is registered with the base fragment through addSubscription.
        addSubscription(mSearchBoxPresenter.searchBoxes(activity, new SearchBoxSubscriber(this)));
    }

    /**
     * 联网查询扫到的设备绑定状态
     *
     * @param boxList 扫到的设备
     */
    void queryBoxStatus(ArrayList<Box> boxList) {
        // Each scanned box becomes one entry holding its address as hwid, its product id and its
        // firmware version. An empty list still sends a request with no entries.
        ArrayList<BoxStatus> scanedBoxes = new ArrayList<>();
        for (Box box : boxList) {
            BoxStatus status = new BoxStatus();
            status.setHwid(box.getBoxAddress());
            status.setHwProdId(box.getHwProdId());
            status.setFirmwareVersion(box.getFirmwareVersion());
            scanedBoxes.add(status);
        }
        BoxStatusBody body = new BoxStatusBody();
        body.setMboxes(scanedBoxes);
        // The request runs on a new thread and the result is delivered on the main thread, so the
        // subscriber can touch views. The original list is passed along so replies can be matched
        // back to scanned boxes.
        addSubscription(getBindApi().achieveBoxBindStatus(body)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BoxStatusSubscriber(this, boxList)));
    }

    /**
     * 网络异常提示
     */
    final void showNetworkError() {
        // When the network is up, the error counts as a plain search failure; otherwise the retry
        // dialog and a toast are shown.
        if (Utils.isNetworkAvailable(activity)) {
            showSearchFailed();
        } else {
            if (null == dialog) {
                dialog = new DingDialog(activity);
            }
            dialog.setTitle(getString(R.string.ding_error_nonet));
            dialog.setConfirmText(getString(R.string.ding_retry));
            dialog.setClickListener(new RetryDialogListener(this));

            // The dialog is shown only when it is not already visible and the fragment is resumed;
            // the toast appears either way.
            if (!dialog.isShowing() && isResumed()) {
                dialog.show(searchPageLayout.getRootView());
            }
            DingToast.getInstance(activity).showText(R.string.dingbox_no_network_tips);
        }
    }

    /**
     * 开始动画
     */
    void startRingAnimation() {
        // The first cycle shows the outer ring at 700 ms. Later cycles from RingAnimationTask show
        // it at 800 ms.
        ringOut.setVisibility(View.GONE);
        ringMid.setVisibility(View.GONE);
        ringInner.setVisibility(View.GONE);
        handler.postDelayed(new ShowInnerRingTask(this), 100);
        handler.postDelayed(new ShowMidRingTask(this), 400);
        handler.postDelayed(new ShowOuterRingTask(this), 700);
        handler.postDelayed(new RingAnimationTask(this), 1000);
    }

    /**
     * 关闭动画
     */
    void stopRingAnimation() {
        // Passing null removes every pending callback on this handler, including the
        // self-reposting RingAnimationTask. All three rings are then left visible as a still
        // image.
        handler.removeCallbacksAndMessages(null);
        ringOut.setVisibility(View.VISIBLE);
        ringMid.setVisibility(View.VISIBLE);
        ringInner.setVisibility(View.VISIBLE);
    }

    /**
     * 无法扫描到设备的情况处理
     */
    public void showSearchFailed() {
        failedLayout.setVisibility(View.VISIBLE);
        searchPageLayout.setVisibility(View.GONE);
    }

    /**
     * 停止动画并关闭对话框
     */
    @Override
    public void onStop() {
        super.onStop();
        // Cancels the animation loop so no ring task runs on a stopped fragment.
        handler.removeCallbacksAndMessages(null);
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Checks scan permission only.
     */
    private boolean isBleSupported() {
        return BLESupportChecker.hasScanPermission(activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first grant result is checked; a denial leaves the screen as it is.
        if ((requestCode == 2)
                && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startScan();
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // Enabling Bluetooth goes straight to scanning, because startScan's view swap already
            // ran.
            searchBoxes();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a BoxActivity host sets activity and registers this fragment as its current one;
        // any other host leaves it null.
        if (context instanceof BoxActivity) {
            activity = (BoxActivity) context;
            activity.setCurrentFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    private DingBindApi getBindApi() {
        // Built from the application context with the authenticated Retrofit factory on first use.
        if (mDingBindApi == null) {
            mDingBindApi = new AuthRetrofitFactory(activity.getApplicationContext())
                    .createRetrofit()
                    .create(DingBindApi.class);
        }
        return mDingBindApi;
    }

}
