/*
 * Runs the paged list of records behind pull-to-refresh and load-more. The page and menuId fields
 * hold the query; each trigger sets them and then restarts the loader, which createLoader builds
 * from their current values. Responses arrive in onResponse. There, handleResponse replaces the
 * list for page 1 and appends for later pages, records whether this was the last page, and passes
 * the unread flag to the host through MainActivityIconChange. Item taps open the record detail,
 * and the evaluation button opens an evaluation screen for records with status 2.
 */
package cn.lorvezo.mydoctor.records.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.Loader;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseActivity;
import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;
import cn.lorvezo.mydoctor.base.fragment.BaseStatusLoaderFragment;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.modle.bean.Inquirie;
import cn.lorvezo.mydoctor.records.modle.bean.MenuListItem;
import cn.lorvezo.mydoctor.records.modle.loader.RecordListLoader;
import cn.lorvezo.mydoctor.records.modle.response.RecordResponse;
import cn.lorvezo.mydoctor.records.ui.activity.RecordDetailActivity;
import cn.lorvezo.mydoctor.records.ui.adapter.RecordListAdapter;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

import retrofit2.Response;
import retrofit2.Retrofit;

public class RecordListFragment extends BaseStatusLoaderFragment implements RecordListAdapter.EvalClickInterface {
    public static String fromMenu = "fromMenu";
    /**
     * Page number sent with each request, starting at 1. Every fresh load resets it to 1, and
     * load-more increments it.
     */
    int page = 0;
    PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private RecordListAdapter listAdapter;
    private RecyclerAdapterWithHF headerAdapter;
    private Retrofit retrofit;
    /**
     * Menu type filter. It is sent as "-1" until filterByMenu sets a type.
     */
    private int menuId = -1;
    /**
     * handleResponse sets this from the page info, and onDataLoaded reads it to decide whether
     * load-more stays on.
     */
    private boolean lastPage = false;
    private MainActivityIconChange iconChange;

    @Override
    public void onResponse(BaseResponse response) {
        handleResponse((RecordResponse) response);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any BaseActivity host must implement MainActivityIconChange or this cast throws
        // ClassCastException. Other hosts leave iconChange null, and unread notifications are then
        // dropped.
        if (context instanceof BaseActivity) {
            this.iconChange = (MainActivityIconChange) context;
        }
    }

    @Override
    public void initData() {
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that notifyMainActivity stops calling into the detached activity.
        this.iconChange = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("MyRecord");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyRecord");
    }

    public static RecordListFragment newInstance() {
        return new RecordListFragment();
    }

    @Override
    public void startLoad() {
        // Nothing loads without a login token. refreshLayout must already have been set by
        // initViews.
        if (!UserInfoUtils.isTokenEmpty()) {
            this.page = 1;
            this.refreshLayout.setLoadMoreEnable(true);
            super.startLoad();
        }
    }

    public void filterByMenu(MenuListItem record) {
        // menuId and page must be set before restartLoad, because createLoader reads them when the
        // new loader is built.
        this.menuId = record.getType();
        this.page = 1;
        this.refreshLayout.setLoadMoreEnable(true);
        restartLoad();
    }

    @Override
    public void initViews() {
        super.initViews();
        View root = getView();
        if (root != null) {
            this.recyclerView = (RecyclerView) root.findViewById(R.id.record_list);
            setupRecyclerView(this.recyclerView);
            this.refreshLayout = (PtrClassicFrameLayout) root.findViewById(R.id.pull2refreshView);
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        // 1 is LinearLayoutManager.VERTICAL, so the list scrolls vertically and is not reversed.
        LinearLayoutManager linearlayoutmanager = new LinearLayoutManager(getContext(), 1, false);
        linearlayoutmanager.setOrientation(1);
        recyclerView.setLayoutManager(linearlayoutmanager);
        recyclerView.setItemAnimator(null);
        setupAdapter(recyclerView);
    }

    private void setupAdapter(RecyclerView recyclerView) {
        this.listAdapter = new RecordListAdapter(getContext());
        this.listAdapter.setEvalClickListener(this);
        this.listAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            public void onItemClick(View view, int pos) {
                openDetail(view);
            }
        });
        // The list adapter is wrapped for header and footer support, so refreshes go through
        // notifyDataSetChangedHF on the wrapper.
        this.headerAdapter = new RecyclerAdapterWithHF(this.listAdapter);
        recyclerView.setAdapter(this.headerAdapter);
    }

    @Override
    public void initListeners() {
        super.initListeners();
        this.refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull always starts over at page 1 with load-more re-enabled.
                RecordListFragment.this.page = 1;
                RecordListFragment.this.refreshLayout.setLoadMoreEnable(true);
                RecordListFragment.this.restartLoad();
            }
        });
        this.refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            public void loadMore() {
                // page is advanced before the restart so the new loader asks for the next page.
                RecordListFragment.this.page = RecordListFragment.this.page + 1;
                RecordListFragment.this.restartLoad();
            }
        });
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        this.refreshLayout.refreshComplete();
        // Load-more stays on only while the last response was not the last page.
        boolean z = !this.lastPage;
        this.refreshLayout.setLoadMoreEnable(z);
        this.refreshLayout.loadMoreComplete(z);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.record_list_fragment;
    }

    @Override
    public View createEmptyView() {
        return getInflater().inflate(R.layout.record_list_empty, null);
    }

    @Override
    public Loader<Response<RecordResponse>> createLoader() {
        // page and menuId are captured as strings when the loader is built; for example, menu -1
        // and page 2 send "-1" and "2".
        return new RecordListLoader(getContext().getApplicationContext(), getRetrofit(), String.valueOf(this.menuId), String.valueOf(this.page));
    }

    public void handleResponse(RecordResponse data) {
        if (data != null) {
            RecordResponse.Record record = data.getData();
            if (record != null) {
                ArrayList<Inquirie> inquiries = record.getInquiries();
                this.lastPage = record.getPageNavi().isLastPage();
                boolean notRead = record.isNotRead();
                // The page field, not the response, decides between replacing and appending: page
                // 1 replaces the list, while page 3, for example, appends to it.
                if (this.page > 1) {
                    appendList(inquiries, this.lastPage, notRead);
                } else {
                    refreshList(inquiries, this.lastPage, notRead);
                }
            }
        }
    }

    public void refreshList(ArrayList<Inquirie> inquiries, boolean isLastPage, boolean notRead) {
        boolean z = true;
        // Skipped when the fragment is no longer added, so late responses change nothing.
        if (isAdded()) {
            // An empty first page shows state 2 and leaves the adapter's earlier items in place. A
            // non-empty first page shows state 1 and replaces them.
            if (inquiries.isEmpty()) {
                showState(2);
            } else {
                showState(1);
                this.listAdapter.setItems(inquiries);
            }
            this.headerAdapter.notifyDataSetChangedHF();
            this.refreshLayout.refreshComplete();
            this.refreshLayout.setLoadMoreEnable(!isLastPage);
            PtrClassicFrameLayout ptrClassicFrameLayout = this.refreshLayout;
            if (isLastPage) {
                z = false;
            }
            ptrClassicFrameLayout.loadMoreComplete(z);
            notifyMainActivity(notRead);
        }
    }

    public void appendList(ArrayList<Inquirie> inquiries, boolean isLastPage, boolean notRead) {
        boolean z = true;
        if (isAdded()) {
            // An empty later page adds nothing but still updates the load-more state below.
            if (!inquiries.isEmpty()) {
                this.listAdapter.addItems(inquiries);
                this.headerAdapter.notifyDataSetChangedHF();
            }
            this.headerAdapter.notifyDataSetChangedHF();
            this.refreshLayout.refreshComplete();
            this.refreshLayout.setLoadMoreEnable(!isLastPage);
            PtrClassicFrameLayout ptrClassicFrameLayout = this.refreshLayout;
            if (isLastPage) {
                z = false;
            }
            ptrClassicFrameLayout.loadMoreComplete(z);
            notifyMainActivity(notRead);
        }
    }

    private void notifyMainActivity(boolean show) {
        if (this.iconChange != null) {
            // The unread flag is reported for tab index 1.
            this.iconChange.setIconState(show, 1);
        }
    }

    /**
     * Created once on first use and shared by every loader this fragment builds.
     */
    private Retrofit getRetrofit() {
        if (this.retrofit == null) {
            this.retrofit = new AuthJavaRetrofitFactory().createRetrofit();
        }
        return this.retrofit;
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onEvalClick(View view, boolean hasEvalValue, int status) {
        // Status 2 opens the evaluation screen through an implicit intent carrying the evaluation
        // flag and the record and doctor ids. Any other status opens the detail, as a plain item
        // tap does.
        if (status == 2) {
            // The view's tag must be the Inquirie bound by the adapter.
            Inquirie inquire = (Inquirie) view.getTag();
            Intent intent = new Intent();
            intent.setData(Uri.parse("medapp://app-api.medapp.example/EvalActivity"));
            intent.putExtra("has_eval", hasEvalValue);
            intent.putExtra("inquire_id", inquire.getInquiryIdAsInt());
            intent.putExtra("doctor_id_key", inquire.getDoctorIdAsInt());
            startActivity(intent);
            return;
        }
        openDetail(view);
    }

    private void openDetail(View view) {
        // Passes the case history id and the status of the tagged record to the detail screen.
        Inquirie inquire = (Inquirie) view.getTag();
        RecordDetailActivity.start(getActivity(), inquire.getCaseHistoryIdAsInt(), inquire.getStatusAsInt());
    }

    /**
     * Implemented by the host activity to receive the unread flag for a given tab.
     */
    public interface MainActivityIconChange {
        void setIconState(boolean show, int tab);
    }
}
