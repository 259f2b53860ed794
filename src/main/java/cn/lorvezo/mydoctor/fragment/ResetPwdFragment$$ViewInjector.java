/*
 * Finds six views of a ResetPwdFragment by id in source, stores each in the matching target field,
 * and gives four of them click listeners that call showOldPwd, showNewPwd, forgetPwd or submit on
 * the target. The fields can only be used after inject has run, and reset clears them again.
 */
package cn.lorvezo.mydoctor.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife.Finder;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.view.DoctorEditText;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class ResetPwdFragment$$ViewInjector {
  public static void inject(Finder finder, final ResetPwdFragment target, Object source) {
    // The third argument names the field, and any bound method, that this lookup serves, and the
    // cast assumes the view found under that id has this type.
    target.idOldPwdEt = (DoctorEditText) finder.findRequiredView(source, R.id.id_old_pwd_et, "field 'idOldPwdEt'");
    View view;
    view = finder.findRequiredView(source, R.id.id_old_pwd_imb, "field 'idOldPwdImb' and method 'showOldPwd'");
    target.idOldPwdImb = (ImageView) view;
    // Each listener ignores the clicked view p0 and calls the target that inject was given, which
    // is why target is final.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showOldPwd();
        }
      });
    target.idNewPwdEt = (DoctorEditText) finder.findRequiredView(source, R.id.id_new_pwd_et, "field 'idNewPwdEt'");
    view = finder.findRequiredView(source, R.id.id_new_pwd_imb, "field 'idNewPwdImb' and method 'showNewPwd'");
    target.idNewPwdImb = (ImageView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.showNewPwd();
        }
      });
    view = finder.findRequiredView(source, R.id.id_forget_pwd_tv, "field 'idForgetPwdTv' and method 'forgetPwd'");
    target.idForgetPwdTv = (DoctorTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.forgetPwd();
        }
      });
    view = finder.findRequiredView(source, R.id.m_btn_submit, "field 'mBtnSubmit' and method 'submit'");
    target.mBtnSubmit = (DoctorTextView) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.submit();
        }
      });
  }

  /**
   * Sets to null the same six fields that inject assigns, but leaves the click listeners on the
   * views.
   */
  public static void reset(ResetPwdFragment target) {
    target.idOldPwdEt = null;
    target.idOldPwdImb = null;
    target.idNewPwdEt = null;
    target.idNewPwdImb = null;
    target.idForgetPwdTv = null;
    target.mBtnSubmit = null;
  }
}
