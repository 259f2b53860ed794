/*
 * Shows a screen where the user picks how many minutes early the box reminds them: 0, 5, 10 or 15.
 * The host activity is cast to SettingActivity on attach and provides the title bar, and the box
 * comes from the fragment arguments. Each choice moves the tick and starts an Rx chain.
 * SettingSender writes the minutes to the box, and SettingUpload sends them to the server only if
 * the box reported success. SettingSaver stores them in the local boxTable when the server answers
 * with code 0, and SettingSubscriber receives that response on the main thread.
 */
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

import android.util.Log;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import rx.Subscriber;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import rx.functions.Action1;
import cn.lorvezo.dingbox.modle.request.Setting;
import rx.functions.Func1;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
public class TimeClickFragment extends BoxBaseFragment implements
		View.OnClickListener {

	public static final String TAG = TimeClickFragment.class.getSimpleName();
	private RelativeLayout titleLayout;
	private TextView titleText;
	private ImageView backImage, moreImage;
	private TextView rightText;
	/**
	 * Each row and tick pair stands for one choice: the row takes the click and its tick shows
	 * whether that choice is current.
	 */
	private LinearLayout layout_icon0, layout_icon5, layout_icon10,layout_icon15;
	private ImageView icon0, icon5, icon10, icon15;
	/**
	 * The host must be a SettingActivity, since onAttach casts to it. SettingSaver, SettingSender and getSettingApi
	 * read this field.
	 */
	SettingActivity settingActivity;
	/**
	 * Set in initData2; its id picks the local database row and its address identifies the box to
	 * the server.
	 */
	Box box;
	/**
	 * Package-private so SettingSaver, SettingUpload and SettingSender can read it. Each copies the value when the save starts.
	 */
	int selectedMinutes;
	/**
	 * Built lazily by getSettingApi and then reused for every save.
	 */
	private DingSettingApi settingApi;

	/**
	 * initData2 reads the box back under the same "boxKey" key.
	 */
	public static TimeClickFragment newInstance(Box box) {
		TimeClickFragment fragment = new TimeClickFragment();
		Bundle bundle = new Bundle();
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
		// These views are looked up in the host activity's layout, not this fragment's, so this
		// method restyles the activity's title bar.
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
		backImage.setOnClickListener(new BackClickListener(this));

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
		// Arguments are only set by newInstance; without them box stays null and no initial choice
		// is applied.
		Bundle bundle = getArguments();
		if (bundle != null) {
			box = bundle.getParcelable("boxKey");
			if (box != null) {
				// Needs the icons from initViews to be bound already. For one of the four
				// choices this also calls saveAdvancedTime, so opening the screen resends it.
				selectAdvancedTime(box.getTimeClick());
			}
		}
	}

	@Override
	public void initViews() {
		// Must run after the view exists; with no view the fields stay unset, and initListeners
		// and selectAdvancedTime depend on them.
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
		// Example: tapping layout_icon10 calls selectAdvancedTime(10), which sets selectedMinutes
		// to 10, shows only icon10 and starts a save.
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
	 * hides all four ticks without saving. Every valid call ends in a save, including a repeat of the current choice.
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
		// Tick visibility follows the value passed in, not selectedMinutes, so an invalid value
		// leaves every tick hidden.
		icon0.setVisibility(selectTime == 0 ? View.VISIBLE : View.GONE);
		icon5.setVisibility(selectTime == 5 ? View.VISIBLE : View.GONE);
		icon10.setVisibility(selectTime == 10 ? View.VISIBLE : View.GONE);
		icon15.setVisibility(selectTime == 15 ? View.VISIBLE : View.GONE);
		// This acts as the validity check: selectedMinutes starts at 0 and only ever holds 0, 5,
		// 10 or 15, so it equals selectTime only after one of the four cases ran.
		if (selectTime == selectedMinutes) {
			saveAdvancedTime();
		}
	}

	// Writes the lead time to the box first, then to the server, and stores it locally once the server accepts it.
	private void saveAdvancedTime() {
		// The subscribeOn nearest to create sets the thread for SettingSender, which is the main
		// thread. observeOn moves the upload and local write to a new thread, and the last
		// observeOn brings the response back to the main thread. A later tap starts a separate
		// chain with its own copied minutes.
		Observable.create(new SettingSender(this)).subscribeOn(AndroidSchedulers.mainThread()).observeOn(Schedulers.newThread())
				.flatMap(new SettingUpload(this)).doOnNext(new SettingSaver(this)).subscribeOn(Schedulers.newThread())
				.observeOn(AndroidSchedulers.mainThread()).subscribe(new SettingSubscriber(this));
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		settingActivity = (SettingActivity) context;
	}

	@Override
	public void onDetach() {
		// getSettingApi and SettingSaver read this field, so they need the fragment attached.
		settingActivity = null;
		super.onDetach();
	}

	/**
	 * Creates the Retrofit API on first use and caches it in settingApi; it needs settingActivity
	 * for the application context.
	 */
	final DingSettingApi getSettingApi() {
		if (settingApi == null) {
			AuthRetrofitFactory retrofitFactory = new AuthRetrofitFactory(
					settingActivity.getApplicationContext());
			settingApi = retrofitFactory.createRetrofit().create(DingSettingApi.class);
		}
		return settingApi;
	}

    /**
     * Bridges the box command's callbacks into the subscriber from SettingSender, turning success
     * into true and failure into false.
     */
    static class SettingListener implements DingBoxBaseCommand.CommandListener {
        final SettingSender onSubscribe;
        final Subscriber subscriber;

        SettingListener(SettingSender onSubscribe, Subscriber subscriber) {
            this.onSubscribe = onSubscribe;
            this.subscriber = subscriber;
        }

        @Override
        public void onError(int code) {
            Log.e(TimeClickFragment.TAG, "------------sendSettingInfo-" + "失败" + "----------" + code);
            // Each outcome emits one value and then calls onCompleted(). onComplete emits nothing.
            subscriber.onNext(false);
            subscriber.onCompleted();
        }

        @Override
        public void onSuccess(Object o) {
            Log.e(TimeClickFragment.TAG, "------------sendSettingInfo-" + "成功" + "----------");
            // The success payload is ignored; only the fact of success is passed on.
            subscriber.onNext(true);
            subscriber.onCompleted();
        }

        @Override
        public void onComplete() {

        }

    }

    static class BackClickListener implements View.OnClickListener {
        final TimeClickFragment fragment;

        BackClickListener(TimeClickFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Leaves through the activity's own back handling rather than removing the fragment
            // directly.
            fragment.getActivity().onBackPressed();
        }
    }

    static class SettingSubscriber extends BaseSubscriber {
        final TimeClickFragment fragment;

        SettingSubscriber(TimeClickFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onNext(Object o) {
            // Values reaching here come from updateSetting through flatMap, so they are
            // BaseResponse objects.
            onResponse((BaseResponse) o);
        }

        @Override
        public void onFinished() {

        }

        public void onResponse(BaseResponse response) {
            Log.e(TimeClickFragment.TAG, "------------sendSettingInfo-" + "最终成功" + "----------");
        }
    }

    /**
     * Runs through doOnNext, so it sees the server response before SettingSubscriber and does not
     * change what is passed on.
     */
    static class SettingSaver implements Action1<BaseResponse> {
        final TimeClickFragment fragment;

        final int minutes;

        SettingSaver(TimeClickFragment fragment) {
            this.fragment = fragment;
            this.minutes = fragment.selectedMinutes;
        }

        @Override
        public void call(BaseResponse baseResponse) {
            // Example: with minutes 10 and box id 3, a response with code 0 sets advancedTime to
            // 10 where "_id = 3". A null response or a nonzero code leaves the database as it was.
            if (baseResponse!=null&&baseResponse.getCode()==0) {
                SQLiteDatabase sqLiteDatabase = DingSqlHelper.getInstance(fragment.settingActivity).getWritableDatabase();
                ContentValues contentValues = new ContentValues();
                contentValues.put("advancedTime", minutes);
                // Only the advancedTime column changes; if no row has that _id, the update affects
                // nothing.
                sqLiteDatabase.update("boxTable", contentValues, "_id = " + fragment.box.getId(), null);
            }
        }
    }

    /**
     * Turns the box result into the server request; flatMap subscribes to the returned Observable
     * and passes its response on.
     */
    static class SettingUpload implements Func1<Boolean, Observable<BaseResponse>> {
        final TimeClickFragment fragment;

        final int minutes;

        SettingUpload(TimeClickFragment fragment) {
            this.fragment = fragment;
            this.minutes = fragment.selectedMinutes;
        }

        @Override
        public Observable<BaseResponse> call(Boolean aBoolean) {
            if (aBoolean) {
                Setting setting = new Setting();
                // Example: for a box with address A and minutes 5, the request carries hwid A and
                // remindTimeLength 5.
                setting.setHwid(fragment.box.getBoxAddress());
                setting.setRemindTimeLength(minutes);
                return fragment.getSettingApi().updateSetting(setting);
            }
            // A false result from the box never reaches the server. This Throwable takes its place, so
            // SettingSaver does not run.
            return Observable.error(new Throwable("sendSettingInfo-失败"));
        }
    }

    /**
     * Runs when saveAdvancedTime subscribes, so each subscription causes one box write.
     */
    static class SettingSender implements Observable.OnSubscribe<Boolean> {
        final TimeClickFragment fragment;

        final int minutes;

        SettingSender(TimeClickFragment fragment) {
            this.fragment = fragment;
            this.minutes = fragment.selectedMinutes;
        }

        @Override
        public void call(Subscriber<? super Boolean> subscriber) {
            // The minutes are read when the save starts. The three leading arguments are always passed
            // as they stand.
            DingBoxManager.getInstance(fragment.settingActivity, fragment.box).setSettings(10, 20, 20,
                    minutes, new SettingListener(this, subscriber));
        }
    }
}
