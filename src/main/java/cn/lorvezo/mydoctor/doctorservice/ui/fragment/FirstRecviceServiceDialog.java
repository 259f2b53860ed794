/*
 * A non-cancelable dialog fragment that shows a doctor's name and offers two buttons. The detail
 * button dismisses the dialog and opens MyServiceDetailActivity for the id passed to newInstance,
 * and the cancel button only dismisses it. onStart sets the window width to 85 percent of the
 * screen width.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.BaseDialogFragment;
import cn.lorvezo.mydoctor.doctorservice.ui.activity.MyServiceDetailActivity;

public class FirstRecviceServiceDialog extends BaseDialogFragment {

    DoctorTextView cancelView;
    DoctorTextView detailView;
    DoctorTextView nameView;

    /**
     * The name and id are stored in the fragment arguments under "name_key" and "id_key", which
     * onViewCreated and the detail click read back.
     */
    public static FirstRecviceServiceDialog newInstance(String name, int id) {
        FirstRecviceServiceDialog dialog = new FirstRecviceServiceDialog();
        Bundle args = new Bundle();
        args.putString("name_key", name);
        args.putInt("id_key", id);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.DialogStyle);
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        WindowManager.LayoutParams windowParams = getDialog().getWindow().getAttributes();
        // The width is truncated to an int: on a 1080-pixel-wide screen, 1080 × 0.85 gives 918.
        windowParams.width = (int) (ViewUtils.getScreenWidth(getActivity()) * 0.85f);
        getDialog().getWindow().setAttributes(windowParams);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout size attributes are not applied; onStart
        // sets the width.
        return inflater.inflate(R.layout.view_service_dialog, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        cancelView = (DoctorTextView) view.findViewById(R.id.cancel_tip);
        detailView = (DoctorTextView) view.findViewById(R.id.tip_detail_text);
        nameView = (DoctorTextView) view.findViewById(R.id.tip_doctor_name);

        // Both click listeners and the name are set only when arguments exist; without them the
        // buttons do nothing.
        if (getArguments() != null) {
            detailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    // The id is read from the arguments when the button is clicked, not when the
                    // view is created.
                    MyServiceDetailActivity.start(getContext(), getArguments().getInt("id_key"));
                }
            });

            cancelView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            nameView.setText(getArguments().getString("name_key"));
        }
    }
}
