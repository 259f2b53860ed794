/*
 * Binds the phone-number field and check button of a ForgetPwdFragment from source and gives the
 * button a listener built around the target for its check method; reset nulls both fields.
 */
package cn.lorvezo.mydoctor.fragment;

import android.view.View;

import butterknife.ButterKnife.Finder;

import cn.lorvezo.mydoctor.view.DoctorEditText;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class ForgetPwdFragment$$ViewInjector {
    public static void inject(Finder finder, final ForgetPwdFragment target, Object source) {
        target.idPhoneNumEt = (DoctorEditText)finder.findRequiredView(source, 2131493092, "field 'idPhoneNumEt'");
        View view = finder.findRequiredView(source, 2131493093, "field 'idCheckBtn' and method 'check'");
        target.idCheckBtn = (DoctorTextView)view;
        view.setOnClickListener(new CheckClickListener(target));
    }

    public static void reset(ForgetPwdFragment target) {
        target.idPhoneNumEt = null;
        target.idCheckBtn = null;
    }
}
