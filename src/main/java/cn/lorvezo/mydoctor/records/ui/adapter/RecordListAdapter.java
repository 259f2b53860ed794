/*
 * Binds consultation records to list rows: the doctor avatar and name, a relative or absolute
 * time, the illness and patient text, and an action button whose meaning depends on the record
 * status. Row taps go to the item click listener with the bound position. The action button goes
 * to an EvalClickInterface with the evaluated flag and the status, so the caller decides whether
 * the tap means evaluating or adding pictures.
 */
package cn.lorvezo.mydoctor.records.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.utils.FormatUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.modle.bean.Inquirie;

import com.facebook.drawee.view.SimpleDraweeView;

public class RecordListAdapter extends BaseListAdapter<Inquirie, RecyclerView.ViewHolder> {
    private Context context;
    /**
     * Both listeners must be set before rows are tapped, because the click handlers call them
     * without null checks.
     */
    BaseListAdapter.OnItemClickListener itemClickListener;
    EvalClickInterface evalClickListener;

    public RecordListAdapter(Context context) {
        this.context = context;
    }

    public void setEvalClickListener(EvalClickInterface interfaace) {
        evalClickListener = interfaace;
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Inquirie inquirie, final int
            position) {

        ((RecordListHolder) holder).itemLayout.setTag(inquirie);
        ((RecordListHolder) holder).itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reports the position given at bind time, not the holder's current position.
                itemClickListener.onItemClick(view, position);
            }
        });


        bindEvalState(inquirie, (RecordListHolder) holder);

        AliPicUtils.loadImage(((RecordListHolder) holder).doctorIcon, inquirie.getHeadPic());
        ((RecordListHolder) holder).doctorName.setText(inquirie.getDoctorName());

        bindTime(inquirie.getInquiryTime(), ((RecordListHolder) holder).recordTime);


        ((RecordListHolder) holder).contentText.setText(context.getResources()
                .getString(R.string.record_ills, inquirie.getIllnessState()));

        ((RecordListHolder) holder).patientNameText.setText(context.getResources()
                .getString(R.string.record_patient, inquirie.getPatientName()));
    }

    /**
     * 设置评价按钮状态
     *
     * @param inquirie 问诊对象
     * @param holder   RecordListHolder
     */
    private void bindEvalState(Inquirie inquirie, RecordListHolder holder) {
        // Status 2 shows the evaluation action; status 0 and 1 show a notice and an add-picture
        // action.
        final int caseHitoryStatus = inquirie.getStatusAsInt();
        final boolean hasEval = inquirie.hasEvaluated();
        holder.evalButton.setTag(inquirie);

        if (caseHitoryStatus == 2) {
            holder.doctorTips.setVisibility(View.GONE);
            // The icon is shown only for records not yet read.
            holder.doctorTipsIcon.setVisibility(!inquirie.isRead() ? View.VISIBLE : View.GONE);
            // The button is hidden when evaluation is disabled. When it is shown, its text depends
            // on hasEval: view the evaluation, or evaluate.
            holder.evalButton.setVisibility(!inquirie.isEvalDisabled() ? View.VISIBLE : View.GONE);
            if (!inquirie.isEvalDisabled()) {
                holder.evalButton.setText(hasEval ? R.string.record_detail_eval_scan : R.string.record_detail_eval);
                holder.evalButton.setOnClickListener(new View.OnClickListener() {
                    // Forwards the evaluated flag and status as they were at bind time.
                    @Override
                    public void onClick(View view) {
                        evalClickListener.onEvalClick(view, hasEval, caseHitoryStatus);
                    }
                });
            }
        } else if (caseHitoryStatus == 0 || caseHitoryStatus == 1) {
            // For status 0 or 1 the notice text is shown and the unread icon is hidden.
            holder.doctorTips.setVisibility(View.VISIBLE);
            holder.doctorTips.setText(R.string.record_status);
            holder.doctorTipsIcon.setVisibility(View.GONE);
            //展示添加图片入口
            holder.evalButton.setVisibility(View.VISIBLE);
            holder.evalButton.setText(R.string.record_detail_pic_add);
            holder.evalButton.setOnClickListener(new View.OnClickListener() {
                // Makes the same call as the evaluation button; only the status differs.
                @Override
                public void onClick(View view) {
                    evalClickListener.onEvalClick(view, hasEval, caseHitoryStatus);
                }
            });
        }
    }

    /**
     * Rows older than 24 hours show a fixed time. Rows between 1 and 24 hours show "N hours ago",
     * and rows under an hour show "N minutes ago". A delta of 0 or less shows 0 minutes.
     */
    private void bindTime(String timeStr, DoctorTextView timeText) {
        // The parsed time is compared with now, so delta is how long ago the inquiry happened, in
        // milliseconds.
        long time = FormatUtils.parseDateTime(timeStr);
        long delta = System.currentTimeMillis() - time;

        // Integer division truncates: a delta of 150.5 minutes gives minute 150 and hours 2.
        int minute = (int) (delta / 1000 / 60);
        int hours = (int) (minute / 60);
        //超过24小时显示固定时间格式,1到24小时之间显示X小时之前,1小时以内显示X分钟之前
        if (delta > 24 * 60 * 60 * 1000) {
            // Shows the first 16 characters of the source string, so timeStr must be at least 16
            // characters long.
            timeText.setText(timeStr.substring(0, 16));
        } else if (24 * 60 * 60 * 1000 >= delta && delta >= 60 * 60 * 1000) {
            String hoursStr = context.getResources().getString(R.string.record_hours, hours);
            timeText.setText(hoursStr);
        } else {
            String minuteStr = context.getResources().getString(R.string.record_minute, Math.max(minute, 0));
            timeText.setText(minuteStr);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the adapter's own context rather than the parent's.
        View view = LayoutInflater.from(context).inflate(R.layout.record_list_item, parent, false);
        return new RecordListHolder(this, view);
    }

    /**
     * 处理点击事件
     */
    public interface EvalClickInterface {
        /**
         * Receives the tapped button together with the evaluated flag and the status as they were
         * read at bind time.
         */
        void onEvalClick(View v, boolean hasEval, int status);
    }

    /**
     * Caches the views of one record row so binding does not look them up again.
     */
    static class RecordListHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView doctorIcon;
        //整个Item布局
        LinearLayout itemLayout;
        DoctorTextView doctorName;
        DoctorTextView doctorTips;
        View doctorTipsIcon;
        DoctorTextView recordTime;
        DoctorTextView contentText;
        DoctorTextView patientNameText;
        DoctorTextView evalButton;
        final RecordListAdapter adapter;

        public RecordListHolder(RecordListAdapter adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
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
}
