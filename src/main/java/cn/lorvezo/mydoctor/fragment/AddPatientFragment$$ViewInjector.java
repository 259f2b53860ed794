/*
 * Binds the add-patient form's views to the fragment's fields. inject looks up each id in the
 * source, casts the view and stores it. It gives the icon, the gender row and the relation row
 * click listeners built around the fragment. reset sets all eight fields back to null, so the
 * fragment keeps no reference to a discarded layout.
 */
package cn.lorvezo.mydoctor.fragment;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import cn.lorvezo.mydoctor.view.DoctorEditText;
import cn.lorvezo.mydoctor.view.DoctorTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class AddPatientFragment$$ViewInjector
{
  public static void inject(ButterKnife.Finder finder, AddPatientFragment fragment, Object source)
  {
    // findRequiredView stops injection with this description string if the id is missing, so every
    // view listed here must exist in the layout.
    View view = finder.findRequiredView(source, 2131493066, "field 'addPatientIcon' and method 'selectIcon'");
    fragment.addPatientIcon = ((CircleImageView)view);
    view.setOnClickListener(new AddPatientIconClickListener(fragment));
    fragment.addPatientNameEt = ((DoctorEditText)finder.findRequiredView(source, 2131493067, "field 'addPatientNameEt'"));
    // Each text view is bound before its clickable row, and the shared view variable is then
    // reused for the row that receives a listener.
    fragment.patientGenderTv = ((DoctorTextView)finder.findRequiredView(source, 2131493069, "field 'patientGenderTv'"));
    view = finder.findRequiredView(source, 2131493068, "field 'addPatientGenderRl' and method 'setPatientGender'");
    fragment.addPatientGenderRl = ((LinearLayout)view);
    view.setOnClickListener(new AddPatientGenderClickListener(fragment));
    fragment.patientRelativeTv = ((DoctorTextView)finder.findRequiredView(source, 2131493071, "field 'patientRelativeTv'"));
    view = finder.findRequiredView(source, 2131493070, "field 'addPatientRelativeRl' and method 'setPatientRelative'");
    fragment.addPatientRelativeRl = ((LinearLayout)view);
    view.setOnClickListener(new AddPatientRelativeClickListener(fragment));
    fragment.addPatientIdEt = ((DoctorEditText)finder.findRequiredView(source, 2131493072, "field 'addPatientIdEt'"));
    fragment.addPatientContactEt = ((DoctorEditText)finder.findRequiredView(source, 2131493073, "field 'addPatientContactEt'"));
  }

  public static void reset(AddPatientFragment fragment)
  {
    fragment.addPatientIcon = null;
    fragment.addPatientNameEt = null;
    fragment.patientGenderTv = null;
    fragment.addPatientGenderRl = null;
    fragment.patientRelativeTv = null;
    fragment.addPatientRelativeRl = null;
    fragment.addPatientIdEt = null;
    fragment.addPatientContactEt = null;
  }
}
