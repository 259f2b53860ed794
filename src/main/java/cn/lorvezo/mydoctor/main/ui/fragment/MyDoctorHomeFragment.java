/*
 * Shows a home screen that fetches one home payload from the network and renders it as either a
 * banner (when no doctor is assigned) or a doctor card with service package status, plus an
 * add-family-file notice, a list of duty doctors and a one-time tip dialog. onResume drives
 * loading through loadData, whose RxJava subscription runs the request on the io scheduler and
 * hands the result to showHome on the main thread. showHome calls setupTargets, which measures
 * three header views and their target views once. It stores those positions in the arguments
 * bundle and links the three views to the header's scroll percent through ViewTranslate. The
 * percent is written to the same bundle in onPause and read back after each load.
 */
package cn.lorvezo.mydoctor.main.ui.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.mydoctor.base.fragment.BaseStatusFragment;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.doctorservice.DoctorTools;
import cn.lorvezo.mydoctor.doctorservice.response.DoctorResponse;
import cn.lorvezo.mydoctor.doctorservice.response.ServiceResponse;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.BuyServiceActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DoctorDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.DutyDoctorListActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceDetailActivity;
import cn.lorvezo.mydoctor.doctorservice.ui.fragment.FirstRecviceServiceDialog;
import cn.lorvezo.mydoctor.main.MainNetApi;
import cn.lorvezo.mydoctor.main.response.HomeResponse;
import cn.lorvezo.mydoctor.okhttp.Url;
import cn.lorvezo.mydoctor.usercenter.ui.activity.AddOrEditFamilyFileActivity;
import cn.lorvezo.mydoctor.user.ui.activity.LoadWebViewActivity;
import cn.lorvezo.mydoctor.util.ViewTranslate;
import cn.lorvezo.mydoctor.view.HeaderViewLayout;
import cn.lorvezo.mydoctor.view.ViewPositionDesc;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MyDoctorHomeFragment extends BaseStatusFragment {
    private static final String TAG = MyDoctorHomeFragment.class.getSimpleName();
    DoctorTextView badgeText;
    DoctorTextView helpLink;
    SimpleDraweeView avatarView;
    private RelativeLayout emptyLayout2;
    SimpleDraweeView bannerImage;
    DoctorTextView bannerLink;

    DoctorTextView nameText;
    DoctorTextView infoText;
    DoctorTextView infoTagText;
    DoctorTextView inquiryButton;
    View descView;

    //display service info
    RelativeLayout serviceLayout;
    ImageView serviceIcon;
    DoctorTextView serviceTitle;
    DoctorTextView serviceDesc;
    DoctorTextView serviceActionButton;
    DoctorTextView serviceSubAction;

    RelativeLayout dutyLayout;
    LinearLayout doctorList;

    HeaderViewLayout headerView;

    //header card
    RelativeLayout noticeLayout;
    ImageView noticeClose;
    DoctorTextView noticeText;
    View doctorCard;
    //animation start
    ViewTranslate avatarTranslate;
    ViewTranslate inquiryTranslate;
    ViewTranslate descTranslate;
    /**
     * Last scroll progress accepted from headerView, kept within 0..100 by the listener in
     * setupTargets; onPause copies it into the arguments bundle under "percent".
     */
    float percent;
    /**
     * Targets that avatarView, inquiryButton and descView are paired with in setupTargets; they
     * are looked up from getView() there, not in bindViews.
     */
    View targetInquiry;
    View targetAvatar;
    View targetDesc;
    /**
     * Tip from the latest home response; loadData clears it before each request and showHome
     * assigns it, so a failed request leaves no earlier tip behind.
     */
    private HomeResponse.TipUserGpkg tipUser;
    //animation end
    private boolean firstLoad = true;
    //tipUser 的弹窗是否显示过了
    boolean tipShown = false;
    private Subscription requestSubscription;
    /**
     * Used only to delay the banner link setup by 100 ms after Fresco reports the final image.
     */
    Handler handler = new Handler();

    /**
     * The empty Bundle makes getArguments() non-null for onPause, savePosition and setupTargets;
     * that bundle also serves as the store for measured positions and the saved percent.
     */
    public MyDoctorHomeFragment() {
        setArguments(new Bundle());
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Every view field is assigned here, so bindViews must run before any load result reaches
        // showHome.
        bindViews(view);
    }

    /**
     * Runs from showHome on every successful load: it rebuilds the three ViewTranslate objects and
     * replaces the header's scroll listener, while saveTargetPositions measures positions only
     * once.
     */
    public void setupTargets() {
        targetAvatar = getView().findViewById(R.id.img_target_avatar);
        targetInquiry = getView().findViewById(R.id.tv_target_inquiry);
        targetDesc = getView().findViewById(R.id.btn_target_desc);

        // These tags become the bundle keys that savePosition writes under, and
        // saveTargetPositions tests the "targetAvatar" key, so the strings must stay in step with
        // those methods.
        avatarView.setTag("avatar");
        inquiryButton.setTag("Inquiry");
        descView.setTag("Desc");

        targetAvatar.setTag("targetAvatar");
        targetInquiry.setTag("targetInquiry");
        targetDesc.setTag("targetDesc");
        // 146 dp is converted to pixels for the current screen density before it is passed to the
        // header.
        headerView.setMinHeight(ScreenUtil.dipToPx(146));
        // Posting to the view queue runs the block after the pending layout pass, so
        // saveTargetPositions reads laid-out positions instead of zeros from unmeasured views.
        avatarView.post(new Runnable() {
            @Override
            public void run() {
                saveTargetPositions();
                avatarTranslate = new ViewTranslate(avatarView, targetAvatar, true, getArguments());
                inquiryTranslate = new ViewTranslate(inquiryButton, targetInquiry, true, getArguments());
                descTranslate = new ViewTranslate(descView, targetDesc, false, getArguments());

                headerView.setScrollStateListener(new HeaderViewLayout.ScrollStateListener() {
                    @Override
                    public void onPercentChanged(float percent_) {
                        // Values outside 0..100 are dropped: a report of 105 leaves percent and
                        // all three translations at their previous progress.
                        if (percent_ <= 100 && percent_ >= 0) {
                            percent = percent_;
                            avatarTranslate.setProgress(percent);
                            inquiryTranslate.setProgress(percent);
                            descTranslate.setProgress(percent);
                        }
                    }
                });
                // Restores the percent stored under "percent" in onPause(). Before onPause() has
                // stored anything, getFloat yields 0.
                if (getArguments() != null) {
                    headerView.setPercent(getArguments().getFloat("percent"));
                }
            }
        });
    }

    /**
     * Runs only while the bundle from getArguments() has no "targetAvatar" entry, so the positions measured
     * first are kept and reused on every later load. All six views share that one check.
     */
    final void saveTargetPositions() {
        if (getArguments() != null && getArguments().getSerializable("targetAvatar") != null) {
            return;
        }
        savePosition(avatarView);
        savePosition(inquiryButton);
        savePosition(descView);
        savePosition(targetAvatar);
        savePosition(targetInquiry);
        savePosition(targetDesc);
    }

    /**
     * Stores a ViewPositionDesc under the view's tag, so the view must carry a tag; setupTargets
     * sets one on all six views passed in here.
     */
    public void savePosition(View view) {
        if (getArguments() == null) {
            return;
        }
        getArguments().putSerializable(view.getTag().toString(), ViewPositionDesc.fromView(view));
    }

    @Override
    public void initData() {

    }

    @Override
    public void requestData() {
        // Always uses the full loading state, the same as the first onResume.
        loadData(true);
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.doctor_service_home_view;
    }

    @Override
    public View createEmptyView() {
        // Inflated without a parent, and its text is set to the loading-failed string.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.layout_fragment_error, null);
        DoctorTextView errorText = (DoctorTextView) emptyView.findViewById(R.id.tv_error);
        errorText.setText(R.string.loading_failed);
        return emptyView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (firstLoad) {
            firstLoad = false;
            loadData(true);
        } else {
            loadData(false);
        }
        MobclickAgent.onPageStart("DoctorHome");
    }

    @Override
    public void onPause() {
        // Relies on the Bundle set in the constructor; setupTargets reads this value back into
        // headerView.setPercent after the next load.
        getArguments().putFloat("percent", percent);
        super.onPause();
        MobclickAgent.onPageEnd("DoctorHome");
    }

    /**
     * Without a network it calls showState(3) and sends no request. Otherwise it picks
     * showState(0) or showState(1) from showLoading, then subscribes to getHome. An error ends in
     * showState(3), a null response or null data in showState(2), and real data in showState(1)
     * followed by showHome.
     */
    public void loadData(boolean showLoading) {
        if (!NetUtil.isNetworkAvailable(getActivity())) {
            showState(3);
        } else {
            if (showLoading) {
                showState(0);
            } else {
                showState(1);
            }
            tipUser = null;
            // Only the latest subscription is kept in the field, which onDestroyView cancels.
            requestSubscription = new AuthRetrofitFactory()
                    .createRetrofit()
                    .create(MainNetApi.class)
                    .getHome()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new BaseSubscriber<HomeResponse>(getActivity()) {
                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            showState(3);
                        }

                        @Override
                        public void onSuccess(BaseResponse<HomeResponse> response) {
                            // A response without data counts as empty rather than failed, so it
                            // gets showState(2), not the error state 3.
                            if (response == null || response.getData() == null) {
                                showState(2);
                                return;
                            }
                            showState(1);
                            showHome(response.getData());
                        }

                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels a request still in flight so its callbacks do not update views after
        // onDestroyView().
        if (requestSubscription != null && !requestSubscription.isUnsubscribed()) {
            requestSubscription.unsubscribe();
        }
    }

    /**
     * The no-argument loadData does nothing; loading goes through requestData, onResume and
     * loadData(boolean).
     */
    @Override
    public void loadData() {

    }

    // 绑定控件
    private void bindViews(View view) {
        emptyLayout2 = (RelativeLayout) view.findViewById(R.id.rl_empty2);
        bannerImage = (SimpleDraweeView) view.findViewById(R.id.img_banner);
        bannerLink = (DoctorTextView) view.findViewById(R.id.tv_banner_link);
        // setFlags replaces all paint flags with the underline flag alone instead of adding it to
        // the existing ones.
        bannerLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        noticeLayout = (RelativeLayout) view.findViewById(R.id.notice_layout);
        noticeClose = (ImageView) view.findViewById(R.id.img_close);
        noticeText = (DoctorTextView) view.findViewById(R.id.tv_notice_text);

        doctorCard = view.findViewById(R.id.doctor_card);
        helpLink = (DoctorTextView) view.findViewById(R.id.tv_help_link);
        avatarView = (SimpleDraweeView) view.findViewById(R.id.img_avatar);
        badgeText = (DoctorTextView) view.findViewById(R.id.tv_doctor_small_name);

        nameText = (DoctorTextView) view.findViewById(R.id.tv_doctor_name);
        infoText = (DoctorTextView) view.findViewById(R.id.tv_doctor_info);
        infoTagText = (DoctorTextView) view.findViewById(R.id.tv_doctor_info_tag);
        inquiryButton = (DoctorTextView) view.findViewById(R.id.btn_inquiry);
        descView = view.findViewById(R.id.btn_desc);

        serviceLayout = (RelativeLayout) view.findViewById(R.id.rl_service_layout);
        serviceIcon = (ImageView) view.findViewById(R.id.img_service_icon);
        serviceTitle = (DoctorTextView) view.findViewById(R.id.tv_service_text);
        serviceDesc = (DoctorTextView) view.findViewById(R.id.tv_service_detail);
        serviceActionButton = (DoctorTextView) view.findViewById(R.id.tv_service_action);
        serviceSubAction = (DoctorTextView) view.findViewById(R.id.tv_service_sub_action);

        doctorList = (LinearLayout) view.findViewById(R.id.ll_doctor_list);
        dutyLayout = (RelativeLayout) view.findViewById(R.id.rl_duty_layout);

        headerView = (HeaderViewLayout) view.findViewById(R.id.headerView);
    }

    /**
     * Branches on whether the response holds a doctor with a positive id. The tips, notice and
     * duty doctor list that follow are filled in either case, and the header is told which branch
     * was taken.
     */
    private void showHome(final HomeResponse home) {
        DoctorResponse doctorResponse = home.getHomeDoctor();
        final ServiceResponse service = home.getHomeUserGpkg();
        setupTargets();
        // A doctor object with an id of 0 or below is treated the same as no doctor.
        if (doctorResponse == null || doctorResponse.getDoctorId() <= 0) {
            doctorCard.setVisibility(View.GONE);
            emptyLayout2.setVisibility(View.VISIBLE);
            //加载中间 banner
            ControllerListener controllerListener = new ControllerListener() {
                @Override
                public void onFinalImageSet(String s, @Nullable Object o, @Nullable Animatable animatable) {
                    a(s, (ImageInfo) o, animatable);
                }

                @Override
                public void onIntermediateImageSet(String s, @Nullable Object o) {
                    a(s, (ImageInfo) o);
                }

                @Override
                public void onSubmit(String s, Object o) {

                }

                // The 100 ms delay gives bannerImage time to lay out with the loaded image before
                // its height is read. The bottom padding is height times 0.33505154 truncated to
                // int: a 600 px banner gives 201 px.
                public void a(String id, @Nullable final ImageInfo imageInfo,
                               @Nullable final Animatable animatable) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            int bottomPadding = (int) (bannerImage.getHeight() * 0.33505154F);


                            bannerLink.setPadding(0, 0, 0, bottomPadding);
                            bannerLink.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                    LoadWebViewActivity.start(getContext(), MyDoctorHomeFragment.this.getString(R.string.doctor_service_record), Url.serviceFlowUrl);
                                }
                            });
                            bannerLink.setVisibility(View.VISIBLE);
                        }
                    }, 100);
                }

                // Intermediate images are ignored, so the link appears only after the final image
                // is set.
                public void a(String id, @Nullable final ImageInfo imageInfo) {
                }

                @Override
                public void onIntermediateImageFailed(String id, Throwable throwable) {

                }

                @Override
                public void onFailure(String id, Throwable throwable) {

                }

                @Override
                public void onRelease(String id) {

                }
            };

            PipelineDraweeControllerBuilder controller = Fresco.newDraweeControllerBuilder();
            controller.setControllerListener(controllerListener);
            // Fresco's res scheme loads the local drawable by its resource id, with the package
            // name as authority.
            controller.setUri(Uri.parse("res://cn.lorvezo.mydoctor/" + R.drawable.banner));
            bannerImage.setController(controller.build());
            // The link stays invisible, though still taking up space, until the delayed runnable
            // in a makes it visible.
            bannerLink.setVisibility(View.INVISIBLE);
        } else {
            doctorCard.setVisibility(View.VISIBLE);
            emptyLayout2.setVisibility(View.GONE);
            // Final copy so the click listeners below can capture it.
            final DoctorResponse homeDoctor = doctorResponse;
            helpLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoadWebViewActivity.start(getContext(), getString(R.string.doctor_service_record), Url.serviceFlowUrl);
                }
            });

            AliPicUtils.loadImage(avatarView, doctorResponse.getHeadPic());
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DoctorDetailActivity.launch(getActivity(), homeDoctor.getDoctorId());
                }
            });

            // resolveStatus feeds the badge text and background, while bindDoctorInfo uses
            // resolveQueueStatus for the inquiry button.
            DoctorTools doctorManager = new DoctorTools(homeDoctor).resolveStatus();

            badgeText.setText(doctorManager.getStatusText());
            badgeText.setBackgroundResource(doctorManager.getStatusIconRes());
            nameText.setText(doctorResponse.getRealName());
            bindDoctorInfo(doctorResponse);

            // A null package, an id of 0 or an empty abstract name all count as no service. The
            // title and buy button are still set, but serviceLayout itself is hidden.
            if (service == null || service.getUserGpkgId() == 0 || TextUtils.isEmpty(home.getHomeUserGpkg().getAbstractName())) {
                //show empty layout
                serviceTitle.setText(R.string.doctor_has_no_service);
                serviceActionButton.setVisibility(View.VISIBLE);
                serviceSubAction.setVisibility(View.GONE);
                serviceActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBuyService();
                    }
                });
                serviceLayout.setVisibility(View.GONE);
            } else {
                serviceLayout.setVisibility(View.VISIBLE);
                final ServiceResponse homeGpkg = home.getHomeUserGpkg();
                // Status 1 gets the green icon, the end-time description, the remaining-count text
                // and a click-through to the service detail. Any other status gets the grey icon
                // and the text from getServiceStatusText.
                serviceIcon.setImageResource(homeGpkg.getServiceStatus() == 1 ? R.drawable.shape_round_green : R.drawable.shape_round_grey);
                serviceTitle.setText(homeGpkg.getAbstractName());
                serviceDesc.setText(homeGpkg.getServiceStatus() == 1 ? getString(R.string.service_desc, new Object[]{homeGpkg.getEndTime()}) : getServiceStatusText(homeGpkg.getServiceStatus()));
                if (homeGpkg.getServiceStatus() == 1) {
                    serviceActionButton.setVisibility(View.GONE);
                    serviceSubAction.setVisibility(View.VISIBLE);
                    serviceSubAction.setText(homeGpkg.getRemainCountStr());
                    serviceLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            MyServiceDetailActivity.start(getActivity(), home.getHomeUserGpkg().getUserGpkgId());
                        }
                    });
                } else {
                    serviceActionButton.setVisibility(View.VISIBLE);
                    serviceSubAction.setVisibility(View.GONE);
                    // Views are reused across loads, so clearing the listener stops a status-1
                    // listener from an earlier load from surviving a status change.
                    serviceLayout.setOnClickListener(null);
                }

                // Set in both status branches, so the action button opens the purchase screen
                // whenever it is visible.
                serviceActionButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openBuyService();
                    }
                });
            }

        }

        // Read on every load, but showFirstReceiveDialog runs only while tipShown is false.
        tipUser = home.getHomeTips().getTipUserGpkg();
        if (!tipShown) {
            showFirstReceiveDialog();
        }
        // A hasPatient of 0 shows the notice again on each load, even after close hid it, because
        // the visibility is reset here.
        if (home.getHomeTips().getHasPatient() == 0) {
            noticeLayout.setVisibility(View.VISIBLE);
            noticeText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openAddFamilyFile();
                }
            });
            noticeClose.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    noticeLayout.setVisibility(View.GONE);
                }
            });
        } else {
            noticeLayout.setVisibility(View.GONE);
        }


        dutyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDutyDoctors();
            }
        });

        // Clearing first stops repeated loads from appending duplicate cards.
        doctorList.removeAllViews();
        List<DoctorResponse> dutyDoctors = home.getDutyDoctors();
        if (dutyDoctors != null && !dutyDoctors.isEmpty()) {
            LayoutInflater inflater = LayoutInflater.from(getActivity());
            for (final DoctorResponse item : dutyDoctors) {
                View itemView = inflater.inflate(R.layout.doctor_card_item, null);
                SimpleDraweeView itemAvatar = (SimpleDraweeView) itemView.findViewById(R.id.fragment_home_mydoctor_layout_doctorlist_icon);
                AliPicUtils.loadImage(itemAvatar, item.getHeadPic());
                DoctorTextView itemName = (DoctorTextView) itemView.findViewById(R.id.tv_name);
                itemName.setText(item.getRealName());
                DoctorTextView itemInfo = (DoctorTextView) itemView.findViewById(R.id.tv_info);
                // For example, department "Internal" and title "Chief" display as "Internal |
                // Chief".
                itemInfo.setText(String.format("%s | %s", item.getDepartment(), item.getJobTitle()));

                DoctorTextView itemState = (DoctorTextView) itemView.findViewById(R.id.tv_state);
                DoctorTextView itemCounts = (DoctorTextView) itemView.findViewById(R.id.tv_doctor_ask_counts);
                bindDoctorItem(item, itemState, itemCounts);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        DoctorDetailActivity.launch(getActivity(), item.getDoctorId());
                    }
                });

                doctorList.addView(itemView);
            }
        }

        // Uses the same positive-id test as the branch at the top of showHome.
        headerView.setHasDoctor(doctorResponse != null && doctorResponse.getDoctorId() > 0);
    }

    final void openAddFamilyFile() {
        // Request code 66; onActivityResult only forwards to super, so this fragment does not act
        // on the result.
        AddOrEditFamilyFileActivity.startSelfForResultFromFragment(this, false, 66);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Maps 4, 3 and 2 to their strings; any other value yields "". Status 1 never arrives here
     * because showHome formats it separately.
     */
    private String getServiceStatusText(int status) {
        String statusText = "";
        switch (status) {
            case 4:
                statusText = getString(R.string.service_unstart);
                break;
            case 3:
                statusText = getString(R.string.service_expired);
                break;
            case 2:
                statusText = getString(R.string.service_refund);
                break;
            default:

                break;
        }
        return statusText;
    }


    /**
     * The queue count shows only when status is 1 and the count is positive. Otherwise it is
     * INVISIBLE, which keeps the card layout stable, while the state badge comes from
     * resolveStatus.
     */
    private void bindDoctorItem(DoctorResponse item, DoctorTextView stateView, DoctorTextView countsView) {
        final DoctorTools manager = new DoctorTools(item).resolveStatus();
        if (1 == item.getStatus()) {
            if (item.getQueueCount() > 0) {
                countsView.setText(getString(R.string.doctor_ask_counts, item.getQueueCount()));
                countsView.setVisibility(View.VISIBLE);
            } else {
                countsView.setVisibility(View.INVISIBLE);
            }
        } else {
            countsView.setVisibility(View.INVISIBLE);
        }
        stateView.setText(manager.getStatusText());
        stateView.setBackgroundResource(manager.getStatusIconRes());
    }

    /**
     * Fills the doctor card's info line, the optional tag text and the inquiry button. A status
     * detail that is null or empty hides infoTagText completely.
     */
    private void bindDoctorInfo(final DoctorResponse item) {
        final DoctorTools manager = new DoctorTools(item).resolveQueueStatus();
        infoText.setText(item.getDepartment() + " | " + item.getJobTitle());
        if (!TextUtils.isEmpty(manager.getStatusDetail())) {
            infoTagText.setText(manager.getStatusDetail());
            infoTagText.setVisibility(View.VISIBLE);
        } else {
            infoTagText.setVisibility(View.GONE);
        }

        inquiryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(getActivity(), "d10005");
                DoctorDetailActivity.launch(getActivity(), item.getDoctorId());
            }
        });

        inquiryButton.setText(getDoctorActionText(item));
        inquiryButton.setBackgroundResource(manager.getStatusIconRes());

    }

    /**
     * Button status 1 maps to the detail label and 2 to the inquiry label; any other value leaves
     * the button text empty. Strings come from the application instance, not from the fragment.
     */
    private String getDoctorActionText(DoctorResponse item) {
        String text = "";
        switch (item.getButtonStatus()) {
            case 1:
                text = LorvezoApplication.getInstance().getString(R.string.doctor_detail);
                break;
            case 2:
                text = LorvezoApplication.getInstance().getString(R.string.doctor_inquiry);
                break;
            default:
                break;
        }
        return text;
    }

    final void openDutyDoctors() {

        // Logs the analytics event before opening the duty doctor list.
        MobclickAgent.onEvent(getActivity(), "d10006");
        DutyDoctorListActivity.start(getActivity());
    }

    final void openBuyService() {
        BuyServiceActivity.start(getActivity());
    }

    /**
     * Shows nothing when tipUser is null or invalid and leaves tipShown false, so a valid tip on a
     * later load can still appear.
     */
    private void showFirstReceiveDialog() {
        if (tipUser != null && !tipUser.isInvalid()) {
            FirstRecviceServiceDialog.newInstance(tipUser.getBpkgName(), tipUser.getUserGpkdId()).showDialog(getFragmentManager());
            tipShown = true;
        }
    }
}
