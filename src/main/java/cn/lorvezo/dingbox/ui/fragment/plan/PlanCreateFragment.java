/*
 * Builds a medication plan for one box from a start day the user picks and the prescriptions
 * stored in the local database. initData2 loads those prescriptions and lists them, and OK becomes
 * usable only once at least one has loaded; the date row opens a picker that moves dateSlot. OK
 * runs postPlan, which sends a request built from the prescriptions and start day, passes what
 * comes back to sendVoices for the box, and on success opens MedPutFragment. A failure at either
 * stage goes through onPlanFailed, which lets the user try again.
 */
package cn.lorvezo.dingbox.ui.fragment.plan;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.retrofit.AuthRetrofitFactory;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.dingboxble.DingBoxManager;
import cn.lorvezo.dingbox.modle.api.DingPlanAPI;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.MedPickerData;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.observable.PresObservable;
import cn.lorvezo.dingbox.modle.request.PresBody;
import cn.lorvezo.dingbox.modle.request.PresRequest;
import cn.lorvezo.dingbox.picker.dailog.SingleDialog;
import cn.lorvezo.dingbox.present.Box.VoiceSendPresenter;
import cn.lorvezo.dingbox.present.plan.PresPostPresenter;
import cn.lorvezo.dingbox.ui.activity.MedPlanActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.DingToast;
import cn.lorvezo.dingbox.ui.widgets.SimpleProgressDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 生成计划：选开始日期，把药单发给服务器生成服药时间，再把各药的提示音发给药盒，然后去放药。
 * Mode 1 makes a new plan from the box's plan, mode 2 remakes the current one from the temporary
 * plan -1 that the prescription screen filled.
 */
public class PlanCreateFragment extends BoxBaseFragment implements View.OnClickListener {

    public static final String TAG = PlanCreateFragment.class.getSimpleName();

    private Box box;
    /**
     * 1 reads the prescriptions of the box's own plan and 2 reads those under plan id -1; setMode
     * must be called before initData2 for the choice to apply, and the value is also passed to
     * PresPostPresenter.
     */
    private int mode = 1;
    /**
     * Set only in onAttach when the host is a MedPlanActivity and cleared in onDetach; it is the
     * context for the database, network, box manager, dialogs and toasts.
     */
    private MedPlanActivity activity;
    private SQLiteDatabase database;
    /**
     * Replaced whole by the query result; buildRequest and the post both read it.
     */
    private ArrayList<Prescription> prescriptions = new ArrayList<>();
    /**
     * Start-day choices built from today in initData2; its labels are shown and its values are
     * parsed by startDate.
     */
    private MedPickerData.Dates dates;
    /**
     * Index into both the labels and the values of dates; it starts at 0, the first choice.
     */
    private int dateSlot;

    private TextView startDateText;
    private TextView planContentText;
    private TextView okButton;
    private SimpleProgressDialog progressDialog;

    /**
     * The box goes in the arguments under "boxKey" so that initData2 can read it back from there.
     */
    public static PlanCreateFragment newInstance(Box box) {
        PlanCreateFragment fragment = new PlanCreateFragment();
        Bundle args = new Bundle();
        args.putParcelable("boxKey", box);
        fragment.setArguments(args);
        return fragment;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_plan_create_fragment;
    }

    @Override
    public void initTitle() {
        TextView titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_plan_create_title);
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
        startDateText = (TextView) view.findViewById(R.id.plan_calendar);
        planContentText = (TextView) view.findViewById(R.id.plan_content);
        okButton = (TextView) view.findViewById(R.id.ok);
    }

    @Override
    public void initListeners() {
        startDateText.setOnClickListener(this);
        okButton.setOnClickListener(this);
    }

    @Override
    public void initData2() {
        box = getArguments().getParcelable("boxKey");
        // Uses activity as the context, so onAttach must already have run with a MedPlanActivity
        // host.
        database = DingSqlHelper.getInstance(activity).getWritableDatabase();
        dates = new MedPickerData().buildDates(new Date());
        showStartDate(0);
        long planId = mode == 2 ? -1 : box.getPlanId();
        // The query runs on an io thread and its result is delivered on the main thread, where the
        // views can be touched.
        addSubscription(new PresObservable(activity, database).queryPrescriptions(database, planId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber<ArrayList<Prescription>>() {
                    @Override
                    public void onNext(ArrayList<Prescription> result) {
                        prescriptions = result;
                        showPlanContent();
                    }

                    @Override
                    public void onFinished() {
                    }
                }));
    }

    /**
     * Keeps the slot for startDate and for the dialog's preselection, and shows its label.
     */
    private void showStartDate(int slot) {
        dateSlot = slot;
        startDateText.setText(dates.getLabels().get(slot));
    }

    /**
     * One line per medicine: its name and its dose times of a day.
     */
    private void showPlanContent() {
        StringBuilder sb = new StringBuilder();
        for (Prescription prescription : prescriptions) {
            if (sb.length() > 0) {
                sb.append('\n');
            }
            sb.append(getString(R.string.ding_plan_med_times, prescription.getMedName(),
                    TextUtils.join(" ", planTimes(prescription))));
        }
        planContentText.setText(sb.toString());
        // An empty prescription list leaves OK disabled, so an empty plan cannot be posted.
        okButton.setEnabled(!prescriptions.isEmpty());
    }

    /**
     * The times a medicine is taken each day: those the server gave it, or else the default ones
     * for its number of times a day.
     */
    static String[] planTimes(Prescription prescription) {
        String[] slots = prescription.getTimeSlots();
        // Server times are used only when there is one per dose; a count of 3 with two slots falls
        // back to the defaults.
        if (slots != null && slots.length == prescription.getCount()) {
            return slots;
        }
        // The count is clamped into the table's index range: a negative count picks entry 0, and a
        // count at or past the last index picks the last entry. An empty entry yields no times;
        // otherwise the parts of the entry between "-" are the times.
        int count = Math.max(0, Math.min(prescription.getCount(), MedPickerData.TIME_SLOTS.length - 1));
        return TextUtils.isEmpty(MedPickerData.TIME_SLOTS[count]) ? new String[0]
                : MedPickerData.TIME_SLOTS[count].split("-");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.plan_calendar) {
            // The dialog opens on the current dateSlot, and confirming passes the picked index to
            // showStartDate.
            new SingleDialog<String>(activity).setData(dateSlot, dates.getValues(), dates.getLabels())
                    .setOnOkListener(new SingleDialog.OnOkListener<String>() {
                        @Override
                        public void onOk(int slot, String data) {
                            showStartDate(slot);
                        }
                    })
                    .show(getView());
        } else if (id == R.id.ok) {
            postPlan();
        }
    }

    /**
     * The chosen start day as yyyy-MM-dd (the picker's values leave out leading zeros).
     */
    private String startDate() {
        // The value is split on "-" into year, month and day, and each part is padded again, so a
        // month part "3" becomes "03" and the year gets four digits; a value with fewer than three
        // parts would throw here.
        String[] parts = dates.getValues().get(dateSlot).split("-");
        return String.format(Locale.US, "%04d-%02d-%02d", Integer.parseInt(parts[0]),
                Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }

    private PresRequest buildRequest() {
        PresRequest request = new PresRequest();
        request.setHwid(box.getBoxAddress());
        // The plan starts at midnight of the chosen day.
        request.setStartTime(startDate() + " 00:00:00");
        ArrayList<PresBody> items = new ArrayList<>();
        for (Prescription prescription : prescriptions) {
            PresBody body = new PresBody();
            body.setClientId((int) prescription.getRowId());
            body.setMedicineName(prescription.getMedName());
            body.setDosePerTime(String.valueOf(prescription.getMedUnitCount()));
            body.setDoseUnit(prescription.getMedUnit());
            body.setFirstDouble(prescription.getDoubleFirst());
            body.setLoopTime(prescription.getDay());
            body.setFrequency(prescription.getCount());
            body.setUsageType(prescription.getMedCondition());
            body.setMdctDays(prescription.getMedDates());
            // Sends the same times that showPlanContent displays.
            body.setPlanTimes(planTimes(prescription));
            // A prescription without a voice goes out with no voice id.
            if (prescription.getVoice() != null) {
                body.setVoiceId(String.valueOf(prescription.getVoice().getFileId()));
            }
            items.add(body);
        }
        request.setMplanItems(items);
        return request;
    }

    /**
     * The server makes the dose records; then the voices go to the box and the medicine is put in.
     */
    private void postPlan() {
        // Disabled at once so a second tap cannot post the plan twice; onPlanFailed turns it back
        // on.
        okButton.setEnabled(false);
        progressDialog = new SimpleProgressDialog(activity);
        progressDialog.showCentered(getView());
        DingPlanAPI api = new AuthRetrofitFactory(activity.getApplicationContext()).createRetrofit()
                .create(DingPlanAPI.class);
        // The presenter gets the database, the prescription list and mode along with the request,
        // and the list it emits is what sendVoices sends to the box.
        new PresPostPresenter(api, database, prescriptions, mode).postPrescription(buildRequest(),
                new BaseSubscriber<ArrayList<Prescription>>() {
                    @Override
                    public void onNext(ArrayList<Prescription> result) {
                        sendVoices(result);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base handling runs first, then the screen is reset for another try.
                        super.onError(e);
                        onPlanFailed();
                    }

                    @Override
                    public void onFinished() {
                    }
                });
    }

    final void sendVoices(ArrayList<Prescription> result) {
        new VoiceSendPresenter(DingBoxManager.getInstance(activity, box)).sendVoiceList(result,
                new VoiceSendPresenter.VoiceSenderImp() {
                    @Override
                    public void onFailure() {
                        onPlanFailed();
                    }

                    @Override
                    public void onComplete() {
                        // The callback can arrive after the fragment has left its activity, when
                        // activity is null, so the UI work is skipped then.
                        if (isAdded()) {
                            progressDialog.dismiss();
                            activity.showFragment(MedPutFragment.newInstance(box, false), MedPutFragment.TAG);
                        }
                    }
                });
    }

    final void onPlanFailed() {
        // The same guard as in sendVoices; the dialog is dismissed and OK re-enabled so the user
        // can post again.
        if (isAdded()) {
            progressDialog.dismiss();
            okButton.setEnabled(true);
            DingToast.getInstance(activity).showText(R.string.ding_plan_create_failed);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MedPlanActivity host is kept and told this is its current fragment; any other
        // host leaves activity null.
        if (context instanceof MedPlanActivity) {
            activity = (MedPlanActivity) context;
            activity.setCurrentFragment(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        activity = null;
    }
}
