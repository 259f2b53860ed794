/*
 * Binds and unbinds RegisterActivity's title views: ButterKnife.inject finds this class by its
 * name and calls inject, which looks up each required view by id in source and stores it in a
 * package-private field; reset sets those fields back to null.
 */
package cn.lorvezo.mydoctor.user;

import butterknife.ButterKnife.Finder;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class RegisterActivity$$ViewInjector {
  public static void inject(Finder finder, final cn.lorvezo.mydoctor.user.RegisterActivity target, Object source) {
    target.titleTv = (DoctorTextView) finder.findRequiredView(source, R.id.title, "field 'titleTv'");
    target.titleConfirm = (DoctorTextView) finder.findRequiredView(source, R.id.title_confirm, "field 'titleConfirm'");
  }

  public static void reset(cn.lorvezo.mydoctor.user.RegisterActivity target) {
    target.titleTv = null;
    target.titleConfirm = null;
  }
}
