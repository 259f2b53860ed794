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

import cn.lorvezo.mydoctor.base.Net.NetUtil;
import cn.lorvezo.mydoctor.common.utils.AliPicUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.BaseDialogFragment;
import cn.lorvezo.mydoctor.voip.R;
import cn.lorvezo.mydoctor.voip.VoipUtil;
import cn.lorvezo.mydoctor.voip.response.DoctorResponse;
import cn.lorvezo.mydoctor.voip.ui.activity.HealthVoipActivity;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Incoming-call dialog. Answer and reject are forwarded to the host, which must be a
 * HealthVoipActivity. The host vibrates from view creation until dismissAllowingStateLoss() runs.
 */
public class VoipInCallWaitingFragment extends BaseDialogFragment
    implements View.OnClickListener {

    private SimpleDraweeView doctorIcon;
    private DoctorTextView callerName;
    private DoctorTextView answerButton;
    private DoctorTextView rejectButton;
    private DoctorTextView warningText;

    private ImageView doctorAnimView;
    private ImageView doctorAnimView2;
    private ImageView doctorAnimView3;
    private ImageView doctorAnimView4;
    public int doctorId;

    public static VoipInCallWaitingFragment newInstance(String voipid) {
        VoipInCallWaitingFragment fragment = new VoipInCallWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("voipid_key", voipid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Full_Bottom);

    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView =
            inflater.inflate(R.layout.fragment_voip_in_connecting_layout, null);
        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        doctorIcon =
            (SimpleDraweeView) view.findViewById(R.id.voip_in_connecting_layout_doctoricon);
        callerName =
            (DoctorTextView) view.findViewById(R.id.voip_in_connecting_layout_callername);
        warningText = (DoctorTextView) view.findViewById(R.id.voip_in_connecting_layout_warningtext);

        answerButton =
            (DoctorTextView) view.findViewById(R.id.voip_in_connecting_layout_answercall);
        answerButton.setOnClickListener(this);

        rejectButton =
            (DoctorTextView) view.findViewById(R.id.voip_in_connecting_layout_rejectcall);
        rejectButton.setOnClickListener(this);

        doctorAnimView =
            (ImageView) view.findViewById(R.id.voip_in_connecting_layout_doctoranim);
        doctorAnimView2 =
            (ImageView) view.findViewById(R.id.voip_in_connecting_layout_doctoranim2);
        doctorAnimView3 =
            (ImageView) view.findViewById(R.id.voip_in_connecting_layout_doctoranim3);
        doctorAnimView4 =
            (ImageView) view.findViewById(R.id.voip_in_connecting_layout_doctoranim4);

        // Swallow the back key so the dialog can't be dismissed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // The caller name stays hidden until showDoctorInfo fills it in.
        callerName.setVisibility(View.INVISIBLE);

        // The warning is visible only when Wi-Fi is not connected.
        boolean wifiConnected = NetUtil.isWifiConnected(getActivity());
        if (wifiConnected) {
            warningText.setVisibility(View.INVISIBLE);
        } else {
            warningText.setVisibility(View.VISIBLE);
        }

        // Four rings pulse 600 ms apart, starting at 0, 600, 1200 and 1800 ms, so they ripple
        // outward in turn.
        VoipUtil.pulseView(doctorAnimView, 0L);
        VoipUtil.pulseView(doctorAnimView2, 600L);
        VoipUtil.pulseView(doctorAnimView3, 1200L);
        VoipUtil.pulseView(doctorAnimView4, 1800L);
        // Vibration starts as soon as the view is set up. The dismissAllowingStateLoss() override
        // stops it.
        notifyConnecting();
    }

    @Override public void onClick(View v) {
        if (getActivity() == null) {
            return;
        }
        if (v.getId() == R.id.voip_in_connecting_layout_rejectcall) {
            // dismissAllowingStateLoss() runs before the host call, so vibration has already
            // stopped when rejecting or accepting.
            dismissAllowingStateLoss();
            ((HealthVoipActivity) getActivity()).rejectIncomingCall();
        } else if (v.getId() == R.id.voip_in_connecting_layout_answercall) {
            dismissAllowingStateLoss();
            ((HealthVoipActivity) getActivity()).acceptIncomingCall();
        }
    }

    /**
     * Does nothing while getActivity() is null. Otherwise the host must be a HealthVoipActivity or the cast
     * throws.
     */
    public void notifyConnecting() {
        if (getActivity() == null) {
            return;
        }
        ((HealthVoipActivity) getActivity()).startVibrate();
    }

    public void notifyCallEnded() {
        if (getActivity() == null) {
            return;
        }
        ((HealthVoipActivity) getActivity()).stopVibrate();
    }

    /**
     * Needs the view to exist first, since callerName is assigned only in onViewCreated(View, Bundle). The
     * shown name is the real name followed by the voip_doctor string.
     */
    public void showDoctorInfo(DoctorResponse response) {
        callerName.setText(response.getRealName() + getString(R.string.voip_doctor));
        callerName.setVisibility(View.VISIBLE);

        doctorId = response.getDoctorId();
        if (!TextUtils.isEmpty(response.getHeadPic())) {
            AliPicUtils.loadImage(doctorIcon, response.getHeadPic());
        }

        // The host records the callee name only when it is a HealthVoipActivity. Otherwise only
        // this dialog shows it.
        if (getActivity() != null && getActivity() instanceof HealthVoipActivity) {
            ((HealthVoipActivity) getActivity()).setCalleeName(response.getRealName());
        }
    }

    /**
     * Vibration stops on every dismissAllowingStateLoss() call, including both button paths,
     * before the superclass runs.
     */
    @Override public void dismissAllowingStateLoss() {
        notifyCallEnded();
        super.dismissAllowingStateLoss();
    }
}
