/*
 * Works out and lists how much of each medicine goes into the box. On OK it either returns to the
 * plan detail or sends the plan to the box. initData2 picks the plan row to work on: the box's
 * current plan, or this box's temporary planId -1 row if one exists. It then loads that plan's
 * prescriptions. The OK path dates the dose times with the plan's start day and runs
 * BoxPlanPresenter. On success, startPlan rewrites planTable and presTable and reopens BoxActivity
 * with the box. The host activity is captured in onAttach and cleared in onDetach.
 */
package cn.lorvezo.dingbox.ui.fragment.plan;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.db.PresTable;
import cn.lorvezo.dingbox.modle.observable.PresObservable;
import cn.lorvezo.dingbox.present.plan.BoxPlanPresenter;
import cn.lorvezo.dingbox.ui.activity.BoxActivity;
import cn.lorvezo.dingbox.ui.activity.MedPlanActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
import cn.lorvezo.dingbox.ui.widgets.SimpleProgressDialog;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 放药：每种药放入药盒的数量。After a new plan (fromDetail false) OK sends the plan to the box, makes
 * it the box's running plan and goes back to the box home; from the plan detail OK only closes.
 */
public class MedPutFragment extends BoxBaseFragment implements View.OnClickListener {

    /**
     * Used as the fragment's tag and back stack name when it is shown.
     */
    public static final String TAG = MedPutFragment.class.getSimpleName();

    private Box box;
    /**
     * True when opened from the plan detail; OK then only pops this fragment.
     */
    private boolean fromDetail;
    /**
     * The planTable _id that OK starts: the box's planId, or the temporary row's _id when one
     * exists for this box.
     */
    private long planRowId;
    /**
     * Set in onAttach only when the host is a MedPlanActivity, and null again after onDetach.
     */
    private MedPlanActivity activity;
    private SQLiteDatabase database;
    /**
     * Starts empty and is replaced when the query in initData2 delivers; OK sends whatever list is
     * held at that moment.
     */
    private ArrayList<Prescription> prescriptions = new ArrayList<>();

    private TextView putContentText;
    private TextView okButton;
    private SimpleProgressDialog progressDialog;

    /**
     * The box and flag go into the arguments, and initData2 reads them back.
     */
    public static MedPutFragment newInstance(Box box, boolean fromDetail) {
        MedPutFragment fragment = new MedPutFragment();
        Bundle args = new Bundle();
        args.putParcelable("boxKey", box);
        args.putBoolean("fromDetail", fromDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_med_put_fragment;
    }

    @Override
    public void initTitle() {
        // The title bar belongs to the activity's layout, so it is found through getActivity and
        // reset for this screen, with the more and right-text items hidden.
        TextView titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_med_put_title);
        ImageView backButton = (ImageView) getActivity().findViewById(R.id.title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        getActivity().findViewById(R.id.title_more).setVisibility(View.GONE);
        getActivity().findViewById(R.id.title_rightText).setVisibility(View.GONE);
    }

    @Override
    public void initViews() {
        View view = getView();
        putContentText = (TextView) view.findViewById(R.id.plan_content);
        okButton = (TextView) view.findViewById(R.id.put_ok);
    }

    @Override
    public void initListeners() {
        okButton.setOnClickListener(this);
    }

    @Override
    public void initData2() {
        Bundle args = getArguments();
        box = args.getParcelable("boxKey");
        fromDetail = args.getBoolean("fromDetail");
        database = DingSqlHelper.getInstance(activity).getWritableDatabase();
        planRowId = box.getPlanId();
        // Starts as the box's plan id. Below, it and planRowId both change when a temporary plan
        // exists.
        long presPlanId = planRowId;
        // A changed plan was made in the temporary plan (planId -1), and its prescriptions are kept
        // under planId -1 until it starts.
        Cursor cursor = database.query("planTable", new String[]{"_id"}, "planId=-1 and boxAddress=?",
                new String[]{box.getBoxAddress()}, null, null, null);
        // Only the first temporary row found for this box is used.
        if (cursor.moveToFirst()) {
            planRowId = cursor.getLong(0);
            presPlanId = -1;
        }
        cursor.close();
        // presPlanId chooses the prescriptions shown: those under -1 for a changed plan that has
        // not started, otherwise the running plan's.
        addSubscription(new PresObservable(activity, database).queryPrescriptions(database, presPlanId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArrayList<Prescription>>() {
                    @Override
                    public void onNext(ArrayList<Prescription> result) {
                        // This list is both displayed and sent by OK.
                        prescriptions = result;
                        showPutContent();
                    }

                    @Override
                    public void onFinished() {
                    }
                }));
    }

    /**
     * Per medicine: times a day × dose × days, in its unit (the first dose doubled when asked).
     */
    private void showPutContent() {
        StringBuilder sb = new StringBuilder();
        for (Prescription prescription : prescriptions) {
            // A newline goes between entries only, never after the last one.
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(getString(R.string.ding_med_put_line, prescription.getMedName(),
                    putCount(prescription), prescription.getMedUnit()));
        }
        putContentText.setText(sb.toString());
    }

    static int putCount(Prescription prescription) {
        // Example: 3 times a day, 2 per dose and 7 days give 3 × 2 × 7 = 42.
        int count = prescription.getCount() * prescription.getMedUnitCount() * prescription.getMedDates();
        // A doubleFirst of 1 adds one more dose, so 42 + 2 = 44; any other value leaves the
        // product as it is.
        return prescription.getDoubleFirst() == 1 ? count + prescription.getMedUnitCount() : count;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() != R.id.put_ok) {
            return;
        }
        // From the detail nothing is sent to the box; the fragment just closes.
        if (fromDetail) {
            activity.popFragment();
            return;
        }
        // Disabled at once so a second tap cannot send the plan twice; it is enabled again only on
        // failure.
        okButton.setEnabled(false);
        // The times must be dated before the presenter reads the prescriptions.
        datePlanTimes();
        progressDialog = new SimpleProgressDialog(activity);
        progressDialog.showCentered(getView());
        // The presenter gets the same list that datePlanTimes just updated. No subscribeOn is set
        // here, so the thread the work runs on is left to loadPlans.
        addSubscription(new BoxPlanPresenter(prescriptions, database, activity.getApplicationContext(), box)
                .loadPlans()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArrayList<Prescription>>() {
                    @Override
                    public void onNext(ArrayList<Prescription> result) {
                        // The result list itself is not used; success alone leads to startPlan.
                        startPlan();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The send may fail after the fragment is gone, so the dialog, button and
                        // toast are touched only while it is added.
                        if (isAdded()) {
                            progressDialog.dismiss();
                            okButton.setEnabled(true);
                            DingToast.getInstance(activity).showText(R.string.ding_med_put_failed);
                        }
                    }

                    @Override
                    public void onFinished() {
                    }
                }));
    }

    /**
     * The box takes each medicine's first dose times as dates: the plan's start day with each time
     * of the day.
     */
    private void datePlanTimes() {
        // Stays null when the row or its startTime is missing. Otherwise it takes the text before
        // the first space of startTime.
        String startDay = null;
        Cursor cursor = database.query("planTable", new String[]{"startTime"}, "_id=?",
                new String[]{String.valueOf(planRowId)}, null, null, null);
        if (cursor.moveToFirst() && cursor.getString(0) != null) {
            startDay = cursor.getString(0).split(" ")[0];
        }
        cursor.close();
        for (Prescription prescription : prescriptions) {
            // A prescription with no time slots gets an empty times array.
            String[] slots = prescription.getTimeSlots() == null ? new String[0] : prescription.getTimeSlots();
            String[] times = new String[slots.length];
            for (int i = 0; i < slots.length; i++) {
                // Each slot gets the start day and a space put in front, so a slot of 08:00
                // becomes the day, a space and 08:00.
                times[i] = startDay + " " + slots[i];
            }
            prescription.setLastTimes(times);
            // The plain times field is rebuilt from the same slots through PresTable.join.
            prescription.setTimes(PresTable.join(slots));
        }
    }

    /**
     * The box has the plan: it becomes the running one (status 1), the one it replaces ends
     * (status 2), a changed plan takes the prescriptions kept under planId -1, and the box home
     * shows it.
     */
    final void startPlan() {
        // The two differ only when initData2 found a temporary plan, that is, when a changed plan
        // is being started.
        if (planRowId != box.getPlanId()) {
            ContentValues ended = new ContentValues();
            ended.put("status", 2);
            // The plan that was running is marked as ended.
            database.update("planTable", ended, "_id=?", new String[]{String.valueOf(box.getPlanId())});
            ContentValues owner = new ContentValues();
            owner.put("planId", planRowId);
            // The prescriptions kept under -1 move to the new plan's row. This runs only after a
            // successful send, so a failed one leaves them temporary.
            database.update("presTable", owner, "planId=?", new String[]{"-1"});
        }
        ContentValues values = new ContentValues();
        values.put("status", 1);
        // planId becomes the row's own _id, which also takes the row out of the planId=-1 lookup
        // in initData2.
        values.put("planId", planRowId);
        database.update("planTable", values, "_id=?", new String[]{String.valueOf(planRowId)});
        // The box passed to BoxActivity now names the new plan.
        box.setPlanId(planRowId);
        // The database is updated even if the fragment has been detached; only the dialog and
        // navigation need it added.
        if (isAdded()) {
            progressDialog.dismiss();
            Intent intent = new Intent(activity, BoxActivity.class);
            intent.putExtra("boxKey", box);
            // CLEAR_TOP with SINGLE_TOP returns to the existing BoxActivity through onNewIntent,
            // where the boxKey extra shows this box.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
            activity.finish();
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MedPlanActivity) {
            activity = (MedPlanActivity) context;
            // Registered as the current fragment so the activity forwards activity results and
            // permission results here.
            activity.setCurrentFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that no callback after detaching reaches the old activity through this field.
        activity = null;
    }
}
