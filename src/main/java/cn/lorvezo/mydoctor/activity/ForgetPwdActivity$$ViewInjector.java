/*
 * Binds and releases the ForgetPwdActivity field marked with @InjectView: inject stores the
 * required title_right_button view as titleConfirm, and reset sets it back to null.
 */
package cn.lorvezo.mydoctor.activity;

import butterknife.ButterKnife;

import cn.lorvezo.mydoctor.R;

public class ForgetPwdActivity$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final cn.lorvezo.mydoctor.activity.ForgetPwdActivity target, Object source) {
        target.titleConfirm = (cn.lorvezo.mydoctor.view.DoctorTextView) finder.findRequiredView(source, R.id.title_right_button, "field 'titleConfirm'");
    }

    public static void reset(cn.lorvezo.mydoctor.activity.ForgetPwdActivity target) {
        target.titleConfirm = null;
    }
}
