/*
 * A dialog fragment that shows a fixed title over a message passed in through newInstance. It is
 * not cancelable, so only the confirm button, which dismisses it, closes it. onStart widens the
 * window to the screen width less 100 pixels and keeps the height from the window's attributes.
 */
package cn.lorvezo.mydoctor.doctorservice.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.BaseDialogFragment;

public class DoctorSchedulingDialog extends BaseDialogFragment {

    private DoctorTextView titleView;
    private DoctorTextView messageView;
    private DoctorTextView confirmView;

    /**
     * The text travels in the fragment arguments under "msg_key", which Android keeps when it
     * re-creates the fragment.
     */
    public static DoctorSchedulingDialog newInstance(String text) {
        DoctorSchedulingDialog fragment = new DoctorSchedulingDialog();
        Bundle bundle = new Bundle();
        bundle.putString("msg_key", text);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.dialog_style_tip);
        // With cancelable off, the back key and outside touches do not dismiss the dialog.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized here rather than in onCreate because the dialog and its window exist
        // by onStart.
        ViewGroup.LayoutParams param = getDialog().getWindow().getAttributes();
        int minWidth = 100;
        // The 100 is raw pixels, not dp: on a 1080-pixel-wide screen the dialog is 980 pixels
        // wide.
        int width = getResources().getDisplayMetrics().widthPixels - minWidth;
        getDialog().getWindow().setLayout(width, param.height);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root's layout size attributes are not applied. The
        // size comes from onStart().
        return inflater.inflate(R.layout.view_doctor_scheduling_dialog_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleView = (DoctorTextView) view.findViewById(R.id.dialog_title_text);
        titleView.setText(R.string.schedule_doctor_grab);
        messageView = (DoctorTextView) view.findViewById(R.id.grab_message_text);
        confirmView = (DoctorTextView) view.findViewById(R.id.grab_confirm_text);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Without arguments the message view keeps whatever text the layout gives it.
        if (getArguments() != null) {
            String message = getArguments().getString("msg_key");
            messageView.setText(message);
        }
    }
}
