/*
 * DialogFragment base class with show and remove helpers that swallow every Throwable, so a
 * failure in either leaves no trace and the caller gets no signal.
 */
package cn.lorvezo.mydoctor.dialog;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {
    public BaseDialogFragment() {
    }

    public void showSafely(FragmentManager fragmentManager) {
        // A null manager makes the call a no-op.
        if (fragmentManager == null) {
            return;
        }
        try {
            fragmentManager.a().a(this, null).c();
        } catch (Throwable t) {
            // 出错时静默忽略
        }
    }

    public void removeFragment() {
        try {
            // Nothing happens when l() returns null.
            if (l() != null) {
                l().f().a().a(this).c();
            }
        } catch (Throwable t) {
            // 出错时静默忽略
        }
    }
}
