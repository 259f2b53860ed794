package cn.lorvezo.mydoctor.records.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.utils.FormatUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.modle.bean.Inquirie;

/**
 * Lists inquiries with doctor, time, illness and patient. The button on each row opens evaluation
 * or adding pictures, depending on the status.
 */
public class RecordListAdapter extends BaseListAdapter<Inquirie, RecyclerView.ViewHolder> {
    private Context context;
    BaseListAdapter.OnItemClickListener itemClickListener;
    RecordListAdapter$EvalClickInterface evalClickListener;

    public RecordListAdapter(Context context) {
        this.context = context;
    }

    public void setEvalClickListener(RecordListAdapter$EvalClickInterface interfaace) {
        evalClickListener = interfaace;
    }

    public void setOnItemClickListener(BaseListAdapter.OnItemClickListener listener) {
        itemClickListener = listener;
    }


    /**
     * The row listener keeps the position from bind time.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, Inquirie inquirie, int
            position) {

        ((RecordListAdapter$RecordListHolder) holder).itemLayout.setTag(inquirie);
        ((RecordListAdapter$RecordListHolder) holder).itemLayout.setOnClickListener(new RecordListAdapter$1(this, position));


        bindEvalState(inquirie, (RecordListAdapter$RecordListHolder) holder);

        AliPicUtils.loadImage(((RecordListAdapter$RecordListHolder) holder).doctorIcon, inquirie.getHeadPic());
        ((RecordListAdapter$RecordListHolder) holder).doctorName.setText(inquirie.getDoctorName());

        bindTime(inquirie.getInquiryTime(), ((RecordListAdapter$RecordListHolder) holder).recordTime);


        ((RecordListAdapter$RecordListHolder) holder).contentText.setText(context.getResources()
                .getString(R.string.record_ills, inquirie.getIllnessState()));

        ((RecordListAdapter$RecordListHolder) holder).patientNameText.setText(context.getResources()
                .getString(R.string.record_patient, inquirie.getPatientName()));
    }

    /**
     * 设置评价按钮状态
     *
     * @param inquirie 问诊对象
     * @param holder   RecordListHolder
     */
    private void bindEvalState(Inquirie inquirie, RecordListAdapter$RecordListHolder holder) {
        // Status 2 shows the evaluation button unless evaluation is disabled, and status 0 or 1
        // shows the add-pictures button. Any other status leaves these views as a recycled holder
        // had them.
        int caseHitoryStatus = inquirie.getStatusAsInt();
        boolean hasEval = inquirie.hasEvaluated();
        holder.evalButton.setTag(inquirie);

        if (caseHitoryStatus == 2) {
            holder.doctorTips.setVisibility(View.GONE);
            // The unread mark shows only on status-2 rows that are not yet read.
            holder.doctorTipsIcon.setVisibility(!inquirie.isRead() ? View.VISIBLE : View.GONE);
            holder.evalButton.setVisibility(!inquirie.isEvalDisabled() ? View.VISIBLE : View.GONE);
            if (!inquirie.isEvalDisabled()) {
                holder.evalButton.setText(hasEval ? R.string.record_detail_eval_scan : R.string.record_detail_eval);
                // Both button listeners make the same onEvalClick call; the receiver tells them
                // apart only by status.
                holder.evalButton.setOnClickListener(new RecordListAdapter$2(this, hasEval, caseHitoryStatus));
            }
        } else if (caseHitoryStatus == 0 || caseHitoryStatus == 1) {
            holder.doctorTips.setVisibility(View.VISIBLE);
            holder.doctorTips.setText(R.string.record_status);
            holder.doctorTipsIcon.setVisibility(View.GONE);
            //展示添加图片入口
            holder.evalButton.setVisibility(View.VISIBLE);
            holder.evalButton.setText(R.string.record_detail_pic_add);
            holder.evalButton.setOnClickListener(new RecordListAdapter$3(this, hasEval, caseHitoryStatus));
        }
    }

    /**
     * Rows older than 24 hours show a fixed time. Rows between 1 and 24 hours show "N hours ago",
     * and rows under an hour show "N minutes ago". A delta of 0 or less sets nothing.
     */
    private void bindTime(String timeStr, DoctorTextView timeText) {
        long time = FormatUtils.parseDateTime(timeStr);
        long delta = System.currentTimeMillis() - time;

        // Integer division truncates: a delta of 150 minutes gives minute 150 and hours 2.
        int minute = (int) (delta / 1000 / 60);
        int hours = (int) (minute / 60);
        //超过24小时显示固定时间格式,1到24小时之间显示X小时之前,1小时以内显示X分钟之前
        if (delta > 24 * 60 * 60 * 1000) {
            // Shows the first 16 characters of the source string as they are.
            timeText.setText(timeStr.substring(0, 16));
        } else if (24 * 60 * 60 * 1000 >= delta && delta >= 60 * 60 * 1000) {
            String hoursStr = context.getResources().getString(R.string.record_hours, hours);
            timeText.setText(hoursStr);
        } else if (60 * 60 * 1000 > delta && delta > 0) {
            String minuteStr = context.getResources().getString(R.string.record_minute, minute);
            timeText.setText(minuteStr);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.record_list_item, parent, false);
        return new RecordListAdapter$RecordListHolder(this, view);
    }
}
