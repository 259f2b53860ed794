/*
 * Shows a paged, pull-to-refresh list of the doctors in one service package, whose id arrives as
 * an intent extra. Each resume either calls showState(3) with a no-network toast or starts an auto
 * refresh. The refresh handler clears the adapter and calls loadDoctors, and the load-more
 * listener calls it with isLoadingMore set. loadDoctors derives the page number from how many
 * doctors the adapter already holds and requests 10 per page. Its subscriber appends the results,
 * then calls finishLoading, which closes whichever spinner is active and turns further loading on
 * or off. Only one request subscription is held; a new request or onDestroy cancels it.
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
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseStatusActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.dingbox.ui.widgets.CommonItemDecoration;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorServiceNetApi;
import cn.lorvezo.mydoctor.doctorservice.DoctorTools;
import cn.lorvezo.mydoctor.doctorservice.response.JavaDoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.JavaDutyDoctorsResponse;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ServicePkgDoctorListActivity extends BaseStatusActivity {

    /**
     * The package id is stored under "gPkgID_key", and initData reads it back under the same key,
     * so the two strings must stay equal.
     */
    public static void start(Context context, int packageId) {
        Intent intent = new Intent(context, ServicePkgDoctorListActivity.class);
        intent.putExtra("gPkgID_key", packageId);
        context.startActivity(intent);
    }

    private RecyclerView recyclerView;

    PtrClassicFrameLayout refreshLayout;

    RecyclerAdapter adapter;

    private Subscription subscription;

    private int packageId;
    /**
     * Set only by the load-more listener and cleared at the end of finishLoading; it decides which
     * completion call finishLoading makes.
     */
    private boolean isLoadingMore;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unsubscribe();
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.toolbar_title_right, toolbar);
        DoctorTextView titleText = (DoctorTextView) toolbar.findViewById(R.id.toolbar_center);
        titleText.setText(R.string.title_activity_service_pkg_doctor_list);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.bt_titlebar_back_n);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_service_pkg_doctor_list;
    }

    @Override
    public View createEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.package_detail_empty, null);
        DoctorTextView emptyMessageText = (DoctorTextView) emptyView.findViewById(R.id.empty_message);
        emptyMessageText.setText(R.string.empty_pkg_doctor_list_msg);

        return emptyView;
    }

    @Override
    public void initData() {
        // Falls back to 0 when the extra is absent, so the request would then send "0" as the
        // package id.
        packageId = getIntent().getIntExtra("gPkgID_key", 0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back to this screen reloads from page 1, because the
        // refresh handler clears the list first.
        if (!NetUtil.isNetworkAvailable(this)) {
            showState(3);
            ToastUtils.getInstance().showStringRes(R.string.toast_no_available_net);
        } else {
            autoRefresh();
        }
    }

    private void autoRefresh() {
        // Posted to the layout's message queue, so the refresh starts after the current onResume
        // work rather than during it.
        refreshLayout.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.autoRefresh(true);
            }
        });
    }

    /**
     * Left empty; all reloading goes through the refresh layout's handler, and retryLoad also goes
     * through it.
     */
    @Override
    public void refreshData() {
    }

    @Override
    public void findViews() {
        super.findViews();
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_list_pfl);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_list_rv);

        adapter = new RecyclerAdapter<JavaDoctorResponse>(this, R.layout.item_doctor_list_layout) {
            @Override
            protected void bindItem(RecyclerAdapterHelper holder, final JavaDoctorResponse response) {
                // resolveStatus returns the helper whose icon resource and text are applied to the
                // status view below.
                DoctorTools tools = new DoctorTools(response).resolveStatus();
                holder.setImageUrl(R.id.doctor_icon_siv, response.getHeadPic());
                // The last-call mark shows only when the value is exactly 1.
                holder.setVisibility(R.id.last_call_doctor_mark_iv, Integer.valueOf(response.getTheLastCall()) == 1 ? View.VISIBLE : View.GONE);
                holder.setText(R.id.doctor_name_tv, response.getRealName());
                holder.setBackgroundResource(R.id.doctor_status_tv, tools.getStatusIconRes());
                holder.setText(R.id.doctor_status_tv, tools.getStatusText());
                holder.setText(R.id.doctor_pro_tv, response.getDepartment() + "|" + response.getJobTitle());
                holder.setText(R.id.ahead_patient_number_tv, String.valueOf(response.getQueueCount()));
                holder.setText(R.id.doctor_expertise_tv, response.getSpecialSkill());
                // The busy mark shows when the work status is 0; the queue row below needs status
                // 1 and a positive count, so status 1 with 0 waiting hides it.
                holder.setVisibility(R.id.busy_mark_iv, Integer.valueOf(response.getWorkStatus()) == 0 ? View.VISIBLE : View.GONE);
                holder.setVisibility(R.id.ahead_patient_layout, Integer.valueOf(response.getWorkStatus()) == 1 && response.getQueueCountValue() > 0 ? View.VISIBLE : View.GONE);
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoctorDetailActivity.launch(ServicePkgDoctorListActivity.this, Integer.valueOf(response.getDoctorId()));
                    }
                };
                holder.setOnClickListener(R.id.item_container, listener);
            }
        };

        // The adapter is wrapped in the library's header/footer adapter, which the refresh
        // layout's load-more footer works with; data calls still go to the inner adapter.
        recyclerView.setAdapter(new RecyclerAdapterWithHF(adapter));
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new CommonItemDecoration(this, 1, getResources().getColor(R.color.colorWhite)));
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Clearing before loading makes nextPage() return 1, so a refresh always starts at
                // the first page.
                adapter.getData().clear();
                adapter.notifyDataSetChanged();
                loadDoctors();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void loadMore() {
                // Forces finishLoading to call loadMoreComplete even while the list still holds 10
                // or fewer items.
                isLoadingMore = true;
                loadDoctors();
            }
        });
    }

    @Override
    public void retryLoad() {
        autoRefresh();
    }

    /**
     * The page size of 10 is written here, in nextPage and in isSinglePage; all three must change
     * together.
     */
    final void loadDoctors() {
        Observable<BaseResponse<JavaDutyDoctorsResponse>> observable;
        observable = new AuthJavaRetrofitFactory()
                .createRetrofit()
                .create(DoctorServiceNetApi.class)
                .getServicePackageDoctors(String.valueOf(packageId), String.valueOf(10), String.valueOf(nextPage()));

        // Any earlier request is cancelled before the new one is stored, so a late reply for an
        // older page cannot append to the list.
        unsubscribe();
        subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<JavaDutyDoctorsResponse>(this) {
                    @Override
                    public void onFinished() {
                        refreshLayout.refreshComplete();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // finishLoading(true) is passed on error, so loading more stays enabled
                        // and the user can try again.
                        showState(3);
                        finishLoading(true);
                    }

                    @Override
                    public void onSuccess(BaseResponse<JavaDutyDoctorsResponse> response) {
                        showState(1);
                        // With no response or no data, nothing is appended and finishLoading is
                        // not called from here.
                        if (response == null || response.getData() == null) return;
                        adapter.addAll(response.getData().getDutyDoctors());

                        // hasMore is the inverse of the server's last-page flag.
                        finishLoading(!response.getData().getPageNavi().isLastPage());
                        // Emptiness is checked after appending, so a refresh that returns no
                        // doctors ends in showState(2).
                        if (adapter.getData().isEmpty()) {
                            showState(2);
                        }
                    }
                });
    }

    /**
     * Example: a refresh that returns 10 doctors leaves size 10 with isLoadingMore false, so
     * refreshComplete runs and load-more follows hasMore; the next load-more brings the size to 20
     * and takes loadMoreComplete.
     */
    public void finishLoading(boolean hasMore) {
        // A refresh of up to 10 items, and a load-more or a longer list, use different completion
        // calls on the layout.
        if (isSinglePage() && !isLoadingMore) {
            refreshLayout.refreshComplete();
            refreshLayout.setLoadMoreEnable(hasMore);
        } else {
            refreshLayout.loadMoreComplete(hasMore);
        }
        // Reset here, so the next call is treated as a refresh unless the load-more listener sets
        // the flag again.
        isLoadingMore = false;
    }

    // pages hold 10 doctors each
    public int nextPage() {
        // Integer division gives the next page: 0 items gives 1, 10 gives 2, and 15 also gives 2,
        // so a partly filled page is requested again.
        return (adapter.getDataList().size()) / 10 + 1;
    }

    public boolean isSinglePage() {
        // Exactly one full page of 10 still counts as a single page.
        return adapter.getDataList().size() <= 10;
    }

    /**
     * The field is nulled after unsubscribing, so repeated calls, from a new request and then from
     * onDestroy, do nothing extra.
     */
    private void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription = null;
        }
    }
}
