/*
 * Shows one doctor's evaluations in a pull-to-refresh list that pages 20 rows at a time. start
 * passes the doctor id as an intent extra, and initData reads it back. If the network is up,
 * initData triggers autoRefresh after 200 ms, whose handler calls loadEvals with isRefresh true;
 * scrolling to the end calls loadEvals with isRefresh false while hasMore holds. loadEvals, its
 * subscriber and finishRefresh share hasMore and subscription, where a non-null subscription marks
 * a request still in flight.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.dingbox.ui.widgets.CommonItemDecoration;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorEvalsResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorEvaluation;
import cn.lorvezo.mydoctor.doctorservice.response.DutyDoctorsResponse;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class DoctorEvalListActivity extends BaseStatusActivity {

    public static void start(Context activity, int doctorId) {
        Intent intent = new Intent(activity, DoctorEvalListActivity.class);
        // The key must match the one initData reads, or doctorId silently falls back to 0.
        intent.putExtra("doctorID_key", doctorId);
        activity.startActivity(intent);
    }

    PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    RecyclerAdapter adapter;
    RecyclerAdapterWithHF headerFooterAdapter;
    private int doctorId;
    /**
     * Non-null while a request is pending; loadEvals uses it to skip overlapping load-more calls,
     * and onFinished and cancelRequest reset it to null.
     */
    Subscription subscription;
    /**
     * Set true at the start of every refresh, then overwritten from the page's isLast flag; the
     * load-more listener and finishRefresh both read it.
     */
    boolean hasMore;

    @Override
    public int getContentLayoutId() {
        return R.layout.activity_doctor_evaluation_list;
    }

    @Override
    public void findViews() {
        super.findViews();
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(R.id.recycleView);

        // Binds each DoctorEvaluation into an item_evaluation row, hiding the comment view when
        // the comment text is empty so such rows show only phone and rating.
        adapter = new RecyclerAdapter<DoctorEvaluation>(this, R.layout.item_evaluation) {

            @Override
            protected void convert(RecyclerAdapterHelper helper, DoctorEvaluation item) {
                helper.setText(R.id.phone, item.getMobilePhone());
                helper.setRating(R.id.rating, Float.valueOf(item.getTotalScore()));
                helper.setText(R.id.evaluation, item.getComments());
                if (TextUtils.isEmpty(item.getComments())) {
                    helper.setVisibility(R.id.evaluation, View.GONE);
                } else {
                    helper.setVisibility(R.id.evaluation, View.VISIBLE);
                }
            }
        };
        // The wrapper, not adapter, is what the RecyclerView shows, so data changes in onSuccess
        // are announced through notifyDataSetChangedHF.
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
                loadEvals(true, false);
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {

            @Override
            public void loadMore() {
                // With no page left this passes true to loadMoreComplete and only shows a toast,
                // so each further scroll to the end repeats the toast without a request.
                if (hasMore) {
                    loadEvals(false, false);
                } else {
                    refreshLayout.loadMoreComplete(true);
                    ToastUtils.getInstance().showText(getString(R.string.no_more_data));
                }
            }
        });
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.layout_toolbar, toolbar);
        DoctorTextView doctorTextView = (DoctorTextView) toolbar.findViewById(R.id.default_toolbar_title);
        doctorTextView.setText(R.string.page_title_doctor_evaluation);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.actionbar_back);
    }

    @Override
    public View createEmptyView() {
        View v = LayoutInflater.from(this).inflate(R.layout.layout_evaluation_error, null);
        ((DoctorTextView) v.findViewById(R.id.status_text)).setText(R.string.empty_state_evaluation);
        return v;
    }

    @Override
    public void retryLoad() {
        // Goes through autoRefresh instead of calling loadEvals directly, so the refresh header
        // animates and onRefreshBegin runs the load as a page-1 refresh.
        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        }, 200);
    }

    @Override
    public void initData() {
        doctorId = getIntent().getIntExtra("doctorID_key", 0);
        // Without network no request is made; the screen gets state 3, the same state onError
        // sets.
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
    public void refreshData() {

    }

    /**
     * isRefresh picks page 1 and replaces the list, otherwise the next page is appended; isFirst
     * additionally sets state 0 first, though both listeners pass false.
     */
    private void loadEvals(final boolean isRefresh, boolean isFirst) {
        if (!NetUtil.isNetworkAvailable(this)) {
            ToastUtils.getInstance().showStringRes(R.string.no_net);
            this.showState(2);
            // Ends the spinner and footer even though nothing was requested, so the pull gesture
            // does not stay stuck.
            finishRefresh(isRefresh);
        } else {
            // A load-more that arrives while a request is pending just closes the footer with the
            // current hasMore, so the same page is not requested twice; a refresh instead cancels
            // the pending call below.
            if (!isRefresh && subscription != null) {
                refreshLayout.loadMoreComplete(hasMore);
                return;
            }
            if (isFirst) {
                this.showState(0);
            }

            // Pages are 1-based: with 40 rows loaded, 40 / 20 + 1 asks for page 3; a refresh
            // always asks for page 1 and resets hasMore to true.
            int pageIndex = 0;
            if (!isRefresh) {
                // next page after the items already loaded, 20 per page
                pageIndex = adapter.getDataList().size() / 20 + 1;
            } else {
                hasMore = true;
                pageIndex = 1;
            }
            // Drops any pending request first, so two responses cannot both write into the
            // adapter.
            cancelRequest();
            // Sends doctor id, page size "20" (the divisor used above), page index and the current
            // time in milliseconds as strings; work runs on the io scheduler and callbacks on the
            // main thread, where views may be touched.
            subscription = new AuthJavaRetrofitFactory().createRetrofit()
                    .create(DoctorServiceNetApi.class)
                    .getDoctorEvaluations("" + doctorId, "20",
                            "" + pageIndex, "" + System.currentTimeMillis())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<DoctorEvalsResponse>(this) {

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
                        public void onSuccess(BaseResponse<DoctorEvalsResponse> doctorEvalsResponseBaseResponse) {
                            showState(1);
                            if (doctorEvalsResponseBaseResponse != null
                                    && doctorEvalsResponseBaseResponse.getCode() == 0
                                    && doctorEvalsResponseBaseResponse.getData() != null) {

                                // hasMore stays true only when isLast equals FLAG_NO; any other
                                // value, null included, stops paging.
                                if (DutyDoctorsResponse.PagenaviEntity.FLAG_NO
                                        .equals(doctorEvalsResponseBaseResponse.getData()
                                                .getPageNavi()
                                                .getIsLast())) {
                                    hasMore = true;
                                } else {
                                    hasMore = false;
                                }

                                // A refresh replaces the rows, a load-more appends them; when code
                                // is not 0 or data is null the list is left unchanged, but
                                // finishRefresh still runs.
                                if (isRefresh) {
                                    adapter.getData().clear();
                                }
                                adapter.getData().addAll(doctorEvalsResponseBaseResponse.getData().getEvaluations());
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

    /**
     * Unsubscribing means no callback runs for that request, so subscription is nulled here as
     * well as in onFinished.
     */
    private void cancelRequest() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
