/*
 * Binds the views of an UnBindDocFragment layout to its fields, wires two click handlers, and
 * later clears those fields again. inject looks up each id in source through the ButterKnife
 * Finder, casts the view to the field's declared type and stores it on target. reset sets the same
 * fields back to null. inject must run before the fragment touches any of these fields, and after
 * reset they all stay null until inject runs again.
 */
package cn.lorvezo.mydoctor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.ButterKnife.Finder;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.view.CycleViewPager;
import cn.lorvezo.mydoctor.view.DoctorTextView;

public class UnBindDocFragment$$ViewInjector {
  /**
   * Every lookup goes through findRequiredView, so a missing id fails here at bind time instead of
   * leaving a null field. The quoted string names the field, and the method where one is bound,
   * for that failure message. Each cast must match the view class used in the layout, or a
   * ClassCastException is thrown during binding.
   */
  public static void inject(Finder finder, final cn.lorvezo.mydoctor.fragment.UnBindDocFragment target, Object source) {
    target.viewPager_container = (LinearLayout) finder.findRequiredView(source, R.id.viewPager_container, "field 'viewPager_container'");
    target.doctor_info_ll = (LinearLayout) finder.findRequiredView(source, R.id.doctor_info_ll, "field 'doctor_info_ll'");
    target.idViewpager = (CycleViewPager) finder.findRequiredView(source, R.id.id_viewpager, "field 'idViewpager'");
    target.idBindDocName = (DoctorTextView) finder.findRequiredView(source, R.id.id_bind_doc_name, "field 'idBindDocName'");
    target.idBindDocDepartment = (DoctorTextView) finder.findRequiredView(source, R.id.id_bind_doc_department, "field 'idBindDocDepartment'");
    target.idBindDocJobTitle = (DoctorTextView) finder.findRequiredView(source, R.id.id_bind_doc_job_title, "field 'idBindDocJobTitle'");
    target.idDocInfoLl = (LinearLayout) finder.findRequiredView(source, R.id.id_doc_info_ll, "field 'idDocInfoLl'");
    target.idQueueBtn = (RelativeLayout) finder.findRequiredView(source, R.id.id_queue_btn, "field 'idQueueBtn'");
    // The queue text view is kept in a local because it has two roles: it is stored as idQueueTv,
    // and it also receives the listener that forwards clicks to queue().
    View view = finder.findRequiredView(source, R.id.id_queue_tv, "field 'idQueueTv' and method 'queue'");
    target.idQueueTv = (DoctorTextView) view;
    // target is declared final in the parameter list so that these anonymous listeners can capture
    // it and call back into the fragment.
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.queue();
        }
      });
    target.idSwitchDocBtn = (DoctorTextView) finder.findRequiredView(source, R.id.id_switch_doc_btn, "field 'idSwitchDocBtn'");
    target.idDocHoldLine = (LinearLayout) finder.findRequiredView(source, R.id.id_doc_hold_line, "field 'idDocHoldLine'");
    target.idQueueSuccess = (LinearLayout) finder.findRequiredView(source, R.id.id_queue_success, "field 'idQueueSuccess'");
    // This view is handed to videoCall(v) as the clicked view. videoCall reads its tag to choose
    // between video and voice, so the tag must hold a Boolean by the time the button is clicked.
    View view1 = finder.findRequiredView(source, R.id.id_video_call_btn, "field 'idVideoCallBtn' and method 'videoCall'");
    target.idVideoCallBtn = (LinearLayout) view1;
    view1.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          View v
        ) {
          target.videoCall(v);
        }
      });
    target.call_img = (ImageView) finder.findRequiredView(source, R.id.call_img, "field 'call_img'");
    target.call_dev = (DoctorTextView) finder.findRequiredView(source, R.id.call_dev, "field 'call_dev'");
    target.idCoDoctorBtn = (DoctorTextView) finder.findRequiredView(source, R.id.id_co_doctor_btn, "field 'idCoDoctorBtn'");
    target.idBindDocBusyLl = (LinearLayout) finder.findRequiredView(source, R.id.id_bind_doc_busy_ll, "field 'idBindDocBusyLl'");
    target.doctor_busy_dtv = (DoctorTextView) finder.findRequiredView(source, R.id.doctor_busy_dtv, "field 'doctor_busy_dtv'");
    target.idBindDocIntroductionTv = (DoctorTextView) finder.findRequiredView(source, R.id.id_bind_doc_introduction_tv, "field 'idBindDocIntroductionTv'");
    target.id_inquery_like_count_ll = (LinearLayout) finder.findRequiredView(source, R.id.id_inquery_like_count_ll, "field 'id_inquery_like_count_ll'");
    target.idInqueryCount = (DoctorTextView) finder.findRequiredView(source, R.id.id_inquery_count, "field 'idInqueryCount'");
    target.idLikeCount = (DoctorTextView) finder.findRequiredView(source, R.id.id_like_count, "field 'idLikeCount'");
    target.id_queue_time = (DoctorTextView) finder.findRequiredView(source, R.id.id_queue_time, "field 'id_queue_time'");
    target.idBindDocInqueryCount = (DoctorTextView) finder.findRequiredView(source, R.id.id_bind_doc_inquery_count, "field 'idBindDocInqueryCount'");
  }

  /**
   * Only the fields are nulled here. The two click listeners attached in inject stay on their
   * views and still hold a reference to target.
   */
  public static void reset(cn.lorvezo.mydoctor.fragment.UnBindDocFragment target) {
    target.viewPager_container = null;
    target.doctor_info_ll = null;
    target.idViewpager = null;
    target.idBindDocName = null;
    target.idBindDocDepartment = null;
    target.idBindDocJobTitle = null;
    target.idDocInfoLl = null;
    target.idQueueBtn = null;
    target.idQueueTv = null;
    target.idSwitchDocBtn = null;
    target.idDocHoldLine = null;
    target.idQueueSuccess = null;
    target.idVideoCallBtn = null;
    target.call_img = null;
    target.call_dev = null;
    target.idCoDoctorBtn = null;
    target.idBindDocBusyLl = null;
    target.doctor_busy_dtv = null;
    target.idBindDocIntroductionTv = null;
    target.id_inquery_like_count_ll = null;
    target.idInqueryCount = null;
    target.idLikeCount = null;
    target.id_queue_time = null;
    target.idBindDocInqueryCount = null;
  }
}
