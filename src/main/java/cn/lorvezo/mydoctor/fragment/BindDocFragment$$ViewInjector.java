/*
 * Binds twenty views found in source onto the matching fields of a BindDocFragment and casts each
 * one to its field type. Four of these views also get a click listener built around the target:
 * the switch-doctor text, the queue text, the co-doctor text and the video-call layout. Their
 * description strings pair them with the fragment's switchDoctor, queue, coDoctorClick and
 * videoCallButton methods, which carry @OnClick for the same views. reset nulls exactly the twenty
 * fields that inject sets.
 */
package cn.lorvezo.mydoctor.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife.Finder;

import cn.lorvezo.mydoctor.view.DoctorTextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class BindDocFragment$$ViewInjector {
    /**
     * findRequiredView throws when a view is absent and puts the quoted description in the
     * message. A view of another type fails at the cast, so the layout and the field types must
     * agree.
     */
    public static void inject(Finder finder, final BindDocFragment target, Object source) {
        target.idBindDocIntroduction = (SimpleDraweeView)finder.findRequiredView(source, 2131493229, "field 'idBindDocIntroduction'");
        target.idBindDocName = (DoctorTextView)finder.findRequiredView(source, 2131493233, "field 'idBindDocName'");
        target.idBindDocStatus = (DoctorTextView)finder.findRequiredView(source, 2131493230, "field 'idBindDocStatus'");
        target.idBindDocDepartment = (DoctorTextView)finder.findRequiredView(source, 2131493234, "field 'idBindDocDepartment'");
        target.idBindDocJobTitle = (DoctorTextView)finder.findRequiredView(source, 2131493235, "field 'idBindDocJobTitle'");
        target.idBindDocIntroductionTv = (DoctorTextView)finder.findRequiredView(source, 2131493236, "field 'idBindDocIntroductionTv'");
        target.idInqueryCount = (DoctorTextView)finder.findRequiredView(source, 2131493238, "field 'idInqueryCount'");
        target.idLikeCount = (DoctorTextView)finder.findRequiredView(source, 2131493239, "field 'idLikeCount'");
        target.idBindDocInqueryCount = (DoctorTextView)finder.findRequiredView(source, 2131493240, "field 'idBindDocInqueryCount'");
        target.idDocHoldLine = (LinearLayout)finder.findRequiredView(source, 2131493217, "field 'idDocHoldLine'");
        // The local view is reused for each clickable view. It is stored in its field and given
        // its listener before the next lookup overwrites it.
        View view = finder.findRequiredView(source, 2131493221, "field 'idSwitchDocBtn' and method 'switchDoctor'");
        target.idSwitchDocBtn = (DoctorTextView)view;
        view.setOnClickListener(new SwitchDoctorClickListener(target));
        view = finder.findRequiredView(source, 2131493219, "field 'idQueueTv' and method 'queue'");
        target.idQueueTv = (DoctorTextView)view;
        view.setOnClickListener(new QueueClickListener(target));
        target.idQueueSuccess = (LinearLayout)finder.findRequiredView(source, 2131493222, "field 'idQueueSuccess'");
        target.id_inquery_like_count_ll = (LinearLayout)finder.findRequiredView(source, 2131493237, "field 'id_inquery_like_count_ll'");
        target.idQueueTime = (DoctorTextView)finder.findRequiredView(source, 2131493220, "field 'idQueueTime'");
        target.idBindDocBusyLl = (LinearLayout)finder.findRequiredView(source, 2131493226, "field 'idBindDocBusyLl'");
        view = finder.findRequiredView(source, 2131493227, "field 'idCoDoctorBtn' and method 'coDoctorClick'");
        target.idCoDoctorBtn = (DoctorTextView)view;
        view.setOnClickListener(new CoDoctorClickListener(target));
        view = finder.findRequiredView(source, 2131493223, "field 'idVideoCallBtn' and method 'videoCallButton'");
        target.idVideoCallBtn = (LinearLayout)view;
        view.setOnClickListener(new VideoCallClickListener(target));
        target.call_img = (ImageView)finder.findRequiredView(source, 2131493224, "field 'call_img'");
        target.call_dev = (DoctorTextView)finder.findRequiredView(source, 2131493225, "field 'call_dev'");
    }

    /**
     * ButterKnife.reset reaches this from the fragment's h(). Afterwards any code that writes to
     * these fields, such as showDoctorInfo, would hit null until inject runs again.
     */
    public static void reset(BindDocFragment target) {
        target.idBindDocIntroduction = null;
        target.idBindDocName = null;
        target.idBindDocStatus = null;
        target.idBindDocDepartment = null;
        target.idBindDocJobTitle = null;
        target.idBindDocIntroductionTv = null;
        target.idInqueryCount = null;
        target.idLikeCount = null;
        target.idBindDocInqueryCount = null;
        target.idDocHoldLine = null;
        target.idSwitchDocBtn = null;
        target.idQueueTv = null;
        target.idQueueSuccess = null;
        target.id_inquery_like_count_ll = null;
        target.idQueueTime = null;
        target.idBindDocBusyLl = null;
        target.idCoDoctorBtn = null;
        target.idVideoCallBtn = null;
        target.call_img = null;
        target.call_dev = null;
    }
}
