/*
 * A bottom dialog that shows the doctor's picture with four pulsing rings and asks the user to go
 * on or cancel before an outgoing call is made. newInstance stores the doctor id and picture URL
 * as arguments, and onCreate reads them back. onViewCreated binds the views, starts the pulses and
 * blocks the back key. Go on dismisses the dialog and asks the hosting HealthVoipActivity to make
 * the outgoing call; cancel dismisses it and finishes the host.
 */
package cn.lorvezo.mydoctor.voip.ui.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.BaseDialogFragment;
import cn.lorvezo.mydoctor.voip.R;
import cn.lorvezo.mydoctor.voip.VoipUtil;
import cn.lorvezo.mydoctor.voip.ui.activity.HealthVoipActivity;

import com.facebook.drawee.view.SimpleDraweeView;

public class VoipCallNetWarningFragment extends BaseDialogFragment
    implements View.OnClickListener {

    private DoctorTextView goOnButton;
    private DoctorTextView cancelButton;


    private SimpleDraweeView doctorIcon;
    private ImageView doctorAnimView;
    private ImageView doctorAnimView2;
    private ImageView doctorAnimView3;
    private ImageView doctorAnimView4;

    String doctorIconUrl;
    int doctorId;

    /**
     * These keys must match the ones read back in onCreate(Bundle).
     */
    public static VoipCallNetWarningFragment newInstance(int doctorId, String doctorIconUrl) {
        VoipCallNetWarningFragment fragment = new VoipCallNetWarningFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("doctorID_key", doctorId);
        bundle.putString("doctorIconUrl_key", doctorIconUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run here, before the dialog is created, for the no-title style and theme
        // to take effect.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Full_Bottom);
        // getArguments() is null unless the fragment came from newInstance, so a fragment created
        // any other way fails here.
        doctorId = getArguments().getInt("doctorID_key");
        doctorIconUrl = getArguments().getString("doctorIconUrl_key");
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout_ attributes are not applied.
        View rootView =
            inflater.inflate(R.layout.fragment_voip_callnetwarning_layout, null);
        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        goOnButton =
            (DoctorTextView) view.findViewById(R.id.fragment_voip_callnetwarning_layout_goon);
        cancelButton =
            (DoctorTextView) view.findViewById(R.id.fragment_voip_callnetwarning_layout_cancel);


        doctorIcon =
            (SimpleDraweeView) view.findViewById(
                R.id.fragment_voip_callnetwarning_layout_doctoricon);
        doctorAnimView =
            (ImageView) view.findViewById(R.id.fragment_voip_callnetwarning_layout_doctoranim);
        doctorAnimView2 =
            (ImageView) view.findViewById(R.id.fragment_voip_callnetwarning_layout_doctoranim2);
        doctorAnimView3 =
            (ImageView) view.findViewById(R.id.fragment_voip_callnetwarning_layout_doctoranim3);
        doctorAnimView4 =
            (ImageView) view.findViewById(R.id.fragment_voip_callnetwarning_layout_doctoranim4);


        // As on the waiting screens: the doctor's picture, with the four rings pulsing 600 ms apart.
        if (!TextUtils.isEmpty(doctorIconUrl)) {
            AliPicUtils.loadImage(doctorIcon, doctorIconUrl);
        }
        VoipUtil.pulseView(doctorAnimView, 0L);
        VoipUtil.pulseView(doctorAnimView2, 600L);
        VoipUtil.pulseView(doctorAnimView3, 1200L);
        VoipUtil.pulseView(doctorAnimView4, 1800L);

        // Both buttons share onClick, which tells them apart by view id.
        goOnButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Swallow the back key so the dialog can't be dismissed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes both the down and the up event of the back key; every
                // other key returns false and gets the dialog's default handling.
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override public void onClick(View v) {
        if (v.getId() == R.id.fragment_voip_callnetwarning_layout_goon) {
            // dismiss() runs before the call is started. The cast throws ClassCastException if
            // getActivity() is not a HealthVoipActivity.
            dismiss();
            ((HealthVoipActivity) getActivity()).makeOutgoingCall();
        } else if (v.getId() == R.id.fragment_voip_callnetwarning_layout_cancel) {
            // Cancel also ends the host activity, so no call is made and the host does not stay
            // open behind the closed dialog.
            dismiss();
            getActivity().finish();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }
}
