/*
 * Runs a full-screen dialog shown while an outgoing call waits to connect. newInstance packs the
 * doctor name and icon URL into the arguments, and onCreate reads them back. onViewCreated fills
 * the views, blocks the back key and starts four staggered pulse animations. The hang-up button
 * dismisses the dialog and then asks the host activity to hang up, so the fragment must be hosted
 * by HealthVoipActivity. Analytics page start and end are paired across onResume and onPause.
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
import com.umeng.analytics.MobclickAgent;

/**
 * 音视频会话等待界面
 */
public class VoipOutCallWaitingFragment extends BaseDialogFragment implements View.OnClickListener {

    private DoctorTextView hangupView;
    private SimpleDraweeView doctorIconView;
    private DoctorTextView messageView;
    /**
     * Either value may be null or empty when the argument was missing; onViewCreated checks both
     * before use.
     */
    private String doctorName;
    private String doctorIconUrl;

    /**
     * Four rings that are pulsed with increasing delays.
     */
    private ImageView doctorAnim1;
    private ImageView doctorAnim2;
    private ImageView doctorAnim3;
    private ImageView doctorAnim4;

    /**
     * The two key strings must match the ones read back in onCreate(Bundle). If they differ, the name or
     * icon URL comes back null, and the view setup then skips it.
     */
    public static VoipOutCallWaitingFragment newInstance(String doctorName, String doctorIconUrl) {
        VoipOutCallWaitingFragment fragment = new VoipOutCallWaitingFragment();
        Bundle bundle = new Bundle();
        bundle.putString("voip_waittingdoccall_doctorname_key", doctorName);
        bundle.putString("voip_waittingdoccall_doctoriconurl_key", doctorIconUrl);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The value 1 is the no-title dialog style, combined with the full-bottom theme from
        // resources.
        setStyle(1, R.style.Dialog_Full_Bottom);
        // getArguments() is non-null only when arguments were set, as newInstance does; a fragment
        // created without them fails here.
        doctorName = getArguments().getString("voip_waittingdoccall_doctorname_key");
        doctorIconUrl = getArguments().getString("voip_waittingdoccall_doctoriconurl_key");
    }

    /**
     * The page name must be the same here and in onPause(), so that each start event pairs with its end
     * event.
     */
    @Override
    public void onResume() {
        super.onResume();
        // umeng
        MobclickAgent.onPageStart("VoipVideo");
    }

    /**
     * Ends the "VoipVideo" page that onResume() started.
     */
    @Override
    public void onPause() {
        super.onPause();
        // umeng
        MobclickAgent.onPageEnd("VoipVideo");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root is returned detached and the dialog window
        // hosts it.
        return inflater.inflate(R.layout.fragment_voip_out_connecting_layout, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        hangupView = (DoctorTextView) view
                .findViewById(R.id.voip_out_connecting_layout_hangup);
        hangupView.setOnClickListener(this);
        doctorIconView = (SimpleDraweeView) view
                .findViewById(R.id.voip_out_connecting_layout_doctoricon);
        messageView = (DoctorTextView) view
                .findViewById(R.id.voip_out_connecting_layout_msg);
        doctorAnim1 = (ImageView) view
                .findViewById(R.id.voip_out_connecting_layout_doctoranim);
        doctorAnim2 = (ImageView) view
                .findViewById(R.id.voip_out_connecting_layout_doctoranim2);
        doctorAnim3 = (ImageView) view
                .findViewById(R.id.voip_out_connecting_layout_doctoranim3);
        doctorAnim4 = (ImageView) view
                .findViewById(R.id.voip_out_connecting_layout_doctoranim4);

        // 屏蔽back键
        getDialog().setOnKeyListener(
                new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true consumes both the down and up events of the back key, so
                        // back cannot cancel the waiting dialog; every other key returns false and
                        // keeps its default handling.
                        return event.getKeyCode() == KeyEvent.KEYCODE_BACK;
                    }
                }
        );

        // TextUtils.isEmpty treats null and "" alike, so a missing icon URL leaves the icon view
        // as the layout defines it.
        if (!TextUtils.isEmpty(doctorIconUrl)) {
            AliPicUtils.loadImage(doctorIconView, doctorIconUrl);
        }
        if (!TextUtils.isEmpty(doctorName)) {
            // The name fills the placeholder in the voip_video_calling1 string; without a name the
            // message keeps its layout text.
            messageView.setText(getString(R.string.voip_video_calling1, new Object[]{doctorName}));
        }
        // Delays of 0, 600, 1200 and 1800 ms start each ring 600 ms after the previous one, so the
        // pulses are offset in time rather than in step.
        VoipUtil.pulseView(doctorAnim1, 0L);
        VoipUtil.pulseView(doctorAnim2, 600L);
        VoipUtil.pulseView(doctorAnim3, 1200L);
        VoipUtil.pulseView(doctorAnim4, 1800L);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.voip_out_connecting_layout_hangup) {
            // getActivity() is null once the fragment is detached, and the click is then ignored;
            // the cast below throws ClassCastException for any host other than HealthVoipActivity.
            if (getActivity() != null) {
                // The dialog is dismissed before hangUp(true) is called on the activity.
                dismiss();
                ((HealthVoipActivity) getActivity()).hangUp(true);
            }
        }
    }
}
