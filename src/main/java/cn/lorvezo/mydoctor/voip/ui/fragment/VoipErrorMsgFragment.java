/*
 * A full-screen dialog that shows a title and message passed through newInstance and picks its
 * icon and buttons from the message text. onViewCreated hides the button row and blocks the back
 * key. It then fills in the texts and lets updateIcon choose the variant. OK dismisses the dialog
 * and opens the main page; cancel finishes the hosting activity.
 */
package cn.lorvezo.mydoctor.voip.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.BaseDialogFragment;
import cn.lorvezo.mydoctor.voip.R;

public class VoipErrorMsgFragment extends BaseDialogFragment
    implements View.OnClickListener {

    private DoctorTextView titleView;
    private DoctorTextView messageView;
    private DoctorTextView okButton;
    private ImageView iconView;
    private LinearLayout buttonsLayout;
    private DoctorTextView cancelButton;
    private Handler handler = new Handler();

    private Boolean needRetry;


    public static VoipErrorMsgFragment newInstance(String title, String msg) {
        VoipErrorMsgFragment fragment = new VoipErrorMsgFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title_key", title);
        bundle.putString("msg_key", msg);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called in onCreate so the no-title style applies before the dialog is built.
        setStyle(STYLE_NO_TITLE, R.style.Dialog_Full);
    }

    @Nullable @Override public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
        @Nullable Bundle savedInstanceState) {
        View rootView =
            inflater.inflate(R.layout.fragment_voip_errormsg_layout, null);
        return rootView;
    }

    @Override public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        iconView =
            (ImageView) view.findViewById(R.id.fragment_fragment_voip_errormsg_layout_image);

        titleView =
            (DoctorTextView) view.findViewById(R.id.fragment_voip_errormsg_layout_warningtext1);

        messageView =
            (DoctorTextView) view.findViewById(R.id.fragment_voip_errormsg_layout_warningtext2);

        buttonsLayout =
            (LinearLayout) view.findViewById(R.id.fragment_voip_errormsg_layout_buttonsll);
        // Hidden by default; only updateIcon shows it again, so a message matching none of its
        // four strings leaves the row hidden.
        buttonsLayout.setVisibility(View.GONE);

        okButton = (DoctorTextView) view.findViewById(R.id.fragment_voip_errormsg_layout_ok);

        cancelButton =
            (DoctorTextView) view.findViewById(R.id.fragment_voip_errormsg_layout_cancel);

        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        // Swallow the back key so the dialog can't be dismissed with it
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            // Consumes both the down and the up event of the back key; other keys return false for
            // default handling.
            @Override public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });

        // Without arguments, the title and message keep the layout's own text and updateIcon never
        // runs.
        Bundle bundle = getArguments();
        if (bundle != null) {
            String title = bundle.getString("title_key");
            String msg = bundle.getString("msg_key");
            needRetry = bundle.getBoolean("isNeedRetry", false);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }

            // An empty message skips updateIcon, so the icon keeps the layout's drawable and the
            // buttons keep the visibility set above.
            if (!TextUtils.isEmpty(msg)) {
                updateIcon(msg);
                messageView.setText(msg);
            }
        }
    }

    /**
     * Chooses the variant by comparing the message with localized strings, so callers must pass
     * exactly getString of one of these resources. Example: VoipWaitingDocCallActivity passes
     * voip_callend_msg, which gives the not-connected icon, a hidden row and a visible OK button.
     * The busy, cancel and disconnect texts show the row and hide OK.
     */
    private void updateIcon(String msg) {
        Drawable iconDrawable = null;
        if (getString(R.string.voip_doctorbusy_msg).equals(msg)) {
            iconDrawable = getResources().getDrawable(R.drawable.voip_not_connect);
            buttonsLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        } else if (getString(R.string.voip_cancel_msg).equals(msg)) {
            iconDrawable = getResources().getDrawable(R.drawable.voip_call_cancel);
            buttonsLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        } else if (getString(R.string.voip_callend_msg).equals(msg)) {
            iconDrawable = getResources().getDrawable(R.drawable.voip_not_connect);
            buttonsLayout.setVisibility(View.GONE);
            okButton.setVisibility(View.VISIBLE);
        } else if (getString(R.string.voip_disconnect_msg).equals(msg)) {
            iconDrawable = getResources().getDrawable(R.drawable.voip_no_net);
            buttonsLayout.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.GONE);
        }
        // When nothing matches, iconDrawable is still null here, which clears the image.
        iconView.setImageDrawable(iconDrawable);
    }

    @Override public void onClick(View v) {
        // Clicks are dropped while getActivity() returns null.
        if (getActivity() == null) {
            return;
        }
        if (v.getId() == R.id.fragment_voip_errormsg_layout_ok) {
            // dismiss() commits its removal asynchronously, so the fragment is still attached when
            // goToHome calls startActivity.
            dismiss();
            goToHome();
        } else if (v.getId() == R.id.fragment_voip_errormsg_layout_cancel) {
            // Cancel finishes the host without calling dismiss() first.
            getActivity().finish();
        }
    }

    /**
     * Uses the same URI and flags as VoipWaitingDocCallActivity.goToMainPage: an existing instance
     * of the target in the task is reused, and the activities above it are finished.
     */
    private void goToHome() {
        Uri uri = Uri.parse("appscheme://app-api.example/MainActivity/index");
        Intent callIntent = new Intent();
        callIntent.setData(uri);
        callIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(callIntent);
    }
}
