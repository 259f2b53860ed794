/*
 * Shows and removes a support DialogFragment through plain fragment transactions committed with
 * state loss allowed, so neither call throws when made after the host has saved its state. Any
 * exception is printed and swallowed.
 */
package cn.lorvezo.mydoctor.common.widgets.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class BaseDialogFragment extends DialogFragment {

    public void showDialog(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            try {

                FragmentTransaction ft = fragmentManager.beginTransaction();
                // The fragment is added with no tag. If state is lost, this add may not survive a
                // restore.
                ft.add(this, null).commitAllowingStateLoss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void dismissDialog() {
        try {
            // A fragment with no activity has no manager to remove it from, so the call does
            // nothing.
            if (getActivity() != null) {
                FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                ft.remove(this).commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
