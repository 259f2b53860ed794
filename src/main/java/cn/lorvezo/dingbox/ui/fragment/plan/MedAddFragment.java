/*
 * Provides the form for adding or editing one medicine prescription: name, unit amount, a "double
 * first" flag, a rate of days and times per day, a meal or bedtime condition, a number of dates
 * and a recorded voice. initData2 reads the arguments made by newInstance, builds the picker lists
 * and fills the form. Each picker keeps its chosen value object in its TextView's tag, and
 * createPrescriptionObservable reads those tags back into the prescription. submit saves the
 * prescription through PresObservable off the main thread, then upserts the voice row in
 * voiceTable, and finally pops the fragment on the main thread. fillForm and initListeners use the
 * views found in initViews, so those lookups must already have run.
 */
package cn.lorvezo.dingbox.ui.fragment.plan;

import android.content.Context;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.net.task.BaseSubscriber;
import cn.lorvezo.dingbox.common.sql.DingSqlHelper;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.MedPickerData;
import cn.lorvezo.dingbox.modle.bean.MedPickerData.MedDate;
import cn.lorvezo.dingbox.modle.bean.MedPickerData.MedUnit;
import cn.lorvezo.dingbox.modle.bean.MedRate;
import cn.lorvezo.dingbox.modle.bean.Prescription;
import cn.lorvezo.dingbox.modle.bean.Voice;
import cn.lorvezo.dingbox.modle.observable.PresObservable;
import cn.lorvezo.dingbox.picker.dailog.CoupleDialog;
import cn.lorvezo.dingbox.picker.dailog.SingleDialog;
import cn.lorvezo.dingbox.picker.presenter.CouplePresenter;
import cn.lorvezo.dingbox.ui.activity.MedPlanActivity;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;
import cn.lorvezo.dingbox.ui.widgets.AudioRecordButton;
import cn.lorvezo.dingbox.ui.widgets.DingToast;

import java.util.Collection;
import java.util.HashMap;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class MedAddFragment extends BoxBaseFragment implements View.OnClickListener {


    public static final String TAG = MedAddFragment.class.getName();
    /**
     * Argument key for the prescription; newInstance writes it and initData2 reads it back.
     */
    public static String prescriptionKey = "presKey";

    private RelativeLayout pagerLayout;
    Button okButton;
    MedPlanActivity planActivity;
    TextView dateText;
    TextView rateText, unitText;
    EditText nameEdit;
    private RelativeLayout titleLayout;
    private ImageView backIcon;
    private TextView titleText, rightText;
    private ImageView moreIcon;


    AudioRecordButton audioRecordButton;
    Voice voice;
    SQLiteDatabase database;
    Prescription prescription = null;
    /**
     * Maps the names of other medicines to their voice file ids. Its keys block duplicate names
     * while typing, and its values decide which file id a new voice gets.
     */
    HashMap<String, Integer> existingNameMap = new HashMap<>();
    private Box box;
    /**
     * Overwritten from the box's plan id on every submit, then replaced with -1 when step is 2.
     */
    long boxId;

    ImageView double_icon, emptyStomachIcon, bedtimeIcon;
    private LinearLayout conditionLayout, emptyStomachLayout, bedtimeLayout, doubleLayout;
    private MedPickerData pickerData;
    /**
     * Passed to savePrescription, and a value of 2 saves the prescription with plan id -1; it must
     * be set through setStep before submit to have any effect.
     */
    int step = 1;

    public MedAddFragment() {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.e(TAG, "-----------------onCreate()--------------");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.e(TAG, "-----------------onStop()--------------");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e(TAG, "-----------------onStart()--------------");
    }

    /**
     * The box is stored under the literal key "boxKey", so initData2 must read it with that same
     * string.
     */
    public static MedAddFragment newInstance(Box box, Prescription prescription, HashMap<String, Integer> existingNameMap) {
        MedAddFragment fragment = new MedAddFragment();
        Bundle args = new Bundle();
        args.putParcelable("boxKey", box);
        args.putParcelable(prescriptionKey, prescription);
        args.putSerializable(PresFragment.medNameKey, existingNameMap);
        fragment.setArguments(args);
        return fragment;
    }

    public void setStep(int step) {
        this.step = step;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_med_add_fragment;
    }

    /**
     * Sets up the host activity's shared title bar rather than a view owned by this fragment.
     */
    @Override
    public void initTitle() {
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        titleLayout.setBackgroundResource(R.color.ding_white);
        titleText = (TextView) getActivity().findViewById(R.id.title_titletext);
        titleText.setText(R.string.ding_add_med_tips);
        titleText.setTextColor(getResources().getColor(R.color.ding_med_title_color));
        titleLayout = (RelativeLayout) getActivity().findViewById(R.id.titleLayout);
        backIcon = (ImageView) getActivity().findViewById(R.id.title_back);
        backIcon.setVisibility(View.VISIBLE);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With only one back stack entry, going back would leave the activity empty, so
                // the whole activity is finished instead.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() == 1){
                    getActivity().finish();
                }else{
                    getActivity().onBackPressed();
                }

            }
        });
        moreIcon = (ImageView) getActivity().findViewById(R.id.title_more);
        moreIcon.setVisibility(View.GONE);
        rightText = (TextView) getActivity().findViewById(R.id.title_rightText);
        rightText.setVisibility(View.GONE);
        getActivity().findViewById(R.id.title_divider).setBackgroundColor(getResources().getColor(R.color.ding_topbar_divider_white_bg));
    }

    /**
     * The database is opened only when arguments exist. Picker data is built before fillForm
     * because fillForm looks up label positions in the rate and date name lists.
     */
    @Override
    public void initData2() {
        Bundle args = getArguments();
        if (args != null) {
            existingNameMap = (HashMap<String, Integer>) args.getSerializable(PresFragment.medNameKey);
            box = args.getParcelable("boxKey");
            prescription = args.getParcelable(prescriptionKey);
            database = DingSqlHelper.getInstance(planActivity).getWritableDatabase();
        }
        initPickerData();
        fillForm();
    }

    /**
     * A new prescription gets row id -1, and its getters then supply the defaults shown in the
     * form. Restored values go into the same tags the pickers use, so a later submit without any
     * edits writes them back unchanged.
     */
    private void fillForm() {
        if (prescription == null) {
            prescription = new Prescription();
            prescription.setRowId(-1L);
        }
        if (!TextUtils.isEmpty(prescription.getMedName())) {
            nameEdit.setText(prescription.getMedName());
        }
        if (!TextUtils.isEmpty(prescription.getMedUnit())) {
            MedUnit medUnit = new MedUnit();
            medUnit.setCount(prescription.getMedUnitCount());
            medUnit.setUnit(prescription.getMedUnit());
            unitText.setTag(medUnit);
            unitText.setText(getResources().getString(R.string.ding_med_unit,
                    prescription.getMedUnitCount(), prescription.getMedUnit()));

        }
        double_icon.setSelected(prescription.getDoubleFirst() == 1);
        int days = prescription.getDay();
        int count = prescription.getCount();
        // The label is built from NUMERALS indexed by days and by count, so both must be valid
        // indexes into that array. For example, days 1 and count 3 format NUMERALS[1] and
        // NUMERALS[3].
        String rateText = getResources().getString(R.string.ding_med_rate,
                MedPickerData.NUMERALS[days], MedPickerData.NUMERALS[count]);
        MedRate rate = new MedRate();
        rate.setDays(days);
        rate.setTimesPerDay(count);
        // This call clears both condition icons, so it has to come before the saved condition is
        // restored below; if it came after, the restored choice would be wiped.
        updateConditionVisibility(count);
        rate.setLabel(rateText);
        // indexOf gives -1 when the label is not among the picker's rate names. The index is later
        // passed to the rate dialog as its preselected position.
        rate.setIndex(pickerData.getRateNames().indexOf(rateText));
        this.rateText.setTag(rate);
        this.rateText.setText(rateText);


        // Condition codes match those written in createPrescriptionObservable: 1 is empty stomach,
        // 2 is bedtime, and 0 is neither.
        emptyStomachIcon.setSelected(prescription.getMedCondition() == 1);
        bedtimeIcon.setSelected(prescription.getMedCondition() == 2);

        String dateText = getResources().getString(R.string.ding_med_dates, prescription.getMedDates());
        MedDate date = new MedDate();
        date.setDayNumber(prescription.getMedDates());
        date.setLabel(dateText);
        // The slot is the label's position in the date names, or -1 if the label is not found; the
        // date dialog uses it as its preselected position.
        date.setSlot(pickerData.getDateNames().indexOf(dateText));
        this.dateText.setTag(date);
        this.dateText.setText(dateText);

        voice = prescription.getVoice();
        // A saved voice is handed to the record button so the existing recording stays attached to
        // the prescription.
        if (voice != null) audioRecordButton.setVoice(voice);
        else {
            voice = new Voice();
            if (null != existingNameMap) {
                // take the first file id from 13 to 22 that no other medicine uses
                Collection<Integer> fileIds = existingNameMap.values();
                // For example, if other medicines use 13 and 14, this voice gets 15. If all ten
                // ids are taken, or the map is null, no file id is set here.
                for (int i = 13; i <= 22; i++) {
                    if (!fileIds.contains(i)) {
                        voice.setFileId(i);
                        break;
                    }
                }
            }
        }


    }

    /**
     * Builds the value and label lists that the unit, rate and date dialogs show, and that
     * fillForm searches for positions.
     */
    private void initPickerData() {
        pickerData = new MedPickerData();
        pickerData.initMedDates();
        pickerData.initDateNames();
        pickerData.initRates();
        pickerData.initRateNames();
        pickerData.initUnits();
        pickerData.initCounts();
    }

    @Override
    public void initViews() {
        // Views are looked up only once the fragment's view exists; otherwise every view field
        // stays null.
        View fragView = getView();
        if (null != fragView) {
            pagerLayout = (RelativeLayout) fragView.findViewById(R.id.med_add_pager);
            nameEdit = (EditText) fragView.findViewById(R.id.med_name);
            unitText = (TextView) fragView.findViewById(R.id.med_Unit);
            doubleLayout = (LinearLayout) fragView.findViewById(R.id.med_double_layout);
            double_icon = (ImageView) fragView.findViewById(R.id.med_double);
            rateText = (TextView) fragView.findViewById(R.id.med_rate);
            conditionLayout = (LinearLayout) fragView.findViewById(R.id.condition);
            emptyStomachLayout = (LinearLayout) fragView.findViewById(R.id.empty_stomach_layout);
            emptyStomachIcon = (ImageView) fragView.findViewById(R.id.empty_stomach);
            bedtimeLayout = (LinearLayout) fragView.findViewById(R.id.bedtime_layout);
            bedtimeIcon = (ImageView) fragView.findViewById(R.id.bedtime);
            dateText = (TextView) fragView.findViewById(R.id.med_dates);
            audioRecordButton = (AudioRecordButton) fragView.findViewById(R.id.med_audio_record);
            okButton = (Button) fragView.findViewById(R.id.add_ok);
        }


    }

    @Override
    public void initListeners() {
        nameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String name = s.toString();
                if (name.isEmpty()) {
                    okButton.setEnabled(false);
                } else {
                    if (null != existingNameMap && existingNameMap.keySet().contains(name)) {
                        okButton.setEnabled(false);
                        DingToast.getInstance(planActivity).showText(R.string.ding_med_repeat);
                    } else {
                        if (name.contains("'")) {
                            name = name.replace("'", "").trim();
                            nameEdit.setText(name);
                            nameEdit.setSelection(name.length());
                            return;
                        }
                        okButton.setEnabled(true);
                    }
                }
                // The record button gets the current text on every change, so a recording is tied
                // to the latest name. The callback stores the file's path, name and duration in
                // the voice that submit later writes to voiceTable.
                audioRecordButton.setRecordParams(0, s.toString(), database, new AudioRecordButton.AudioRecordImpl() {
                    @Override
                    public void onVoiceRecorded(String path,String fileName, int duration) {
                        voice.setLocalPath(path);
                        voice.setName(fileName);
                        voice.setLength(duration);
                    }
                });
            }
        });
        unitText.setOnClickListener(this);
        doubleLayout.setOnClickListener(this);
        rateText.setOnClickListener(this);
        conditionLayout.setOnClickListener(this);
        emptyStomachLayout.setOnClickListener(this);
        bedtimeLayout.setOnClickListener(this);
        dateText.setOnClickListener(this);
        okButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.med_Unit) {
            // The previous option, if one is tagged, preselects the couple dialog. A fresh MedUnit
            // with the chosen count, unit and option replaces the tag on OK.
            new CoupleDialog(planActivity).setData(unitText.getTag() != null ? ((MedUnit) unitText.getTag()).getOption() : null,
                    pickerData.getCounts(), pickerData.getUnits())
                    .setOnOkListener(new CoupleDialog.OnOkListener<Integer, String>() {
                        @Override
                        public void onOk(CouplePresenter.Option option, Integer count, String unit) {
                            MedUnit medUnit = new MedUnit();
                            medUnit.setCount(count);
                            medUnit.setUnit(unit);
                            medUnit.setOption(option);
                            unitText.setTag(medUnit);
                            unitText.setText(getResources().getString(R.string.ding_med_unit, count, unit));
                        }
                    })
                    .show(pagerLayout);

        } else if (i == R.id.med_double_layout) {
            double_icon.setSelected(!double_icon.isSelected());

        } else if (i == R.id.med_rate) {
            // The dialog opens at the tagged index, or at 0 when nothing is tagged. On OK the slot
            // is saved as the new index, and the condition row is refreshed for the new times per
            // day, which also clears any condition already chosen.
            new SingleDialog<MedRate>(planActivity).setData(rateText.getTag() != null ? ((MedRate) rateText.getTag()).getIndex() : 0,
                    pickerData.getRates(), pickerData.getRateNames())
                    .setOnOkListener(new SingleDialog.OnOkListener<MedRate>() {
                        @Override
                        public void onOk(int slot, MedRate data) {
                            data.setIndex(slot);
                            rateText.setTag(data);
                            rateText.setText(data.getLabel());
                            updateConditionVisibility(data.getTimesPerDay());
                        }
                    })
                    .show(pagerLayout);

        } else if (i == R.id.empty_stomach_layout) {
            // The empty stomach and bedtime choices exclude each other: selecting one always
            // deselects the other, so at most one condition is saved.
            emptyStomachIcon.setSelected(!emptyStomachIcon.isSelected());
            bedtimeIcon.setSelected(false);

        } else if (i == R.id.bedtime_layout) {
            emptyStomachIcon.setSelected(false);
            bedtimeIcon.setSelected(!bedtimeIcon.isSelected());

        } else if (i == R.id.med_dates) {
            // Works like the rate dialog, except the chosen position is stored as the MedDate's
            // slot.
            new SingleDialog<MedDate>(planActivity).setData(dateText.getTag() != null ? ((MedDate) dateText.getTag()).getSlot() : 0,
                    pickerData.getMedDates(), pickerData.getDateNames())
                    .setOnOkListener(new SingleDialog.OnOkListener<MedDate>() {
                        @Override
                        public void onOk(int slot, MedDate data) {
                            data.setSlot(slot);
                            dateText.setTag(data);
                            dateText.setText(data.getLabel());
                        }
                    })
                    .show(pagerLayout);

        } else if (i == R.id.add_ok) {
            submit();
        }
    }

    /**
     * Always clears both condition icons. With count 1 both options are shown, with 2 or 3 only
     * empty stomach is shown, and with 4 the whole condition row is hidden; any other count leaves
     * visibility as it was.
     */
    private void updateConditionVisibility(int count) {
        emptyStomachIcon.setSelected(false);
        bedtimeIcon.setSelected(false);
        if (count == 1) {
            conditionLayout.setVisibility(View.VISIBLE);
            emptyStomachLayout.setVisibility(View.VISIBLE);
            bedtimeLayout.setVisibility(View.VISIBLE);
        } else if (count == 2 || count == 3) {
            conditionLayout.setVisibility(View.VISIBLE);
            emptyStomachLayout.setVisibility(View.VISIBLE);
            bedtimeLayout.setVisibility(View.GONE);
        } else if (count == 4) {
            conditionLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the prescription from the form, saves it with the current step, then writes the voice
     * with the saved row id. The save and the voice write run on a new thread, and onSaved runs on
     * the main thread.
     */
    private void submit() {


        createPrescriptionObservable().flatMap(new Func1<Prescription, Observable<Prescription>>() {
            @Override
            public Observable<Prescription> call(final Prescription prescription) {
                return new PresObservable(planActivity, database)
                        .savePrescription(prescription, step);
            }
        }).doOnNext(new Action1<Prescription>() {
            @Override
            public void call(Prescription prescription) {
                if (voice != null) {
                    Log.e(TAG, "---------Voice----------" + voice.getLocalPath());
                    // The voice is linked to the prescription's row id as returned by the save, so
                    // for a new prescription it gets the id assigned on insert.
                    voice.setPresId(prescription.getRowId());
                    ContentValues contentValues = voice.toContentValues();
                    // voiceTable rows are matched by local path: if a row already has this path it
                    // is updated, otherwise a new row is inserted. This keeps a single row per
                    // recording file.
                    String selection = "localPath=?";
                    String[] selectionArgs = new String[]{String.valueOf(voice.getLocalPath())};
                    Cursor cursor = database.query("voiceTable", new String[]{"_id"}, selection, selectionArgs, null, null, null);
                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            database.update("voiceTable", contentValues, selection, selectionArgs);
                        } else {
                            database.insert("voiceTable", null, contentValues);
                        }
                        cursor.close();
                    }
                }
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onNext(Object o) {
                        onSaved((Prescription) o);
                    }

                    @Override
                    public void onFinished() {

                    }
                });
    }

    /**
     * Leaves the form through the activity once the save has finished.
     */
    void onSaved(Prescription pres) {
        planActivity.popFragment();

    }

    private Observable<Prescription> createPrescriptionObservable() {
        // The plan id is read from the box when the observable is built, not when it is
        // subscribed.
        boxId = box.getPlanId();
        return Observable.create(new Observable.OnSubscribe<Prescription>() {
            @Override
            public void call(Subscriber<? super Prescription> subscriber) {
                if (prescription == null) {
                    subscriber.onError(new Throwable("系统异常"));
                }
                if (step == 2)
                    boxId = -1;// step 2 keeps the prescription unlinked from any box
                prescription.setPlanId(boxId);
                prescription.setMedName(nameEdit.getText().toString());
                MedUnit medUnit = (MedUnit) unitText.getTag();
                if (null != medUnit) {
                    prescription.setMedUnitCount(medUnit.getCount());
                    prescription.setMedUnit(medUnit.getUnit());
                }
                prescription.setDoubleFirst(double_icon.isSelected() ? 1 : 0);
                MedRate rate = (MedRate) rateText.getTag();
                if (null != rate) {
                    prescription.setDay(rate.getDays());
                    prescription.setCount(rate.getTimesPerDay());
                }
                // Starts from 0, then writes 1 for empty stomach or 2 for bedtime; onClick keeps
                // the two from being selected together.
                prescription.setMedCondition(0);
                if (emptyStomachIcon.isSelected())
                    prescription.setMedCondition(1);
                if (bedtimeIcon.isSelected())
                    prescription.setMedCondition(2);
                MedDate date = (MedDate) dateText.getTag();
                if (null != date)
                    prescription.setMedDates(date.getDayNumber());
                Log.e("dev_user", "getPresCreateObservable------------" + prescription);

                // Emits this one prescription to the save step and then completes.
                subscriber.onNext(prescription);
                subscriber.onCompleted();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // planActivity is set only when the host is a MedPlanActivity. It supplies the database
        // helper, the dialogs, the toasts and popFragment.
        if (context instanceof MedPlanActivity) {
            planActivity = (MedPlanActivity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The reference is dropped on detach, so any later use of planActivity from this fragment
        // gets null.
        planActivity = null;
    }
}
