/*
 * Builds its whole view from the data passed to setData, which must run before onCreateView reads
 * the list and the count once. Each row shows a patient's name and is its own tap target; a tap
 * closes the dialog and calls the host activity. When the list is empty, patientCount decides
 * which reason the empty text gives.
 */
package cn.lorvezo.mydoctor.dingbox.ui;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.usercenter.model.request.PatientInfo;

/**
 * 添加药盒用户：列出还没有药盒的家庭成员，选中一位交回 DingboxManagerActivity.addPatient
 */
public class DingBoxAndBindingFragment extends DialogFragment {

    /**
     * Starts empty so onCreateView still works if setData was never called; setData replaces this
     * list object rather than copying it.
     */
    private ArrayList<PatientInfo> unboundPatients = new ArrayList<>();
    /** All the account's patients, with a box or without. */
    private int patientCount;

    public void setData(ArrayList<PatientInfo> unboundPatients, int patientCount) {
        this.unboundPatients = unboundPatients;
        this.patientCount = patientCount;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dingbox_binding_dialog, container, false);
        RecyclerView list = (RecyclerView) view.findViewById(R.id.patients_list);
        DoctorTextView emptyText = (DoctorTextView) view.findViewById(R.id.empty_text);
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        RecyclerAdapter<PatientInfo> adapter = new RecyclerAdapter<PatientInfo>(getActivity(), R.layout.dingbox_binding_item) {
            @Override
            protected void bindItem(RecyclerAdapterHelper helper, final PatientInfo info) {
                helper.setText(R.id.patient_name, info.getRealName());
                helper.setOnClickListener(R.id.patient_name, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismissed before the host call. The cast means this dialog must be shown
                        // from a DingboxManagerActivity.
                        dismiss();
                        ((DingboxManagerActivity) getActivity()).addPatient(info.patientId);
                    }
                });
            }
        };
        list.setAdapter(adapter);
        adapter.addAll(unboundPatients);
        // Example: three patients who all have boxes give an empty list and patientCount 3, so the
        // all-bound text shows; no patients gives zero and the no-family-file text.
        if (unboundPatients.isEmpty()) {
            // No family file yet, or every one already has a box.
            emptyText.setText(getString(patientCount == 0 ? R.string.dingbox_no_family_file : R.string.dingbox_all_bound));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
        // Cancel only closes the dialog; nothing is reported to the host.
        view.findViewById(R.id.cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        return view;
    }
}
