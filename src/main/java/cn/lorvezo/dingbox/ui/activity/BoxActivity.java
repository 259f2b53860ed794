/*
 * Decides what the pill box screen opens with. A box passed in the intent is shown directly.
 * Otherwise a missing stored user token is fetched first and saved to the local database, and then
 * the box query runs, ending in either the box home fragment or the search fragment. The user id
 * read from the intent keys the token lookup, the token request and the box query. The writable
 * database opened in onCreate is shared by the token insert and the query presenter. onNewIntent
 * makes the same choice again after emptying the fragment back stack.
 */
package cn.lorvezo.dingbox.ui.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.Passport;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.common.net.retrofit.BaseRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.modle.api.DingBindApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.request.User;
import cn.lorvezo.dingbox.modle.response.TokenResponse;
import cn.lorvezo.dingbox.present.Box.BoxQueryPresenter;
import cn.lorvezo.dingbox.ui.fragment.box.BoxFragment;
import cn.lorvezo.dingbox.ui.fragment.box.SearchFragment;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 药盒模块入口：取得用户令牌，查询药盒（本地库，然后服务器），有药盒显示首页，没有则搜索。
 * Extras: "appUserIdKey" (the app's patient id) and, when coming back from binding or a plan,
 * "boxKey" (the box to show).
 */
public class BoxActivity extends BoxBaseActivity {

    /**
     * Patient id from the "appUserIdKey" extra; it keys the stored token, the token request and
     * the box query, and is passed on to the search fragment.
     */
    String appUserId;
    /**
     * Opened once in onCreate and used by both the token insert and BoxQueryPresenter, so it must
     * be set before requestUserToken or loadBoxes runs.
     */
    SQLiteDatabase database;

    @Override
    public int getContainerId() {
        return R.id.ble_fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ding_ble_activity);
        appUserId = getIntent().getStringExtra("appUserIdKey");
        // The auth client reads the user token of the id kept here.
        DingBoxManager.getInstance(this, null).setAddress(appUserId);
        // Opened before the branch below because both requestUserToken and loadBoxes need it.
        database = DingSqlHelper.getInstance(this).getWritableDatabase();
        Box box = getIntent().getParcelableExtra("boxKey");
        // A box in the intent skips both the token request and the box query.
        if (box != null) {
            showBox(box);
        } else if (TextUtils.isEmpty(Passport.getUserToken(this, appUserId))) {
            // With no stored token the query waits: loadBoxes is reached only from the success
            // path of the token request.
            requestUserToken();
        } else {
            // A token is already stored, so the box query runs at once.
            loadBoxes();
        }
    }

    /**
     * Back here from binding, a stopped plan (with "boxKey") or an unbind (without it).
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest extras, which onCreate-style code
        // reads later.
        setIntent(intent);
        Box box = intent.getParcelableExtra("boxKey");
        // Emptying the back stack first makes the next fragment the only entry, so
        // BoxBaseActivity.onBackPressed sees a count of 1 and leaves the screen instead of going
        // back to an old home.
        clearFragments();
        if (box != null) {
            showBox(box);
        } else {
            loadBoxes();
        }
    }

    /**
     * The app key is handed on as the appSecret; the token the server grants is kept in userTable.
     */
    private void requestUserToken() {
        // With no config provider the secret is null, and the request is still sent with that null
        // value.
        final String appSecret = DingBoxConfig.getConfigProvider() == null ? null
                : DingBoxConfig.getConfigProvider().getConfigValue();
        User user = new User();
        user.setAppUserId(appUserId);
        user.setAppSecret(appSecret);
        // Registered with the activity so it is unsubscribed in onDestroy; the call runs on the io
        // scheduler and its result arrives on the main thread.
        addSubscription(new BaseRetrofitFactory(getApplicationContext()).createRetrofit()
                .create(DingBindApi.class)
                .achieveUserToken(user)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<TokenResponse>() {
                    @Override
                    public void onNext(TokenResponse response) {
                        // Success needs a response, code 0 and a non-empty token. Anything else
                        // only shows a toast, and no fragment is shown.
                        if (response != null && response.getCode() == 0
                                && !TextUtils.isEmpty(response.getData())) {
                            ContentValues values = new ContentValues();
                            values.put("appId", getPackageName());
                            values.put("appSecret", appSecret);
                            values.put("appUserId", appUserId);
                            values.put("userToken", response.getData());
                            // The row is saved before loadBoxes is called, so the query runs after
                            // this user's token exists locally.
                            database.insert("userTable", null, values);
                            loadBoxes();
                        } else {
                            DingToast.getInstance(BoxActivity.this).showText(R.string.ding_error_user_token);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        // A network or server failure shows the same toast as a rejected response.
                        super.onError(e);
                        DingToast.getInstance(BoxActivity.this).showText(R.string.ding_error_user_token);
                    }

                    @Override
                    public void onFinished() {
                    }
                }));
    }

    /**
     * The first non-empty list wins: the local boxes, or else the server's. With none the search
     * starts.
     */
    void loadBoxes() {
        // first() takes only one emission and then unsubscribes, so later sources are no longer
        // awaited once a list arrives.
        addSubscription(new BoxQueryPresenter(this, database, appUserId).loadBoxes()
                .first()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArrayList<Box>>() {
                    @Override
                    public void onNext(ArrayList<Box> boxes) {
                        // Only the first box of the list is shown.
                        showBox(boxes.get(0));
                    }

                    /**
                     * No box at all (first() found nothing) ends here, as does a failed server
                     * query with no local box.
                     */
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The search starts for the same user id, so a box found there belongs to
                        // this patient's flow.
                        showFragment(SearchFragment.newInstance(appUserId), SearchFragment.TAG);
                    }

                    @Override
                    public void onFinished() {
                    }
                }));
    }

    /**
     * Both entry paths, the intent extra and the query result, end here. The box is set on the
     * manager singleton before the home fragment is shown.
     */
    private void showBox(Box box) {
        DingBoxManager.getInstance(this, box).setBox(box);
        showFragment(BoxFragment.newInstance(box), BoxFragment.TAG);
    }
}
