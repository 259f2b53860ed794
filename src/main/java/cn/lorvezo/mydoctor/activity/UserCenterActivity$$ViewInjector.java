/*
 * Binds the user-center screen's views to the activity's fields and attaches their click
 * listeners. inject looks up each view by integer id in the given source, casts it to the field's
 * type and stores it. reset sets the same seven fields back to null. inject needs a layout that
 * already contains these ids.
 */
package cn.lorvezo.mydoctor.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import cn.lorvezo.mydoctor.view.CheckBoxPreference;

public class UserCenterActivity$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, UserCenterActivity activity, Object source)
  {
    // findRequiredView fails with this description string when the id is absent, so a layout
    // missing any of these ids stops injection at that view.
    activity.mSwipeRefreshLayout = ((SwipeRefreshLayout)finder.findRequiredView(source, 2131493114, "field 'mSwipeRefreshLayout'"));
    activity.patient_grid_view = ((GridView)finder.findRequiredView(source, 2131493250, "field 'patient_grid_view'"));
    // The five preference rows share one View variable: each is stored in its field and then given
    // a listener built around the activity. Each description names both the field and its click
    // method.
    View view = finder.findRequiredView(source, 2131493251, "field 'inquery_civ' and method 'inquery'");
    activity.inquery_civ = ((CheckBoxPreference)view);
    view.setOnClickListener(new UserCenterInqueryClickListener(activity));
    view = finder.findRequiredView(source, 2131493252, "field 'miss_call_civ' and method 'missCall'");
    activity.miss_call_civ = ((CheckBoxPreference)view);
    view.setOnClickListener(new UserCenterMissCallClickListener(activity));
    view = finder.findRequiredView(source, 2131493255, "field 'setting_civ' and method 'setting'");
    activity.setting_civ = ((CheckBoxPreference)view);
    view.setOnClickListener(new UserCenterSettingClickListener(activity));
    view = finder.findRequiredView(source, 2131493253, "field 'myservice' and method 'goMyService'");
    activity.myservice = ((CheckBoxPreference)view);
    view.setOnClickListener(new UserCenterMyServiceClickListener(activity));
    view = finder.findRequiredView(source, 2131493254, "field 'buyservice' and method 'goBuyService'");
    activity.buyservice = ((CheckBoxPreference)view);
    view.setOnClickListener(new UserCenterBuyServiceClickListener(activity));
  }

  public static void reset(UserCenterActivity activity)
  {
    activity.mSwipeRefreshLayout = null;
    activity.patient_grid_view = null;
    activity.inquery_civ = null;
    activity.miss_call_civ = null;
    activity.setting_civ = null;
    activity.myservice = null;
    activity.buyservice = null;
  }
}
