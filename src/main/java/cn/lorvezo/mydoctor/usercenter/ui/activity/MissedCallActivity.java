/*
 * Shows the user's missed calls in a list, opens a calling doctor's detail page on tap, and can
 * clear the whole list. Each onResume refetches the list through loadMissedCalls, and the base
 * class's showState switches the screen between the state set before a request, the list, an empty
 * state and an error state. Tapping a row opens the doctor's details and, through callBack, sends
 * that missed call's id to updateMissedCalls; the toolbar text calls clearMissedCalls. Each of the
 * three requests keeps its Subscription in a field that its onFinished resets to null and that
 * onDestroy unsubscribes if it is still running.
 */
package cn.lorvezo.mydoctor.usercenter.ui.activity;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorDetailActivity;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.response.MissedCallId;
import cn.lorvezo.mydoctor.usercenter.model.response.MissedCallItem;

import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 描述：未接来电
 */
public class MissedCallActivity extends BaseStatusActivity {

    private RecyclerView recyclerView;
    RecyclerAdapter<MissedCallItem> adapter;
    /**
     * Toolbar text that triggers clearMissedCalls; it is visible only after loadMissedCalls has
     * put a non-empty list on screen.
     */
    DoctorTextView reloadView;
    /**
     * Each subscription field holds one request in flight, is set back to null by its subscriber's
     * onFinished, and is checked again in onDestroy.
     */
    Subscription missedCallsSubscription;
    Subscription callSubscription;
    Subscription reloadSubscription;

    /**
     * Opens this screen from any Context; no extras are passed.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MissedCallActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_recyclerview;
    }

    @Override
    public void refreshData() {
    }

    @Override
    public void initData() {
        // Records an analytics event with this fixed event id each time the screen's data is
        // initialised.
        MobclickAgent.onEvent(this, "u10007");

    }

    @Override
    public View createEmptyView() {
        // View the base class uses for the empty state of this screen.
        return View.inflate(this, R.layout.view_empty_missed_call, null);
    }

    @Override
    public void findViews() {
        super.findViews();
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview);
    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        // Removes the app's notifications with ids 1, 2 and 0 when this screen binds its
        // listeners.
        cancelNotifications();

        // The adapter binds each MissedCallItem to item_missed_call; rows are filled only by
        // loadMissedCalls and emptied by clearMissedCalls.
        adapter = new RecyclerAdapter<MissedCallItem>(this, R.layout.item_missed_call) {
            @Override
            protected void bindItem(RecyclerAdapterHelper helper, final MissedCallItem item) {
                // Only isRead == 1 hides the unread dot; any other value, such as 0, shows it.
                helper.setVisibility(R.id.missed_call_dot, item.getIsRead() == 1 ? View.GONE : View.VISIBLE); // read | unread
                helper.setImageUrl(R.id.missed_call_photo, item.getDoctor().getHeadPic());
                helper.setText(R.id.missed_call_name, getString(R.string.expert_name, item.getDoctor().getRealName()));
                // The 'my doctor' tag shows only when the item carries a bindDoctorId; null hides
                // it.
                helper.setVisibility(R.id.missed_call_is_my_doctor, item.getBindDoctorId() == null ? View.GONE : View.VISIBLE);
                helper.setText(R.id.missed_call_time, item.getTime());
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The doctor page is opened first, then this call's id is sent without
                        // waiting for the reply; onResume refetches the list when the user comes
                        // back.
                        DoctorDetailActivity.launch(context, item.getDoctor().getDoctorId());
                        callBack(item.getMissedCallsId());
                    }
                });
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume, not only once, keeps the list current after returning from a
        // doctor's page or any other screen.
        loadMissedCalls();
        MobclickAgent.onPageStart("MissedCall");
        MobclickAgent.onResume(this);
    }

    @Override
    public void retryLoad() {
        // Retry from the base class repeats the same full fetch.
        loadMissedCalls();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        getLayoutInflater().inflate(R.layout.toolbar, toolbar);
        DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.toolbar_title);
        title.setText(R.string.me_missed_call);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_md);
        // Hidden until loadMissedCalls gets a non-empty list; a load error or an empty result
        // hides it again.
        reloadView = (DoctorTextView) toolbar.findViewById(R.id.toolbar_reload);
        reloadView.setText(R.string.me_missed_call_reload);
        reloadView.setVisibility(View.GONE);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicking this text clears all missed calls on the server through
                // clearMissedCalls rather than refetching them.
                clearMissedCalls();
            }
        });

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MissedCall");
        MobclickAgent.onPause(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each request is cancelled only if still running; fields already nulled by onFinished are
        // skipped.
        if (null != missedCallsSubscription && !missedCallsSubscription.isUnsubscribed()) {
            missedCallsSubscription.unsubscribe();
        }
        if (null != callSubscription && !callSubscription.isUnsubscribed()) {
            callSubscription.unsubscribe();
        }
        if (null != reloadSubscription && !reloadSubscription.isUnsubscribed()) {
            reloadSubscription.unsubscribe();
        }
    }

    private void cancelNotifications() {
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        nm.cancel(1);
        nm.cancel(2);
        nm.cancel(0);
    }

    //  拉取未接来电的list
    public void loadMissedCalls() {
        // State 0 is set before the request, as clearMissedCalls also does, until one of the
        // callbacks below picks the next state.
        showState(0);
        // Work is subscribed on the io scheduler and results are observed on the main thread, so
        // the callbacks below may touch views.
        missedCallsSubscription = new AuthRetrofitFactory()
                .createRetrofit()
                .create(UserCenterApi.class)
                .getMissedCalls()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new BaseSubscriber<List<MissedCallItem>>(LorvezoApplication.getInstance()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The base subscriber handles the error first, then the screen moves to
                        // state 3 and the clear action is hidden.
                        showState(3);
                        reloadView.setVisibility(View.GONE);
                    }

                    @Override
                    public void onFinished() {
                        // Clearing the field lets onDestroy skip a request that has already ended.
                        missedCallsSubscription = null;
                    }

                    @Override
                    public void onSuccess(BaseResponse<List<MissedCallItem>> resp) {
                        // Any server message is toasted, whether or not the response succeeded.
                        if (!TextUtils.isEmpty(resp.getMsg())) {
                            LorvezoToast.getInstance(LorvezoApplication.getInstance()).showMessage(resp.getMsg());
                        }
                        if (resp.isSuccess()) {
                            List<MissedCallItem> missedCalls = resp.getData();
                            // A null list and an empty list are treated alike: state 2 and no
                            // clear action.
                            if (missedCalls == null || missedCalls.isEmpty()) {
                                showState(2);
                                reloadView.setVisibility(View.GONE);
                            } else {
                                showState(1);
                                // Clearing before addAll replaces the rows instead of appending,
                                // so repeated resumes do not duplicate calls.
                                adapter.clear();
                                adapter.addAll(missedCalls);
                                reloadView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            // An unsuccessful response is shown the same way as an empty list, not
                            // as an error.
                            showState(2);
                            reloadView.setVisibility(View.GONE);
                        }
                    }
                });
    }

    /**
     * Sends one missed call's id to updateMissedCalls; the reply is ignored and no screen state
     * changes, so errors reach only the base subscriber.
     */
    public void callBack(int missedCallId) {
        MissedCallId callId = new MissedCallId(missedCallId);
        callSubscription = new AuthRetrofitFactory()
                .createRetrofit()
                .create(UserCenterApi.class)
                .updateMissedCalls(callId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(LorvezoApplication.getInstance()) {

                    @Override
                    public void onFinished() {
                        callSubscription = null;
                    }


                    @Override
                    public void onSuccess(BaseResponse<String> resp) {
                    }
                });
    }

    /**
     * Asks the server to remove all missed calls; on success the adapter is emptied locally
     * instead of refetching.
     */
    public void clearMissedCalls() {
        showState(0);
        reloadSubscription = new AuthRetrofitFactory()
                .createRetrofit()
                .create(UserCenterApi.class)
                .clearMissedCalls()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<String>(LorvezoApplication.getInstance()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A failed clear leaves the rows in the adapter but switches the screen to
                        // state 3.
                        showState(3);
                    }

                    @Override
                    public void onFinished() {
                        reloadSubscription = null;
                    }


                    @Override
                    public void onSuccess(BaseResponse<String> resp) {
                        if (!TextUtils.isEmpty(resp.getMsg())) {
                            LorvezoToast.getInstance(LorvezoApplication.getInstance()).showMessage(resp.getMsg());
                        }

                        if (resp.isSuccess()) {
                            showState(2);
                            adapter.clear();
                            reloadView.setVisibility(View.GONE);
                        } else {
                            // If the server refuses, state 1 brings back the list, whose rows were
                            // never removed.
                            showState(1);
                        }
                    }
                });
    }
}
