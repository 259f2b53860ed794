package cn.lorvezo.dingbox.ui.fragment.setting;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.modle.api.DingSettingApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.ui.activity.SettingActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TimeClickFragment extends BoxBaseFragment implements
		View.OnClickListener {

	/**
	 * Also used as the log tag by the pipeline classes below.
	 */
	public static final String TAG = TimeClickFragment.class.getSimpleName();
	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageView backImage, moreImage;
	private TextView rightText;
	private LinearLayout layout_icon0, layout_icon5, layout_icon10,layout_icon15;
	private ImageView icon0, icon5, icon10, icon15;
	/**
	 * The host must be a SettingActivity, since a(Context) casts to it. $3, $5 and getSettingApi
	 * read this field.
	 */
	SettingActivity settingActivity;
	Box box;
	/**
	 * Package-private so $3, $4 and $5 can read it. Each reads the value current when it runs, not
	 * when the save started.
	 */
	int selectedMinutes;
	private DingSettingApi settingApi;

	public static TimeClickFragment newInstance(Box box) {
		TimeClickFragment fragment = new TimeClickFragment();
		Bundle bundle = new Bundle();
		// The key must match the one read in initData2.
		bundle.putParcelable("boxKey", box);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public int getLayoutId() {
		return R.layout.ding_time_click_fragment;
	}

	@Override
	public void initTitle() {
		titleLayout = (RelativeLayout) getActivity().findViewById(
				R.id.titleLayout);
		titleLayout.setBackgroundResource(R.color.ding_white);

		titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
		titleText.setText(R.string.ding_notice);
		titleText.setTextColor(getResources()
				.getColor(R.color.ding_med_title_color));

		titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
		backImage = (ImageView) getActivity().findViewById(R.id.title_back);
		backImage.setImageResource(R.drawable.ding_back_icon);
		backImage.setVisibility(View.VISIBLE);
		backImage.setOnClickListener(new TimeClickFragment$1(this));

		moreImage = (ImageView) getActivity().findViewById(R.id.title_more);
		moreImage.setVisibility(View.GONE);

		rightText = (TextView) getActivity().findViewById(R.id.title_rightText);
		rightText.setVisibility(View.GONE);

		getActivity().findViewById(R.id.title_divider)
				.setBackgroundColor(
						getResources().getColor(
								R.color.ding_topbar_divider_white_bg));
	}

	@Override
	public void initData2() {
		// Without arguments or a box, no option is ticked and nothing is saved.
		Bundle bundle = getArguments();
		if (bundle != null) {
			box = bundle.getParcelable("boxKey");
			if (box != null) {
				// Needs the icons from initViews to be bound already. This also calls
				// saveAdvancedTime, so opening the screen resends the stored value.
				selectAdvancedTime(box.getTimeClick());
			}
		}
	}

	@Override
	public void initViews() {
		View view = getView();
		if (view != null) {
			layout_icon0 = (LinearLayout) view.findViewById(R.id.layout_icon0);
			icon0 = (ImageView) view.findViewById(R.id.icon0);
			layout_icon5 = (LinearLayout) view.findViewById(R.id.layout_icon5);
			icon5 = (ImageView) view.findViewById(R.id.icon5);
			layout_icon10 = (LinearLayout) view
					.findViewById(R.id.layout_icon10);
			icon10 = (ImageView) view.findViewById(R.id.icon10);
			layout_icon15 = (LinearLayout) view.findViewById(R.id.layout_icon15);
			icon15 = (ImageView) view.findViewById(R.id.icon15);
		}
	}

	@Override
	public void initListeners() {
		layout_icon0.setOnClickListener(this);
		layout_icon5.setOnClickListener(this);
		layout_icon10.setOnClickListener(this);
		layout_icon15.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.layout_icon0) {
			selectAdvancedTime(0);
		} else if (id == R.id.layout_icon5) {
			selectAdvancedTime(5);
		} else if (id == R.id.layout_icon10) {
			selectAdvancedTime(10);
		} else if (id == R.id.layout_icon15) {
			selectAdvancedTime(15);
		}
	}

	/**
	 * Only 0, 5, 10 and 15 change selectedMinutes. Any other value keeps the previous minutes and
	 * hides all four ticks. Every call ends in a save, including a repeat of the current choice.
	 */
	private void selectAdvancedTime(int selectTime) {
		switch (selectTime) {
		case 0:
			selectedMinutes = 0;
			break;
		case 5:
			selectedMinutes = 5;
			break;
		case 10:
			selectedMinutes = 10;
			break;
		case 15:
			selectedMinutes = 15;
			break;
		default:
            break;
		}
		// Exactly one tick shows for a valid choice, e.g. 10 shows only icon10.
		icon0.setVisibility(selectTime == 0 ? View.VISIBLE : View.GONE);
		icon5.setVisibility(selectTime == 5 ? View.VISIBLE : View.GONE);
		icon10.setVisibility(selectTime == 10 ? View.VISIBLE : View.GONE);
		icon15.setVisibility(selectTime == 15 ? View.VISIBLE : View.GONE);
		saveAdvancedTime();
	}

	// Writes the lead time to the box first, then to the server, and stores it locally once the server accepts it.
	private void saveAdvancedTime() {
		Observable.create(new TimeClickFragment$5(this)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.newThread())
				.flatMap(new TimeClickFragment$4(this)).doOnNext(new TimeClickFragment$3(this)).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new TimeClickFragment$2(this));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		// A host that is not a SettingActivity throws ClassCastException here.
		settingActivity = (SettingActivity) context;
	}

	@Override
	public void onDetach() {
		settingActivity = null;
		super.onDetach();
	}

	/**
	 * Built on first use and reused after that. The first call needs settingActivity to be set.
	 */
	final DingSettingApi getSettingApi() {
		if (settingApi == null) {
			AuthRetrofitFactory retrofitFactory = new AuthRetrofitFactory(
					settingActivity.getApplicationContext());
			settingApi = retrofitFactory.createRetrofit().create(DingSettingApi.class);
		}
		return settingApi;
	}
}
