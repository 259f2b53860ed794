/*
 * Shows the home screen: a header with a banner pager, shortcut entries, a family-file prompt and
 * a doctor strip, above a list of health articles. The header is handed to HealthNewsAdapter as
 * row 0, so everything scrolls as one list. onResume, pull-to-refresh and the status view's retry
 * all call requestFirstPage. That method cancels any pending request, fetches the page for the
 * current city on an io thread and handles the result on the main thread. The last successful
 * data, cached in response, decides whether the loading and failure states appear and whether a
 * new result is applied.
 */
package cn.lorvezo.mydoctor.main.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.base.task.NetErrorSubscriber;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.utils.FastDoubleClickUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.NetStatusViewLayout;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DutyDoctorListActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.fragment.FirstRecviceServiceDialog;
import cn.lorvezo.mydoctor.main.MainNetApi;
import cn.lorvezo.mydoctor.main.response.FirstPageResponse;
import cn.lorvezo.mydoctor.main.ui.activity.HealthNewsListActivity;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.main.ui.adapter.FirstPageBannerAdapter;
import cn.lorvezo.mydoctor.main.ui.adapter.HealthNewsAdapter;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;
import cn.lorvezo.mydoctor.user.ui.activity.ServiceGuideWebViewActivity;
import cn.lorvezo.mydoctor.usercenter.ui.activity.AddOrEditFamilyFileActivity;
import cn.lorvezo.mydoctor.util.LocationUtil;
import cn.lorvezo.mydoctor.view.CycleViewpager;
import cn.lorvezo.mydoctor.view.HealthRefreshHeaderLayout;
import cn.lorvezo.mydoctor.view.SwipeRefreshLayout;

import com.chanven.lib.cptr.recyclerview.RecyclerAdapterWithHF;
import com.facebook.drawee.view.SimpleDraweeView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FirstPageFragment extends BaseFragment implements View.OnClickListener {
  SwipeRefreshLayout refreshLayout;
  NetStatusViewLayout netStatusView;
  RecyclerView newsRecyclerView;
  CycleViewpager bannerViewPager;
  CirclePageIndicator pageIndicator;
  private LinearLayout webLinkLayout;
  private LinearLayout serviceGuideLayout;
  private LinearLayout healthNewsLayout;
  private LinearLayout doctorsLayout;
  private LinearLayout dutyDoctorLayout;
  RelativeLayout familyFileLayout;
  private DoctorTextView addFamilyFileButton;
  private ImageView closeImage;
  HealthNewsAdapter newsAdapter;
  FirstPageBannerAdapter bannerAdapter;
  FirstPageResponse response;
  FirstPageResponse.TipUserGpkg tipUser;

  private Subscription subscription;

  @Override public int getLayoutId() {
    return R.layout.fragment_first_page;
  }

  @Override public void onViewCreated(View rootView, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(rootView, savedInstanceState);
    // The head view is inflated without a parent because the news adapter attaches it as its
    // header row.
    View headView = View.inflate(getActivity(), R.layout.first_page_head_view, null);
    // Order matters: bindViews fills the fields that initViews uses, and initViews creates both
    // adapters that setListeners registers listeners on.
    bindViews(headView, rootView);
    initViews(headView);
    setListeners();
  }

  public void bindViews(View headView, View rootView) {
    netStatusView = (NetStatusViewLayout) rootView.findViewById(R.id.net_status_view);
    refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh_layout);
    refreshLayout.setRefreshHeader(new HealthRefreshHeaderLayout(getActivity()));

    familyFileLayout = (RelativeLayout) headView.findViewById(R.id.rl_family_file_add);
    closeImage = (ImageView) headView.findViewById(R.id.iv_close);
    addFamilyFileButton = (DoctorTextView) headView.findViewById(R.id.tv_click_add_family_file);
    bannerViewPager = (CycleViewpager) headView.findViewById(R.id.banner_view_page);
    pageIndicator = (CirclePageIndicator) headView.findViewById(R.id.page_indicator);
    webLinkLayout = (LinearLayout) headView.findViewById(R.id.web_link_layout);
    serviceGuideLayout = (LinearLayout) headView.findViewById(R.id.service_guide_layout);
    dutyDoctorLayout = (LinearLayout) headView.findViewById(R.id.duty_doctor_layout);
    healthNewsLayout = (LinearLayout) headView.findViewById(R.id.health_news_layout);
    doctorsLayout = (LinearLayout) headView.findViewById(R.id.doctors_layout);
    newsRecyclerView = (RecyclerView) rootView.findViewById(R.id.news_recycler_view);
  }

  public void initViews(View headView) {
    bannerAdapter = new FirstPageBannerAdapter(getActivity(), bannerViewPager);
    // The pager and the indicator share this one adapter, so the indicator counts the wrapped
    // banner pages.
    bannerViewPager.setAdapter(bannerAdapter);
    pageIndicator.setViewPager(bannerViewPager);

    newsAdapter = new HealthNewsAdapter();
    newsAdapter.setHeaderView(headView);
    newsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    // The list first gets newsAdapter directly and then a RecyclerAdapterWithHF wrapping it; the
    // second setAdapter replaces the first.
    newsRecyclerView.setAdapter(newsAdapter);
    RecyclerAdapterWithHF mAdapter = new RecyclerAdapterWithHF(newsAdapter);
    newsRecyclerView.setAdapter(mAdapter);
  }

  public void setListeners() {
    webLinkLayout.setOnClickListener(this);
    serviceGuideLayout.setOnClickListener(this);
    dutyDoctorLayout.setOnClickListener(this);
    healthNewsLayout.setOnClickListener(this);

    // The status view's retry and pull-to-refresh both start the same request.
    netStatusView.setRefreshListener(new NetStatusViewLayout.RefreshListener() {
      @Override public void onRefresh() {
        requestFirstPage();
      }
    });
    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
      @Override public void onRefresh() {
        requestFirstPage();
      }
    });
    bannerAdapter.setOnItemClickListener(new FirstPageBannerAdapter.OnItemClickListener() {
      @Override public void onItemClick(FirstPageResponse.Banner banner) {
        // A banner without a link url does nothing on click.
        if (!TextUtils.isEmpty(banner.getLinkUrl())) {
          LoadWebViewActivity.start(getActivity(), banner.getTitle(), banner.getLinkUrl());
        }
      }
    });
    newsAdapter.setOnItemClickListener(new HealthNewsAdapter.OnItemClickListener() {
      @Override public void onItemClick(int position, FirstPageResponse.Article article) {
        // Articles without a link url are ignored; the page title is always the health news
        // string.
        if (!TextUtils.isEmpty(article.getLinkUrl())) {
          LoadWebViewActivity.start(getActivity(), getString(R.string.health_news), article.getLinkUrl());
        }
      }
    });
  }

  private void showDoctors(List<DoctorResponse> doctors) {
    // Rebuilds the doctor strip from scratch on each call. Only the first view gets an 11dp left
    // margin and only the last an 11dp right margin. With a single doctor, i is 0, so it gets the
    // left margin alone because the branches exclude each other.
    doctorsLayout.removeAllViews();
    for (int i = 0; i < doctors.size(); i++) {
      View view = createDoctorView(doctors.get(i));

      // The cast holds because createDoctorView inflates with doctorsLayout as root without
      // attaching, which gives the view LinearLayout parameters.
      LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
      if (i == 0) {
        layoutParams.leftMargin = ScreenUtil.dipToPx(11);
      } else if (i == doctors.size() - 1) {
        layoutParams.rightMargin = ScreenUtil.dipToPx(11);
      }

      doctorsLayout.addView(view);
      bindDoctorView(doctors.get(i), view);
    }
  }

  @NonNull private View createDoctorView(DoctorResponse doctorResponse) {
    View view = LayoutInflater.from(getActivity()).inflate(R.layout.first_page_doctor_view_layout, doctorsLayout, false);
    // The doctor id travels in the tag and is unboxed to int when the view is clicked.
    view.setTag(doctorResponse.getDoctorId());
    view.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        DoctorDetailActivity.launch(getActivity(), (int) v.getTag());
      }
    });
    return view;
  }

  private void bindDoctorView(DoctorResponse doctorResponse, View view) {
    SimpleDraweeView headPicView = (SimpleDraweeView) view.findViewById(R.id.head_pic_view);
    AliPicUtils.loadImage(headPicView, doctorResponse.getHeadPic());
    DoctorTextView nameTextView = (DoctorTextView) view.findViewById(R.id.name_text_view);
    nameTextView.setText(doctorResponse.getRealName());
    DoctorTextView titleTextView = (DoctorTextView) view.findViewById(R.id.title_text_view);
    titleTextView.setText(doctorResponse.getJobTitle());
    DoctorTextView hospitalTextView = (DoctorTextView) view.findViewById(R.id.hospital_text_view);
    hospitalTextView.setText(doctorResponse.getDepartment());
  }

  @Override public void loadData() {

  }

  public FirstPageResponse.HomeLinks getHomeLinks() {
    // Returns null both before any page has loaded and when the loaded page carries no links; both
    // link shortcuts check for this.
    return response != null && response.getHomeLinks() != null ? response.getHomeLinks() : null;
  }

  @Override public void onClick(View view) {
    // Taps judged too quick by FastDoubleClickUtils are dropped for all four shortcuts.
    if (FastDoubleClickUtils.isFastClick()) {
      return;
    }
    switch (view.getId()) {
      case R.id.web_link_layout: {
        // The expert and service guide entries open only when a non-empty link has been loaded;
        // the duty doctor and health news entries always open.
        if (getHomeLinks() != null && !TextUtils.isEmpty(getHomeLinks().getExpertsLink())) {
          LoadWebViewActivity.start(getActivity(), getString(R.string.title_expert_team), getHomeLinks().getExpertsLink());
        }
      }
      break;
      case R.id.service_guide_layout: {
        if (getHomeLinks() != null && !TextUtils.isEmpty(getHomeLinks().getServiceLink())) {
          ServiceGuideWebViewActivity.start(getActivity(), getString(R.string.title_activity_service_guide), getHomeLinks().getServiceLink());
        }
      }
      break;
      case R.id.duty_doctor_layout: {
        DutyDoctorListActivity.start(getActivity());
      }
      break;
      case R.id.health_news_layout: {
        HealthNewsListActivity.start(getActivity());
      }
      break;
    }
  }

  @Override public void onResume() {
    super.onResume();
    requestFirstPage();
  }

  public void requestFirstPage() {
    // The loading state appears only before the first successful load, so a later refresh keeps
    // the old content on screen.
    if (response == null) {
      // loading
      netStatusView.setStatus(0);
    }
    // Each call replaces the previous request: an unfinished subscription is cancelled first, so
    // an older reply cannot reach the callbacks after a newer request starts.
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
    // The city code is read from LocationUtil each time a request is built.
    subscription = new AuthRetrofitFactory().createRetrofit()
        .create(MainNetApi.class)
        .getFirstPage(LocationUtil.getCityCode())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new NetErrorSubscriber<BaseResponse<FirstPageResponse>>() {
          @Override public void onFinished() {
          }

          @Override public void onError(Throwable e) {
            super.onError(e);
            // A failure after content has loaded leaves that content visible and only stops the
            // refresh animation.
            if (response == null) {
              // loading failed
              netStatusView.setStatus(1);
            }
            refreshLayout.stopRefreshing();
          }

          @Override public void onNext(BaseResponse<FirstPageResponse> response) {
            // content loaded, hide the status view
            netStatusView.setStatus(3);
            refreshLayout.setRefreshing(false);
            // A null payload or an unsuccessful result shows the failure state only when nothing
            // is cached; otherwise the previous content stays.
            if (response.getData() == null || !response.isSuccess()) {
              if (FirstPageFragment.this.response == null) {
                netStatusView.setStatus(1);
              }
            } else {
              // The screen is rebuilt only when the new data is not equal to the cached response,
              // so repeated onResume calls that return equal data skip the work. tipUser is set
              // before showServiceDialog because that method reads the field, and the cache is
              // updated only after the views are filled.
              if (!response.getData().equals(FirstPageFragment.this.response)) {
                tipUser = response.getData().getHomeTips().getTipUserGpkg();
                showFamilyFileEntry(response.getData());
                showServiceDialog();
                showDoctors(response.getData().getHomeDoctors());
                newsAdapter.setArticles(response.getData().getHomeArticles());
                bannerAdapter.setBanners(response.getData().getHomeBanners());
                // The indicator is told to recount after the banner adapter changes its page list.
                pageIndicator.notifyDataSetChanged();
                pageIndicator.requestLayout();
                FirstPageFragment.this.response = response.getData();
                // Uses the same 13/25 ratio as the banner pages; for example, a width of 720 gives
                // (int)(720/25*13) = 374.
                bannerViewPager.getLayoutParams().height =
                    (int) (ScreenUtil.getScreenWidth() / 25.0F * 13.0F);
              }
            }
          }
        });
  }

  public void showServiceDialog() {
    // The dialog is shown only for a valid tip when the host is not already showing tips. The cast
    // throws unless getActivity() yields a MainActivity.
    if (tipUser != null && !tipUser.isInvalid() && !((MainActivity) getActivity()).isTipsShowing()) {
      FirstRecviceServiceDialog.newInstance(tipUser.getBpkgName(), tipUser.getUserGpkdId())
          .showDialog(getFragmentManager());
    }
  }

  private void showFamilyFileEntry(FirstPageResponse response) {
    // The prompt appears whenever the loaded data reports no patient. Closing it hides the layout
    // only until a later, different response calls this method again. The add button opens the
    // family-file screen with request code 66.
    if (response.getHomeTips().isNoPatient()) {
      familyFileLayout.setVisibility(View.VISIBLE);
      addFamilyFileButton.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          AddOrEditFamilyFileActivity.startSelfForResultFromFragment(FirstPageFragment.this, false, 66);
        }
      });
      closeImage.setOnClickListener(new View.OnClickListener() {
        @Override public void onClick(View v) {
          familyFileLayout.setVisibility(View.GONE);
        }
      });
    } else {
      familyFileLayout.setVisibility(View.GONE);
    }
  }

  @Override public void onDestroyView() {
    // Cancelling here stops a late response from updating views that belong to a destroyed view
    // hierarchy.
    super.onDestroyView();
    if (subscription != null && !subscription.isUnsubscribed()) {
      subscription.unsubscribe();
    }
  }
}
