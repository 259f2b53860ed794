package cn.lorvezo.mydoctor.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

/**
 * A guide picture laid over the whole window. A tap closes it and tells the click listener which
 * picture was tapped, so the caller can follow with the next one.
 */
public class PopupTipsView {

    private final PopupWindow popupWindow;
    private final ImageView imageView;
    private int resId;
    private ClickListener clickListener;

    public PopupTipsView(Activity activity) {
        imageView = new ImageView(activity);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (clickListener != null) {
                    clickListener.onTipsClick(resId);
                }
            }
        });
        popupWindow = new PopupWindow(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
    }

    /** Shows the picture over the window the anchor belongs to, in place of one already shown. */
    public void show(View anchor, int resId) {
        this.resId = resId;
        imageView.setImageResource(resId);
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    public boolean isShowing() {
        return popupWindow.isShowing();
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ClickListener {
        void onTipsClick(int resId);
    }
}
