/*
 * Lists on-duty doctors for the current city in a pull-to-refresh list paged 10 at a time; tapping
 * a row opens that doctor's detail screen. Each onResume calls reload, which checks the network
 * and after 200 ms triggers autoRefresh, whose handler calls loadDutyDoctors with isRefresh true.
 * Scrolling to the end loads the next page while hasMore holds. retryLoad calls loadDutyDoctors
 * directly with isFirst true. The subscription field tracks the pending request: it is cancelled
 * before each new one and in onDestroy, and cleared when the subscriber finishes.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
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
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.dingbox.ui.widgets.CommonItemDecoration;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.DoctorTools;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DutyDoctorsResponse;
import cn.lorvezo.mydoctor.util.LocationUtil;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.umeng.analytics.MobclickAgent;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DutyDoctorListActivity extends BaseStatusActivity {
    private static final String TAG = DutyDoctorListActivity.class.getSimpleName();
    PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    RecyclerAdapter adapter;
    RecyclerAdapterWithHF headerFooterAdapter;

    /**
     * Pending request handle; set by loadDutyDoctors, reset to null by onFinished and
     * cancelRequest.
     */
    Subscription subscription;
    /**
     * Reset to true at each refresh and then taken from the response's isLast flag; read by the
     * load-more listener and finishRefresh.
     */
    boolean hasMore;

    public static void start(Context context) {
        Intent intent = new Intent(context, DutyDoctorListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void initData() {

    }

    /**
     * Runs from onResume rather than initData, so the list is reloaded from page 1 on first show
     * and again each time the screen comes back to the front.
     */
    public void reload() {
        if (!NetUtil.isNetworkAvailable(this)) {
            showState(3);
            ToastUtils.getInstance().showStringRes(R.string.no_net);
        } else {
            refreshLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh(true);
                }
            }, 200);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        reload();
        // The page name given here must match the one in onPageEnd for the analytics library to
        // pair the two.
        MobclickAgent.onPageStart("DutyDoctor");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DutyDoctor");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here keeps a late response from touching views of a destroyed activity.
        cancelRequest();
    }

    private void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_duty_doctors;
    }

    @Override
    public View createEmptyView() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_evaluation_error, null);
        ((DoctorTextView) v.findViewById(R.id.status_text)).setText(R.string.empty_state_duty_doctors);
        return v;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.layout_toolbar, toolbar);
        DoctorTextView doctorTextView = (DoctorTextView) toolbar.findViewById(R.id.default_toolbar_title);
        doctorTextView.setText(R.string.page_title_duty_doctors);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        toolbar.setNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void findViews() {
        super.findViews();
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.duty_doctors_list);

        adapter = new RecyclerAdapter<DoctorResponse>(this, R.layout.item_dutydoctors) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, final DoctorResponse item) {
                // resolveStatus derives the status icon and text used two lines below from this
                // row's doctor.
                DoctorTools tools = new DoctorTools(item).resolveStatus();
                helper.setImageUrl(R.id.doctor_icon, item.getHeadPic());
                // The call icon shows only when getTheLastCall is exactly 1.
                helper.setVisibility(R.id.telcall, item.getTheLastCall() == 1 ? View.VISIBLE : View.GONE);
                helper.setText(R.id.doctor_name, item.getRealName());
                helper.setBackgroundResource(R.id.doctor_status, tools.getStatusIconRes());
                helper.setText(R.id.doctor_status, tools.getStatusText());
                helper.setText(R.id.position, item.getDepartment() + " | " + item.getJobTitle());
                helper.setText(R.id.queue, String.valueOf(item.getQueueCount()));
                helper.setText(R.id.specialities, item.getSpecialSkill());

                // Status 0 shows the activity view; status 1 with a queue count of 0 hides the
                // queue layout, and any other status hides both.
                helper.setVisibility(R.id.activity, item.getStatus() == 0 ? View.VISIBLE : View.GONE);
                // queue info only for status 1 with someone waiting
                helper.setVisibility(R.id.queue_layout, item.getStatus() == 1 && item.getQueueCount() > 0 ? View.VISIBLE : View.GONE);

                // item is final so the listener opens the detail screen with this row's doctor id,
                // not whichever row the view is later rebound to.
                helper.setOnClickListener(R.id.container, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoctorDetailActivity.launch(DutyDoctorListActivity.this, item.getDoctorId());
                    }
                });
            }
        };
        headerFooterAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(headerFooterAdapter);
        recyclerView.addItemDecoration(new CommonItemDecoration(this, LinearLayoutManager.VERTICAL, getResources().getColor(R.color.divider_color)));

    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadDutyDoctors(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // Without more pages, passing true to loadMoreComplete keeps load-more enabled, so
                // each scroll to the end only repeats the toast.
                if (hasMore) {
                    loadDutyDoctors(false, false);
                } else {
                    refreshLayout.loadMoreComplete(true);
                    ToastUtils.getInstance().showText(getString(R.string.no_more_data));
                }
            }
        });
    }

    @Override
    public void retryLoad() {
        // Calls loadDutyDoctors directly with isFirst true, so state 0 is shown before the request
        // and the refresh header does not animate.
        loadDutyDoctors(true, true);
    }

    /**
     * Page 1 replaces the list and later pages append; unlike a pending check, every call cancels
     * any request still in flight before subscribing.
     */
    private void loadDutyDoctors(final boolean isRefresh, boolean isFirst) {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtils.getInstance().showStringRes(R.string.no_net);
            this.showState(2);
        } else {
            if (isFirst) {
                this.showState(0);
            }

            // Pages are 1-based: with 30 rows loaded, 30 / 10 + 1 asks for page 4; a refresh asks
            // for page 1 and resets hasMore to true.
            int pageIndex = 0;
            if (!isRefresh) {
                // next page after the items already loaded, 10 per page
                pageIndex = adapter.getDataList().size() / 10 + 1;
            } else {
                hasMore = true;
                pageIndex = 1;
            }
            // Page size 10 must stay equal to the divisor above; the city code comes from
            // LocationUtil, and nothing is sent until the observable is subscribed below.
            Observable<BaseResponse<DutyDoctorsResponse>> observable = new AuthRetrofitFactory().createRetrofit()
                    .create(DoctorServiceNetApi.class)
                    .getDutyRoomDoctors(LocationUtil.getCityCode(), 10, pageIndex);

            // Cancelling after building the observable but before subscribing means only the new
            // request can deliver results.
            cancelRequest();
            subscription = observable
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<DutyDoctorsResponse>(this) {
                        @Override
                        public void onFinished() {
                            subscription = null;
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showState(3);
                            finishRefresh(isRefresh);
                        }

                        @Override
                        public void onSuccess(BaseResponse<DutyDoctorsResponse> dutyDoctorsResponseBaseResponse) {
                            showState(1);
                            // Only the response and its data are null-checked here; the response
                            // code is not examined.
                            if (dutyDoctorsResponseBaseResponse != null
                                    && dutyDoctorsResponseBaseResponse.getData() != null) {

                                // hasMore stays true only when isLast equals FLAG_NO; any other
                                // value, null included, stops paging.
                                if (DutyDoctorsResponse.PagenaviEntity.FLAG_NO
                                        .equals(dutyDoctorsResponseBaseResponse.getData()
                                                .getPageNavi()
                                                .getIsLast())) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }

                                // A refresh clears the old rows before adding page 1; a load-more
                                // only appends.
                                if (isRefresh) {
                                    adapter.getData().clear();
                                    adapter.getData().addAll(dutyDoctorsResponseBaseResponse.getData().getDutyDoctors());
                                } else {
                                    adapter.getData().addAll(dutyDoctorsResponseBaseResponse.getData().getDutyDoctors());
                                }

                                headerFooterAdapter.notifyDataSetChangedHF();
                            }
                            finishRefresh(isRefresh);
                        }
                    });
        }
    }

    /**
     * After a refresh this stops the header and re-enables load-more; in every case it tells the
     * footer whether more pages remain.
     */
    private void finishRefresh(boolean isRefresh) {
        if (isRefresh) {
            refreshLayout.refreshComplete();
            refreshLayout.setLoadMoreEnable(true);
        }
        refreshLayout.loadMoreComplete(hasMore);
    }

}
