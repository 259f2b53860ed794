/*
 * Shows a progress wheel with a message in a dialog fragment two thirds of the screen wide that
 * the user cannot dismiss. The message travels through the fragment arguments: newInstance stores
 * it and onViewCreated reads it, so an instance made any other way has no arguments to read.
 */
package cn.lorvezo.mydoctor.common.widgets.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.common.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

import com.pnikosis.materialishprogress.ProgressWheel;

public class LorveZoProgressDialog extends BaseDialogFragment{

    private ProgressWheel wheel;
    private DoctorTextView messageView;

    public static LorveZoProgressDialog newInstance(String msg) {
        LorveZoProgressDialog dialog = new LorveZoProgressDialog();
        Bundle b = new Bundle();
        b.putString("key_dialog_content", msg);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent);
        // Back presses and outside touches do not close it; whoever shows it must dismiss it.
        setCancelable(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The dialog window exists once started, so sizing happens here; the height keeps its
        // current value and the width becomes two thirds of the screen, e.g. 1080 px gives 720.
        int defaultHeight = getDialog().getWindow().getAttributes().height;
        int width = (int) (getResources().getDisplayMetrics().widthPixels * 2.0f / 3.0f);
        getDialog().getWindow().setLayout(width, defaultHeight);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.common_progressdialog_layout, null);
    }


    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        wheel = (ProgressWheel) view.findViewById(R.id.fragment_progressdialog_layout_wheelview);
        messageView = (DoctorTextView) view.findViewById(R.id.loading_msg);
        messageView.setText(getArguments().getString("key_dialog_content"));
    }

}
