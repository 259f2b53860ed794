/*
 * Shows the user's doctors as a list that loads 10 entries per page, with pull-to-refresh and
 * load-more handled by a PtrClassicFrameLayout. onResume, the pull handler, the load-more listener
 * and requestData's delayed refresh all call loadDoctors. loadDoctors cancels any pending
 * subscription, works out the page, and on success either replaces or appends the adapter data and
 * updates hasMore. The fields hasMore, subscription, showCurrentMark and currentDoctorId are
 * written by the response callbacks and read by row binding and load-more. Loading relies on
 * initStatusViews having already created the adapter, header wrapper and refresh layout.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.fragment.BaseStatusFragment;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.dingbox.ui.widgets.CommonItemDecoration;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.DoctorTools;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.DutyDoctorsResponse;
import cn.lorvezo.mydoctor.doctorservice.response.MyDoctorsResponse;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DutyDoctorListActivity;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.umeng.analytics.MobclickAgent;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDoctorFragment extends BaseStatusFragment {

    private static final String tag = MyDoctorFragment.class.getSimpleName();
    PtrClassicFrameLayout refreshLayout;
    private RecyclerAdapterWithHF headerAdapter;
    private RecyclerView recyclerView;
    /**
     * Holds the loaded DoctorResponse rows. Its size also decides which page load-more asks for
     * next.
     */
    RecyclerAdapter<DoctorResponse> adapter;
    /**
     * The in-flight request, assigned by loadDoctors. It is cleared in onFinished, in
     * cancelRequest when online, and in onDestroy.
     */
    Subscription subscription;
    /**
     * Set to true at the start of every refresh, then overwritten from the response's isLast flag.
     * It gates load-more and is passed to the refresh layout in finishRefresh.
     */
    boolean hasMore;
    /**
     * Both mark fields are updated only by a refresh response. currentDoctorId keeps its previous
     * value when the refreshed list is empty.
     */
    boolean showCurrentMark = false;
    int currentDoctorId = 0;

    @Override
    public void loadData() {

    }

    @Override
    public void onResume() {
        super.onResume();
        // When offline, no request is made and the existing list stays. When online, every resume
        // reloads page 1 with the first-load state.
        if (!NetUtil.isNetworkAvailable(getContext())) {
            showState(3);
            ToastUtils.getInstance().showStringRes(R.string.doctor_list_no_network);
        } else {
            loadDoctors(true, true);

            MobclickAgent.onPageStart("MyServiceMyDoctor");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The page name must match the one passed to onPageStart in onResume().
        MobclickAgent.onPageEnd("MyServiceMyDoctor");
    }

    @Override
    public void onDestroy() {
        // Offline, cancelRequest only shows the error state and keeps subscription. The null check
        // below then unsubscribes it anyway.
        cancelRequest();
        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }

    @Override
    public void initStatusViews() {
        super.initStatusViews();
        refreshLayout = (PtrClassicFrameLayout) getView().findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) getView().findViewById(R.id.listview);

        adapter = new RecyclerAdapter<DoctorResponse>(getContext(), R.layout.item_mydoctorlist_layout) {
            @Override
            protected void convert(RecyclerAdapterHelper helper, final DoctorResponse item) {
                // DoctorTools derives the status label and icon background for the tag view from
                // the item.
                final DoctorTools doctor = new DoctorTools(item).resolveStatus();

                helper.setImageUrl(R.id.image, item.getHeadPic());
                helper.setText(R.id.doctorname, item.getRealName());
                helper.setText(R.id.tag, doctor.getStatusText());
                helper.setBackgroundResource(R.id.tag, doctor.getStatusIconRes());
                helper.setText(R.id.department_title, item.getJobTitle() + " | " + item.getDepartment());
                // Statuses 0 and 9 always hide the queue count. Other statuses show it only when
                // it is above zero. INVISIBLE keeps the row's layout space.
                if (item.getStatus() == 0 || item.getStatus() == 9) {
                    helper.setVisibility(R.id.queque_count, View.INVISIBLE);
                } else {
                    if (item.getQueueCount() > 0) {
                        helper.setVisibility(R.id.queque_count, View.VISIBLE);
                        helper.setText(R.id.queque_count, MyDoctorFragment.this.getString(R.string.doctor_queue_count_format, item.getQueueCount()));
                    } else {
                        helper.setVisibility(R.id.queque_count, View.INVISIBLE);
                    }
                }

                // When the mark is off, is_myservice is left untouched, so it keeps the visibility
                // from the layout or from a recycled row.
                if (showCurrentMark) {
                    // For example, with currentDoctorId 12, only the row whose doctorId is 12
                    // shows the mark and every other row hides it.
                    helper.setVisibility(R.id.is_myservice, currentDoctorId == item.getDoctorId() ? View.VISIBLE : View.GONE);
                }

                helper.setOnClickListener(R.id.doctor_item_layout, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDoctorDetail(item);
                    }
                });

            }
        };
        // Wraps the adapter so the pull library can add its header and footer. Updates are pushed
        // through notifyDataSetChangedHF in finishRefresh.
        headerAdapter = new RecyclerAdapterWithHF(adapter);
        recyclerView.addItemDecoration(new CommonItemDecoration(getContext(), 1, getResources().getColor(R.color.basebg_grey), 5));
        recyclerView.setAdapter(headerAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        bindListeners();
    }


    private void bindListeners() {

        // A manual pull reloads page 1 and keeps the content state rather than the full loading
        // state.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {

                loadDoctors(true, false);
            }
        });

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {

                // With no further pages no request is made; only refreshLayout.loadMoreComplete(true) and a
                // toast.
                if (hasMore) {
                    loadDoctors(false, false);
                } else {
                    refreshLayout.loadMoreComplete(true);
                    ToastUtils.getInstance().showText(MyDoctorFragment.this.getString(R.string.doctor_list_no_more));
                }

            }
        });
    }


    @Override
    public void initData() {

    }

    /**
     * Waits 400 ms, calls refreshLayout.autoRefresh(), then reloads from page 1.
     */
    private void refreshDelayed() {

        refreshLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh();
                loadDoctors(true, false);
            }
        }, 400);
    }

    @Override
    public void requestData() {
        refreshDelayed();

    }

    private void openDoctorDetail(DoctorResponse item) {
        Intent intent = new Intent(getContext(), DoctorDetailActivity.class);
        // DoctorDetailActivity receives the doctor id under the "doctor_id_key" extra.
        intent.putExtra("doctor_id_key", item.getDoctorId());
        startActivity(intent);

    }

    /**
     * Clears subscription only when online and isUnsubscribed() reports false; offline it only
     * calls showState(3) and keeps subscription.
     */
    private void cancelRequest() {
        if (!NetUtil.isNetworkAvailable(getContext())) {
            showState(3);
        } else {
            // When online and nothing is pending, there is nothing to cancel.
            if (subscription == null || subscription.isUnsubscribed()) {
                return;
            }
            subscription.unsubscribe();
            subscription = null;
        }

    }

    /**
     * 加载医生列表
     *
     * @param isRefresh true 刷新  false 加载更多
     */
    private void loadDoctors(final boolean isRefresh, boolean isFirstLaunched) {

        // isFirstLaunched is true only when called from onResume. Pulls, load-more and the delayed
        // refresh pass false.
        if (isFirstLaunched) {
            showState(0);
        } else {
            showState(1);
        }
        int currentPage;
        if (!isRefresh) {
            // The next page comes from the loaded count, assuming full pages of 10. For example,
            // 20 rows gives 20 / 10 + 1 = page 3.
            currentPage = adapter.getDataList().size() / 10 + 1;
        } else {
            currentPage = 1;
            // hasMore is reset before the request, so a refresh enables paging again until the
            // response says otherwise.
            hasMore = true;
        }
        //取消请求
        cancelRequest();
        // Requests 10 rows per page. This number must match the divisor used for currentPage. The
        // work runs on the io scheduler and the callbacks run on the main thread.
        subscription =
                new AuthRetrofitFactory().createRetrofit().create(DoctorServiceNetApi.class).getMyDoctors(10, currentPage)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new BaseSubscriber<MyDoctorsResponse>(getContext()) {
                            @Override
                            public void onFinished() {
                                // Dropping the reference makes cancelRequest treat nothing as
                                // pending.
                                subscription = null;
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                // On error, hasMore is unchanged. The empty state is shown only if
                                // no rows were loaded before.
                                finishRefresh(isRefresh);
                                if (adapter.getCount() == 0) {
                                    showState(2);
                                } else {
                                    showState(1);
                                }
                            }

                            @Override
                            public void onSuccess(BaseResponse<MyDoctorsResponse> response) {

                                // Only a code of 0 with non-null data changes the list. Any other
                                // response still reaches finishRefresh and the state update below.
                                if (response != null && response.getCode() == 0 && response.getData() != null) {
                                    //是否有更多
                                    if (DutyDoctorsResponse.PagenaviEntity.FLAG_NO.equals(response.getData().getPagenavi().getIsLast())) {
                                        // hasMore is true only when isLast equals FLAG_NO. Any
                                        // other value, including null, ends paging.
                                        hasMore = true;
                                    } else {
                                        hasMore = false;
                                    }

                                    if (isRefresh) {
                                        // A hasBindDoctor value of 1 turns on the mark, and the
                                        // first returned doctor becomes the marked one.
                                        showCurrentMark = response.getData().getHasBindDoctor() == 1;
                                        if (!response.getData().getDoctor().isEmpty()) {
                                            currentDoctorId = response.getData().getDoctor().get(0).getDoctorId();
                                        }
                                        // A refresh replaces the list by clearing and re-adding.
                                        // Load-more appends to it.
                                        adapter.clear();
                                        adapter.addAll(response.getData().getDoctor());
                                    } else {
                                        adapter.addAll(response.getData().getDoctor());
                                    }

                                }
                                finishRefresh(isRefresh);
                                if (adapter.getCount() == 0) {
                                    showState(2);
                                } else {
                                    showState(1);
                                }

                            }
                        });

    }

    @Override
    public int getContentLayoutId() {
        return R.layout.fragment_mydoctor_layout;
    }


    @Override
    public View createEmptyView() {
        // The empty view's button leads to the duty doctor list, giving the user a way to pick a
        // doctor.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_mydoctor_empty_layout, null);
        ((DoctorTextView) view.findViewById(R.id.select_doctor_btn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDutyDoctorList();
            }
        });
        return view;
    }

    final void openDutyDoctorList() {
        DutyDoctorListActivity.start(getContext());
    }

    /**
     * A refresh ends the pull and enables load-more according to hasMore; load-more passes hasMore
     * to loadMoreComplete().
     */
    private void finishRefresh(boolean isRefresh) {
        // The notification goes through the header/footer wrapper, which is the adapter the
        // RecyclerView actually holds.
        headerAdapter.notifyDataSetChangedHF();
        if (isRefresh) {
            refreshLayout.refreshComplete();
            refreshLayout.setLoadMoreEnable(hasMore);
        } else {
            refreshLayout.loadMoreComplete(hasMore);
        }

    }

}
