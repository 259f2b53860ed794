/*
 * Shows and edits the settings of one box inside SettingActivity. The box passed in the arguments
 * is reloaded from the local SQLite table on each onStart, drawn into the labels, and then sent to
 * a version-check API whose reply can turn the version label into an update link. Clicks open
 * child fragments through the host activity, run a Bluetooth find command through DingBoxManager,
 * or start an unbind through UnbindPresenter. Static nested classes do most of the work; each
 * holds the fragment and serves as an RxJava subscriber, dialog listener or presenter callback.
 * The static fields dialog and unbinding are shared with the static onBackKey so the host can
 * route back presses here.
 */
package cn.lorvezo.dingbox.ui.fragment.setting;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLESupportChecker;
import cn.lorvezo.dingbox.modle.api.DingSettingApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Record;
import cn.lorvezo.dingbox.modle.bean.UpdateVersion;
import cn.lorvezo.dingbox.modle.request.UnbindUser;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.VersionResponse;
import cn.lorvezo.dingbox.present.Box.UnbindPresenter;
import cn.lorvezo.dingbox.present.index.PlanGetPresenter;
import cn.lorvezo.dingbox.ui.activity.SettingActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingDialog;
import cn.lorvezo.dingbox.ui.widgets.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import rx.Subscriber;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import android.database.Cursor;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import android.content.Intent;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
/**
 * Implements PlanGetImp so the plan loader's callbacks set hasRecords, which picks the wording of
 * the unbind confirmation dialog.
 */
public class SettingFragment extends BoxBaseFragment implements View.OnClickListener,
        PlanGetPresenter.PlanGetImp {

    /**
     * Full class name of the fragment; newInstance also uses it as its log prefix.
     */
    public static final String TAG = SettingFragment.class.getName();

    TextView unbindBox;
    TextView findTips;
    TextView versionUpdateTips;
    ProgressBar findProgress;
    /**
     * Created anew for each unbind; onStop and UnbindHandler dismiss it.
     */
    SimpleProgressDialog progressDialog;
    /**
     * One shared object: BoxQuery overwrites its fields in place, so BoxLoadedSubscriber, child
     * fragments and the unbind code all see the refreshed values.
     */
    Box box;
    /**
     * Set in onAttach and cleared in onDetach; dialogs, getSettingApi and FindOnSubscribe read it,
     * so they need the fragment to be attached.
     */
    SettingActivity activity;
    /**
     * Static so the static onBackKey can read it; it is true from the start of an unbind until the
     * handler reports back or onStop() dismisses a showing progress dialog.
     */
    static boolean unbinding = false;
    private TextView boxNameInfo, boxMacInfo,
            boxNameInfoType, modelInfo, nameTips, noticeBeforeTips, noticeVoiceTips,
            electricityTips;
    private SQLiteDatabase database;
    private PlanGetPresenter planPresenter;
    /**
     * Stays false until the plan presenter calls showRecords; showEmpty resets it.
     */
    private boolean hasRecords;
    /**
     * -1 means no level has been stored; showBoxInfo reads the preference again into a local of
     * the same name instead of using this field.
     */
    private int batteryLevel = -1;
    private TextView titleText, titleRightText;
    private ImageView titleMore, titleBack;
    private RelativeLayout titleLayout;
    private DingSettingApi settingApi;
    /**
     * Holds the most recent dialog opened by onClick, so onBackKey and the listeners can dismiss
     * it without holding a fragment.
     */
    static DingDialog dialog = null;

    /**
     * The box may be null; it is stored under "boxKey", the key initData2 reads back.
     */
    public static SettingFragment newInstance(Box box) {
        SettingFragment scanFragment = new SettingFragment();
        Bundle args = new Bundle();
        if (box != null) {
            Log.e("data----", TAG + "-----得到的数据是-----" + box.toString());
        }
        args.putParcelable("boxKey", box);
        scanFragment.setArguments(args);
        return scanFragment;

    }


    @Override
    public int getLayoutId() {
        return R.layout.ding_setting_fragment;
    }

    @Override
    public void initTitle() {
        // The title views belong to the host activity's layout, so they are looked up through
        // getActivity() and need the activity's views to exist already.
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id
                .titleLayout);
        titleLayout.setBackgroundResource(R.color
                .ding_white);
        titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_setting);
        titleText.setTextColor(getResources().getColor(R.color.ding_med_title_color));
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);

        titleBack = (ImageView) getActivity().findViewById(R.id.title_back);
        titleBack.setImageResource(R.drawable.ding_back_icon);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new BackClickListener(this));
        titleMore = (ImageView) getActivity().findViewById(R.id.title_more);
        titleMore.setVisibility(View.GONE);
        titleRightText = (TextView) getActivity().findViewById(R.id.title_rightText);
        titleRightText.setVisibility(View.GONE);
        getActivity().findViewById(R.id.title_divider).setBackgroundColor(getResources().getColor
                (R.color.ding_topbar_divider_white_bg));
    }

    @Override
    public void initData2() {
        // When there are no arguments, box, database and planPresenter all stay null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            box = (Box) bundle.getParcelable("boxKey");
            //从本地拿电池电量
            batteryLevel = getActivity().getSharedPreferences("boxBattery", Context.MODE_PRIVATE).getInt
                    ("boxBatteryLevel", -1);
            //获取数据库对象
            database = DingSqlHelper.getInstance(getActivity()).getWritableDatabase();
            // loadPlans reports back through showEmpty or showRecords, which sets hasRecords
            // before the user can open the unbind dialog.
            planPresenter = new PlanGetPresenter(database, this);
            //获取剩余的所有计划
            planPresenter.loadPlans(box);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //到数据库查找设备用来刷新状态
        loadBoxFromDb();
        // unbindBox() disables this label, so it is enabled again each time the fragment becomes
        // visible.
        unbindBox.setEnabled(true);
    }

    private void loadBoxFromDb() {
        // The row is read in BoxQuery and applied in BoxLoadedSubscriber.
        Observable.create(new BoxQuery(this)).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe
                (new BoxLoadedSubscriber(this));
    }

    /**
     * The MAC separators are stripped for the request, e.g. "AA:BB:CC" becomes "AABBCC", and it is
     * sent with the stored firmware version.
     */
    void loadVersion(final Box box) {
        Observable<VersionResponse> observable = getSettingApi()
                .checkVersion(box
                        .getBoxAddress()
                        .replace
                                (":", ""), box.getFirmwareVersion());
        // The request runs on the IO scheduler and the reply comes back on the main thread,
        // because VersionSubscriber changes views.
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new VersionSubscriber(this, box));
    }

    void showBoxInfo(Box box) {
        boxNameInfo.setText(getResources().getString(R
                .string.ding_set_name));
        // A pid of 27 picks the blue type and model strings; any other pid gets the gprs strings.
        boxNameInfoType.setText(getResources().getString(R
                .string.ding_set_name_type, box.getPid() == 27 ? getString(R.string
                .ding_product_type_blue) : getString(R.string.ding_product_type_gprs)));
        modelInfo.setText(getResources().getString(R
                .string.ding_model_version, getString(R                .string.ding_product_model, box.getPid() == 27 ? getString(R.string
                .ding_product_model_blue) : getString(R.string.ding_product_model_gprs))));
        // The MAC is shown with dashes, e.g. "AA:BB:CC" is shown as "AA-BB-CC".
        String mac = box.getBoxAddress().replace(":", "-");
        boxMacInfo.setText(getResources().getString(R
                .string.ding_mac, mac));
        nameTips.setText(box.getBoxName());
        int timeClick = box.getTimeClick();
        // A timeClick of 0 shows the on-time string; any other value, e.g. 10, is put into the
        // before-time format.
        if (timeClick == 0) {
            noticeBeforeTips.setText(R.string.ding_on_time);
        } else {
            noticeBeforeTips.setText(getResources().getString(R
                    .string.ding_before_time, timeClick));
        }
        noticeVoiceTips.setText(box.isAudioSwitcher() ? "开启" : "关闭");
        // Starts as a plain version label; VersionSubscriber replaces it once the version check
        // answers.
        versionUpdateTips.setText(getString(R.string.ding_version,
                box.getFirmwareVersion()));
        versionUpdateTips.setTextColor(getResources().getColor(R.color
                .ding_med_content));
        // Reads the stored level fresh on each refresh: with no stored value the default of -1
        // leaves the label empty, and a stored 80 shows "80%".
        int batteryLevel = getActivity().getSharedPreferences("boxBattery", Context.MODE_PRIVATE).getInt
                ("boxBatteryLevel", -1);
        if (batteryLevel == -1) {
            electricityTips.setText("");
        } else {
            electricityTips.setText(batteryLevel + "%");
        }
    }

    @Override
    public void initViews() {
        // Views are looked up only when the fragment view exists; initListeners uses these fields
        // right after.
        View view = getView();
        if (view != null) {
            boxNameInfo = (TextView) view.findViewById(R.id.box_name_info);
            boxNameInfoType = (TextView) view.findViewById(R.id.box_name_info_type);
            modelInfo = (TextView) view.findViewById(R.id.model_info);
            boxMacInfo = (TextView) view.findViewById(R.id.box_mac_info);

            nameTips = (TextView) view.findViewById(R.id.name_tips);
            findTips = (TextView) view.findViewById(R.id.find_tips);
            // Paint flag 8 is Android's underline flag, so the find label is drawn as an
            // underlined link.
            findTips.getPaint().setFlags(8);
            findTips.setTextColor(getResources().getColor(R.color
                    .ding_test_content));
            findProgress = (ProgressBar) view.findViewById(R.id.find_progress);
            noticeBeforeTips = (TextView) view.findViewById(R.id.notice_before_tips);
            noticeVoiceTips = (TextView) view.findViewById(R.id.notice_voice_tips);
            versionUpdateTips = (TextView) view.findViewById(R.id.version_update_tips);
            electricityTips = (TextView) view.findViewById(R.id.electricity_tips);
            unbindBox = (TextView) view.findViewById(R.id.unbind_box);
        }
    }

    @Override
    public void initListeners() {
        nameTips.setOnClickListener(this);
        findTips.setOnClickListener(this);
        noticeBeforeTips.setOnClickListener(this);
        noticeVoiceTips.setOnClickListener(this);
        versionUpdateTips.setOnClickListener(this);
        unbindBox.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The order of the branches matters: renaming and unbinding work with Bluetooth off, while
        // find, reminder time, voice and update first show the Bluetooth-closed dialog when
        // Bluetooth is disabled.
        boolean bluetoothSupport = BLESupportChecker.isBluetoothEnabled();
        if (id == R.id.name_tips) {
            activity.showFragment(BoxNameFragment.newInstance(box),
                    BoxNameFragment.TAG);
        } else if (id == R.id.unbind_box) {
            // With stored records the first unbind text is used, otherwise the alternative; the
            // choice depends on the plan query having answered.
            dialog = new DingDialog(activity);
            dialog.setTitle(getString(hasRecords ? R.string.ding_unbind_tips_text : R
                    .string.ding_unbind_tips_text1));
            dialog.setClickListener(new UnbindDialogListener(this));
            dialog.show(getView());
        } else if (!bluetoothSupport) {
            dialog = new DingDialog(activity);
            dialog.setTitle(getString(R.string.ding_error_ble_closed));
            dialog.setClickListener(new BluetoothDialogListener(this));
            dialog.show(getView());
        } else if (id == R.id.find_tips) {
            findBox();
        } else if (id == R.id.notice_before_tips) {
            activity.showFragment(TimeClickFragment.newInstance(box), TimeClickFragment.TAG);
        } else if (id == R.id.notice_voice_tips) {
            activity.showFragment(VoiceSettingFragment.newInstance(box), VoiceSettingFragment.fragmentTag);
        } else if (id == R.id.version_update_tips) {
            // The tag holds an UpdateVersion only after VersionSubscriber's success branch; before
            // that the cast gives null and UpdateFragment receives null.
            UpdateVersion version = (UpdateVersion) versionUpdateTips.getTag();
            activity.showFragment(UpdateFragment.newInstance(version, box), UpdateFragment.TAG);
        }

    }

    /**
     * Disables the button and sets unbinding before the request starts, so neither a second tap
     * nor the back key can interrupt it; UnbindHandler undoes both.
     */
    final void unbindBox() {
        unbindBox.setEnabled(false);
        unbinding = true;
        progressDialog = new SimpleProgressDialog(activity);
        progressDialog.showCentered(getView());
        // The address comes from the box as last refreshed by BoxQuery.
        @SuppressWarnings("ConstantConditions") String address = box
                .getBoxAddress();
        UnbindUser unbindUser = new UnbindUser();
        unbindUser.setHwid(address);
        UnbindPresenter presenter = new UnbindPresenter(activity, address);
        // The presenter is set up with the request body, the box's BLE manager and the result
        // handler before unbind() is called.
        presenter.setUnbindUser(unbindUser).setBoxManager(DingBoxManager.getInstance( activity, box)).setHandler(new
                UnbindHandler(this)).unbind();

    }

    /**
     * Shows the progress state and disables the label until FindSubscriber restores it.
     */
    private void findBox() {
        findProgress.setVisibility(View.VISIBLE);
        findTips.setText(getResources().getText(R.string.ding_box_finding));
        findTips.setEnabled(false);
        findTips.setCompoundDrawables(null, null, null, null);
        // FindOnSubscribe sends the find command when subscribed; the delay holds the result for
        // three seconds after the device answers before FindSubscriber resets the label.
        Observable<Boolean> observable = Observable.create(new FindOnSubscribe(this));
        addSubscription(observable.delay(3L, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FindSubscriber(this)));
    }

    @Override
    public void onStop() {
        super.onStop();
        // Dismissing an unbind dialog that is still showing also clears unbinding, so the back key
        // is not left blocked after the screen is left mid-unbind.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            unbinding = false;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a SettingActivity, otherwise this cast throws ClassCastException.
        activity = (SettingActivity) context;
    }

    @Override
    public void onDetach() {
        activity = null;
        super.onDetach();
    }

    @Override
    public void showEmpty() {
        hasRecords = false;
    }

    @Override
    public void showRecords(ArrayList<Record> recordsList) {
        hasRecords = true;
    }

    @Override
    public void showCompletedPlan() {

    }

    /**
     * Builds the Retrofit API once, lazily, from the application context; later calls reuse it.
     */
    private DingSettingApi getSettingApi() {
        if (settingApi == null) {
            settingApi = new AuthRetrofitFactory(activity.getApplicationContext())
                    .createRetrofit()
                    .create(DingSettingApi.class);
        }
        return settingApi;
    }

    /**
     * Returns true when the press is consumed. With the back key and a showing dialog, the dialog
     * is dismissed; with no dialog during an unbind the press is swallowed; with neither it
     * returns false. Any other key code also returns true.
     */
    public static boolean onBackKey(int keyCode, KeyEvent event) {
        boolean consumed = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            } else if (!unbinding) {
                consumed = false;
            }
        }
        return consumed;
    }

    /**
     * Turns the device's find callback into Rx events: success emits the value and completes, an
     * error code becomes onError, and onComplete does nothing.
     */
    static class FindListener implements DingBoxBaseCommand.CommandListener<Boolean>
    {
      final FindOnSubscribe outer;
      final Subscriber subscriber;

      FindListener(FindOnSubscribe outer, Subscriber subscriber)
      {
        this.outer = outer;
        this.subscriber = subscriber;
      }

      @Override
      public void onComplete() {}

      @Override
      public void onError(int errorCode)
      {
        // The error code itself is dropped; FindSubscriber only shows a toast.
        subscriber.onError(new Throwable("查找药盒失败"));
      }

      @Override
      public void onSuccess(Boolean response)
      {
        subscriber.onNext(response);
        subscriber.onCompleted();
      }
    }

    static class BackClickListener implements View.OnClickListener {
        final SettingFragment fragment;

        BackClickListener(SettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Finishes the host when getBackStackEntryCount() returns 1; otherwise passes the press
            // to onBackPressed.
            if (fragment.getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                fragment.getActivity().finish();
            } else {
                fragment.getActivity().onBackPressed();
            }
        }
    }

    /**
     * Receives the refreshed box on the main thread, redraws the labels, then starts the version
     * check with the same object.
     */
    static class BoxLoadedSubscriber extends BaseSubscriber {
        final SettingFragment fragment;

        BoxLoadedSubscriber(SettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onNext(Object obj) {
            onBoxLoaded((Box)obj);
        }

        public void onBoxLoaded(Box box) {
            fragment.showBoxInfo( box);
            fragment.loadVersion( box);
        }

        @Override
        public void onFinished() {}
    }

    static class BoxQuery implements Observable.OnSubscribe<Box> {
        final SettingFragment fragment;

        BoxQuery(SettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void call(Subscriber<? super Box> subscriber) {
            // Selects the row whose _id matches the box, on the background thread chosen in
            // loadBoxFromDb.
            Cursor cursor = DingSqlHelper.getInstance(fragment.activity).getWritableDatabase().query("boxTable", new String[]{"boxName", "boxAddress", "advancedTime", "audioSwitcher", "firmwareVersion", "hwProdId"}, "_id=" + fragment.box.getId(), null, null, null, null);
            if (cursor != null) {
                // When no row matches, the box keeps the values it already had.
                if (cursor.moveToFirst()) {
                    fragment.box.setBoxName(cursor.getString(cursor.getColumnIndex("boxName")));
                    fragment.box.setBoxAddress(cursor.getString(cursor.getColumnIndex("boxAddress")));
                    fragment.box.setTimeClick(cursor.getInt(cursor.getColumnIndex("advancedTime")));
                    // The audio switch is on only when the stored integer equals Box.TYPE_ONE.
                    fragment.box.setAudioSwitcher(cursor.getInt(cursor.getColumnIndex("audioSwitcher")) == Box.TYPE_ONE);
                    fragment.box.setHwProdId(cursor.getString(cursor.getColumnIndex("hwProdId")));
                    fragment.box.setFirmwareVersion(cursor.getString(cursor.getColumnIndex("firmwareVersion")));
                }
                cursor.close();
            }
            // The box is emitted whether or not a row was found, and onCompleted is never called.
            subscriber.onNext(fragment.box);
        }
    }

    /**
     * Uses the version-check reply to make the version label either an enabled update link or a
     * plain version text.
     */
    static class VersionSubscriber extends NetSubscriber {
        final SettingFragment fragment;
        final Box box;

        VersionSubscriber(SettingFragment fragment, Box box) {
            this.fragment = fragment;
            this.box = box;

        }

        @Override
        public void onNext(Object obj) {
            this.onVersionResponse((BaseResponse)obj);

        }

        public void onVersionResponse(BaseResponse<VersionResponse.BoxVersion> boxVersionBaseResponse) {
            if (boxVersionBaseResponse != null) {
                // Update branch: code 1 with data underlines the label and stores an UpdateVersion
                // in its tag for the version_update_tips click.
                if (boxVersionBaseResponse.getCode() == 1 && boxVersionBaseResponse.getData() != null) {
                    fragment.versionUpdateTips.setVisibility(View.VISIBLE);
                    fragment.versionUpdateTips.setText(R.string.ding_enable_update);
                    fragment.versionUpdateTips.setTextColor(fragment.getResources().getColor(R.color.ding_test_content));
                    fragment.versionUpdateTips.getPaint().setFlags(8);
                    VersionResponse.BoxVersion version = boxVersionBaseResponse.getData();
                    UpdateVersion updateVersion = new UpdateVersion();
                    updateVersion.setVersionCode(box.getBoxName());
                    updateVersion.setVersionName(box.getBoxAddress());
                    updateVersion.setUrl(version.getUrl());
                    updateVersion.setUpdateContent(version.getUpdateContent());
                    updateVersion.setMd5(version.getMd5());
                    fragment.versionUpdateTips.setTag(updateVersion);
                    fragment.versionUpdateTips.setEnabled(true);
                } else {
                    fragment.versionUpdateTips.setVisibility(View.VISIBLE);
                    fragment.versionUpdateTips.setTextColor(fragment.getResources().getColor(R.color.ding_med_content));
                    fragment.versionUpdateTips.setText(fragment.getString(R.string.ding_version, new Object[]{box.getFirmwareVersion()}));
                    fragment.versionUpdateTips.setEnabled(false);
                }
            }
        }
    }

    /**
     * Confirm closes the shared dialog first, then starts the unbind; cancel only closes it.
     */
    static class UnbindDialogListener implements DingDialog.DialogClickListener {
        final SettingFragment fragment;

        UnbindDialogListener(SettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onConfirm() {
            SettingFragment.dialog.dismiss();
            fragment.unbindBox();
        }

        @Override
        public void onCancel() {
            SettingFragment.dialog.dismiss();
        }
    }

    /**
     * Both buttons only close the dialog; nothing turns Bluetooth on.
     */
    static class BluetoothDialogListener implements DingDialog.DialogClickListener {
        final SettingFragment fragment;

        BluetoothDialogListener(SettingFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public void onConfirm() {
            SettingFragment.dialog.dismiss();

        }

        @Override
        public void onCancel() {
            SettingFragment.dialog.dismiss();
        }
    }

    /**
     * Callbacks from UnbindPresenter; both clear the static unbinding flag first so the back key
     * works again.
     */
    static class UnbindHandler implements UnbindPresenter.UnBindHandler {
        final SettingFragment fragment;

        UnbindHandler(SettingFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onUnbindSuccess() {
            // Cleared before any view check, so the back key works again even when isAdded() is false.
            SettingFragment.unbinding = false;
            // Dismissed before the isAdded() check, unlike the failure path.
            fragment.progressDialog.dismiss();
            if (fragment.isAdded()) {
                fragment.unbindBox.setEnabled(true);
                Intent intent = new Intent(fragment.activity, BoxActivity.class);
                // CLEAR_TOP with SINGLE_TOP returns to an existing BoxActivity, closing the
                // activities above it instead of stacking a new one.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                fragment.startActivity(intent);
            }

        }

        @Override
        public void onUnbindFailure() {
            // Button and dialog are restored only while the fragment is attached.
            SettingFragment.unbinding = false;
            if (fragment.isAdded()) {
                fragment.unbindBox.setEnabled(true);
                fragment.progressDialog.dismiss();
            }
        }
    }

    /**
     * Restores the find label after the find command.
     */
    static class FindSubscriber extends BaseSubscriber {
        final SettingFragment fragment;

        FindSubscriber(SettingFragment fragment) {
            this.fragment = fragment;

        }

        @Override
        public void onNext(Object obj) {
            onFindResult((Boolean)obj);
        }

        /**
         * The found value is ignored; only completion or an error changes what the user sees.
         */
        public void onFindResult(Boolean aBoolean) {

        }

        @Override
        public void onFinished() {
            // A visibility of 8 equals View.GONE, so the spinner is hidden.
            fragment.findProgress.setVisibility(8);
            fragment.findTips.setText(R.string.ding_box_find);
            fragment.findTips.setEnabled(true);
        }

        @Override
        public void onError(Throwable e) {
            // The base handling runs first, then a toast is shown through the application context.
            super.onError(e);
            DingToast.getInstance(fragment.activity.getApplicationContext()).showText("\u6CA1\u6709\u641C\u7D22\u5230\u836F\u76D2");
        }
    }

    /**
     * Sends the find command to the box's BLE manager on each subscription and passes the
     * subscriber to a FindListener, which forwards the result.
     */
    static class FindOnSubscribe implements Observable.OnSubscribe<Boolean>
    {
      final SettingFragment fragment;

      FindOnSubscribe(SettingFragment fragment)
      {
        this.fragment = fragment;
      }

      @Override
      public void call(Subscriber<? super Boolean> subscriber)
      {
        DingBoxManager.getInstance(fragment.activity, fragment.box).findBox(new FindListener(this, subscriber));
      }
    }
}
