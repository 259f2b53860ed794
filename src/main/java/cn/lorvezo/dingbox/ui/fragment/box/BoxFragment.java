/*
 * Drives the home screen for one pill box: it shows up to three plan records with a live countdown
 * to the next dose, the Bluetooth and connection state, a low-battery banner and a missed-dose
 * prompt. initData2 reads the box from the arguments, opens the database, creates PlanGetPresenter
 * and registers a local receiver for plan sync status. onStart then loads plans and, on its first
 * pass, tries a BLE connection. The presenter answers through showRecords, showCompletedPlan or
 * showEmpty, each of which switches the visible panel and schedules a battery read. A successful
 * connection checks firmware, syncs the plan from the server, broadcasts sync status 1 then 2 so
 * the receiver reloads plans, and starts DingService for the box.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.net.task.NetSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLESupportChecker;
import cn.lorvezo.dingbox.dingboxble.modle.BoxBatteryInfo;
import cn.lorvezo.dingbox.dingboxble.order.DingBoxBaseCommand;
import cn.lorvezo.dingbox.modle.api.DingSettingApi;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;
import cn.lorvezo.dingbox.modle.bean.UpdateVersion;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.modle.response.MedResponse;
import cn.lorvezo.dingbox.modle.response.VersionResponse;
import cn.lorvezo.dingbox.present.Box.ConnectPresenter;
import cn.lorvezo.dingbox.present.index.PlanGetPresenter;
import cn.lorvezo.dingbox.present.plan.BoxMedPresenter;
import cn.lorvezo.dingbox.service.DingService;
import cn.lorvezo.dingbox.ui.activity.BoxBaseActivity;
import cn.lorvezo.dingbox.ui.activity.MedPlanActivity;
import cn.lorvezo.dingbox.ui.activity.SettingActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.BoxItemDialog;
import cn.lorvezo.dingbox.ui.widgets.DingNormalDialog;
import cn.lorvezo.dingbox.ui.widgets.DingTimeLayout;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
import cn.lorvezo.dingbox.ui.widgets.TimePlanLayout;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 药盒-首页
 */
public class BoxFragment extends BoxBaseFragment implements View.OnClickListener,
    PlanGetPresenter.PlanGetImp, BoxItemDialog.BoxItemImpl{

  /**
   * box may be null and is stored under "boxKey" either way. initData2 reads it back from there.
   */
  public static BoxFragment newInstance(Box box) {
    BoxFragment boxFragment = new BoxFragment();
    if (box != null) {
      Log.e("data----", TAG + "-----得到的数据是-----" + box.toString());
    }
    Bundle args = new Bundle();
    args.putParcelable("boxKey", box);
    boxFragment.setArguments(args);
    return boxFragment;
  }

  /**
   * Request code passed to BLESupportChecker.requestEnableBluetooth; onActivityResult refreshes
   * the connection view only when this code comes back with RESULT_OK.
   */
  private static final int REQUEST_CODE = 1;

  public static String TAG = BoxFragment.class.getSimpleName();

  /**
   * Writable handle from DingSqlHelper, opened in initData2 only when arguments exist; the plan
   * presenter, plan sync, last-sync lookup and new-plan insert all use it.
   */
  SQLiteDatabase database;

  /**
   * Kept so onDestroy can unregister syncReceiver; it stays null if initData2 never ran, which
   * onDestroy checks.
   */
  private LocalBroadcastManager localBroadcastManager;

  private RelativeLayout titleLayout;
  private ImageView titleBackImage;
  private TextView titleText;
  private ImageView titleMoreIcon;
  private TextView titleRightText;
  private LinearLayout boxAddLayout;
  private TextView addBoxText;
  private RelativeLayout timeContainer;
  private DingTimeLayout timeLayout;
  /**
   * Main-thread handler for the once-a-second countdown started in fillPlanList; onDestroy and the
   * expired-countdown branch clear all of its callbacks.
   */
  Handler handler = new Handler();

  TextView indexTimeTips;
  private LinearLayout indexPlanLayout;
  private TextView openBluethText;
  LinearLayout boxDisconnectLayout;
  TextView connectRetryText;
  private LinearLayout planAddLayout;
  private TextView viewLastPlanText;
  private TextView addPlanText;

  private LinearLayout noMedicationLayout ;
  private TextView ignoreText ;
  private TextView noMedicationPrompt ;

  LinearLayout electricityLayout ;
  private ImageView electricityCloseImage ;

  private TimePlanLayout timePlanLayout;
  private LinearLayout bluethSwitchLayout;
  private BoxItemDialog boxItemDialog;

  /**
   * Box shown on this screen, or null when none was passed; null selects the no-box state in
   * onStart and hides the settings menu item.
   */
  Box box;
  BoxBaseActivity activity;
  private BroadcastReceiver syncReceiver;
  //服药前后多长时间内不提示忘服
  public static int planWindowMillis = 30 * 60 * 1000;

  /**
   * _id of the last active (status=1) plan row for the box, set by refreshNoMedication; if no row
   * matches it keeps its earlier value, 0 at first.
   */
  private int planId ;
  /**
   * True until the first onStart after initData2 finishes, so the connect attempt runs once for
   * each initData2.
   */
  private boolean firstIn = true;

  @Override public int getLayoutId() {
    return R.layout.ding_box_fragment;
  }

  @Override public void initTitle() {
    titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
    titleLayout.setBackgroundResource(R.color.ding_bkg);
    titleLayout.setVisibility(View.VISIBLE);
    titleBackImage = (ImageView) getActivity().findViewById(R.id.title_back);
    titleBackImage.setImageResource(R.drawable.ding_back_blue_icon);
    titleBackImage.setVisibility(View.INVISIBLE);
    titleBackImage.setOnClickListener(null);

    titleRightText = (TextView) getActivity().findViewById(R.id.title_rightText);
    titleRightText.setVisibility(View.GONE);

    titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
    titleText.setTextColor(getResources().getColor(R.color.ding_white));

    View titleDivider = (View) getActivity().findViewById(R.id.title_divider);
    titleDivider.setBackgroundColor(getResources().getColor(R.color.ding_topbar_divider_blue_bg));

    titleMoreIcon = (ImageView) getActivity().findViewById(R.id.title_more);
    titleMoreIcon.setImageResource(R.drawable.ding_title_set_select);
    titleMoreIcon.setVisibility(View.VISIBLE);
    titleMoreIcon.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
            onBoxSetting();
      }
    });
  }

  /**
   * newInstance always sets arguments, but the database and presenter are only created inside the
   * null check, so a fragment built without arguments has no planPresenter.
   */
  @Override public void initData2() {
    firstIn = true;
    Bundle args = getArguments();
    if (args != null) {
      box = args.getParcelable("boxKey");
      database = DingSqlHelper.getInstance(activity).getWritableDatabase();
      planPresenter = new PlanGetPresenter(database, this);
    }
    // boxManager is fetched even when box is null; onAddBox reads its address from it.
    boxManager=DingBoxManager.getInstance(activity, box);
    localBroadcastManager = LocalBroadcastManager.getInstance(activity);
    IntentFilter filter = new IntentFilter();
    filter.addAction("android.intent.action.PLAN_SYNC");
    // Pairs with the 1 and 2 sent by syncPlanAndRefresh: 1 shows the syncing text, 2 reloads plans
    // and hides the tips. Broadcasts for a box with another id are ignored. onDestroy() unregisters
    // this receiver.
    syncReceiver = new BroadcastReceiver() {
      @Override public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if (bundle != null && isAdded() && box != null) {
          Box b = bundle.getParcelable("boxKey");
          int status = bundle.getInt("syncStatus");
          if (b != null && box.getId() == b.getId()) {
            if (status == 2) {
              planPresenter.loadPlans(box);
              indexTimeTips.setVisibility(View.GONE);
            } else if (status == 1) {
              indexTimeTips.setVisibility(View.VISIBLE);
              indexTimeTips.setText("正在同步...");
            }
          }
        }
      }
    };
    localBroadcastManager.registerReceiver(syncReceiver, filter);
  }

  /**
   * Loads plan records for the box and calls back into showRecords, showCompletedPlan or
   * showEmpty; onDestroy hands its subscriptions to addSubscriptions.
   */
  PlanGetPresenter planPresenter;


  /**
   * Built on first use by getSettingApi and reused by later version checks.
   */
  private DingSettingApi api;

  /**
   * Asks the server whether the box firmware is current, sending the MAC address with colons
   * stripped (AA:BB:CC becomes AABBCC) and the box's firmware version. The request runs on the io
   * scheduler and the reply is handled on the main thread. Only a response with code 1 and
   * non-null data opens the update dialog; any other reply is ignored. Choosing update opens
   * SettingActivity with the box under boxKey and an UpdateVersion under boxUpdate.
   */
  private void checkBoxVersion(final Box b) {
    if (b==null){
      return;
    }
    String address = b.getBoxAddress();
    api = getSettingApi();
    api.checkVersion(address.replace(":", ""), b.getFirmwareVersion())
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new NetSubscriber() {
          @Override public void onNext(Object o) {
            handleVersionResponse((BaseResponse<VersionResponse.BoxVersion>) o);
          }

          private void handleVersionResponse(final BaseResponse<VersionResponse.BoxVersion>
              response) {
            if (null != response && response.getCode() == 1
                && response.getData() != null) {
              final VersionResponse.BoxVersion version= response.getData();
              DingNormalDialog dialog = new DingNormalDialog(activity);
              dialog.setTitle(BoxFragment.this.getString(R.string.ding_dialog_update_title));
              dialog.setCancelButton(BoxFragment.this.getString(R.string.ding_dialog_ignore), null);
              dialog.setOkButton(BoxFragment.this.getString(R.string.ding_dialog_update),new View.OnClickListener() {
                @Override public void onClick(View v) {
                  UpdateVersion updateVersion=new UpdateVersion();
                  updateVersion.setVersionCode(b.getBoxName());
                  updateVersion.setVersionName(b.getBoxAddress());
                  updateVersion.setUrl(version.getUrl());
                  updateVersion.setUpdateContent(version.getUpdateContent());
                  updateVersion.setMd5(version.getMd5());
                  Intent intent = new Intent(activity, SettingActivity.class);
                  Bundle bundle = new Bundle();
                  bundle.putParcelable("boxKey", b);
                  bundle.putParcelable("boxUpdate",updateVersion);
                  intent.putExtras(bundle);
                  startActivity(intent);
                }

              });
              dialog.show();
            }
          }

        });
  }

  /**
   * Builds the Retrofit API with the application context on the first call and caches it in api.
   */
  private DingSettingApi getSettingApi() {
    if (api == null) {
      api = new AuthRetrofitFactory(activity.getApplicationContext())
          .createRetrofit().create(DingSettingApi.class);
    }
    return api;
  }

  /**
   * Waits three seconds, then reads the battery only if the box is connected at that moment; a box
   * that is not connected then is not retried. The reading is stored in the boxBattery preferences
   * (level, last charge time and its formatted form) with a synchronous commit before the banner
   * is updated.
   */
  private void scheduleBatteryQuery(final Box b){
    if (b==null){
      return;
    }
    //先延迟一段时间  然后读取电源信息，并保存到sp里
    Observable.timer(3,TimeUnit.SECONDS)
        .subscribeOn(AndroidSchedulers.mainThread())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Action1<Long>() {
              @Override public void call(Long aLong) {
                if(DingBoxManager.getInstance(getActivity(),b).isConnected()) {
                  DingBoxManager.getInstance(getActivity(),b).readBatteryInfo(new DingBoxBaseCommand.CommandListener<BoxBatteryInfo>() {

                    @Override public void onSuccess(final BoxBatteryInfo info) {
                      // The read answers asynchronously and the fragment may have been detached by
                      // then; in that case nothing is stored.
                      if (getActivity()==null){
                        return;
                      }
                      batteryPrefs = getActivity().getSharedPreferences("boxBattery", Context.MODE_PRIVATE);
                      SharedPreferences.Editor editor = batteryPrefs.edit();
                      editor.putInt("boxBatteryLevel",info.getBatteryLevel());
                      editor.putLong("boxBatteryLastTime",info.getLastChargeTime());
                      editor.putString("boxBatteryFormatLastTime",info.getLastChargeFormatTime());
                      editor.commit();
                      getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                          // -1 is the default when no level is stored. A level of 10 or below
                          // shows the low-battery banner: 8 or 10 shows it, 11 hides it.
                          int bat=batteryPrefs.getInt("boxBatteryLevel",-1);
                          if (bat<=10&&bat!=-1){
                            electricityLayout.setVisibility(View.VISIBLE);

                          }else{
                            electricityLayout.setVisibility(View.GONE);
                          }
                        }
                      });

                    }

                    @Override public void onError(int message) {

                    }

                    @Override public void onComplete() {

                    }
                  });
                }
              }
            }
        );
  }

  /**
   * Presenter callback when there are records: switches to the plan panel, enables the time
   * display, fills at most three records and starts the countdown, then schedules a battery read
   * and checks for a missed dose.
   */
  @Override public void showRecords(ArrayList<Record> records) {
    Log.e(TAG, "---BoxFragment--------planView--------------");
    updatePlanStatusView(2);
    timeLayout.setStatus(true);
    fillPlanList(records);
    timeLayout.setEnabled(true);
    scheduleBatteryQuery(box);
    refreshNoMedication();
  }
  /**
   * Shows the same add-plan panel as showEmpty, but keeps the last-plan link visible; that link
   * opens MedPlanActivity with lastKey true.
   */
  @Override public void showCompletedPlan() {
    Log.e(TAG, "------BoxFragment-----lastPlanView--------------");
    updatePlanStatusView(3);
    viewLastPlanText.setVisibility(View.VISIBLE);
    timeLayout.setEnabled(false);
    timeLayout.setBoxStatus(R.string.ding_no_plan);
    scheduleBatteryQuery(box);
  }

  /**
   * No plan at all: the add-plan panel is shown and the last-plan link is hidden.
   */
  @Override public void showEmpty() {
    Log.e(TAG, "-----BoxFragment------noPlanView--------------");
    updatePlanStatusView(3);
    viewLastPlanText.setVisibility(View.GONE);
    timeLayout.setEnabled(false);
    timeLayout.setBoxStatus(R.string.ding_no_plan);
    scheduleBatteryQuery(box);
  }

  /**
   * Runs on every start. Without a box it shows the add-box panel and hides the settings icon.
   * With a box it reloads plans on each start, so the list is refreshed when the user returns from
   * MedPlanActivity.
   */
  @Override public void onStart() {
    super.onStart();
    Log.e(TAG, "--------------onStart------------------mFirstIn :" + firstIn);
    if (box == null) {
      titleMoreIcon.setVisibility(View.GONE);
      timeLayout.setEnabled(false);
      timeLayout.setBoxStatus(R.string.ding_no_box);
      updatePlanStatusView(1);
      titleText.setText(R.string.ding_index);
    } else {
      titleMoreIcon.setVisibility(View.VISIBLE);
      planPresenter.loadPlans(box);
      // The connection attempt happens only on the first pass after initData2, which sets firstIn
      // back to true. Later passes only reload plans.
      if (firstIn) {
        // When no connection attempt starts, because Bluetooth is off or the box is already
        // connected, the views are refreshed directly.
        if (!connectIfNeeded()) {
          refreshConnectionView();
        }
      }
      titleText.setText(getResources().getString(R.string.ding_name));
    }

    // Cleared after either branch, so later starts skip the connect attempt.
    firstIn = false;
  }

  /**
   * Returns true only when a connection attempt was started. connectBox's subscriber then updates
   * the views itself, so onStart() refreshes them directly only when this returns false.
   */
  private boolean connectIfNeeded() {
    boolean isConnect=false;
    if (BLESupportChecker.isBluetoothEnabled() && !boxManager.isConnected()) {
        connectBox();
      isConnect=true;
    }
    return isConnect;
  }


  /**
   * Time tag of the first record with status Med.DOSE_MODE_0 in the shown list; the countdown
   * runnable reads it every second.
   */
  long lastMedTime;

  /**
   * Shared by connectBox's success path and refreshConnectionView. When connected, it checks
   * firmware only while DingBoxConfig.counter is 0 and then bumps the counter, so later
   * connections skip the check. It also starts the plan sync, restores the normal colours and
   * starts DingService with the box when b is not null. When not connected, it shows the last sync
   * time and the disconnected layout and hides the battery and missed-dose banners.
   */
  private void handleConnectState(Box b) {
    if (boxManager.isConnected()) {
      //连接时的版本检测
      if (DingBoxConfig.counter==0){
        checkBoxVersion(b);
        DingBoxConfig.counter ++;
      }
      syncPlanAndRefresh();
      titleLayout.setBackgroundResource(R.color.ding_bkg);
      timeContainer.setBackgroundColor(getResources().getColor(R.color.ding_bkg));
      boxDisconnectLayout.setVisibility(View.GONE);
      indexTimeTips.setVisibility(View.GONE);
      if (b!=null){
        Intent intent = new Intent(activity, DingService.class);
        Bundle bundle=new Bundle();
        bundle.putParcelable("boxKey",b);
        Log.e("box_debug","----------openBlueTooth()---------"+b.getBoxName());
        intent.putExtras(bundle);
        activity.startService(intent);
      }
    } else {
      Log.d("data", "ifBoxConnect else");
      loadLastSyncTime();
      electricityLayout.setVisibility(View.GONE);
      noMedicationLayout.setVisibility(View.GONE);
      titleLayout.setBackgroundResource(R.color.ding_bluth_close);
      timeContainer.setBackgroundColor(getResources().getColor(R.color.ding_bluth_close));
      boxDisconnectLayout.setVisibility(View.VISIBLE);
      indexTimeTips.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Set on each successful battery read and read back on the UI thread right after the write.
   */
  SharedPreferences batteryPrefs;
  /** 今日有漏服(状态4)的服药时，在该次服药30分钟后至下次服药30分钟前显示未服药提示 */
  private void refreshNoMedication() {
    String str ;
    // Hidden first, so the prompt shows only when some med in the loop still qualifies; if several
    // qualify, the last one's time wins.
    noMedicationLayout.setVisibility(View.GONE);
    SQLiteDatabase database = DingSqlHelper.getInstance(getActivity()).getWritableDatabase();
    Cursor cursor = database.query("planTable", null,
        "status=1 and boxAddress=?", new String[] { String.valueOf(box.getBoxAddress()) },
        null, null,null, null) ;
    if(cursor.moveToFirst()) {
       do {
         planId = cursor.getInt(cursor.getColumnIndex("_id")) ;
       } while(cursor.moveToNext());
    }
    cursor.close() ;
    ArrayList<Med> meds = Med.queryList(database, "planId="+planId);
    // Med date and time are joined with a space and parsed with this pattern in the default time
    // zone.
    DateFormat formator = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    long currentTime = System.currentTimeMillis() ;
    for(int i=0;i<meds.size();i++) {
        if(meds.get(i).getStatus() == 4) {
          // Today's date from DateUtils is compared as text with the med's stored date, so both
          // must use the same format.
          if(DateUtils.formatDateFromMillis(System.currentTimeMillis()).equals(meds.get(i).getMedDate())) {
            // Any exception in the window check, whether from parsing or from reading the
            // following med, is swallowed, and that med gets no prompt.
            try {
              if(i!=meds.size()) {
                long next = formator.parse(meds.get(i+1).getMedDate() + " " +
                    meds.get(i + 1).getTime()).getTime() - planWindowMillis;
                long current = formator.parse(meds.get(i).getMedDate() + " " +
                    meds.get(i).getTime()).getTime() + planWindowMillis;
                if(currentTime < next && currentTime > current){
                  String time = meds.get(i).getTime() ;
                  str = time + getString(R.string.ding_text_no_medication);
                  noMedicationPrompt.setText(str);
                  noMedicationLayout.setVisibility(View.VISIBLE);
                }
              }
            } catch (Exception exception) {
            }
          }
        }
    }
  }

  /**
   * Reads syncTime of the box's plan row on a new thread and shows it in indexTimeTips on the main
   * thread. If several rows match, the last value is used. A value of 0 or no row emits null,
   * which hides the tips. A formatted time that splits into a date part with three dash fields and
   * a time part is rewritten as month 月 day 日 followed by the time. Any other shape emits nothing
   * and leaves the tips as they were.
   */
  private void loadLastSyncTime(){
    Observable.create(new Observable.OnSubscribe<String>() {
      @Override public void call(Subscriber<? super String> subscriber) {

        //计算最新的同步时间
        long syncTime=0;
        Cursor cursor = database.query("planTable", new String[] {
                "syncTime" }, "_id = " + box.getPlanId(),
            null, null, null, null);
        if (cursor!=null) {
          if (cursor.moveToFirst()) {
            do {
              syncTime = cursor.getLong(cursor.getColumnIndex("syncTime"));
            } while (cursor.moveToNext());
          }
          cursor.close();
        }
        if (syncTime>0) {
          String date=DateUtils.formatDate(new Date(syncTime));
          String[] dates= date.split(" ");
          if (dates.length==2){
            String[] ds=dates[0].split("-");
            subscriber.onNext(ds[1]+"月"+ds[2]+"日"+dates[1]);
          }
        }else{
          subscriber.onNext(null);
        }

        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber() {
          @Override public void onNext(Object o) {
            showLastSyncText((String) o);
          }

          @Override public void onFinished() {

          }

          private void showLastSyncText(String time) {
            if (TextUtils.isEmpty(time)) {
              indexTimeTips.setVisibility(View.GONE);
            } else {
              indexTimeTips.setVisibility(View.VISIBLE);
              indexTimeTips.setText(getResources().getString(R.string.ding_last_sync, time));
            }
          }
        });
  }

  /**
   * Called from onStart when no connect attempt starts, and after Bluetooth is enabled. With
   * Bluetooth on, it restores the normal colours, enables the time display and defers to
   * handleConnectState. With Bluetooth off, it shows the Bluetooth switch prompt and the last sync
   * time. The disconnect layout is hidden first, and only handleConnectState's not-connected
   * branch shows it again.
   */
  private void refreshConnectionView() {
    boxDisconnectLayout.setVisibility(View.GONE);
    if (BLESupportChecker.isBluetoothEnabled()) {
      timeContainer.setBackgroundColor(getResources().getColor(R.color.ding_bkg));
      titleLayout.setBackgroundResource(R.color.ding_bkg);
      timeLayout.setEnabled(true);
      bluethSwitchLayout.setVisibility(View.GONE);
      handleConnectState(box);
    } else {
      loadLastSyncTime();
      timeContainer.setBackgroundColor(getResources().getColor(R.color.ding_bluth_close));
      titleLayout.setBackgroundResource(R.color.ding_bluth_close);
      timeLayout.setEnabled(false);
      bluethSwitchLayout.setVisibility(View.VISIBLE);
    }
  }

  /**
   * Sends sync status 1 before the server sync starts, so the receiver registered in initData2
   * shows the syncing text. Each server response clears the stored med plan on the box. onFinished
   * sends status 2, which makes the receiver reload plans and hide the tips.
   */
  private void syncPlanAndRefresh() {
    final LocalBroadcastManager localBroadcastManager =
        LocalBroadcastManager.getInstance(activity.getApplicationContext());
    DingBoxManager.getInstance(activity, box).sendSyncBroadcast(localBroadcastManager,1);
    BoxMedPresenter boxMedPresenter =
        new BoxMedPresenter(activity.getApplicationContext(), box, database);
    //同步完成后刷新PLAN
    boxMedPresenter.syncPlan(new NetSubscriber() {
      @Override public void onNext(Object o) {
        handleSyncResponse((BaseResponse<ArrayList<MedResponse.MedRemote>>) o);
      }

      private void handleSyncResponse(BaseResponse<ArrayList<MedResponse.MedRemote>> response) {
        DingBoxManager.getInstance(activity, box).clearMedPlan(new DingBoxBaseCommand.CommandListener<Boolean>() {
          @Override public void onSuccess(Boolean key) {
            Log.e("BoxFragment","--------syncPlanAndRefrash---药盒记录同步-----完成---------");
          }

          @Override public void onError(int message) {

          }

          @Override public void onComplete() {

          }
        });
      }

      @Override public void onFinished() {
        super.onFinished();
        Log.e("BoxFragment","----------syncPlanAndRefrash-药盒记录同步-----完成-------onFinally--") ;
        DingBoxManager.getInstance(activity, box).sendSyncBroadcast(localBroadcastManager,2);
      }
    });
  }

  /**
   * Trims the caller's list in place to its first three records; with five, indices 4 and 3 are
   * removed. Only the first record whose status equals Med.DOSE_MODE_0 starts the countdown, and
   * later ones are ignored.
   */
  private void fillPlanList(ArrayList<Record> records) {
    viewLastPlanText.setVisibility(View.GONE);
    if (records.size() > 3) {
      for (int i = records.size(); i > 3; i --) {
        records.remove(i - 1) ;
      }
    }
  boolean isFirst=true;
    for (int i=0;i<records.size();i++) {
      Record med = records.get(i);
      if (med.getStatus() == Med.DOSE_MODE_0) {
        if (isFirst){
          lastMedTime = med.getTimeTag();
          updateCountdown(lastMedTime);

          // Ticks every second until the dose time is more than planWindowMillis (30 minutes) in
          // the past. Then it removes all handler callbacks and reloads plans, so the list moves
          // on to the next dose.
          handler.postDelayed(new Runnable() {
            @Override public void run() {
              if (lastMedTime <= System.currentTimeMillis() - planWindowMillis) {
                handler.removeCallbacksAndMessages(null);
                planPresenter.loadPlans(box);
              } else {
                updateCountdown(lastMedTime);
                handler.postDelayed(this, 1000);
              }
            }
          }, 1000);
          isFirst=false;
        }
      }
    }
    timePlanLayout.setListener(new TimePlanLayout.TimePlanListener() {
      @Override public void onPlanClicked() {
        openPlanActivity(false);
      }
    });
    timePlanLayout.setData(records);
  }

  /**
   * mins is the number of minutes elapsed since time, negative before the dose, and integer
   * division truncates toward zero. 25 minutes ahead gives mins -25, h 0, m -25, so the
   * before-dose tips show 25. Within 9 minutes either side, the eat-now text shows. 12 minutes
   * late shows the overdue tips with 12. Anything else, such as 90 minutes ahead (h -1, m -30) or
   * exactly 30 ahead (h 0, m -30), falls to the next-dose text built from absolute values: 1小时30分
   * and 0小时30分.
   */
  private void updateCountdown(long time) {
    int mins = (int) ((System.currentTimeMillis() - time) / 1000 / 60);
    int h = mins / 60;
    int m = mins % 60;

    if (h == 0 && m < 10 && m > -10) {
      timeLayout.setTipsVisibility(false);
      timeLayout.setTime(getString(R.string.ding_time_tips_eat_med));
    } else if (h == 0 && m > -30 && m <= -10) {
      timeLayout.setTipsVisibility(true);
      timeLayout.setTips(getString(R.string.ding_time_tips));
      timeLayout.setTime(
          getString(R.string.ding_time_tips_over_time1, "" + Math.abs(m)));
    } else if (h == 0 && m >= 10 && m < 30) {
      timeLayout.setTipsVisibility(true);
      timeLayout.setTips(getString(R.string.ding_time_tips_over_time));
      timeLayout.setTime(
          getString(R.string.ding_time_tips_over_time1, "" + Math.abs(m)));
    } else {
      timeLayout.setTipsVisibility(true);
      timeLayout.setTips(getString(R.string.ding_time_tips_next));
      timeLayout.setTime(String.format("%1$d小时%2$d分", Math.abs(h), Math.abs(m)));
    }
  }

  /**
   * Views are bound only when getView() is not null, and initListeners dereferences them
   * afterwards. The BoxItemDialog is created here with this fragment as its callback.
   */
  @Override public void initViews() {
    View v = getView();
    if (v != null) {
      timeContainer = (RelativeLayout) v.findViewById(R.id.ding_time_container);
      timeLayout = (DingTimeLayout) v.findViewById(R.id.ding_time_layout);

      indexTimeTips = (TextView) v.findViewById(R.id.index_time_tips);
      indexPlanLayout = (LinearLayout) v.findViewById(R.id.index_plan);
      bluethSwitchLayout=(LinearLayout) v.findViewById(R.id.blueth_switch_layout);
      openBluethText = (TextView) v.findViewById(R.id.open_blueth);
      boxDisconnectLayout = (LinearLayout) v.findViewById(R.id.box_disconnect);
      connectRetryText = (TextView) v.findViewById(R.id.connect_retry);

      noMedicationLayout = (LinearLayout) v.findViewById(R.id.layout_no_medication) ;
      ignoreText = (TextView) v.findViewById(R.id.text_ignore) ;
      noMedicationPrompt = (TextView) v.findViewById(R.id.text_no_medication_prompt) ;

      electricityLayout= (LinearLayout) v.findViewById(R.id.layout_electricity) ;
      electricityCloseImage = (ImageView) v.findViewById(R.id.image_electricity_close) ;

      timePlanLayout = (TimePlanLayout) v.findViewById(R.id.time_plan);
      boxAddLayout = (LinearLayout) v.findViewById(R.id.index_box_add);
      addBoxText = (TextView) v.findViewById(R.id.add_box);
      planAddLayout = (LinearLayout) v.findViewById(R.id.index_plan_add);
      viewLastPlanText = (TextView) v.findViewById(R.id.view_last_plan);
      addPlanText = (TextView) v.findViewById(R.id.add_plan);
      boxItemDialog=new BoxItemDialog(activity,this);
    }
  }

  @Override public void initListeners() {
    timeLayout.setOnClickListener(this);
    openBluethText.setOnClickListener(this);
    connectRetryText.setOnClickListener(this);
    addBoxText.setOnClickListener(this);
    viewLastPlanText.setOnClickListener(this);
    addPlanText.setOnClickListener(this);
    electricityCloseImage.setOnClickListener(this);
    ignoreText.setOnClickListener(this);
  }

  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.ding_time_layout) {
      openPlanActivity(false);
    } else if (id == R.id.open_blueth) {
      // The outcome returns to onActivityResult with REQUEST_CODE.
      BLESupportChecker.requestEnableBluetooth(activity, REQUEST_CODE);
    } else if (id == R.id.connect_retry) {
      connectBox();
    } else if (id == R.id.add_box) {
      onAddBox();
    } else if (id == R.id.view_last_plan) {
      openPlanActivity(true);
    } else if (id == R.id.add_plan) {
      addPlanRecord();
    } else if (id == R.id.image_electricity_close) {
      // Closing a banner only hides it; the next battery read or missed-dose check can show it
      // again.
      electricityLayout.setVisibility(View.GONE);
    } else if (id == R.id.text_ignore) {
      noMedicationLayout.setVisibility(View.GONE);
    }
  }

  /**
   * Connects, then writes a token and the current time in whole seconds (milliseconds divided by
   * 1000 and cast to int) to the box. The retry text stays disabled until onFinished. Success
   * passes the box to handleConnectState. An error shows the disconnect layout so the user can
   * retry.
   */
  private void connectBox() {
    DingToast.getInstance(activity).showText(R.string.ding_connectting);
    connectRetryText.setEnabled(false);
    final ConnectPresenter presenter=new ConnectPresenter(activity, box);
    presenter.connectDevice().flatMap(new Func1<Box, Observable<Box>>() {
      @Override public Observable<Box> call(Box box) {
        return presenter.writeTokenAndTimestamp((int) (new Date().getTime()/1000));
      }
    }).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseSubscriber(){
      @Override public void onNext(Object o) {
        handleConnectedBox((Box) o);
      }


      @Override public void onError(Throwable e) {
        super.onError(e);
        boxDisconnectLayout.setVisibility(View.VISIBLE);
      }

      private void handleConnectedBox(Box b) {
        handleConnectState(b);
      }

      @Override public void onFinished() {
        connectRetryText.setEnabled(true);
      }
    });
  }

  /**
   * Inserts a new planTable row with status 0 for the box on a new thread and emits its row id;
   * SQLiteDatabase.insert returns -1 when the insert fails. On the main thread the id is set on
   * the box and MedPlanActivity opens with status 1, whereas openPlanActivity sends status 2.
   */
  private void addPlanRecord() {
    Observable.create(new Observable.OnSubscribe<Long>() {
      @Override public void call(Subscriber<? super Long> subscriber) {
        ContentValues values = new ContentValues();
        values.put("boxId", box.getId());
        values.put("boxAddress", box.getBoxAddress());
        values.put("status", 0);
        long id=database.insert("planTable", null, values);
        subscriber.onNext(id);
      }
    }).subscribeOn(Schedulers.newThread())
        .observeOn(AndroidSchedulers.mainThread())//主线程显示数据
        .subscribe(new BaseSubscriber() {
          @Override public void onNext(Object o) {
            handleNewPlanId((Long) o);
          }

          private void handleNewPlanId(Long id) {
            // Skipped if isAdded() is false when the insert finishes, so the activity is not started.
            if (BoxFragment.this.isAdded()) {
              box.setPlanId(id);
              Intent intent = new Intent(activity, MedPlanActivity.class);
              Bundle bundle = new Bundle();
              bundle.putParcelable("boxKey", box);
              bundle.putInt("status",1);
              intent.putExtra("key", bundle);
              startActivity(intent);
            }
          }

          @Override public void onFinished() {

          }
        });
  }

  /**
   * openLastPlan is sent as lastKey: true from the last-plan link, false from the time display and
   * the plan list.
   */
  private void openPlanActivity(boolean openLastPlan) {
    Intent intent = new Intent(activity, MedPlanActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable("boxKey", box);
    bundle.putInt("status",2);
    bundle.putBoolean("lastKey", openLastPlan);
    intent.putExtra("key", bundle);
    startActivity(intent);
  }

  /**
   * Opens SearchFragment in the host activity, passing the address boxManager holds.
   */
  @Override public void onAddBox() {
    SearchFragment searchFragment = SearchFragment.newInstance(boxManager.getAddress());
    activity.showFragment(searchFragment,SearchFragment.TAG);
  }

  /**
   * Reached from the title settings icon; the box_setting menu item builds the same intent itself.
   */
  @Override public void onBoxSetting() {
    Intent intent = new Intent(activity, SettingActivity.class);
    Bundle bundle = new Bundle();
    bundle.putParcelable("boxKey", box);
    intent.putExtras(bundle);
    startActivity(intent);
  }

  /**
   * Only a granted Bluetooth request refreshes the view; a refusal leaves the Bluetooth switch
   * prompt in place.
   */
  @Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
      refreshConnectionView();
    }
    super.onActivityResult(requestCode, resultCode, data);
  }

  @Override public void onPrepareOptionsMenu(Menu menu) {
    super.onPrepareOptionsMenu(menu);
  }

  /**
   * The settings item is visible only when a box is shown.
   */
  @Override public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.ding_box_menu, menu);
    menu.findItem(R.id.box_setting).setVisible(box != null);
    super.onCreateOptionsMenu(menu, inflater);
  }

  /**
   * Only box_add reports the item as handled. Every other item is also passed to super.onOptionsItemSelected(item).
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) {
    boolean r = false;
    int itemId = item.getItemId();
    if (itemId == R.id.box_add) {
      onAddBox();
      r = true;
    } else if (itemId == R.id.box_setting) {
      Intent intent = new Intent(activity, SettingActivity.class);
      Bundle bundle = new Bundle();
      bundle.putParcelable("boxKey", box);
      intent.putExtras(bundle);
      startActivity(intent);
    } else if (itemId == R.id.voice_text) {
      // Implicit intent addressed by a custom-scheme URI; startActivity throws
      // ActivityNotFoundException when no activity handles it.
      Intent intentVoice = new Intent();
      intentVoice.setData(
          Uri.parse("boxapp://app-api.vendor.example/VoiceActivity"));
      startActivity(intentVoice);
    } else if (itemId == R.id.test_page) {
      Intent testIntent = new Intent();
      testIntent.setData(
              Uri.parse("boxapp://app-api.vendor.example/MainActivity"));
      startActivity(testIntent);
    }

    return r || super.onOptionsItemSelected(item);
  }

  /**
   * Dismisses the box item dialog if it is still showing when the fragment stops.
   */
  @Override public void onStop() {
    super.onStop();
    if (boxItemDialog!=null&&boxItemDialog.isShowing()){
      boxItemDialog.dismiss();
    }
  }

  /**
   * Hands the presenter's subscriptions to addSubscriptions, stops the countdown runnable and
   * unregisters the sync receiver.
   */
  @Override public void onDestroy() {
    super.onDestroy();
    addSubscriptions(planPresenter.getSubscriptions());
    handler.removeCallbacksAndMessages(null);
    if (localBroadcastManager != null) {
      localBroadcastManager.unregisterReceiver(syncReceiver);
    }
  }

  /**
   * The host must be a BoxBaseActivity, otherwise the cast throws. The reference is kept until
   * onDetach() clears it.
   */
  @Override public void onAttach(Context context) {
    super.onAttach(context);
    activity=(BoxBaseActivity)context;
    ((BoxBaseActivity) context).setCurrentFragment(this);
  }

  @Override public void onDetach() {
    super.onDetach();
    activity=null;
  }

  /**
   * 1 shows the add-box panel, 2 the plan list and 3 the add-plan panel; any other value hides all
   * three.
   */
  private void updatePlanStatusView(int status) {
    boolean showPlanView = false;
    boolean addBoxView = false;
    boolean addPlanView = false;
    switch (status) {
      case 1:
        showPlanView = false;
        addBoxView = true;
        addPlanView = false;
        break;
      case 2:
        showPlanView = true;
        addBoxView = false;
        addPlanView = false;
        break;
      case 3:
        addPlanView = true;
        showPlanView = false;
        addBoxView = false;
        break;
    }
    indexPlanLayout.setVisibility(showPlanView ? View.VISIBLE : View.GONE);
    boxAddLayout.setVisibility(addBoxView ? View.VISIBLE : View.GONE);
    planAddLayout.setVisibility(addPlanView ? View.VISIBLE : View.GONE);
  }

  /**
   * Per-box BLE manager from DingBoxManager.getInstance, set in initData2; connectIfNeeded and
   * handleConnectState read its connected state.
   */
  private DingBoxManager boxManager;
}
