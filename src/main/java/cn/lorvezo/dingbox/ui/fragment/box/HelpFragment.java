/*
 * A screen with a single retry control that restyles the activity's shared title bar and hides its
 * back button. When retry is tapped, the screen pops itself through the BoxActivity it is attached
 * to.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;

public class HelpFragment extends BoxBaseFragment implements View.OnClickListener {

    public static final String TAG = HelpFragment.class.getSimpleName();

    /**
     * Set in onAttach and cleared in onDetach; it stays null when the host is not a BoxActivity.
     */
    private BoxActivity activity;

    private RelativeLayout titleLayout;
    private ImageView backButton;
    private TextView rightText;
    private TextView titleText;

    private TextView retryButton;

    @Override
    public int getLayoutId() {
        return R.layout.ding_bluetooth_failed;
    }

    @Override
    public void initTitle() {
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        titleLayout.setBackgroundResource(R.color.ding_bkg);

        backButton = (ImageView) getActivity().findViewById(R.id.title_back);
        backButton.setImageResource(R.drawable.ding_back_blue_icon);
        backButton.setVisibility(View.INVISIBLE);
        // The back button is shared with other fragments, so this drops the listener a previous
        // screen installed on it.
        backButton.setOnClickListener(null);

        rightText = (TextView) getActivity().findViewById(R.id.title_rightText);
        rightText.setVisibility(View.GONE);

        titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_bind_failed);
        titleText.setTextColor(getResources().getColor(R.color.ding_white));

        getActivity().findViewById(R.id.title_divider)
           .setBackgroundColor(getResources().getColor(R.color.ding_topbar_divider_blue_bg));
    }


    @Override
    public void initViews() {
        View view = getView();
        if (view != null) {
            // Only assigned when the view exists; initListeners uses it right afterwards.
            retryButton = (TextView) view.findViewById(R.id.search_retry);
        }
    }


    @Override
    public void initData2() {

    }

    @Override
    public void initListeners() {
        // This relies on initViews having run first, which the base class's onViewCreated order
        // guarantees.
        retryButton.setOnClickListener(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BoxActivity) {
            activity = (BoxActivity) context;
            activity.setCurrentFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }

    /**
     * Only the retry button is wired to this handler, so any click here means retry and returns to
     * the previous fragment.
     */
    @Override
    public void onClick(View v) {
        activity.popFragment();
    }
}
