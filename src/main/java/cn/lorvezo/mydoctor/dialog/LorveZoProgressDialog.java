/*
 * Shows a loading message beside a progress wheel in a dialog with no title, styled
 * Dialog_Transparent and two thirds of the screen wide. newInstance stores the message in a Bundle
 * under loadingmsg_key. Once the view is inflated, the text view is filled from the loadingmsg_key
 * entry read back through j(), so the two key strings must stay identical.
 */
package cn.lorvezo.mydoctor.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.BaseDialogFragment;

import com.pnikosis.materialishprogress.ProgressWheel;

public class LorveZoProgressDialog extends BaseDialogFragment {

    private DoctorTextView messageView;

    private ProgressWheel progressWheel;

    public static LorveZoProgressDialog newInstance(String loadingMsg) {
        LorveZoProgressDialog dialog = new LorveZoProgressDialog();
        Bundle bundle = new Bundle();
        bundle.putString("loadingmsg_key", loadingMsg);
        dialog.g(bundle);
        return dialog;
    }

    @Override
    public void a(@Nullable Bundle savedInstanceState) {
        super.a(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Transparent);
        b(false);
    }

    @Override
    public void f() {
        super.f();
        // The current height is read back and passed on unchanged, so only the width changes: a
        // screen 1080 pixels wide gives 1080 * 2 / 3 = 720.
        int height = c().getWindow().getAttributes().height;
        // dialog takes two thirds of the screen width
        int width = (int) (m().getDisplayMetrics().widthPixels * 2f / 3);
        c().getWindow().setLayout(width, height);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The parent passed here is null, so the layout's root attributes are not applied as
        // layout params against any container.
        return inflater.inflate(R.layout.fragment_progress_dialog, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        progressWheel = (ProgressWheel)view.findViewById(R.id.fragment_progressdialog_layout_progress);
        messageView = (DoctorTextView) view.findViewById(R.id.fragment_progressdialog_layout_loadingmsg);
        messageView.setText(j().getString("loadingmsg_key"));
    }

}
