/*
 * Draws a vertical timeline of dosing records, one inflated ding_record_item row per Record, each
 * with connector lines, a time label, a node icon and the record's medicines. bindRecords builds
 * the rows: updateHolderState sets whether the time label is clickable and how it is coloured, and
 * fillMedItems builds the name, dosage and condition views for each Med. A click on an enabled
 * time opens a DingAdjustDialog that gets this layout as its range limiter. The dialog can then
 * call canMoveLater and canMoveEarlier, which scan the records list kept from the last
 * bindRecords. setFirstDay and setEndDate only affect rows built by a later bindRecords.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.dingbox.modle.bean.Box;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 时间轴的布局（套在物品TextView外）
 */
public class RecordLayout extends LinearLayout implements DingAdjustLayout.TrimRangeLimitImpl {

    /**
     * Kept by reference from the last non-null bindRecords; the canMove checks scan it, so they
     * need a bind to have happened first.
     */
    private ArrayList<Record> records;

    /**
     * Values for the operation argument of bindRecords: history mode widens the time label, allows
     * the selected-node style and greys records more than 30 minutes past, while preview keeps
     * every time label in its enabled state.
     */
    public static int MODE_PREVIEW = 1;
    public static int MODE_HISTORY = 2;

    /**
     * Indexed directly by a record's status in updateHolderState, so each status shown there picks
     * the entry at that position.
     */
    private String[] medStatusLabels = {"未知状态", "正常服药", "正常服药", "正常服药", "忘记服药", "错误时间服药"};

    /**
     * firstDay hides the upper connector of the first row and is one of the conditions for the
     * selected-node style; endDate hides the lower connector of the last row.
     */
    private boolean firstDay = false;
    private boolean endDate = false;
    private Box box;
    Context context;

    /**
     * Callback passed on to the adjust dialog so a moved time can be reported back; replaced on
     * every bindRecords call.
     */
    DingAdjustLayout.PlanMedTimeChange planMedTimeChange;

    public RecordLayout(Context context) {
        super(context);
        init(context);
    }


    public RecordLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);

    }
    public DingAdjustLayout.PlanMedTimeChange getPlanMedTimeChange(){

        return planMedTimeChange;
    }

    public RecordLayout(Context context, AttributeSet attrs,
                        int defStyle) {
        super(context, attrs, defStyle);
        init(context);

    }

    /**
     * Vertical orientation stacks one record row under the next.
     */
    private void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);
    }

    public void setEndDate(boolean endDate) {
        this.endDate = endDate;
    }

    public void setFirstDay(boolean firstDay) {
        this.firstDay = firstDay;
    }


    public void setBox(Box box) {
        this.box = box;
    }


    /**
     * 填充服药物品
     */
    public void bindRecords(DingAdjustLayout.PlanMedTimeChange planMedTimeChange, ArrayList<Record> entity, int operation) {
        // Assigned before the null check, so even a null list updates the callback used by later
        // clicks.
        this.planMedTimeChange = planMedTimeChange;
        if (entity == null) {
            return;
        }
        records = entity;
        int size = entity.size();
        // Cleared after the first record that gets the selected style, so at most one node per
        // bind is selected.
        boolean needSetColor = true; // 正常默认是呈现高亮颜色
        // Rebinding replaces the old rows instead of appending to them.
        removeAllViews();
        // One timestamp for the whole pass, so every row is compared against the same instant.
        long currentTime = new Date().getTime();
        for (int i = 0; i < size; i++) {
            Record record = entity.get(i);
            View view = LayoutInflater.from(context).inflate(R.layout.ding_record_item, null);
            addView(view);
            final ViewHolder holder = new ViewHolder(view);

            // 把线置空，画出断点
            holder.lineAbove.setVisibility(
                    (i == 0 && firstDay) ? INVISIBLE : VISIBLE);
            // Only the last row loses its lower line, and only when endDate is set; for example
            // with 3 records, only index 2 is affected.
            holder.lineBelow.setVisibility(
                    (i == size - 1 && endDate) ? INVISIBLE : VISIBLE);
            String time = record.getMedTime();
            // Keeps the first five characters, e.g. "08:30:00" becomes "08:30"; medTime must have
            // at least five characters or substring throws.
            holder.timeText.setText(time.substring(0, 5));
            // The click listener reads the record back from this tag instead of from the list.
            holder.timeText.setTag(record);
            if (operation == MODE_HISTORY) {
                // getDimension returns pixels as a float; the cast drops the fraction.
                int width = (int) context.getResources().getDimension(R.dimen.ding_coordinate_date_w);
                holder.timeText.setWidth(width);
            }
            int status = record.getStatus();
            // Selection needs all of: no earlier row selected yet, status DOSE_MODE_0, history
            // mode, firstDay set, and a timeTag later than a fresh clock reading.
            if (needSetColor && status == Med.DOSE_MODE_0
                    && operation == MODE_HISTORY && firstDay && record.getTimeTag() > (new Date().getTime())) {

                // 设置选择中的样式
                holder.coordinateIcon.setSelected(true);
                needSetColor = false;
                // 选中样式的时候，把时间和内容的间距变大一点
                LayoutParams tLLP = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT);
                // The selected row gets a 10dp top margin on both the time and the content so they
                // line up with the enlarged node.
                tLLP.setMargins(0, ViewUtils.dpToPx(context, 10f), 0, 0);
                holder.timeText.setLayoutParams(tLLP);

                LayoutParams contentLLP = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT);
                contentLLP.setMargins(0, ViewUtils.dpToPx(context, 10f), 0, 0);

                holder.contentLayout.setLayoutParams(contentLLP);
            } else {
                holder.coordinateIcon.setSelected(false);
            }
            ArrayList<Med> meds = record.getMeds();
           // recordTime is compared in milliseconds against currentTime, with 60000 * 30 =
           // 1,800,000 ms as the 30-minute window; e.g. a record at 08:00 seen at 08:31 in history
           // mode falls into the grey branch.
           long recordTime=record.getTimeTag();

            // 根据当前时间设置节点高亮
            if (currentTime - 60000 * 30 > recordTime
                    && operation == MODE_HISTORY) {
                // 三十分钟之前为灰色
                updateHolderState(holder, status, i, false, false);
                // Past records get a non-clickable time and grey medicine text.
                fillMedItems(meds, holder.contentLayout, false);
            } else {
                // 其余的默认为高亮蓝
                updateHolderState(holder, status, i, true,
                        (recordTime - currentTime >= 60000 * 30
                                || operation == MODE_PREVIEW));
                // The time label is enabled and clickable, and shows its enabled state only when
                // the record is at least 30 minutes ahead or in preview; e.g. a record at 08:20
                // seen at 08:00 (20 minutes ahead) in history mode is clickable but not in that
                // state. Medicines keep their default colours only when the status is DOSE_MODE_0.
                fillMedItems(meds, holder.contentLayout,
                        record.getStatus() == Med.DOSE_MODE_0);
            }

        }
    }

    /**
     * 更新viewholder的状态
     *
     * @param status    当前record状态
     * @param index     当前record索引
     * @param enable    时间是否可以点击
     * @param fontColor 时间字体默认颜色
     */
    private void updateHolderState(final ViewHolder holder, int status,
                                   final int index, boolean enable, boolean fontColor) {
        // Only a DOSE_MODE_0 record whose time is not past gets a click handler; every other case
        // falls to the grey, status-label branch.
        if (status == Med.DOSE_MODE_0 && enable) { // 正常状态
            holder.timeText.setEnabled(fontColor);
            // A new listener per row captures that row's index, which is passed to the dialog with
            // the record.
            holder.timeText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    Record record = (Record) v.getTag();

                    DingAdjustDialog dialog = new DingAdjustDialog(context);
                    // The dialog checks proposed times against this layout's canMoveLater and
                    // canMoveEarlier.
                    dialog.setTrimRangeLimit(RecordLayout.this);
                    // Without a callback the dialog still opens but is not told which record it
                    // edits.
                    if (planMedTimeChange != null) {
                        dialog.updateMedTime(planMedTimeChange, record, index);
                    }
                    // The root view is the anchor, so the dialog is placed relative to the whole
                    // window.
                    dialog.showInPlace(RecordLayout.this.getRootView());
                }
            });

            holder.timeText.setTextColor(getResources().getColor(
                    R.color.ding_med_title_color));

            // 隐藏中间的状态文字
            holder.tipsText.setVisibility(View.GONE);
        } else {

            // Disabled and grey; no click listener is attached in this branch.
            holder.timeText.setEnabled(false);
            holder.timeText.setTextColor(getResources().getColor(
                    R.color.ding_view_plan_tips));
            // Statuses 1 to 5 show their label from medStatusLabels; any other status leaves
            // tipsText as the inflated layout has it.
            if (status == Med.DOSE_MODE_2 || status == Med.DOSE_MODE_5) {
                holder.tipsText.setVisibility(View.VISIBLE);
                holder.tipsText.setText(medStatusLabels[status]);
            } else if (status == Med.DOSE_MODE_1
                    || status == Med.DOSE_MODE_3
                    || status == Med.DOSE_MODE_4) {
                holder.tipsText.setVisibility(View.VISIBLE);
                holder.tipsText.setText(medStatusLabels[status]);
            }

        }

    }


    /**
     * Parses "yyyy-MM-dd HH:mm:ss" in the default time zone and returns epoch milliseconds, or 0
     * when the text does not match; each call makes its own SimpleDateFormat, so no formatter
     * state is shared between calls.
     */
    public static long parseDateTime(String date) {


        SimpleDateFormat format = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        try {

            return format.parse(date).getTime();

        } catch (ParseException e) {
        }

        return 0;
    }


    /**
     * 填充item中的多组物品
     *
     * @param itemLayout    用于填充物品的容器布局
     * @param isFontDefault 字体是否是默认颜色
     */
    private void fillMedItems(ArrayList<Med> medList,

                              final LinearLayout itemLayout, boolean isFontDefault) {
        // A null list leaves whatever is already in the container untouched.
        if (medList != null) {
            itemLayout.removeAllViews();// 开始动态填充普通物品之前，先清除之前的数据
            int len = medList.size();
            for (int i = 0; i < len; i++) {
                Med med = medList.get(i);
                LinearLayout linearLayout = new LinearLayout(getContext());
                linearLayout.setOrientation(VERTICAL);
                addTitleText(linearLayout, isFontDefault, med);
                addMedRow(linearLayout, isFontDefault, med);
                // Both checks amount to "more than one medicine and not the last", so with 3
                // medicines the first two get a divider and a 15dp bottom margin and the third
                // gets neither.
                if (len > 1 && i != (len - 1)) {
                    addDivider(linearLayout);
                }

                if (i != (len - 1) && len != 1) {
                    LayoutParams paramsL = new LayoutParams(
                            LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
                    paramsL.setMargins(0, 0, 0, ViewUtils.dpToPx(context, 15.0f));
                    linearLayout.setLayoutParams(paramsL);
                }
                itemLayout.addView(linearLayout);
            }

        }

    }

    private void addDivider(LinearLayout layout) {
        View line = new View(context);
        line.setBackgroundColor(context.getResources().getColor(
                R.color.ding_line));
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, 2);
        lp.setMargins(0, ViewUtils.dpToPx(context, 15), ViewUtils.dpToPx(context, 15), 0);
        line.setLayoutParams(lp);
        layout.addView(line);
    }

    /**
     * Caches one inflated row's child views; every id looked up must exist in ding_record_item.
     */
    class ViewHolder {
        View lineAbove;
        View lineBelow;
        TextView timeText;
        ImageView coordinateIcon; // 坐标圆点
        LinearLayout contentLayout; // 时间后面的内容
        TextView tipsText; // 右边的提示文字
        public ViewHolder(View itemView) {
            lineAbove = itemView.findViewById(R.id.coordinate_line_above);
            lineBelow = itemView.findViewById(R.id.coordinate_line_below);
            timeText = (TextView) itemView.findViewById(R.id.coordinate_time);
            coordinateIcon = (ImageView) itemView
                    .findViewById(R.id.coordinate);
            contentLayout = (LinearLayout) itemView
                    .findViewById(R.id.record_content);
            tipsText = (TextView) itemView.findViewById(R.id.record_tips);
        }
    }

    /**
     * Builds the second line under a medicine's name: dosage first, then the timing condition, 5dp
     * below the title; the row is added even when neither text applies.
     */
    private void addMedRow(LinearLayout respectiveView, boolean fontColor,
                           Med med) {

        LinearLayout medTextLayout = new LinearLayout(getContext());
        medTextLayout.setOrientation(HORIZONTAL);
        addDosageText(medTextLayout, fontColor, med);
        addTimingLabel(medTextLayout, fontColor, med);

        LayoutParams ll = new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        ll.setMargins(0, ViewUtils.dpToPx(context, 5.0f), 0, 0);
        medTextLayout.setLayoutParams(ll);
        respectiveView.addView(medTextLayout);
    }

    private void addTimingLabel(LinearLayout medTextLayout, boolean fontColor,
                                Med med) {
        String timingCondition = null;
        // Condition 1 selects the empty-stomach text and 2 the bedtime text; any other value adds
        // no label.
        int condition = med.getMedCondition();
        if (condition == 1) {
            timingCondition = getResources().getString(R.string.ding_empty_stomach);
        } else if (condition == 2) {
            timingCondition = getResources().getString(R.string.ding_bedtime);
        }
        // 服药条件TextView
        if (!TextUtils.isEmpty(timingCondition)) {
            LayoutParams p = new LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // 12dp left margin keeps the condition apart from the dosage text before it.
            p.setMargins(ViewUtils.dpToPx(context, 12.0f), 0, 0, 0);
            TextView timeTextView = new TextView(getContext());
            timeTextView.setLayoutParams(p);
            styleSubText(timeTextView, fontColor, timingCondition);
            medTextLayout.addView(timeTextView);
        }
    }

    private void addDosageText(LinearLayout medTextLayout, boolean fontColor,
                               Med med) {
        // 服药用量和单位TextView
        String unit = med.getMedUnit();
        // Dosage is shown only when a unit is set and the count is positive; the text is the count
        // followed directly by the unit, e.g. 2 and "mg" give "2mg".
        if (!TextUtils.isEmpty(unit) && med.getMedUnitCount() > 0) {
            String dosing = med.getMedUnitCount() + med.getMedUnit();
            TextView dosingTextView = new TextView(getContext());
            LayoutParams p = new LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT);
            p.setMargins(0, 0, 0, 0);
            dosingTextView.setLayoutParams(p);
            styleSubText(dosingTextView, fontColor, dosing);
            medTextLayout.addView(dosingTextView);
        }
    }

    private void addTitleText(LinearLayout linearLayout, boolean fontColor, Med med) {
        String medName = med.getMedName();
        if (!TextUtils.isEmpty(medName)) {
            TextView respectiveView = new TextView(getContext());
            styleTitleText(respectiveView, fontColor, medName);
            // Long names are cut to one line with an ellipsis at the end.
            respectiveView.setLines(1);
            respectiveView.setEllipsize(TextUtils.TruncateAt.END);
            linearLayout.addView(respectiveView);
        }
    }

    private void styleTitleText(TextView respectiveView, boolean defaultColor, String medName) {
        respectiveView.setText(medName);
        // 16sp; the default flag picks the title colour, otherwise the grey tips colour.
        respectiveView.setTextSize(16);
        respectiveView.setTextColor(getResources().getColor(defaultColor ? R.color.ding_med_title_color : R.color.ding_view_plan_tips));
    }

    private void styleSubText(TextView
                                      subTimeLabel, boolean defaultColor, String time) {
        subTimeLabel.setText(time);
        // 12sp; the default flag picks the content colour, otherwise the grey tips colour.
        subTimeLabel.setTextSize(12);
        subTimeLabel.setTextColor(getResources().getColor(defaultColor ? R.color.ding_med_content : R.color.ding_view_plan_tips));
    }

    /**
     * Scans records from index to the end, including the record at index itself, and refuses the
     * move if any medicine with the same name (null names match each other) has a timeTag within
     * 7,200,000 ms (2 hours) of curMs; e.g. curMs at 10:00 and a same-named medicine at 11:30
     * gives a 90-minute gap, so it returns false.
     */
    @Override
    public boolean canMoveLater(Med med, long curMs, int index) {
        while (index < records.size()) {
            ArrayList<Med> meds = records.get(index).getMeds();
            for (Med med1 : meds) {
                if (TextUtils.equals(med1.getMedName(), med.getMedName())) {
                    // 如果同名药存在2小时时间内则不移动
                    long diff = Math.abs(med1.getTimeTag() - curMs);
                    if (diff < 7200000) {
                        return false;
                    }
                }
            }
            index++;
        }
        return true;
    }

    /**
     * Mirror of canMoveLater, scanning from index down to 0 with the same 2-hour same-name rule.
     */
    @Override
    public boolean canMoveEarlier(Med med, long curMs, int index) {
        while (index >= 0 ) {
            ArrayList<Med> meds = records.get(index).getMeds();
            for (Med med1 : meds) {
                if (TextUtils.equals(med1.getMedName(), med.getMedName())) {
                    // 如果同名药存在2小时时间内则不移动
                    long diff = Math.abs(med1.getTimeTag() - curMs);
                    if (diff < 7200000) {
                        return false;
                    }
                }
            }
            index--;
        }
        return true;

    }

}
