/*
 * Shows the prescriptions of a medicine box's plan in a list and sends the user on to add or edit
 * a medicine, or on to the plan screen. The box comes in through the fragment arguments. The host
 * MedPlanActivity supplies the plan step (status), which decides whether the list is read from the
 * box's own planId or from a temporary plan stored under planId -1. Rows are loaded off the main
 * thread through PresObservable and delivered to the adapter on the main thread. The fragment also
 * keeps a map of the voice file ids in use, which caps the list at ten medicines.
 */
package cn.lorvezo.dingbox.ui.fragment.plan;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Voice;
import cn.lorvezo.dingbox.modle.observable.PresObservable;
import cn.lorvezo.dingbox.ui.activity.MedPlanActivity;
import cn.lorvezo.dingbox.ui.adapter.PrescriptionListAdapter;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class PresFragment extends BoxBaseFragment implements View.OnClickListener,
        PrescriptionListAdapter.PresClickTrigger, PrescriptionListAdapter.PresMover{
    public final static String TAG = PresFragment.class.getSimpleName();
    private Box box;
    private RecyclerView prescriptionList;
    PrescriptionListAdapter adapter;
    TextView okButton;
    private TextView changeButton;
    private LinearLayout addMedLayout;
    private MedPlanActivity activity;
    /**
     * Holds the last list delivered by loadPrescriptions; stays null until the first load arrives,
     * and onClick treats null as room to add.
     */
    ArrayList<Prescription> prescriptions;
    SQLiteDatabase database;
    /**
     * Plan step copied from the activity in initData2. Step 1 and step 2 differ in the title, in
     * how okButton and the list are shown, and in whether rows are copied into the temporary plan.
     */
    int status;
    /**
     * Maps a voice name to its file id, only for voices whose id is 13 or more. It is rebuilt on
     * each load, pruned in onPrescriptionRemoved, and handed to MedAddFragment when a new medicine
     * is added.
     */
    HashMap<String, Integer> voiceIdMap = new HashMap<>();
    private TextView rightText;
    private ImageView moreButton;
    private ImageView backButton;
    private View titleDivider;
    private TextView titleText;
    private RelativeLayout titleLayout;
    public static String medNameKey = "medName";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "-----------------onCreate()--------------" );
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "-----------------onStop()--------------" );
    }

    public interface PresFragmentStatusChange {
    }

    /**
     * Stores the box as a Parcelable under "boxKey"; initData2 reads it back from the same key.
     */
    public static PresFragment newInstance(Box box) {
        Log.e("data----", TAG + "-----得到的数据是-----" + box.toString());
        PresFragment fragment = new PresFragment();
        Bundle args = new Bundle();
        args.putParcelable("boxKey", box);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_pres_fragment;
    }
    @Override
    public void initTitle() {
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        titleLayout.setBackgroundResource(R.color.ding_bkg);
        titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setTextColor(getResources().getColor(R.color.ding_white));

        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        backButton = (ImageView) getActivity().findViewById(R.id.title_back);
        backButton.setVisibility(View.VISIBLE);
        backButton.setImageResource(R.drawable.ding_back_blue_icon);
        // With a single back-stack entry, popping would leave the activity with no fragment, so
        // the whole activity is finished instead.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1) {
                    getActivity().finish();
                } else {
                    getActivity().onBackPressed();
                }
            }
        });
        moreButton = (ImageView) getActivity().findViewById(R.id.title_more);
        moreButton.setVisibility(View.GONE);
        rightText = (TextView) getActivity().findViewById(R.id.title_rightText);
        rightText.setVisibility(View.GONE);
        titleDivider =  getActivity().findViewById(R.id.title_divider);
        titleDivider.setBackgroundColor(getResources().getColor(R.color.ding_topbar_divider_blue_bg));

    }
    /**
     * Turns the blue header set by initTitle into the white style; updateUi calls it after
     * choosing the title text.
     */
    private void resetTitleStyle(){
        titleLayout.setBackgroundResource(R.color.ding_white);
        backButton.setImageResource(R.drawable.ding_back_icon);
        titleText.setTextColor(getResources().getColor(R.color.ding_med_title_color));
        titleDivider.setBackgroundColor(getResources().getColor(R.color.ding_topbar_divider_white_bg));

    }
    @Override
    public void initData2() {
        Bundle args = getArguments();
        if (args != null) {
            box = args.getParcelable("boxKey");
            database = DingSqlHelper.getInstance(activity).getWritableDatabase();
            adapter.setDatabase(database);
            status = activity.getPlanStep();
            updateUi(status);
            // Saves the current step so it can be read later from the "appFirstIn" preferences;
            // commit writes synchronously.
            SharedPreferences preferences = getActivity().getSharedPreferences("appFirstIn", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("preFragmentStatus", status);
            editor.commit();
        }
    }

    /**
     * Marks the first onStart in step 2, when the temporary plan is rebuilt; later starts only
     * reload it.
     */
    private boolean firstStart = true;

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "-----------------onStart()--------------" );
        // box is null until initData2 has read the arguments, so no query runs before that.
        if (box != null) {
            long planId = box.getPlanId();
            if (status == 2) {
                if (firstStart) {
                    firstStart = !firstStart;
                    // Replace any leftover temporary plan (planId -1) with a fresh one
                    Cursor cursor = database.query("presTable", null, "planId = -1", null, null, null, null);
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            database.delete("presTable", "planId = -1", null);
                        }
                        cursor.close();
                    }
                    Cursor cursor2 = database.query("planTable", null, "planId = -1", null, null, null, null);
                    if (cursor2 != null) {
                        while (cursor2.moveToNext()) {
                            database.delete("planTable", "planId = -1", null);
                        }
                        cursor2.close();
                    }
                    ContentValues values = new ContentValues();
                    values.put("boxId", box.getId());
                    values.put("planId", -1);
                    values.put("boxAddress", box.getBoxAddress());
                    values.put("status", 0);
                    database.insert("planTable", null, values);
                } else {
                    // On later starts in step 2, for example after returning from MedAddFragment,
                    // the list is read from the temporary plan, not from the box's saved planId.
                    planId = -1;
                }

            }
            loadPrescriptions(planId);
        }
    }

    /**
     * Both steps make the add row and okButton visible, hide changeButton and make the adapter
     * editable; only the title string depends on the step. The step is written back to the
     * activity.
     */
    private void updateUi(int status) {
        if (status == 1){
            titleText.setText(getString(R.string.ding_plan_pre_title));
        }else{
            titleText.setText(getString(R.string.ding_pres_detail));
        }
        resetTitleStyle();
        addMedLayout.setVisibility(View.VISIBLE);
        changeButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        adapter.setEditable(true);
        activity.setPlanStep(status);
    }

    private void loadPrescriptions(long planId) {
        PresObservable presObservable = new PresObservable(activity, database);
        // The query runs on a new thread, and results are observed on the main thread, because the
        // callback touches views.
        presObservable.queryPrescriptions(database, planId).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object object) {
                        onPrescriptionsLoaded((ArrayList<Prescription>) object);
                    }

                    @Override
                    public void onFinished() {

                    }

                    public void onPrescriptionsLoaded(final ArrayList<Prescription> prescriptions) {
                        PresFragment.this.prescriptions = prescriptions;
                        if (PresFragment.this.prescriptions != null) {
                            Log.e("devuser", "onNext(ArrayList<Prescription> prescriptions)");
                            adapter.setItems(PresFragment.this.prescriptions);
                            // In step 1 an empty list hides both okButton and the list; in every
                            // step okButton is disabled when there is nothing to confirm.
                            boolean hasPrescriptions = prescriptions.isEmpty() ? false : true;
                            if (PresFragment.this.status == 1) {
                                okButton.setVisibility(hasPrescriptions ? View.VISIBLE : View.GONE);
                                prescriptionList.setVisibility(hasPrescriptions ? View.VISIBLE : View.GONE);
                            }
                            okButton.setEnabled(hasPrescriptions);
                            voiceIdMap.clear();
                            for (Prescription prescription : prescriptions) {
                                Voice voice = prescription.getVoice();
                                // Only voices with file id 13 or more count as taken; the free-id
                                // search below scans 13 to 22.
                                if (voice != null && voice.getFileId() >= 13) {
                                    voiceIdMap.put(voice.getName(), voice.getFileId());
                                }
                            }
                        }
                        // In step 2, each loaded prescription is copied into the temporary plan
                        // under planId -1.
                        if (PresFragment.this.status == 2) {
                            for (Prescription prescription : prescriptions) {
                                if (prescription.getVoice() == null) {
                                    Voice voice = new Voice();
                                    if (voiceIdMap != null) {
                                        Collection<Integer> voiceIds = voiceIdMap.values();
                                        // Picks the lowest id from 13 to 22 that is not yet in
                                        // use. For example, if the map holds 13 and 14, the loop
                                        // stops at 15. If all ten are taken, no id is set.
                                        for (int i = 13; i <= 22; i++) {
                                            if (!voiceIds.contains(i)) {
                                                voice.setFileId(i);
                                                break;
                                            }
                                        }
                                    }
                                }
                                // The planId is set to -1 before the lookup, so the query below
                                // checks the temporary plan for a row with the same medicine name.
                                prescription.setPlanId(-1);
                                Cursor query = database.query("presTable", null, "planId = ? and medName = ?",
                                        new String[]{String.valueOf(prescription.getPlanId()), String.valueOf(prescription.getMedName())},
                                        null, null, null);
                                boolean exist = false;
                                if (query != null) {
                                    while (query.moveToNext()) {
                                        exist = true;
                                    }
                                    query.close();
                                }
                                // A row is inserted only when no temporary row with this medName
                                // exists, so repeated loads add no duplicates. The new row id is
                                // kept on the prescription.
                                if (!exist) {
                                    ContentValues values = prescription.toContentValues();
                                    prescription.setRowId(database.insert("presTable", null, values));
                                }
                            }
                        }
                    }
                });
    }

    @Override
    public void initViews() {
        View view = getView();
        if (view != null) {
            prescriptionList = (RecyclerView) view.findViewById(R.id.prescription_list);
            setupRecyclerView(prescriptionList);

            addMedLayout = (LinearLayout) view.findViewById(R.id.add_med);
            changeButton = (TextView) view.findViewById(R.id.pres_change);
            okButton = (TextView) view.findViewById(R.id.pres_ok);
        }
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        recyclerView.setHasFixedSize(true);
        // The adapter is created only here, so initViews must run before initData2 uses it.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        layoutManager.setOrientation(1);
        recyclerView.setLayoutManager(layoutManager);
        // With no item animator, removals and updates redraw at once, without animation.
        recyclerView.setItemAnimator(null);
        bindAdapter(recyclerView);
    }

    private void bindAdapter(RecyclerView recyclerView) {
        // The fragment is passed as the click trigger and remover, so adapter events come back
        // through onPrescriptionClick and onPrescriptionRemoved.
        adapter = new PrescriptionListAdapter(this, activity);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void initListeners() {
        addMedLayout.setOnClickListener(this);
        changeButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.add_med) {
            // At most ten prescriptions are allowed, which matches the ten voice ids 13 to 22. At
            // ten, a toast is shown instead of opening the add screen.
            if (prescriptions != null && prescriptions.size() >= 10) {
                DingToast.getInstance(activity).showText(R.string.ding_ten_pres);
            } else {
                onPrescriptionClick(null);
            }
        } else if (id == R.id.pres_ok) {
            // The plan screen gets the same box and the current step as its mode.
            PlanCreateFragment fragment = PlanCreateFragment.newInstance(box);
            fragment.setMode(status);
            activity.showFragment(fragment,TAG);
        }
    }

    @Override
    public void onPrescriptionClick(Prescription prescription) {
        // A null prescription means a new medicine, so the map of used voice ids is passed along
        // for choosing a free id; editing an existing one passes null for the map.
        if (prescription == null) {
            MedAddFragment fragment = MedAddFragment.newInstance(box, prescription, voiceIdMap);
            fragment.setStep(status);
            activity.showFragment(fragment, MedAddFragment.TAG);
        } else {
            MedAddFragment fragment = MedAddFragment.newInstance(box, prescription, null);
            fragment.setStep(status);
            activity.showFragment(fragment, MedAddFragment.TAG);
        }
    }

    @Override
    public void onPrescriptionRemoved(boolean empty, final String removeName) {
        prescriptionList.requestLayout();
        prescriptionList.setVisibility(empty ? View.GONE : View.VISIBLE);
        okButton.setEnabled(!empty);
        okButton.setVisibility(empty ? View.GONE : View.VISIBLE);
        for(Map.Entry<String,Integer> item:voiceIdMap.entrySet()){
            final String keyName = item.getKey();
            if(TextUtils.equals(removeName, keyName)){
                // The break right after remove stops the loop, so the iterator is not advanced
                // after the map has changed, which would otherwise throw a
                // ConcurrentModificationException.
                voiceIdMap.remove(keyName);
                break;
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // activity stays null if the host is not a MedPlanActivity, and every later use of it
        // assumes it is set.
        if (context instanceof MedPlanActivity) {
            activity = (MedPlanActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference here keeps a detached fragment from holding the activity.
        activity = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
