/*
 * Hosts the app's three bottom tabs (first page, record menu, user center) in a pager, with badge
 * dots drawn on a cover view and one-time tip popups. It also handles VoIP login, the push
 * registration ID upload, the update check, location updates and the launch actions carried by
 * push notifications. A receiver registered on the application context reacts to connectivity and
 * app broadcasts by touching the pager's fragments, so tab order is fixed: index 0 is the first
 * page, 1 the records and 2 the user center. handlePushIntent may call viewPager, so findViews
 * must have run before initData.
 */
package cn.lorvezo.mydoctor.main.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.content.Loader;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.adapter.FragmentViewPagerAdapter;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.Net.retrofit.BaseRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.base.task.BaseLoaderCallBack;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.LoginState;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.main.ui.fragment.FirstPageFragment;
import cn.lorvezo.mydoctor.main.ui.fragment.UserCenterFragment;
import cn.lorvezo.mydoctor.push.LorveZoPushMsgReceiver;
import cn.lorvezo.mydoctor.push.JpushUtils;
import cn.lorvezo.mydoctor.records.ui.activity.RecordDetailActivity;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordListFragment;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordMenuFragment;
import cn.lorvezo.mydoctor.records.ui.listener.RefreshRecordListListener;
import cn.lorvezo.mydoctor.updater.AppInfoLoader;
import cn.lorvezo.mydoctor.updater.UpdateDialogListener;
import cn.lorvezo.mydoctor.updater.UpdateResult;
import cn.lorvezo.mydoctor.user.model.loader.UpdateJpushLoader;
import cn.lorvezo.mydoctor.user.model.request.UpdatePushRegIDRequest;
import cn.lorvezo.mydoctor.usercenter.ui.activity.MissedCallActivity;
import cn.lorvezo.mydoctor.util.LocationUtil;
import cn.lorvezo.mydoctor.util.TipsUtils;
import cn.lorvezo.mydoctor.view.NoScrollViewPager;
import cn.lorvezo.mydoctor.view.PopupTipsView;
import cn.lorvezo.mydoctor.view.fromview.DrawableCoverView;
import cn.lorvezo.mydoctor.voip.HealthVoipManager;
import cn.jpush.android.api.JPushInterface;

import com.umeng.analytics.MobclickAgent;
import com.viewpagerindicator.TabPageIndicator;

import retrofit2.Response;
import retrofit2.Retrofit;

public class MainActivity extends BaseSimpleUIActivity implements RecordListFragment.MainActivityIconChange {
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Titles and icons are read in parallel by tab index, in the same order as the addTab calls in
     * findViews.
     */
    private static final int[] tabTitleIds = new int[]{R.string.first_page, R.string.records, R.string.msg_setting};
    private static final int[] tabIconIds = new int[]{R.drawable.pic_mydoctor, R.drawable.pic_record, R.drawable.bottom_tab_my_selector};
    /**
     * One pair per tab index, passed to setBitmap as the badge dot position; showBadge(1) places
     * the dot at 0.54, 0.3.
     */
    private static final float[][] coverPositions = new float[][]{{0.21f, 0.3f}, {0.54f, 0.3f}, {0.87f, 0.3f}};
    /**
     * Static flag, true from initData until onDestroy, so other classes can read it without
     * holding this activity.
     */
    public static boolean isRunning = false;
    NoScrollViewPager viewPager;
    FragmentViewPagerAdapter pagerAdapter;
    DrawableCoverView coverView;
    PopupTipsView tipsView;
    Handler handler = new Handler();
    /**
     * The previous and the latest Back press times, in uptime milliseconds, used for the
     * double-press exit.
     */
    private long[] backPressTimes = new long[2];
    /**
     * Stays -1 until the indicator listener reports a selection, so isUserCenterSelected is false
     * before any tab change.
     */
    int selectedPage = -1;
    private LocationUtil locationUtil;
    /**
     * Handles connectivity changes, new messages, missed calls and doctor updates.
     */
    BroadcastReceiver mainReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    if (NetUtil.isNetworkAvailable(context)) {
                        // Logs in again to VoIP once the network is back; loginVoip skips when
                        // there is no token.
                        loginVoip();
                    }
                } else if ("CN.LORVEZO.MYDOCTOR_FLAG_NEWMSG".equals(action)) {
                    // Index 1 is the records tab, so the dot marks it for the new message.
                    showBadge(1);
                    // The cast assumes the adapter's item at index 1 implements
                    // RefreshRecordListListener.
                    if (pagerAdapter.getItem(1) != null) {
                        ((RefreshRecordListListener) pagerAdapter.getItem(1)).refreshRecordList();
                    }
                } else if ("CN.LORVEZO.MYDOCTOR_FLAG_NEWMISSCALL".equals(action)) {
                    ((UserCenterFragment) pagerAdapter.getItem(2)).loadMissedCalls();
                } else if ("CN.LORVEZO.MYDOCTOR_FLAG_UPDATE_DOCTOR".equals(action)) {
                    reloadFirstPage();
                } else if ("broadcast_pay_result".equals(action)) {
                }
            }
        }
    };
    private LoginState loginState;

    @Override
    protected void onResume() {
        // The push ID is sent again only when checkAndRefresh returns true; the VoIP login is not
        // redone here.
        if (loginState.checkAndRefresh()) {
            registerPushId();
        }
        super.onResume();
        MobclickAgent.onResume(this);
        // Location starts on every resume; finish and onDestroy stop it.
        if (locationUtil != null) {
            locationUtil.startLocation();
        }
    }

    @Override
    public void initData() {
        isRunning = true;
        registerReceivers();
        // A notification tap that launched this activity carries its push extras here.
        handlePushIntent(getIntent());
        checkUpdate();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Push registration and VoIP login run before super.onCreate, only when a token exists;
        // loginState is created afterwards, so onResume, which follows onCreate, can use it.
        if (UserInfoUtils.hasToken()) {
            registerPushId();
            loginVoip();
        }
        super.onCreate(savedInstanceState);
        loginState = new LoginState();
        locationUtil = new LocationUtil();
        locationUtil.initLocation();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP reuses a running instance and clears activities above it
        // instead of stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceivers, which registered on the application context, so the
        // receiver must be removed there too.
        unregisterReceivers();
        // The location updates that each onResume starts end with the activity, finished or not.
        if (locationUtil != null) {
            locationUtil.stopLocation();
        }
        super.onDestroy();
        isRunning = false;
        // Push counters are cleared along with the running flag.
        LorveZoPushMsgReceiver.resetCounts();
    }

    /**
     * Does nothing when the token is empty; a failed login shows a toast, while start and success
     * need no action.
     */
    final void loginVoip() {
        if (!UserInfoUtils.isTokenEmpty()) {
            HealthVoipManager.getInstance(this).login(new HealthVoipManager.VoipLoginListener() {
                @Override
                public void onLoginStarted() {

                }

                @Override
                public void onLoginFailed() {
                    ToastUtils.getInstance().showStringRes(R.string.err_msg_login_voip_fail);
                }

                @Override
                public void onLoginSuccess() {
                }
            });
        }
    }

    /**
     * Logs out only when VoIP reports a connection, then calls super.finish directly, which avoids
     * recursing into the overridden finish.
     */
    public void logoutVoipAndFinish() {
        if (HealthVoipManager.getInstance(this).isConnected()) {
            HealthVoipManager.getInstance(BaseApplication.getInstance()).logout(null);
        }
        super.finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Shifts the previous latest press into slot 0, then stores now in slot 1. Presses at
            // 10000 and 11500 ms: slot 0 is 10000, 11500 is not past 12000, so the activity
            // finishes; a second press at 13000 shows the toast instead.
            System.arraycopy(backPressTimes, 1, backPressTimes, 0, 1);
            backPressTimes[1] = SystemClock.uptimeMillis();
            // The first Back press compares against 0, so any uptime past 2000 ms shows the toast
            // rather than exiting.
            if (SystemClock.uptimeMillis() > backPressTimes[0] + 2000) {
                ToastUtils.getInstance().showStringRes(R.string.exiting);
            } else {
                finish();
            }
            return true;
        }
        // Keys other than Back go to the default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void finish() {
        // Every finish path stops location and goes through the VoIP logout before the real
        // finish.
        locationUtil.stopLocation();
        logoutVoipAndFinish();
    }

    @Override
    public void findViews() {
        tipsView = new PopupTipsView(this);
        viewPager = (NoScrollViewPager) findViewById(R.id.pager);
        // The order of the three addTab calls fixes the indexes used by showBadge, the receiver,
        // getPageFragment(0) and isUserCenterSelected.
        pagerAdapter = new FragmentViewPagerAdapter(this);
        pagerAdapter.addTab(getResources().getString(tabTitleIds[0]), tabIconIds[0],
                FirstPageFragment.class, null);
        pagerAdapter.addTab(getResources().getString(tabTitleIds[1]), tabIconIds[1],
                RecordMenuFragment.class, null);
        pagerAdapter.addTab(getResources().getString(tabTitleIds[2]), tabIconIds[2],
                UserCenterFragment.class, null);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 keeps all three pages alive off screen, so the receiver and getPageFragment
        // can reach fragments that are not visible.
        viewPager.setOffscreenPageLimit(2);
        TabPageIndicator indicator = (TabPageIndicator) findViewById(R.id.indicator);
        indicator.setViewPager(viewPager);
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectedPage = position;
                switch (position) {
                    // The user center tip shows at most once: after it is shown, TipsUtils is told
                    // to dismiss it.
                    case 2:
                        if (TipsUtils.isUserCenterTipEnabled()) {
                            tipsView.show(viewPager, R.drawable.user_tip);
                            TipsUtils.dismissUserCenterTip();
                        }
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        coverView = (DrawableCoverView) findViewById(R.id.cover);
        // Posted so the check runs on a later pass of the UI thread, after the views set up here,
        // and only while page 0 is current.
        coverView.post(new Runnable() {
            @Override
            public void run() {
                if (TipsUtils.isMyDoctorTipEnabled()) {
                    if (viewPager.getCurrentItem() == 0) {
                        tipsView.show(viewPager, R.drawable.my_doctor_small_tip);
                        TipsUtils.dismissMyDoctorTip();
                    }
                }
            }
        });
        tipsView.setClickListener(new PopupTipsView.ClickListener() {
            @Override
            public void onTipsClick(int resId) {
                // Clicking the small tip swaps it for the big one; clicking the big one opens the
                // service dialog on the first page.
                if (resId == R.drawable.my_doctor_small_tip) {
                    tipsView.show(viewPager, R.drawable.my_doctor_big_tip);
                } else if (resId == R.drawable.my_doctor_big_tip) {
                    refreshFirstPage();
                }
            }
        });
    }

    final void refreshFirstPage() {
        // Checks the type before casting, so a missing or other fragment at page 0 is ignored.
        Fragment fragment = getPageFragment(0);
        if (fragment != null && fragment instanceof FirstPageFragment) {
            ((FirstPageFragment) fragment).showServiceDialog();
        }
    }

    public void showBadge(int index) {
        // -1 clears every badge; any other index must be 0 to 2, or the coverPositions lookup
        // throws.
        if (index == -1) {
            coverView.clearBitmaps();
        } else {
            coverView.setBitmap(R.drawable.dot, coverPositions[index][0], coverPositions[index][1], true);
        }
    }

    public void hideBadge(int index) {
        // Same position as showBadge, with false passed to setBitmap; unlike showBadge, -1 is not
        // handled and throws.
        coverView.setBitmap(R.drawable.dot, coverPositions[index][0], coverPositions[index][1], false);
    }

    @Override
    public void setIconState(boolean state, int index) {
        // Callback from RecordListFragment that routes to showBadge or hideBadge for the given
        // tab.
        if (state) {
            showBadge(index);
        } else {
            hideBadge(index);
        }
    }

    @Override
    public void bindListeners() {
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.activity_main);
    }

    public boolean isTipsShowing() {
        // Lets callers know whether a tip popup is currently over the pager.
        return tipsView.isShowing();
    }


    /** Asks the server once for a newer version; UpdateDialogListener asks the user and downloads it. */
    private void checkUpdate() {
        // initLoader with id 102 reuses an existing loader of that id, so the check is not
        // repeated while one is kept; a result is handed to UpdateDialogListener.
        getSupportLoaderManager().initLoader(102, null, new BaseLoaderCallBack<UpdateResult>(this) {
            @Override
            public void onData(UpdateResult result) {
                new UpdateDialogListener(MainActivity.this, result).ask();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public Loader<Response<UpdateResult>> onCreateLoader(int id, Bundle args) {
                Retrofit retrofit = new BaseRetrofitFactory(MainActivity.this).createRetrofit();
                // The installed version code goes to the loader so the server can compare
                // versions.
                return new AppInfoLoader(MainActivity.this, retrofit, UpdateResult.getVersionCode(MainActivity.this));
            }
        });
    }

    private void registerPushId() {
        if (!UserInfoUtils.isTokenEmpty()) {
            // Skipped with an empty token; push state is restored before the ID is sent.
            JpushUtils.restorePushState(this);
            // restartLoader with id 101 discards any earlier request and sends a new one; the
            // response is ignored.
            getSupportLoaderManager().restartLoader(101, null, new BaseLoaderCallBack<BaseResponse<String>>(this) {
                @Override
                public void onData(BaseResponse<String> result) {

                }

                @Override
                public void onComplete() {

                }

                @Override
                public Loader<Response<BaseResponse<String>>> onCreateLoader(int id, Bundle args) {
                    UpdatePushRegIDRequest updatePushRegIDRequest = new UpdatePushRegIDRequest();
                    // The registration ID is read when the loader is created, not when
                    // registerPushId is called.
                    String regId = JPushInterface.getRegistrationID(MainActivity.this);
                    updatePushRegIDRequest.setRegId(regId);
                    AuthRetrofitFactory retrofitFactory = new AuthRetrofitFactory();
                    Retrofit retrofit = retrofitFactory.createRetrofit();
                    return new UpdateJpushLoader(LorvezoApplication.getInstance(), retrofit, updatePushRegIDRequest);
                }
            });
        }
    }

    private void handlePushIntent(Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // A missing push_type gives -1, which leaves the intent unhandled.
            int pushType = bundle.getInt("push_type", -1);
            if (pushType != -1) {
                switch (pushType) {
                    case 0:
                    case 1:
                    case 2: {
                        // Types 0, 1 and 2 each clear their own counter, then all open the
                        // missed-call screen.
                        switch (pushType) {
                            case 0:
                                LorveZoPushMsgReceiver.queueBackCount = 0;
                                break;
                            case 1:
                                LorveZoPushMsgReceiver.returnVisitCount = 0;
                                break;
                            case 2:
                                LorveZoPushMsgReceiver.missedCallCount = 0;
                                break;
                            default:
                                break;
                        }
                        intent = new Intent(this, MissedCallActivity.class);
                    }
                    break;
                    case 3: {
                        LorveZoPushMsgReceiver.messageCount = 0;
                        // With this flag set, the records tab is shown and no detail screen opens.
                        if (intent.getBooleanExtra("push_countmuch_key", false)) {
                            viewPager.setCurrentItem(1);
                            return;
                        }
                        // caseHistoryId defaults to -1 and is passed on unchanged to
                        // RecordDetailActivity.createIntent.
                        int id = intent.getIntExtra("caseHistoryId", -1);
                        intent = RecordDetailActivity.createIntent(this, id);
                    }
                    break;
                    default:
                        // Unknown push types return without launching anything.
                        return;
                }
                // The launch needs a non-empty token and waits 500 ms on the handler; the final
                // copy lets the Runnable use the reassigned intent.
                if (intent != null && !TextUtils.isEmpty(UserInfoUtils.getToken())) {
                    final Intent i = intent;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(i);
                        }
                    }, 500L);
                }
            }
        }
    }

    /**
     * Five actions are registered; the broadcast_pay_result branch of the receiver is empty.
     */
    private void registerReceivers() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("CN.LORVEZO.MYDOCTOR_FLAG_NEWMSG");
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        intentFilter.addAction("CN.LORVEZO.MYDOCTOR_FLAG_UPDATE_DOCTOR");
        intentFilter.addAction("CN.LORVEZO.MYDOCTOR_FLAG_NEWMISSCALL");
        intentFilter.addAction("broadcast_pay_result");
        // Registered on the application context, so unregisterReceivers must use the same context.
        getApplication().registerReceiver(mainReceiver, intentFilter);
    }

    final void reloadFirstPage() {
        // Unlike refreshFirstPage, the cast is not type-checked, so page 0 must hold a
        // FirstPageFragment.
        Fragment fragment = getPageFragment(0);
        if (fragment != null) {
            ((FirstPageFragment) fragment).requestFirstPage();
        }
    }

    public boolean isUserCenterSelected() {
        // True only after the indicator listener has selected tab 2.
        return selectedPage == 2;
    }

    private void unregisterReceivers() {
        getApplication().unregisterReceiver(mainReceiver);
    }

    public Fragment getPageFragment(int page) {
        // Looks up by a tag built from the pager id and page position; returns null when no
        // fragment with that tag is attached.
        return getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
    }
}
