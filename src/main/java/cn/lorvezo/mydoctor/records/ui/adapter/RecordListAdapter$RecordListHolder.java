package cn.lorvezo.mydoctor.records.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.records.R;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Views for one record row. They are found once per inflated view and reused on every bind.
 */
class RecordListAdapter$RecordListHolder extends RecyclerView.ViewHolder {
    SimpleDraweeView doctorIcon;
    //整个Item布局
    LinearLayout itemLayout;
    DoctorTextView doctorName;
    DoctorTextView doctorTips;
    /**
     * Kept as a plain View because only its visibility changes.
     */
    View doctorTipsIcon;
    DoctorTextView recordTime;
    DoctorTextView contentText;
    DoctorTextView patientNameText;
    /**
     * A text view used as a button. Its text, visibility and listener are set on each bind
     * according to the status.
     */
    DoctorTextView evalButton;
    final RecordListAdapter adapter;

    public RecordListAdapter$RecordListHolder(RecordListAdapter adapter, View itemView) {
        super(itemView);
        this.adapter = adapter;
        // All ids must exist in record_list_item, or the matching fields stay null.
        itemLayout = (LinearLayout) itemView.findViewById(R.id.record_list_item);
        doctorIcon = (SimpleDraweeView) itemView.findViewById(R.id.doctor_icon);
        doctorName = (DoctorTextView) itemView.findViewById(R.id.doctor_name);
        doctorTips = (DoctorTextView) itemView.findViewById(R.id.doctor_tips);
        doctorTipsIcon = itemView.findViewById(R.id.doctor_tips_icon);
        recordTime = (DoctorTextView) itemView.findViewById(R.id.record_time);
        contentText = (DoctorTextView) itemView.findViewById(R.id.record_content);
        patientNameText = (DoctorTextView) itemView.findViewById(R.id.patient_name);
        evalButton = (DoctorTextView) itemView.findViewById(R.id.record_eval);
    }
}
