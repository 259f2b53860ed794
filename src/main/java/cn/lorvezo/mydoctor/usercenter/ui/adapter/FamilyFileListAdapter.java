/*
 * Backs a RecyclerView of family patient rows and appends one add row while fewer than five
 * patients are held. getItemCount and getItemViewType together decide the layout: the add row
 * (type 1) sits at the index equal to the patient count, so it exists only when the count included
 * it. setPatients replaces the list and redraws every row. Row clicks go through one static
 * listener shared by every instance, which receives the adapter position for patient rows and -1
 * for the add row.
 */
package cn.lorvezo.mydoctor.usercenter.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

public class FamilyFileListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Owned by the adapter; setPatients copies entries into it rather than keeping the caller's
     * list.
     */
    private ArrayList<PatientInfo> patients = new ArrayList<>();

    /**
     * Static, so setting it on any adapter replaces the listener used by all view holders,
     * including those of other adapter instances.
     */
    public static OnItemClickListener onItemClickListener;

    @Override
    public int getItemCount() {
        // Example: 3 patients give 4 items, the last being the add row; 5 or 7 patients give
        // exactly 5 or 7 items and no add row.
        return patients.size() >= 5 ? patients.size() : patients.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // With 5 or more patients no position reaches patients.size(), so every row is type 0.
        return position == patients.size() ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case 1:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_add_family_file, parent, false);
                viewHolder = new ViewHolderADD(view);
                break;
            default:
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_family_file, parent, false);
                viewHolder = new ViewHolderFile(view);

        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 0:
                // The position equals the list index here because the add row, when present,
                // always comes after all patients.
                PatientInfo patientInfo = patients.get(position);
                ViewHolderFile file = (ViewHolderFile) holder;
                AliPicUtils.loadImage(file.avatar, patientInfo.getHead());
                file.nameView.setText(patientInfo.getRealName());
                file.subtitleView.setText(patientInfo.getSubtitle());
                file.detailView.setText(patientInfo.getLastInquiryLabel());
                // Index 4 is the fifth row, which is the last one once the list holds five
                // patients, so its divider is dropped; the else branch restores visibility because
                // holders are reused.
                if (position == 4) {
                    file.divider.setVisibility(View.GONE);
                } else {
                    file.divider.setVisibility(View.VISIBLE);
                }
                break;
            default:
                ViewHolderADD viewHolderADD = (ViewHolderADD) holder;
                // The add row is only bound when getItemCount() counted patients plus one, so 6 -
                // getItemCount() is how many more can be added. With 3 patients that is 6 - 4 = 2.
                viewHolderADD.label.setText(String.format(viewHolderADD.label.getContext().getString(R.string.family_file_add_remain), 6 - getItemCount()));
        }
    }

    public void setPatients(List<PatientInfo> list) {
        patients.clear();
        patients.addAll(list);
        notifyDataSetChanged();
    }

    public PatientInfo getPatient(int position) {
        return patients.get(position);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public static interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    public static class ViewHolderFile extends RecyclerView.ViewHolder {
        public SimpleDraweeView avatar;
        public DoctorTextView nameView;
        public DoctorTextView subtitleView;
        public DoctorTextView detailView;
        public View divider;

        public ViewHolderFile(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.iv_avatar);
            nameView = (DoctorTextView) view.findViewById(R.id.name_view);
            subtitleView = (DoctorTextView) view.findViewById(R.id.subtitle_view);
            detailView = (DoctorTextView) view.findViewById(R.id.detail_view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // getAdapterPosition is read at click time, so the index follows the row's
                        // current place after list changes.
                        onItemClickListener.onItemClick(v, getAdapterPosition());
                    }
                }
            });
            divider = view.findViewById(R.id.divider);
        }
    }

    public static class ViewHolderADD extends RecyclerView.ViewHolder {
        public DoctorTextView label;

        public ViewHolderADD(View view) {
            super(view);
            label = (DoctorTextView) view.findViewById(R.id.label);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The add row reports -1 instead of a position, which callers can test to tell
                    // it apart from patient rows.
                    onItemClickListener.onItemClick(v, -1);
                }
            });
        }
    }

}
