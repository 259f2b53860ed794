/*
 * Builds one row per medicine of a Record, each with a name, a time label and add and cut buttons
 * that move that dose by one hour within the record's day. Each row edits the Med returned by
 * copy(). An accepted move updates that Med's timeTag and time text and adds it to changedMeds,
 * which commitChanges hands to the PlanMedTimeChange listener with the plan position. A move must
 * stay strictly inside dayStart and dayEnd and pass the TrimRangeLimitImpl check against the
 * neighbouring plan positions. When the stored fragment status is 2 the buttons skip the database.
 * Otherwise checkSlotAsync, and for earlier moves also checkPlanAsync, query medTable on a new
 * thread and deliver the result on the main thread, where a rejection shows a toast.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.app.AlarmManager;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.DateUtils;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Control list container widget
 */
public class DingAdjustLayout extends LinearLayout {

  /**
   * Context the rows are inflated with; its application context shows the toasts and opens the
   * database.
   */
  Context context;
  private PlanMedTimeChange planChangeListener;
  /**
   * Meds moved in the current binding, each added once by a contains check; passed as-is to the
   * listener and cleared by setData.
   */
  ArrayList<Med> changedMeds;
  /**
   * Represents a 1440 minute scope to adjust the time whole day.
   */
  long dayStart;
  /**
   * Midnight of the record's day plus 24 hours; shiftLater only accepts times strictly before it.
   */
  private long dayEnd;
  /**
   * Step seconds that each clicking of add or cut, one hour.
   */
  int stepSeconds = 60 * 60;

  /**
   * One hour in milliseconds, 3,600,000, added to or subtracted from a dose's timeTag on each
   * click.
   */
  int stepMillis = stepSeconds * 1000;
  /**
   * Used only when fragmentStatus is 2: maps a medicine name to the distinct timeTags of that
   * name's doses whose timesBit is not 1, rebuilt by setData.
   */
  Map<String, ArrayList> medTimesByName = null;
  /**
   * The value 2 makes both buttons skip the database checks; any other value uses them.
   */
  int fragmentStatus = 1;
  /**
   * Today's date text, not the record's, refreshed by setData and matched against the medDate
   * column in checkPlanAsync.
   */
  String medDate;

  public DingAdjustLayout(Context context) {
    super(context);
    init(context);
  }

  public DingAdjustLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context);
  }

  public DingAdjustLayout(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init(context);
  }

  /**
   * While this is null no move is applied: shiftLater, shiftEarlier and the asynchronous cut path
   * all show the trim warning instead.
   */
  TrimRangeLimitImpl rangeLimit;
  /**
   * Plan position from bindRecord; range checks receive planIndex minus one for earlier moves and
   * plus one for later ones.
   */
  int planIndex;

  private void init(Context context) {
    this.setOrientation(LinearLayout.VERTICAL);
    this.context = context;
    changedMeds = new ArrayList<Med>();
    // Read only here with a default of 1, so the status is fixed for the lifetime of this layout.
    fragmentStatus = context.getApplicationContext().getSharedPreferences("appFirstIn",
        Context.MODE_PRIVATE).getInt("preFragmentStatus", 1);
  }

  /**
   * Reports the changed meds to the listener, if any were changed.
   */
  public void commitChanges() {
    // Nothing is sent when no move was accepted since the last setData.
    if (planChangeListener != null && !changedMeds.isEmpty()) {
      planChangeListener.onChanged(changedMeds, planIndex);
    }
  }

  public void setPlanMedTimeChange(PlanMedTimeChange listener) {
    planChangeListener = listener;
  }

  public void setRangeLimit(TrimRangeLimitImpl limit) {
    rangeLimit = limit;
  }

  public void bindRecord(Record record, int position) {
    setData(record);
    // Setting planIndex after setData is enough, because the click handlers read it only when a
    // button is clicked.
    planIndex = position;
  }

  public void setData(Record record) {
    // A rebind replaces the rows and the changes of the record shown before.
    removeAllViews();
    changedMeds.clear();
    // The per-name map exists only for status 2; it is created once and cleared on later binds.
    if (fragmentStatus == 2) {
      if (medTimesByName == null) {
        medTimesByName = new HashMap<>();
      } else {
        medTimesByName.clear();
      }
    }

    Calendar c = Calendar.getInstance();
    medDate = DateUtils.formatCalendarDate(c);
    final Date date = new Date();
    date.setTime(record.getTimeTag());
    date.setHours(0);
    date.setMinutes(0);
    date.setSeconds(0);
    dayStart = date.getTime();
    // With the record's midnight at T, dayEnd is T + 86,400,000; stepMillis * 24 still fits in an
    // int.
    dayEnd = dayStart + stepMillis * 24;

    ArrayList<Med> meds = record.getMeds();
    int size = meds.size();
    for (int i = 0; i < size; i++) {
      // The Med returned by copy(), not the record's list entry, is the one tagged on the buttons,
      // edited by moves and reported to the listener.
      final Med med = meds.get(i).copy();
      if (fragmentStatus == 2) {
        // Doses with timesBit 1 are not listed, and a timeTag already in a name's list is not
        // added again.
        if (med.getTimesBit() != 1) {
          if (!medTimesByName.containsKey(med.getMedName())) {
            ArrayList<Long> list = new ArrayList<Long>();
            list.add(med.getTimeTag());
            medTimesByName.put(med.getMedName(), list);
          } else {
            ArrayList<Long> list = medTimesByName.get(med.getMedName());
            if (!list.contains(med.getTimeTag())) {
              list.add(med.getTimeTag());
              medTimesByName.put(med.getMedName(), list);
            }
          }
        }
      }

      // Adjust every medicine's take time in one dose.
      View adjustView = LayoutInflater.from(context).inflate(R.layout.ding_adjust_time_item, null);
      final ViewHolder holder = new ViewHolder(adjustView);
      addView(adjustView);
      holder.nameView.setText(med.getMedName());
      holder.addButton.setTag(med);
      holder.addButton.setOnClickListener(new OnClickListener() {
        @Override
        public void onClick(View v) {
          boolean next = true;
          // The Med comes back from the tag, so every accepted move on this row keeps editing the
          // same object.
          final Med med = (Med) v.getTag();
          long t = med.getTimeTag();
          // Example: a timeTag of 08:00 gives a targetTime of 09:00.
          final long targetTime = t + stepMillis;
          if (fragmentStatus == 2) {
            ArrayList<Long> timeTags = medTimesByName.get(med.getMedName());
            if (timeTags != null && timeTags.size() > 0) {
              // The loop calls shiftLater at most once, since next turns false after the first
              // call; if it made no call, the call after the loop runs, so each click reaches
              // shiftLater once.
              for (int i = 0; i < timeTags.size(); i++) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timeTags.get(i));
                int h1 = c.get(Calendar.HOUR_OF_DAY);
                c.setTimeInMillis(targetTime);
                int h2 = c.get(Calendar.HOUR_OF_DAY);
                // Passes when count is 1, or when the listed time and the target are at least two
                // clock hours apart, e.g. 08:00 and 10:00.
                if (((Math.abs(h1 - h2) >= 2 && med.getCount() != 1) || med.getCount() == 1)
                    && next) {
                  shiftLater(med, targetTime, holder);
                  next = false;
                }
              }
            }
            if (next) {
              shiftLater(med, targetTime, holder);
            }
          } else {
            // Step 1 checks the next slot in the database; shiftLater runs on the main thread only
            // if a target time is emitted.
            checkSlotAsync(med, 1, targetTime, new BaseSubscriber<Long>() {

              @Override
              public void onNext(Long time) {
                shiftLater(med, time, holder);
              }

              @Override
              public void onFinished() {

              }

              @Override
              public void onError(Throwable e) {
                // A rejection from checkSlotAsync arrives here as an error and shows the trim
                // warning.
                super.onError(e);
                Toast.makeText(context.getApplicationContext(), R.string.ding_trim_warning,
                    Toast.LENGTH_SHORT).show();
              }
            });
          }
        }
      });

      holder.cutButton.setTag(med);
      holder.cutButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          boolean pre = true;
          final Med med = (Med) view.getTag();
          final long time = med.getTimeTag();
          // Example: a timeTag of 09:00 gives a targetTime of 08:00.
          final long targetTime = time - stepMillis;
          // Same status 2 flow as the add button, ending in one shiftEarlier call per click.
          if (fragmentStatus == 2) {
            ArrayList<Long> timeTags = medTimesByName.get(med.getMedName());
            if (timeTags != null && timeTags.size() > 0) {
              for (int i = 0; i < timeTags.size(); i++) {
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(timeTags.get(i));
                int h1 = c.get(Calendar.HOUR_OF_DAY);
                c.setTimeInMillis(targetTime);
                int h2 = c.get(Calendar.HOUR_OF_DAY);
                if (((Math.abs(h1 - h2) >= 2 && med.getCount() != 1) || med.getCount() == 1)
                    && pre) {
                  shiftEarlier(med, targetTime, holder);
                  pre = false;
                }
              }
            }
            if (pre) {
              shiftEarlier(med, targetTime, holder);
            }
          } else {
            // Step -1 checks the previous slot; the emitted time must then clear dayStart and the
            // range limit before checkPlanAsync decides and applies the move.
            checkSlotAsync(med, -1, targetTime, new BaseSubscriber<Long>() {

              @Override
              public void onNext(Long time) {
                // Same bounds as shiftEarlier, but the move itself is left to checkPlanAsync
                // instead of being applied here.
                if (time > dayStart) {
                  if (rangeLimit != null && rangeLimit.canMoveEarlier(med, time,
                      planIndex - 1)) {
                    checkPlanAsync(med, time, holder);
                  } else {
                    Toast.makeText(context.getApplicationContext(), R.string.ding_trim_warning,
                        Toast.LENGTH_SHORT).show();
                  }
                } else {
                  Toast.makeText(context.getApplicationContext(), R.string.ding_trim_out_warning,
                      Toast.LENGTH_SHORT).show();
                }
              }

              @Override
              public void onFinished() {

              }

              @Override
              public void onError(Throwable e) {
                super.onError(e);
                Toast.makeText(context.getApplicationContext(), R.string.ding_trim_warning,
                    Toast.LENGTH_SHORT).show();
              }
            });
          }
        }
      });
      // The label starts from the copy's time text; accepted moves rewrite it.
      holder.timeView.setText(med.getTime());
    }
  }

  /**
   * Shift target med time later,
   * with limitation of limit, and check boundary of the shifting.
   */
  private void shiftLater(final Med med, Long time, ViewHolder holder) {
    // Example: 23:00 on the record's day passes, while the next midnight equals dayEnd and gets
    // the out-of-range toast.
    if (time < dayEnd) {
      if (rangeLimit != null && rangeLimit.canMoveLater(med, time, planIndex + 1)) {
        updateMedTime(med, time, stepSeconds);
        // The contains check keeps a Med from being listed twice when it is moved several times.
        if (!changedMeds.contains(med)) {
          changedMeds.add(med);
        }
        holder.timeView.setText(med.getTime());
      } else {
        Toast.makeText(context.getApplicationContext(), R.string.ding_trim_warning,
            Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(context.getApplicationContext(), R.string.ding_trim_out_warning,
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Mirror of shiftLater: the time must be strictly after dayStart, canMoveEarlier is asked with
   * planIndex minus one, and the time text moves back by stepSeconds.
   */
  final void shiftEarlier(final Med med, Long time, ViewHolder holder) {
    if (time > dayStart) {
      if (rangeLimit != null && rangeLimit.canMoveEarlier(med, time,
          planIndex - 1)) {
        updateMedTime(med, time, -stepSeconds);
        if (!changedMeds.contains(med)) {
          changedMeds.add(med);
        }
        holder.timeView.setText(med.getTime());
      } else {
        Toast.makeText(context.getApplicationContext(), R.string.ding_trim_warning,
            Toast.LENGTH_SHORT).show();
      }
    } else {
      Toast.makeText(context.getApplicationContext(), R.string.ding_trim_out_warning,
          Toast.LENGTH_SHORT).show();
    }
  }

  /**
   * Looks up the upcoming dose of the neighbouring timesBit in the same prescription.
   * Emits the target time, or an error if both fall within two hours of each other.
   */
  final void checkSlotAsync(final Med med, final int step, final long targetTime,
      BaseSubscriber<Long> subscriber) {
    // The query runs on a new thread, and the subscriber's callbacks run on the main thread, where
    // the views and toasts are touched.
    Observable.create(new Observable.OnSubscribe<Long>() {

      @Override
      public void call(Subscriber<? super Long> subscriber) {
        SQLiteDatabase database = DingSqlHelper.getInstance(context.getApplicationContext())
            .getWritableDatabase();
        // Matches a pending dose (status DOSE_MODE_0) of the same prescription in the neighbouring
        // slot, more than 30 minutes from now; with count 3, timesBit 2 and step 1 give (2+1+3)%3
        // = 0, and timesBit 0 and step -1 give (0-1+3)%3 = 2.
        String selection = "presId=" + med.getPresId() + " and timesBit="
            + ((med.getTimesBit() + step + med.getCount()) % med.getCount())
            + " and timeTag>" + (new Date().getTime() + AlarmManager
            .INTERVAL_HOUR / 2) + " and status="
            + Med.DOSE_MODE_0;
        Cursor cursor = database.query("medTable", new String[] { "timeTag" }, selection, null,
            null, null, null);
        // With no cursor, only onCompleted is sent, so the caller neither moves the dose nor
        // warns.
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            // Only the first row returned is compared; the query sets no ordering.
            long preTime = cursor.getLong(cursor.getColumnIndex("timeTag"));
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(preTime);
            int h1 = c.get(Calendar.HOUR_OF_DAY);
            c.setTimeInMillis(targetTime);
            int h2 = c.get(Calendar.HOUR_OF_DAY);

            // Clock hours are compared: a neighbour at 08:00 and a target at 09:00 differ by 1 and
            // are rejected when count is not 1, while 23:00 and 00:00 differ by 23 and pass.
            if ((Math.abs(h1 - h2) >= 2 && med.getCount() != 1) || med.getCount() == 1) {
              subscriber.onNext(targetTime);
            } else {
              subscriber.onError(new Throwable("\u65f6\u95f411111"));
            }
          } else {
            // With no pending neighbour, the target is accepted.
            subscriber.onNext(targetTime);
          }
          cursor.close();
        }
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(subscriber);
  }

  /**
   * Final check for an earlier move outside status 2: true applies it with -stepSeconds, false
   * shows the out-of-range toast.
   */
  private void checkPlanAsync(final Med med, final long targetTime, final ViewHolder holder) {
    Observable.create(new Observable.OnSubscribe<Boolean>() {

      @Override
      public void call(Subscriber<? super Boolean> subscriber) {
        // c starts at the current time, so h1 below is the present hour, not a row's time.
        Calendar c = Calendar.getInstance();
        SQLiteDatabase database = DingSqlHelper.getInstance(context.getApplicationContext())
            .getWritableDatabase();
        // Only tests whether a pending dose of the same slot exists for medDate; its timeTag is
        // not read.
        String selection = "presId=" + med.getPresId() + " and timesBit=" + med.getTimesBit()
            + " and medDate= '" + medDate + "' and status=" + Med.DOSE_MODE_0;
        Cursor cursor = database.query("medTable", new String[] { "timeTag" }, selection, null,
            null, null, null);
        if (cursor != null) {
          if (cursor.moveToFirst()) {
            int h1 = c.get(Calendar.HOUR_OF_DAY);
            c.setTimeInMillis(targetTime);
            int h2 = c.get(Calendar.HOUR_OF_DAY);
            // The target must lie in a later clock hour than now: at 14:20 a target of 15:00 goes
            // on, while a target of 14:00 gives false.
            if (h1 < h2) {
              if (med.getCount() == 1) {
                subscriber.onNext(true);
              } else {
                // The previous slot, wrapped by modulo as in checkSlotAsync, limited to pending
                // doses on medDate that are still in the future.
                selection = "presId=" + med.getPresId() + " and timesBit="
                    + ((med.getTimesBit() - 1 + med.getCount()) % med.getCount())
                    + " and medDate= '" + medDate + "' and status=" + Med.DOSE_MODE_0
                    + " and timeTag>" + new Date().getTime();
                Cursor prevCursor = database.query("medTable", new String[] { "timeTag" },
                    selection, null, null, null, null);
                if (prevCursor != null) {
                  if (prevCursor.moveToFirst()) {
                    long preTime = prevCursor.getLong(prevCursor.getColumnIndex("timeTag"));
                    c.setTimeInMillis(preTime);
                    h1 = c.get(Calendar.HOUR_OF_DAY);

                    // Needs at least two clock hours between that dose and the target.
                    if (Math.abs(h1 - h2) >= 2) {
                      subscriber.onNext(true);
                    } else {
                      subscriber.onNext(false);
                    }
                  } else {
                    // With no future dose in the previous slot, the move is allowed.
                    subscriber.onNext(true);
                  }
                  prevCursor.close();
                }
              }
            } else {
              subscriber.onNext(false);
            }
          } else {
            // With no pending dose of this slot on medDate, the move is allowed.
            subscriber.onNext(true);
          }
          cursor.close();
        }
        subscriber.onCompleted();
      }
    }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
        .subscribe(new BaseSubscriber<Boolean>() {

          @Override
          public void onNext(Boolean aBoolean) {
            // dayStart and rangeLimit were already checked in the cut handler, so only the update
            // and the change record remain.
            if (aBoolean) {
              updateMedTime(med, targetTime, -stepSeconds);
              if (!changedMeds.contains(med)) {
                changedMeds.add(med);
              }
              holder.timeView.setText(med.getTime());
            } else {
              Toast.makeText(context.getApplicationContext(), R.string.ding_trim_out_warning,
                  Toast.LENGTH_SHORT).show();
            }
          }

          @Override
          public void onFinished() {

          }
        });
  }

  /**
   * Sets timeTag, then shifts the time text by step seconds on its own: the text is parsed to
   * seconds, moved and formatted back, e.g. 28800 + 3600 = 32400; the text is not derived from
   * timeTag.
   */
  private void updateMedTime(Med med, long time, int step) {
    med.setTimeTag(time);
    String timeText = med.getTime();
    time = DateUtils.parseDurationSeconds(timeText);
    time += step;
    timeText = DateUtils.formatDuration((int) time);
    med.setTime(timeText);
  }

  /**
   * Holds the four views of one inflated ding_adjust_time_item row.
   */
  class ViewHolder {

    TextView nameView;
    TextView timeView;
    ImageView cutButton, addButton;

    public ViewHolder(View view) {
      nameView = (TextView) view.findViewById(R.id.med_name_adjust);
      cutButton = (ImageView) view.findViewById(R.id.med_time_cut);
      timeView = (TextView) view.findViewById(R.id.med_time);
      addButton = (ImageView) view.findViewById(R.id.med_time_add);
    }
  }

  /**
   * Limit supplied by the host; place is the neighbouring plan position, planIndex minus one for
   * earlier moves and plus one for later ones.
   */
  public interface TrimRangeLimitImpl {

    /**
     * Whether the med may be moved to the new time at the given place.
     */
    boolean canMoveEarlier(Med med, long newTime, int place);

    /**
     * Asked by shiftLater with planIndex + 1; false shows the trim warning.
     */
    boolean canMoveLater(Med med, long newTime, int place);
  }

  /**
   * Callback receiving the meds whose time was changed.
   */
  public interface PlanMedTimeChange {

    /**
     * meds is the layout's own changedMeds list, which setData clears on the next bind.
     */
    void onChanged(ArrayList<Med> meds, int planPosition);
  }
}
