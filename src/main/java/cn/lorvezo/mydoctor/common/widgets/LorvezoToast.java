package cn.lorvezo.mydoctor.common.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvezo.mydoctor.common.R;

/**
 * 幕后英雄Toast
 */
public class LorvezoToast extends Toast {
    private View view;
    private static LorvezoToast instance;
    private Context hostContext;
    private ImageView iconView;
    private DoctorTextView messageText;

    private LorvezoToast(Context context) {
        super(context);
        this.hostContext = context;
        initView(context);
    }

    /**
     * The first caller's application context is kept for the process lifetime. Later contexts are ignored,
     * including for resolving string resources.
     */
    public static LorvezoToast getInstance(Context context) {
        if (instance == null) {
            instance = new LorvezoToast(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * A single inflated view is reused, so each message overwrites the previous one.
     */
    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = layoutInflater.inflate(R.layout.common_toast_default, null);
        iconView = (ImageView) view.findViewById(R.id.toast_img);
        messageText = (DoctorTextView) view.findViewById(R.id.toast_text);
        setView(view);
    }

    /**
     * use resouceId to show
     */
    public void showMessage(int resourceId) {
        String message = hostContext.getString(resourceId);
        showMessage(message);
    }

    /**
     * show text message without icon
     */
    public void showMessage(CharSequence message) {
        showMessageWithIcon(message, 0);
    }

    /**
     * show message with resID icon
     *
     * @param message
     * @param resId   icon id(drawable)
     */
    public void showMessageWithIcon(CharSequence message, int resId) {
        showToast(message, resId);
    }

    /**
     * @param message
     * @param resId   if not positive then the icon is hidden
     */
    private void showToast(CharSequence message, int resId) {
        // A resId of zero or less hides the icon.
        if (resId > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(resId);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // An empty message leaves the previous text on the view.
        if (!TextUtils.isEmpty(message)) {
            messageText.setText(message);
        }
        // Always short duration, whatever was set before.
        setDuration(Toast.LENGTH_SHORT);
        show();
    }
}
