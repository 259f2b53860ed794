/*
 * One application-wide Toast with a custom layout of an optional icon and a text view, created on
 * the first getInstance and reused for every message. The public show methods all end in showToast
 * with a short duration. It sets the icon and text on the shared view and shows it.
 */
package cn.lorvezo.mydoctor.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import cn.lorvezo.mydoctor.base.R;
import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

public class ToastUtils extends Toast {
    private static ToastUtils instance;
    private View view;
    private Context context;
    private ImageView imageView;
    private DoctorTextView textView;

    private ToastUtils(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public static ToastUtils getInstance() {
        if (instance == null) {
            instance = new ToastUtils(BaseApplication.getContext());
        }
        return instance;
    }

    private void initView(Context context) {
        LayoutInflater layoutInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated once with no parent; every later message reuses these views.
        view = layoutInflater.inflate(R.layout.common_toast_default, null);
        imageView = (ImageView) view.findViewById(R.id.toast_img);
        textView = (DoctorTextView) view.findViewById(R.id.toast_text);
        setView(view);
    }

    public void showStringRes(int stringRes) {
        showText(context.getString(stringRes));
    }

    public void showText(CharSequence text) {
        showTextWithIcon(text, 0);
    }

    public void showTextWithIcon(CharSequence text, int icon) {
        showToast(text, icon, false);
    }

    private void showToast(CharSequence text, int icon, boolean isLong) {
        // An icon id of 0 or less hides the image, so a text-only call doesn't keep the previous
        // call's icon.
        if (icon > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(icon);
        } else {
            imageView.setVisibility(View.GONE);
        }
        // Empty or null text shows nothing, though the icon visibility above has already been
        // changed.
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            if (isLong) {
                setDuration(Toast.LENGTH_LONG);
            } else {
                setDuration(Toast.LENGTH_SHORT);
            }
            show();
        }
    }


}
