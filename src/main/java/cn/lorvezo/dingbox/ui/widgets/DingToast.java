/*
 * Shows one shared custom toast with an optional icon, message text and progress spinner.
 * getInstance creates it once from the application context and returns the same object after that,
 * so the text and visibility set by one call carry into the next. Every public show method turns a
 * resource id into a string, sets the spinner's visibility and passes on to displayMessage, which
 * shows the toast.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.lorvezo.dingbox.R;

public class DingToast extends Toast {

    private static DingToast instance;
    private View contentView;
    private ImageView iconView;
    private TextView textView;
    private ProgressBar progressBar;
    private Context context;

    private DingToast(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public static DingToast getInstance(Context context) {
        if (instance == null) {
            // Because it is built from the application context, the stored instance does not hold
            // the activity that called first.
            instance = new DingToast(context.getApplicationContext());
        }
        return instance;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context
                .LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.ding_toast_default, null);
        iconView = (ImageView) contentView.findViewById(R.id.toast_img);
        textView = (TextView) contentView.findViewById(R.id.toast_text);
        progressBar = (ProgressBar) contentView.findViewById(R.id.bind_progress);
        setView(contentView);
    }

    public void showText(int msgId) {
        showText(context.getString(msgId));
    }

    public void showText(CharSequence msg) {
        showTextWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public void showTextWithDuration(int msgId, int duration) {
        showTextWithDuration(context.getString(msgId), duration);
    }

    public void showLoading(int msgId) {
        showLoading(context.getString(msgId));
    }

    public void showLoading(CharSequence msg) {
        // showLoading turns the spinner on and showTextWithDuration turns it off, so each call
        // resets what the one before left.
        progressBar.setVisibility(View.VISIBLE);
        displayMessage(msg, Toast.LENGTH_SHORT);
    }

    public void showTextWithDuration(CharSequence msg, int duration) {
        progressBar.setVisibility(View.GONE);
        displayMessage(msg, duration);
    }

    // a positive second argument is shown as the icon image resource
    private void displayMessage(CharSequence msg, int duration) {
        if (duration > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(duration);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // An empty or null message keeps the text from the previous call.
        if (!TextUtils.isEmpty(msg)) {
            textView.setText(msg);
        }
        // The toast length is always the short one, whatever value came in.
        setDuration(Toast.LENGTH_SHORT);
        show();
    }
}
