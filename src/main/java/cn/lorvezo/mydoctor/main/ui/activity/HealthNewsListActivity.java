/*
 * Shows a paged list of health articles with pull-to-refresh and load-more, and opens an article's
 * link in a web view when its row is tapped. findViews builds the adapter, and bindListeners
 * routes pull-to-refresh, load-more and the status view's retry into createRootLayout. initData
 * starts the first load by posting an automatic refresh. Each request asks for ten articles at a
 * page computed from the current item count and appends the result, then updateLoadMore decides
 * whether to close the refresh header or the load-more footer. The adapter's item count, the last
 * page response in news and the isLoadingMore flag are the shared state, and findViews must run
 * before the other steps because it sets the fields they use.
 */
package cn.lorvezo.mydoctor.main.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.NetStatusViewLayout;
import cn.lorvezo.mydoctor.main.MainNetApi;
import cn.lorvezo.mydoctor.main.response.FirstPageResponse;
import cn.lorvezo.mydoctor.main.response.HealthNewsResponse;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;

import com.chanven.lib.cptr.PtrClassicFrameLayout;
import com.chanven.lib.cptr.PtrDefaultHandler;
import com.chanven.lib.cptr.PtrFrameLayout;
import com.chanven.lib.cptr.loadmore.OnLoadMoreListener;
import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 健康新闻列表
 */
public class HealthNewsListActivity extends BaseToolbarActivity {

  PtrClassicFrameLayout refreshLayout;
  NetStatusViewLayout statusView;
  private RecyclerView recyclerView;
  /**
   * Set to this activity in findViews; initData reads it, so it is null until findViews has run.
   */
  Context context;
  /**
   * Last successful page response; it stays null until a page loads, which is how the callbacks
   * tell a first-load failure from a later one.
   */
  HealthNewsResponse news;
  RecyclerAdapter adapter;
  /**
   * True only between a load-more trigger and the next updateLoadMore, so that method can tell
   * which indicator to close.
   */
  private boolean isLoadingMore;

  /**
   * 跳转到健康新闻列表页.
   */
  public static void start(Context context) {
    context.startActivity(new Intent(context, HealthNewsListActivity.class));
  }

  @Override public void initData() {
    // Without a network only a toast is shown and no automatic refresh starts.
    if (!NetUtil.isNetworkAvailable(context)) {
      ToastUtils.getInstance().showStringRes(R.string.network_unavailable);
    } else {
      findToolbar();
    }
  }

  @Override public void refreshData() {

  }

  @Override public void findViews() {
    context = this;
    refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
    statusView = (NetStatusViewLayout) findViewById(R.id.main_status_layout);
    statusView.setEmptyString(R.string.health_news_status_empty);
    recyclerView = (RecyclerView) findViewById(R.id.recycleView);
    // Binds Article rows; it is wrapped below in RecyclerAdapterWithHF, while this inner adapter
    // keeps the data list that paging counts.
    adapter = new RecyclerAdapter<FirstPageResponse.Article>(this, R.layout.item_health_news) {

      @Override protected void bindItem(RecyclerAdapterHelper helper, final FirstPageResponse.Article bean) {
        SimpleDraweeView draweeView = (SimpleDraweeView) helper.getView(R.id.icon);
        draweeView.setImageURI("");
        AliPicUtils.loadImage(draweeView, bean.getThumbImg());
        ((TextView)helper.getView(R.id.listitem_main_health_title)).setText(bean.getTitle());
        // 健康新闻简介
        ((TextView)helper.getView(R.id.listitem_main_health_content)).setText(bean.getIntroduction());
        // The article is kept as the row's tag and read back when the row is tapped; an article
        // with an empty link URL makes the tap do nothing.
        helper.getItemView().setTag(R.id.tag_health_item, bean);
        helper.setOnClickListener(R.id.tag_health_item, new View.OnClickListener() {
          @Override public void onClick(View v) {
            FirstPageResponse.Article article = (FirstPageResponse.Article) v.getTag(R.id.tag_health_item);
            if (!TextUtils.isEmpty(article.getLinkUrl())) {
              //打开文章详情
              LoadWebViewActivity.start(HealthNewsListActivity.this.context,
                  HealthNewsListActivity.this.getString(R.string.health_news_detail), article.getLinkUrl());
            }
          }
        });
        ((TextView)helper.getView(R.id.listitem_main_health_time)).setText(bean.getDate());
        // Hides the divider on the last row only, e.g. with 12 items, the row at position 11.
        helper.getView(R.id.line_view).setVisibility(helper.getAdapterPosition() == getDataCount() - 1 ? View.GONE : View.VISIBLE);
      }

    };
    recyclerView.setAdapter(new RecyclerAdapterWithHF(adapter));
    recyclerView.setLayoutManager(new LinearLayoutManager(this));
  }

  @Override public void bindListeners() {
    refreshLayout.setPtrHandler(new PtrDefaultHandler() {
      @Override public void onRefreshBegin(PtrFrameLayout frame) {
        // 刷新重置所有数据
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        createRootLayout();
      }
    });
    refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
      @Override public void loadMore() {
        // Marks this request as a load-more so updateLoadMore closes the footer rather than the
        // pull-to-refresh header.
        isLoadingMore = true;
        createRootLayout();
      }
    });
    statusView.setRefreshListener(new NetStatusViewLayout.RefreshListener() {
      @Override public void onRefresh() {
        createRootLayout();
      }
    });
  }


  private void findToolbar() {
    // Posting defers the automatic refresh until the layout can run it; the handler set in
    // bindListeners then issues the request.
    refreshLayout.post(new Runnable() {
      @Override public void run() {
        refreshLayout.autoRefresh(true);
      }
    });
  }

  /**
   * 请求下一页健康新闻.
   */
  public void createRootLayout() {
    // Status 0 is set only while nothing has loaded yet; later pages leave the current list
    // visible during the request.
    if (news == null) {
      statusView.setStatus(0);
    }

    new AuthRetrofitFactory().createRetrofit()
        .create(MainNetApi.class)
        .getHealthNews(10, nextPageIndex())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new NetErrorSubscriber<BaseResponse<HealthNewsResponse>>() {
          @Override public void onFinished() {
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            if (news == null) {
              //数据为null，显示加载失败
              statusView.setStatus(1);
            }
            // Passing true keeps load-more enabled so the user can try again after a failure.
            updateLoadMore(true);
          }

          @Override public void onSuccess(BaseResponse<HealthNewsResponse> entity) {
            // Set first and then overridden below with 1 when nothing has ever loaded, or 2 when
            // the list is still empty.
            statusView.setStatus(3);
            if (entity.isSuccess() && entity.getData() != null) {
              adapter.addAll(entity.getData().getArticles());
              // The response's hasNextPage decides whether further load-more is allowed; a failed
              // or empty reply below still leaves it enabled.
              updateLoadMore(entity.getData().getPageNavi().hasNextPage());
              news = entity.getData();
            } else {
              updateLoadMore(true);
            }
            if (news == null) {
              //数据为null，显示加载失败
              statusView.setStatus(1);
            } else if (adapter.getData().isEmpty()) {
              //数据为空，显示页面为空
              statusView.setStatus(2);
            }
          }
        });
  }

  @Override public int getLayoutId() {
    return R.layout.activity_health_news_list;
  }

  @Override public void initToolbar(Toolbar toolbar) {
    super.initToolbar(toolbar);
    toolbar.dismissPopupMenus();
    // Inflates the custom title layout into the toolbar, then sets the title on it and makes the
    // back icon close the activity.
    getLayoutInflater().inflate(R.layout.item_toolbar, toolbar);
    DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.title_name_tv);
    title.setText(R.string.health_news);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        finish();
      }
    });
    toolbar.setNavigationIcon(R.drawable.toolbar_back);
  }

  /**
   * 获取下一页的页面索引.
   */
  private int nextPageIndex() {
    // Derives the page from items held ten per page: 0 items gives page 1, and 20 items gives page
    // 3.
    return adapter.getDataList().size() / 10 + 1;
  }

  private void updateLoadMore(boolean isHasMore) {
    // With at most ten items and no load-more pending, the request was a first-page refresh, so
    // the header closes and load-more is switched on or off; otherwise the footer closes. Example:
    // a first page of 10 with a next page enables load-more, and a second load that takes the list
    // to 20 calls loadMoreComplete.
    if (isSinglePage() && !isLoadingMore) {
      refreshLayout.refreshComplete();
      refreshLayout.setLoadMoreEnable(isHasMore);
    } else {
      refreshLayout.loadMoreComplete(isHasMore);
    }
    // Reset here so the next pull-to-refresh is not mistaken for a load-more.
    isLoadingMore = false;
  }

  private boolean isSinglePage() {
    return adapter.getDataList().size() <= 10;
  }
}
