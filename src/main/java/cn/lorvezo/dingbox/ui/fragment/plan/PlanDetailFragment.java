/*
 * Shows one box's medication plan as records grouped by day, loaded from the local SQLite database
 * and delivered to a paging RecyclerView adapter through RxJava. Each load follows one pipeline: a
 * WHERE clause is built from the plan's start time, then records are queried and sorted off the
 * main thread, grouped into per-day lists and handed to the adapter on the main thread. The
 * adapter calls back for earlier or later pages, which reuse startTime and move currentPage.
 * Changing medicines and stopping the plan both connect to the box over Bluetooth first, then hand
 * off to presenters. initTitle and initViews must run before initData2, because it reads
 * moreButton, the adapter and the layouts they set up.
 */
package cn.lorvezo.dingbox.ui.fragment.plan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.common.Utils;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.dingboxble.ble.utils.BLESupportChecker;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.DateRecord;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.MedPickerData;
import cn.lorvezo.dingbox.modle.bean.Record;
import cn.lorvezo.dingbox.modle.bean.RecordDate;
import cn.lorvezo.dingbox.modle.db.RecordTable;
import cn.lorvezo.dingbox.modle.response.BaseResponse;
import cn.lorvezo.dingbox.present.Box.ConnectPresenter;
import cn.lorvezo.dingbox.present.plan.PlanStopPresenter;
import cn.lorvezo.dingbox.present.plan.TrimPresenter;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.activity.MedPlanActivity;
import cn.lorvezo.dingbox.ui.adapter.MedPlanAdapter;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingAdjustLayout;
import cn.lorvezo.dingbox.ui.widgets.DingDialog;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
import cn.lorvezo.dingbox.ui.widgets.PlanDetailMenuDialog;
import cn.lorvezo.dingbox.ui.widgets.SimpleProgressDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * Receives retry clicks, paging and loading callbacks from MedPlanAdapter, medicine time changes
 * from DingAdjustLayout and menu actions from PlanDetailMenuDialog, all through the overrides
 * below.
 */
public class PlanDetailFragment extends
  BoxBaseFragment implements
  View.OnClickListener,
  MedPlanAdapter.DateSyncImpl,
  MedPlanAdapter.LoadingImpl,
  DingAdjustLayout.PlanMedTimeChange,
  PlanDetailMenuDialog.DialogAction {

  public static final String TAG = PlanDetailFragment.class.getSimpleName();
  /**
   * Box equipment
   */
  Box box;

  /**
   * Views
   */
  private RecyclerView medPlanPager;
  MedPlanAdapter adapter;
  PlanDetailMenuDialog menuDialog;
  DingDialog dialog;
  private TextView planDateText;
  private TextView planWeekText;
  TextView endTimeText;
  RelativeLayout contentLayout;

  private TextView rightText;
  private TextView titleText;
  private ImageView moreButton;
  private ImageView backButton;
  private RelativeLayout titleLayout;

  private LinearLayout loadingLayout;

  private LinearLayout retryLayout;
  private LinearLayout retryButtonLayout;
  private TextView retryTipsText;
  private ProgressBar retryProgress;

  SimpleProgressDialog progressDialog;

  LinearLayoutManager layoutManager;
  MedPlanActivity activity;
  /**
   * Trim DataBase Operations
   */
  private TrimPresenter trimPresenter;

  /**
   * Whether the current medication plan is the last
   */
  private boolean isLastPlan;
  /**
   * Last list passed to onChanged, kept so the retry button can replay the same change after a
   * failed connection.
   */
  private ArrayList<Med> meds;
  /**
   * Overwritten with the edge date of each page loaded by onLoadHeader or onLoadFooter.
   */
  Date date = new Date();
  /**
   * Page counter for header and footer loading; set to 1 in initData2 and moved by one per loaded
   * page.
   */
  int currentPage;
  /**
   * Start time string of the plan row, read in loadPlanRecords and used as the base date of every
   * later paging window.
   */
  private String startTime;

  /**
   * The two keys written here are read back in initData2; a fragment built any other way has no
   * arguments, so box stays unset.
   */
  public static PlanDetailFragment newInstance(Box box, boolean isLastPlan) {
    PlanDetailFragment fragment = new PlanDetailFragment();
    Bundle args = new Bundle();
    args.putParcelable("boxKey", box);
    args.putBoolean("lastKey", isLastPlan);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public int getLayoutId() {
    return R.layout.ding_plan_detail_fragment;
  }

  @Override
  public void initTitle() {
    // These views belong to the hosting activity's title bar, so they are looked up through
    // getActivity() instead of this fragment's own view.
    titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
    titleLayout.setBackgroundResource(R.color.ding_bkg);
    titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
    titleText.setText(R.string.ding_plan_datail_title);
    titleText.setTextColor(getResources().getColor(R.color.ding_white));
    titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
    backButton = (ImageView) getActivity().findViewById(R.id.title_back);
    backButton.setImageResource(R.drawable.ding_back_blue_icon);
    backButton.setVisibility(View.VISIBLE);
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // With only this fragment on the back stack, popping would leave an empty container, so
        // the whole activity is closed instead.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
          getActivity().finish();
        } else {
          getActivity().onBackPressed();
        }
      }
    });
    moreButton = (ImageView) getActivity().findViewById(R.id.title_more);
    moreButton.setVisibility(View.VISIBLE);
    moreButton.setImageResource(R.drawable.ding_title_detail_select);
    moreButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        // The menu dialog is built once and reused; the isShowing check keeps repeated taps from
        // showing it twice.
        if (menuDialog == null) {
          menuDialog = new PlanDetailMenuDialog(activity);
          menuDialog.setDialogAction(PlanDetailFragment.this);
          menuDialog.showInPlace(contentLayout.getRootView());
        } else {
          if (!menuDialog.isShowing()) {
            menuDialog.showInPlace(contentLayout.getRootView());
          }
        }
      }
    });
    rightText = (TextView) getActivity().findViewById(R.id.title_rightText);
    rightText.setVisibility(View.GONE);
    getActivity().findViewById(R.id.title_divider).setBackgroundColor(getResources().getColor(R.color
      .ding_topbar_divider_blue_bg));
  }

  @Override
  public void initData2() {
    currentPage = 1;
    Bundle args = getArguments();
    if (args != null) {
      box = args.getParcelable("boxKey");
      isLastPlan = args.getBoolean("lastKey");
      // The last plan gets no overflow menu, so its prescription, refill and stop actions are not
      // offered.
      moreButton.setVisibility(
        isLastPlan ? View.GONE : View.VISIBLE);
      // trimPresenter exists only when arguments were supplied; applyMeds depends on it.
      SQLiteDatabase database = DingSqlHelper.getInstance(activity).getWritableDatabase();
      trimPresenter = new TrimPresenter(activity, database, box);
    }
    // Runs after the arguments are read, since loadPlanRecords needs box for its plan id.
    loadPlanRecords();
    progressDialog = new SimpleProgressDialog(activity);
    // Records preFragmentStatus = 1 in the appFirstIn preferences; commit writes it synchronously
    // before returning.
    SharedPreferences sp = getActivity().getSharedPreferences("appFirstIn", Context.MODE_PRIVATE);
    SharedPreferences.Editor editor = sp.edit();
    editor.putInt("preFragmentStatus", 1);
    editor.commit();
  }

  /**
   * On success the records are reloaded, because the trim changed them, and the retry panel is
   * hidden. On failure the panel stays up with the retry button and a connection error. Either way
   * the spinner stops.
   */
  public void updateRetryView(boolean successful) {
    if (successful) {
      loadPlanRecords();
      retryLayout.setVisibility(View.GONE);
    } else {
      retryButtonLayout.setVisibility(View.VISIBLE);
      retryLayout.setVisibility(View.VISIBLE);
      retryTipsText.setText(R.string.ding_connect_error_tips);
    }
    retryProgress.setVisibility(View.GONE);
  }

  /**
   * Turns the retry panel into a syncing indicator: tip text and spinner are visible, and the
   * retry button is hidden until updateRetryView reports a failure.
   */
  public void showSyncing() {
		/* Retry refresh to connect the box */
    retryLayout.setVisibility(View.VISIBLE);
    retryButtonLayout.setVisibility(View.GONE);
    retryTipsText.setText(R.string.ding_plan_syncing_tips);
    retryProgress.setVisibility(View.VISIBLE);
  }

  /**
   * Loading medication plan
   */
  private void loadPlanRecords() {
    // Shows the loading view; the subscriber's onFinished switches back to the content with state
    // 2.
    setLoadingState(1);
    SQLiteDatabase database = DingSqlHelper.getInstance(activity).getWritableDatabase();
    String selection = null;
    final Cursor startTimeCursor = database.query(
      "planTable",
      new String[] { "startTime" },
      "_id=" + box.getPlanId(), null, null, null, null
    );
    if (startTimeCursor != null) {
      if (startTimeCursor.moveToFirst()) {
        startTime = startTimeCursor.getString(startTimeCursor.getColumnIndex
          ("startTime"));
        // The last plan loads every record of the plan. Any other plan loads a four-day window
        // forward from its start date, or from now if that is later, plus all records whose status
        // is not DOSE_MODE_0. If no plan row exists, selection stays null.
        selection = isLastPlan ? "planId=" + box.getPlanId() :
          buildPlanWhere(1, 4, startTime);
      }
      startTimeCursor.close();
    }
    subscribeRecords(database, selection, new BaseSubscriber<ArrayList<DateRecord>>() {
      @Override public void onNext(ArrayList<DateRecord> result) {
        onRecordsLoaded(result);
      }

      public void onRecordsLoaded(ArrayList<DateRecord> result) {
        if (result != null) {
          adapter.setBox(box);
          adapter.setItems(result);
          // Records arrive sorted by timeTag and grouped by day. The loop below scrolls the date
          // header to the first day not earlier than today; when every day is in the past, the
          // header is left unchanged.
          adapter.resetLoadingState();
          if (!result.isEmpty()) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            // Calendar.MONTH counts from 0 while RecordDate months count from 1, hence the month +
            // 1 comparisons. When today is month index 2, day 10, a record dated month 3, day 10
            // matches, but month 3, day 9 does not.
            int month = calendar.get(Calendar.MONTH);
            int day = calendar.get(Calendar.DATE);
            // show the first date that is not before today
            for (DateRecord dateRecord : result) {
              RecordDate dateObj = dateRecord.getDate();
              if (dateObj.getYear() > year) {
                showDate(dateRecord.getDate());
                break;
              }
              if (dateObj.getYear() >= year) {
                if (dateObj.getMonth() > month + 1) {
                  showDate(dateRecord.getDate());
                  break;
                }
                if (dateObj.getMonth() == month + 1) {
                  if (dateObj.getDay() >= day) {
                    showDate(dateRecord.getDate());
                    break;
                  }
                }
              }
            }
          }
        }
      }

      @Override public void onFinished() {
        setLoadingState(2);
      }
    });
    // The end-date query runs on its own observable, independent of the record load above.
    loadPlanTime(database);
  }

  private void subscribeRecords(
    SQLiteDatabase database, String selection,
    BaseSubscriber<ArrayList<DateRecord>> subscriber) {
    // The query and sort run on the IO scheduler and grouping runs on a new thread. The result is
    // delivered on the main thread because the subscriber touches views and the adapter.
    queryRecords(database, selection).subscribeOn(Schedulers.io()).observeOn(Schedulers.newThread())
      .flatMap(new Func1<ArrayList<Record>, Observable<ArrayList<DateRecord>>>() {
        @Override public Observable<ArrayList<DateRecord>> call(
          ArrayList<Record> records) {
          return groupRecordsByDate(records);
        }
      }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
      .subscribe(subscriber);
  }

  /**
   * Holder for the two plan columns read by loadPlanTime; date is left null when endTime does not
   * parse.
   */
  class PlanTimeObj {
    RecordDate date;
    String startTime;
  }

  private void loadPlanTime(final SQLiteDatabase database) {
    Observable.create(new Observable.OnSubscribe<PlanTimeObj>() {
      @Override public void call(Subscriber<? super PlanTimeObj> subscriber) {
        Cursor cursor = database.query(
          "planTable", new String[] { "endTime",
            "startTime"},
          "_id=" + box.getPlanId(),
          null, null, null, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            PlanTimeObj timeObj = new PlanTimeObj();
            String endTimeStr = cursor.getString(
              cursor.getColumnIndex("endTime"));
            // endTime is expected as a date part and a time part separated by one space, with the
            // date written as year-month-day. Any other shape leaves timeObj.date unset.
            String[] datePart = endTimeStr.split(" ");
            if (datePart.length == 2) {
              String[] parts = datePart[0].split("-");
              if (parts.length == 3) {
                final RecordDate recordDate = new RecordDate();
                recordDate.setYear(Integer.parseInt(parts[0]));
                recordDate.setMonth(Integer.parseInt(parts[1]));
                recordDate.setDay(Integer.parseInt(parts[2]));
                timeObj.date = recordDate;
              }
            }
            timeObj.startTime = cursor.getString(
              cursor.getColumnIndex("startTime"));
            subscriber.onNext(timeObj);
          }
          cursor.close();
        }
        // Completes even when no plan row exists, in which case no value is emitted and the end
        // date text is not touched.
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
      .subscribe(new BaseSubscriber<PlanTimeObj>() {
        @Override public void onNext(PlanTimeObj planTimeObj) {
          showEndTime(planTimeObj);
        }

        public void showEndTime(
          PlanTimeObj planTimeObj) {
          // Shows the plan's end month and day; RecordDate months are 1-based, as parsed from the
          // stored text.
          endTimeText.setText(
            getResources().getString(
              R.string.ding_end_time,
              planTimeObj.date.getMonth(),
              planTimeObj.date.getDay()
            ));
        }

        @Override public void onFinished() {
        }
      });
  }

  /**
   * The new medicines can only be applied with the box connected, so the syncing panel goes up
   * first. The isAdded checks drop results that arrive after the fragment has left its activity.
   */
  @Override public void onChanged(
    ArrayList<Med> meds,
    int doseMode) {
    this.meds = meds;
    showSyncing();
    ConnectPresenter connectPresenter = new ConnectPresenter(activity, box);
    connectPresenter.connect(new ConnectPresenter.ConnectStatus() {
      @Override public void onConnected() {
        if (isAdded())
          applyMeds(meds);
      }

      @Override public void onConnectFailed() {
        if (isAdded())
          updateRetryView(false);
      }
    });
  }

  private void applyMeds(ArrayList<Med> meds) {
    // A successful trim goes through updateRetryView(true), which reloads the records from the
    // database. A failure reuses the retry panel so the user can call onChanged again with the
    // saved meds.
    trimPresenter.trimPlan(meds, new BaseSubscriber<ArrayList<Med>>() {
      @Override public void onNext(ArrayList<Med> medTaskArrayList) {
        onMedsSaved(medTaskArrayList);
      }

      @Override public void onFinished() {

      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        updateRetryView(false);
      }

      public void onMedsSaved(ArrayList<Med> medList) {
        updateRetryView(true);
      }
    });
  }

  /**
   * Expects records sorted so that equal date strings sit next to each other, as queryRecords
   * sorts by timeTag. For dates A, A, B this builds two groups: [A, A] and [B].
   */
  private Observable<ArrayList<DateRecord>> groupRecordsByDate(
    final ArrayList<Record> records) {
    return Observable.create(new Observable.OnSubscribe<ArrayList<DateRecord>>() {
      @Override public void call(Subscriber<? super ArrayList<DateRecord>> subscriber) {
        ArrayList<DateRecord> dateRecordList = new ArrayList<>();
        for (int i = 0; i < records.size(); i++) {
          DateRecord dateRecord = new DateRecord();
          ArrayList<Record> temp = new ArrayList<>();
          temp.add(records.get(i));
          // Date strings are split on '-' into year, month and day, and parsed as integers.
          String[] dateString = records.get(i).getDate().split("-");
          RecordDate recordDate = new RecordDate();
          recordDate.setYear(Integer.parseInt(dateString[0]));
          recordDate.setMonth(Integer.parseInt(dateString[1]));
          recordDate.setDay(Integer.parseInt(dateString[2]));
          dateRecord.setDate(recordDate);
          int j = i + 1;
          while (j < records.size()
            && TextUtils.equals(records.get(j - 1).getDate(), records.get(j).getDate())) {
            temp.add(records.get(j));
            j++;
          }
          // j stops at the first record of the next date, so setting i to j - 1 makes the loop's
          // i++ land exactly there.
          i = j - 1;
          dateRecord.setRecords(temp);
          dateRecordList.add(dateRecord);
        }
        subscriber.onNext(dateRecordList);
        subscriber.onCompleted();
      }
    });
  }

  private Observable<ArrayList<Record>> queryRecords(
    final SQLiteDatabase database, final String s) {
    return Observable.create(new Observable.OnSubscribe<ArrayList<Record>>() {
      @Override public void call(Subscriber<? super ArrayList<Record>> subscriber) {
        // Sorts ascending by timeTag using explicit comparisons, which avoids the overflow a
        // subtraction-based comparator could hit.
        ArrayList<Record> list = RecordTable.queryRecords(database, s);
        Collections.sort(list, new Comparator<Record>() {
          @Override public int compare(Record lhs, Record rhs) {
            return (lhs.getTimeTag() < rhs.getTimeTag()) ? -1 : (lhs.getTimeTag() == rhs.getTimeTag() ? 0 : 1);
          }
        });
        subscriber.onNext(list);
        subscriber.onCompleted();
      }
    });
  }

  public void showDate(RecordDate recordDate) {
    // date information update
    Calendar calendar = Calendar.getInstance();
    // Calendar months are 0-based, so the 1-based record month is reduced by one before the
    // weekday is computed.
    calendar.set(Calendar.YEAR, recordDate.getYear());
    calendar.set(Calendar.MONTH, recordDate.getMonth() - 1);
    calendar.set(Calendar.DATE, recordDate.getDay());
    int weekIndex = calendar.get(Calendar.DAY_OF_WEEK);
    int day = calendar.get(Calendar.DATE);
    int month = calendar.get(Calendar.MONTH);
    planDateText.setText(getResources().getString(R.string.ding_record_date,
      recordDate.getMonth(),
      recordDate.getDay()));
    // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting one turns it into an index into
    // WEEKDAYS.
    planWeekText.setText(MedPickerData.WEEKDAYS[weekIndex - 1]);
  }

  @Override
  public void initViews() {
    View content = getView();
    // getView() is null before the view is created, in which case no fields are bound and later
    // users of them would fail.
    if (content != null) {
      contentLayout = (RelativeLayout) content.findViewById(R.id.content);
      planDateText = (TextView) content.findViewById(R.id.plan_date);
      planWeekText = (TextView) content.findViewById(R.id.plan_week);
      medPlanPager = (RecyclerView) content.findViewById(R.id.med_plan_pager);
      setupRecycler(medPlanPager);
      endTimeText = (TextView) content.findViewById(R.id.end_time);
      retryLayout = (LinearLayout) content.findViewById(R.id.retry_layout);
      retryTipsText = (TextView) content.findViewById(R.id.ding_retry_tips);
      retryButtonLayout = (LinearLayout) content.findViewById(R.id.plan_retry);
      retryProgress = (ProgressBar) content.findViewById(R.id.retry_progress);
      loadingLayout = (LinearLayout) content.findViewById(R.id.loading);
    }
  }

  /**
   * Configures the record list and binds its adapter.
   */
  private void setupRecycler(RecyclerView recyclerView) {
    recyclerView.setHasFixedSize(true);
    layoutManager =
      new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
    layoutManager.setOrientation(1);
    recyclerView.setLayoutManager(layoutManager);
    // Without an item animator, rebinding items after page loads does not run change animations.
    recyclerView.setItemAnimator(null);
    setupAdapter(recyclerView);
  }

  private void setupAdapter(RecyclerView recyclerView) {
    // The fragment passes itself so the adapter can call onLoadHeader and onLoadFooter back.
    adapter = new MedPlanAdapter(this, activity, layoutManager);
    adapter.showLoadingState();
    recyclerView.setAdapter(adapter);
  }

  @Override
  public void initListeners() {
    retryButtonLayout.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    int viewId = v.getId();
    if (viewId == R.id.plan_retry) {

      // Replays the last medicine change after a failed connection; onChanged does not read the
      // dose mode argument.
      onChanged(meds, -1);
    }
  }

  @Override
  public void onLoadHeader() {
    SQLiteDatabase database = DingSqlHelper.getInstance(activity).getWritableDatabase();
    subscribeRecords(
      database,
      buildPlanWhere(-1, 7, startTime),
      new BaseSubscriber<ArrayList<DateRecord>>() {

        @Override public void onNext(ArrayList<DateRecord> dateRecords) {
          applyPrevPage(dateRecords);
        }

        @Override public void onFinished() {
          setLoadingState(2);
        }

        public void applyPrevPage(ArrayList<DateRecord> dateRecords) {
          if (dateRecords != null) {
            if (dateRecords.size() > 0) {
              // Pages are sorted ascending, so the first group holds the earliest day of the
              // prepended page.
              RecordDate recordDate = dateRecords.get(0).getDate();
              date.setYear(recordDate.getYear());
              date.setMonth(recordDate.getMonth());
              date.setDate(recordDate.getDay());
              adapter.prependRecords(dateRecords);
              // Moving the page counter down and scrolling to it keeps the view near the items
              // that were showing before the prepend.
              currentPage--;
              layoutManager.scrollToPosition(currentPage);
            } else {
              // An empty page means nothing earlier is left, so the header loader is turned off
              // and a toast says so.
              adapter.setHasHeader(false);
              showNoMoreRecord();
            }
          }
        }
      }
    );
  }

  final void showNoMoreRecord() {
    Toast.makeText(activity.getApplicationContext(),
      R.string.ding_no_more_record, Toast.LENGTH_SHORT).show();
  }

  @Override
  public void onLoadFooter() {
    // Loads a seven-day window stepping forward from the same base date and appends it.
    SQLiteDatabase database = DingSqlHelper.getInstance(activity).getWritableDatabase();
    subscribeRecords(
      database,
      buildPlanWhere(1, 7, startTime),
      new BaseSubscriber<ArrayList<DateRecord>>() {
        @Override public void onNext(ArrayList<DateRecord> dateRecords) {
          applyNextPage(dateRecords);
        }

        @Override public void onFinished() {
          setLoadingState(2);
        }

        public void applyNextPage(ArrayList<DateRecord> dateRecords) {
          if (dateRecords != null) {
            setLoadingState(2);
            int count = dateRecords.size();
            if (count > 0) {
              // The last group holds the latest day, since pages are sorted ascending.
              RecordDate recordDate = dateRecords.get(dateRecords.size() - 1).getDate();
              date.setYear(recordDate.getYear());
              date.setMonth(recordDate.getMonth());
              date.setDate(recordDate.getDay());
              adapter.appendRecords(dateRecords);
              currentPage++;
              layoutManager.scrollToPosition(currentPage);
            } else {
              // An empty page turns off the footer loader so it does not keep firing, and a toast
              // says there is no more plan.
              adapter.setHasFooter(false);
              showNoMorePlan();
            }
          }
        }
      }
    );
  }

  final void showNoMorePlan() {
    Toast.makeText(activity.getApplicationContext(), R.string.ding_no_more_plan,
      Toast.LENGTH_SHORT).show();
  }

  /**
   * Returns the later of the parsed start date and the current time. A null or unparsable value
   * yields now. Because a parsed date falls at midnight, a start date equal to today's date also
   * yields now, so windows are anchored at today at the earliest.
   */
  public Date parseDate(String startTime) {
    SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
    Date startDate = new Date();
    Date result = null;
    if (startTime != null) {
      try {
        result = format.parse(startTime);
      } catch (ParseException e) {
        e.printStackTrace();
      }
    }
    if (result != null && result.getTime() >= startDate.getTime()) {
      startDate = result;
    }
    return startDate;
  }

  /**
   * With dateStep 1 and dateCount 2 this gives planId=P and (((date = 'D0' or date = 'D1') and
   * status=M0) or status!=M0), where M0 is DOSE_MODE_0. So only records with status M0 are limited
   * to the window, and records with any other status match on every call.
   */
  private String buildPlanWhere(int dateStep, int dateCount, String startTime) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTime(parseDate(startTime));
    String variableDateText;
    String selection = "planId=" + box.getPlanId() + " and (((";
    for (int i = 0; i < dateCount; i++) {
      String whereDate = "date = '" + DateUtils.formatCalendarDate(calendar) + "'";
      variableDateText = (i < dateCount - 1) ? whereDate + " or " : whereDate;
      selection += variableDateText;
      // A negative dateStep walks backwards, so header windows list dates in descending order; the
      // SQL result is re-sorted by timeTag anyway.
      calendar.add(Calendar.DATE, dateStep);
    }
    selection += ") and status="+ Med.DOSE_MODE_0 + ") or status!="+ Med.DOSE_MODE_0 + ")";
    return selection;
  }
  @Override
  public void onPresDetail() {
    // The plan step is set before PresFragment is shown.
    activity.setPlanStep(2);
    activity.showFragment(PresFragment.newInstance(box),PresFragment.TAG);
  }

  @Override
  public void onMedPut() {
    activity.showFragment(MedPutFragment.newInstance(box, true), MedPutFragment.TAG);
  }

  @Override
  public void onPlanStop() {
    // Stopping the plan needs the network. Without it, a dialog offers a retry that calls
    // onPlanStop again, re-checking the connection.
    if(Utils.isNetworkAvailable(activity)) {
      dialog = new DingDialog(activity);
      dialog.setTitle(getString(R.string.ding_stop_plan_tips));
      dialog.setClickListener(new DingDialog.DialogClickListener() {
        @Override public void onConfirm() {
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
          // The confirm dialog is dismissed first so the progress dialog from connectBox is the
          // only one showing.
          connectBox();
        }

        @Override public void onCancel() {
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      });
      dialog.show(getView().getRootView());
    }else{
      dialog = new DingDialog(activity);
      dialog.setTitle(getString(R.string.ding_error_nonet));
      dialog.setConfirmText(getString(R.string.ding_retry));
      dialog.setClickListener(new DingDialog.DialogClickListener() {
        @Override public void onConfirm() {
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
          onPlanStop();
        }

        @Override public void onCancel() {
          if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
          }
        }
      });
      dialog.show(getView().getRootView());
    }
  }

  final void connectBox() {
    // The progress dialog stays up until stopPlan's onFinished or a failed connection dismisses
    // it.
    if (progressDialog != null && !progressDialog.isShowing()) {
      progressDialog.showCentered(getView().getRootView());
    }
    // With Bluetooth off, the system enable request is sent with request code 1, and
    // onActivityResult resumes connectBox when the user accepts.
    if (BLESupportChecker.isBluetoothEnabled()) {
      // A new connection is started only when the box is neither connected nor busy; otherwise the
      // plan is stopped directly.
      if (!DingBoxManager.getInstance(activity, box).isConnected()
        && !DingBoxManager.getInstance(activity, box).isBusy()) {
        ConnectPresenter connectPresenter = new ConnectPresenter(activity, box);
        connectPresenter.connect(new ConnectPresenter.ConnectStatus() {
          @Override public void onConnected() {
            stopPlan();
          }

          @Override public void onConnectFailed() {
            // Only touches dialogs and toasts while the fragment is resumed, since the failure can
            // arrive after it has gone to the background.
            if (isResumed()) {
              if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
              }
              DingToast.getInstance(activity).showText("药盒停止计划失败");
            }
          }
        });
      } else {
        stopPlan();
      }
    } else {
      BLESupportChecker.requestEnableBluetooth(activity, 1);
    }
  }

  @Override public void onActivityResult(int requestCode,
    int resultCode, Intent data) {
    // Request code 1 matches the Bluetooth enable request in connectBox; any other result, or a
    // refusal, is ignored here.
    if (requestCode == 1 && resultCode == Activity.RESULT_OK)
      connectBox();
    super.onActivityResult(requestCode, resultCode, data);
  }

  /**
   * Uses PlanStopPresenter to stop the plan. On success, it returns to BoxActivity carrying the
   * same box; on error, it shows a failure toast while attached.
   */
  public void stopPlan() {
    SQLiteDatabase database = DingSqlHelper.getInstance(activity)
      .getWritableDatabase();
    PlanStopPresenter stopPresenter = new PlanStopPresenter(activity,
      box, database);
    stopPresenter.stopPlan(new BaseSubscriber<BaseResponse>() {
      @Override public void onNext(BaseResponse baseResponse) {
        jumpToBox(baseResponse);
      }

      @Override public void onFinished() {
        if (progressDialog != null && progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
      }

      @Override public void onError(Throwable e) {
        super.onError(e);
        if (isAdded()) {
          DingToast.getInstance(activity).showText("药盒停止计划失败");
        }
      }

      public void jumpToBox(BaseResponse baseResponse) {
        if (isAdded()) {
          Intent intent = new Intent();
          intent.setClass(activity, BoxActivity.class);
          Bundle boxBundle = new Bundle();
          boxBundle.putParcelable("boxKey", box);
          intent.putExtras(boxBundle);
          // CLEAR_TOP with SINGLE_TOP reuses an existing BoxActivity and removes the activities
          // above it, and finish() closes the plan activity as well.
          intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
            | Intent.FLAG_ACTIVITY_SINGLE_TOP);
          startActivity(intent);
          activity.finish();
        }
      }
    });
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // activity is set only for a MedPlanActivity host; the rest of the fragment dereferences it
    // without checks.
    if (context instanceof MedPlanActivity) {
      activity = (MedPlanActivity) context;
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Cleared on detach; the callbacks that can outlive the fragment check isAdded or isResumed
    // before using it.
    activity = null;
  }

  @Override
  public void onStop() {
    super.onStop();
    // Both dialogs are anchored to this fragment's view, so they are dismissed when it stops.
    if (menuDialog != null && menuDialog.isShowing()) {
      menuDialog.dismiss();
    }
    if (dialog != null && dialog.isShowing()) {
      dialog.dismiss();
    }
  }

  /**
   * 1 shows the loading view, 2 shows the content, anything else hides both.
   */
  private void setLoadingState(int state) {
    boolean showContent = false;
    boolean showLoading = false;
    switch (state) {
      case 1:
        showContent = false;
        showLoading = true;
        break;
      case 2:
        showContent = true;
        showLoading = false;
        break;
      default:
        showContent = false;
        showLoading = false;
        break;
    }
    // Content and loading views are never both visible; state 2 also arrives from paging
    // callbacks, where it simply keeps the content shown.
    contentLayout.setVisibility(showContent ? View.VISIBLE : View.GONE);
    loadingLayout.setVisibility(showLoading ? View.VISIBLE : View.GONE);
  }

}
