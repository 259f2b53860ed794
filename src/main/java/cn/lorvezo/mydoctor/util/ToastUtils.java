/*
 * Builds one lazily created Toast on the application context, using a custom layout that holds an
 * icon and a message. Every show call rewrites the icon and the text on that single instance and
 * then shows it, so a new message replaces the content of the previous one. The static field keeps
 * the application context, not an activity.
 */
package cn.lorvezo.mydoctor.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

public class ToastUtils extends Toast {

    private static ToastUtils instance;

    private Context context;

    private View view;
    private DoctorTextView messageView;
    private ImageView iconView;

    private ToastUtils(Context context) {
        super(context);
        this.context = context;

        initView(context);
    }

    /**
     * The instance is created lazily without any lock, and it lives as long as the static field
     * holds it.
     */
    public static ToastUtils getInstance() {
        if (instance == null)
            instance = new ToastUtils(LorvezoApplication.getInstance());
        return instance;
    }

    private void initView(Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // 加载自定义的toast视图
        view = inflater.inflate(R.layout.notime_toast_layout, null);
        this.iconView = (ImageView) view.findViewById(R.id.notime_toast_layout_icon_imgview);
        this.messageView = (DoctorTextView)view.findViewById(R.id.notime_toast_layout_message_doctortextview);
        setView(view);
    }

    public void showResource(int stringId) {
        show3(context.getString(stringId));
    }

    public void show3(CharSequence message) {
        show2(message, 0);
    }

    public void show2(CharSequence message, int icon) {
        showInternal(message, icon, false);
    }

    private void showInternal(CharSequence message, int icon, boolean islengthlongtime) {
        // An icon ID of 0 or below hides the icon, which is how show3 shows text only.
        if (icon > 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageResource(icon);
        } else {
            iconView.setVisibility(View.GONE);
        }
        // A null or empty message shows nothing, although the icon visibility has already been
        // changed above.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
            // Every shown public path passes false, so the duration set here is always
            // LENGTH_SHORT.
            if (islengthlongtime) {
                setDuration(Toast.LENGTH_LONG);
            } else {
                setDuration(Toast.LENGTH_SHORT);
            }

            this.show();
        }
    }
}
