/*
 * Renders a vertical list of dose plans, one inflated row per Record, and inside each row a
 * vertical list of Med rows built by bindMedList. setData clears and rebuilds every row, so each
 * call replaces the earlier content instead of adding to it. The first record whose status equals
 * Med.DOSE_MODE_0 is drawn in the ding_bkg colour, and every other row uses ding_med_title_color.
 * Each row's click goes to the TimePlanListener given to setListener, which has to be set before a
 * row can be clicked.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.dingbox.modle.bean.Med;
import cn.lorvezo.dingbox.modle.bean.Record;

import java.util.ArrayList;

import android.widget.TextView;
public class TimePlanLayout extends LinearLayout {

    /**
     * Package-private so that PlanClickListener can read it when a row is clicked.
     */
    TimePlanListener listener;
    /**
     * Kept for dp-to-px conversion and for the condition strings in bindMedList.
     */
    private Context context;

    public TimePlanLayout(Context context) {
        super(context);
        init(context);
    }

    public TimePlanLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TimePlanLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        this.context = context;
    }

    public void setListener(TimePlanListener listener) {
        this.listener = listener;
    }

    public void setData(ArrayList<Record> timePlans) {

        final int count = timePlans.size();

        // Stays true only until the first record with status DOSE_MODE_0 has been highlighted. For
        // statuses [1, 0, 0], only the second row gets ding_bkg; the third falls to the else
        // branch even though its status matches.
        boolean nextPlan = true;
        // Old rows are dropped here, so the list never grows across calls.
        removeAllViews();

        for (int i = 0; i < count; i++) {
            Record timePlan = timePlans.get(i);
            // The row is inflated without a parent, and addView attaches it with this layout's
            // default params.
            final View convertView = LayoutInflater.from(getContext()).inflate(R.layout.ding_time_plan_item, null);
            addView(convertView);
            ViewHolder holder = new ViewHolder(this, convertView);
            holder.timeView.setText(timePlan.getMedTime());
            ArrayList<Med> meds = timePlan.getMeds();
            if (nextPlan && (timePlan.getStatus() == Med.DOSE_MODE_0)) {
                holder.timeView.setTextColor(getResources().getColor(R.color.ding_bkg));
                bindMedList(meds, holder.contentLayout, true);
                nextPlan = false;
            } else {
                holder.timeView.setTextColor(getResources().getColor(R.color.ding_med_title_color));
                bindMedList(meds, holder.contentLayout, false);
            }

            // Each row gets its own listener, but the callback carries no record, so the receiver
            // can't tell which plan was tapped.
            convertView.setOnClickListener(new PlanClickListener(this));
        }
    }

    /**
     * Fills one row's inner layout with a child view per Med. isNextPlan picks the text colour so
     * that the med lines match their row's time colour.
     */
    private void bindMedList(ArrayList<Med> meds, LinearLayout medLayout, boolean isNextPlan) {
        final int count = meds.size();
        String format = getResources().getString(R.string.ding_plan_med);
        MedViewHolder holder;

        medLayout.removeAllViews();

        for (int i = 0; i < count; i++) {
            Med med = meds.get(i);
            final View convertView = LayoutInflater.from(getContext()).inflate(R.layout.ding_plan_med_item, null);
            // Full width and wrapped height. Only rows before the last get a bottom margin, so the
            // list has no trailing gap.
            LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            //不是最后一条,增加15dp
            if (i != count - 1) {
                params.setMargins(0, 0, 0, ViewUtils.dpToPx(context, 15.0F));
            }
            medLayout.addView(convertView, params);
            holder = new MedViewHolder(this, convertView);
            holder.nameView.setText(med.getMedName());
            String unitText;

            // The amount appears only when the count is positive and a unit is set. Otherwise the
            // unit view is hidden and the condition is never shown.
            if (med.getMedUnitCount() > 0 && !TextUtils.isEmpty(med.getMedUnit())) {

                // Count and unit are joined directly, so a count of 2 and a unit "x" give "2x".
                // Any condition other than 1 or 2 keeps this plain text.
                unitText = med.getMedUnitCount() + med.getMedUnit();
                // Condition 1 puts the empty-stomach string into the ding_plan_med format, and
                // condition 2 puts in the bedtime string.
                if (med.getMedCondition() == 1) {
                    //空腹
                    unitText = String.format(format, med.getMedUnitCount() + med.getMedUnit(),
                            context.getString(R.string.ding_empty_stomach));
                } else if (med.getMedCondition() == 2) {
                    //睡前
                    unitText = String.format(format, med.getMedUnitCount() + med.getMedUnit(),
                            context.getString(R.string.ding_bedtime));
                }

                holder.unitView.setVisibility(View.VISIBLE);
                holder.unitView.setText(unitText);
            } else {
                holder.unitView.setVisibility(View.GONE);
            }

            // Name and unit take the same colour as the row's time text set in setData.
            holder.nameView.setTextColor(getResources()
                    .getColor(isNextPlan ? R.color.ding_bkg : R.color.ding_med_title_color));
            holder.unitView.setTextColor(getResources()
                    .getColor(isNextPlan ? R.color.ding_bkg : R.color.ding_med_title_color));
        }
    }

    /**
     * Static with an explicit back-reference to the layout. It reads the listener field at click
     * time, so a listener set after setData still receives the clicks.
     */
    static class PlanClickListener implements View.OnClickListener {

        final TimePlanLayout layout;

        PlanClickListener(TimePlanLayout layout) {
                this.layout = layout;
        }

        @Override
        public void onClick(View view) {
                this.layout.listener.onPlanClicked();
        }
    }

    /**
     * Holds the two text views found in one med row.
     */
    static class MedViewHolder {

        TextView nameView;
        TextView unitView;
        final TimePlanLayout layout;

        public MedViewHolder(TimePlanLayout layout, View view) {
                this.layout = layout;
                this.nameView = (TextView)view.findViewById(R.id.plan_med_name);
                this.unitView = (TextView)view.findViewById(R.id.plan_med_unit);
        }
    }

    /**
     * Holds the time label and the inner layout that bindMedList fills for one plan row.
     */
    static class ViewHolder {

        TextView timeView;
        LinearLayout contentLayout;
        final TimePlanLayout layout;

        public ViewHolder(TimePlanLayout layout, View view) {
                this.layout = layout;
                this.timeView = (TextView)view.findViewById(R.id.plan_time);
                this.contentLayout = (LinearLayout)view.findViewById(R.id.plan_content);
        }
    }

    /**
     * The callback takes no arguments, and every row triggers the same call.
     */
    public interface TimePlanListener {
        void onPlanClicked();
    }
}
