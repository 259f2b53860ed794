/*
 * Shows a loading message in a transparent dialog with no title, two thirds of the screen wide.
 * newInstance stores the message under loadingmsg_key, and it is read back under the same key once
 * the view exists. show(FragmentManager) and removeSelf run their fragment transactions inside
 * catch-all blocks, so a failure in either never reaches the caller.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.photos.R;

public class LorveZoProgressDialog extends DialogFragment {

    private DoctorTextView loadingMsgView;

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
        int height = c().getWindow().getAttributes().height;
        // dialog takes two thirds of the screen width
        int width = (int) (m().getDisplayMetrics().widthPixels * 2f / 3);
        c().getWindow().setLayout(width, height);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.photos_progress_dialog, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadingMsgView =(DoctorTextView)view.findViewById(R.id.fragment_progressdialog_layout_loadingmsg);
        loadingMsgView.setText(j().getString("loadingmsg_key"));
    }

    /**
     * Adds this dialog with a null tag to a transaction from the given manager. A null manager
     * does nothing, and any Throwable is caught and dropped, so a failed show gives no error.
     */
    public void show(FragmentManager fragmentManager){
        if (fragmentManager!=null){
            try {
                FragmentTransaction transaction = fragmentManager.a();
                transaction.add(this, null);
                transaction.c();
            }catch (Throwable t){}
        }
    }

    /**
     * Runs only when l() returns non-null; any Throwable from the chain is swallowed, so this
     * never throws to its caller.
     */
    public void removeSelf(){
        try {
            if (l() != null) {
                l().f().a().a(this).c();
            }
        }catch (Throwable t){}
    }
}
