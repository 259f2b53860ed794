/*
 * Lists the Box objects passed in through the fragment arguments and lets the user pick one. The
 * activity's shared title bar is restyled for this screen. Picking a box asks the BoxActivity host
 * to show a BindingFragment for it. The adapter is built in initViews and filled in initData2,
 * which relies on the base class calling them in that order.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.adapter.BoxListAdapter;
import cn.lorvezo.dingbox.ui.adapter.BoxListAdapter.BoxSelector;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.RecycleViewDivider;

import java.util.ArrayList;

public class BoxListFragment extends BoxBaseFragment implements BoxListAdapter.BoxSelector {

    public static String TAG = BoxListFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; it stays null when the host is not a BoxActivity.
     */
    private BoxActivity activity;
    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView titleText;
    private TextView rightText;
    private ImageView moreButton;
    private RecyclerView recyclerView;
    private BoxListAdapter adapter;
    private ArrayList<Box> boxes;

    /**
     * The list is stored under "boxesKey" and read back in initData2 when the view is created.
     */
    public static BoxListFragment newInstance(ArrayList<Box> boxes) {
        BoxListFragment boxListFragment = new BoxListFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList("boxesKey", boxes);
        boxListFragment.setArguments(bundle);
        return boxListFragment;
    }


    @Override
    public int getLayoutId() {
        return R.layout.ding_box_list_fragment;
    }

    @Override
    public void initTitle() {
        // The title bar belongs to the activity layout, not to this fragment's view, so it is
        // found through getActivity(). Each fragment restyles it when its own view is created.
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        titleLayout.setBackgroundResource(R.color.ding_white);

        titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_bind_box);
        titleText.setTextColor(getResources().getColor(R.color.ding_med_title_color));

        moreButton = (ImageView) getActivity().findViewById(R.id.title_more);
        moreButton.setVisibility(View.GONE);

        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        backButton = (ImageView) getActivity().findViewById(R.id.title_back);
        backButton.setImageResource(R.drawable.ding_back_icon);
        backButton.setVisibility(View.VISIBLE);
        // This replaces whatever listener another fragment had set on the shared back button.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With one back stack entry left the activity is finished. Otherwise normal back
                // handling applies.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });

        rightText = (TextView) getActivity().findViewById(R.id.title_rightText);
        rightText.setVisibility(View.GONE);

        getActivity().findViewById(R.id.title_divider)
           .setBackgroundColor(getResources().getColor(R.color.ding_topbar_divider_white_bg));
    }

    @Override
    public void initViews() {
        View view = getView();
        if (view != null) {
            recyclerView = (RecyclerView) view.findViewById(R.id.box_list);
            // onAttach runs before onViewCreated, so activity is already set here when the host is
            // a BoxActivity. The divider uses 2 as its size and the divider colour.
            recyclerView.addItemDecoration(new RecycleViewDivider(activity,
                                                  LinearLayoutManager.VERTICAL,
                                                  2,
                                                  getResources().getColor(R.color.ding_topbar_divider_white_bg)));
            setupRecyclerView(recyclerView);
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        //　　使用线性布局
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(),
                                                                    LinearLayoutManager.VERTICAL,
                                                                    false);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        // With a null animator, changed items are redrawn at once instead of animating.
        recyclerView.setItemAnimator(null);
        initAdapter(recyclerView);
    }

    private void initAdapter(RecyclerView recyclerView) {
        // This fragment is passed in as the BoxSelector, so the adapter reports taps to
        // onBoxSelected.
        adapter = new BoxListAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initData2() {
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Without arguments, boxes keeps its current value, which is null on first creation,
            // and that value is still handed to the adapter.
            boxes = bundle.getParcelableArrayList("boxesKey");
        }
        adapter.setItems(boxes);
    }

    @Override
    public void initListeners() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BoxActivity) {
            activity = (BoxActivity) context;
            // Registers this fragment with the host as the one currently shown.
            activity.setCurrentFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference once onDetach has run on the base class.
        activity = null;
    }

    @Override
    public void onBoxSelected(Box box) {
        // The chosen box is passed to BindingFragment, and the fragment is shown under that
        // class's TAG.
        activity.showFragment(BindingFragment.newInstance(box), BindingFragment.TAG);
    }
}
