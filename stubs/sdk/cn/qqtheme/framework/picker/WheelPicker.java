package cn.qqtheme.framework.picker;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

/**
 * Stand-in for the wheel-picker library's base picker (cn.qqtheme.framework, not served anywhere
 * here): a dialog at the bottom of the screen holding a subclass's header, wheels (centre) and
 * footer. The subclass reads the wheels' settings from the fields below and reports the pick in
 * onSubmit.
 */
public abstract class WheelPicker {

    protected final Activity activity;
    protected int textSize = 20;
    protected int textColorFocus = 0xFF0288CE;
    protected int textColorNormal = 0xFFBBBBBB;
    protected int lineColor = 0xFF83CDE6;
    protected int offset = 2;
    /** Background of the header row. */
    protected int topBackgroundColor = 0xFFFFFFFF;
    private int animationStyle;
    private Dialog dialog;

    public WheelPicker(Activity activity) {
        this.activity = activity;
    }

    /** Window animations of the picker's dialog (a style resource). */
    public void setAnimationStyle(int animationStyle) {
        this.animationStyle = animationStyle;
    }

    /** The wheels. */
    protected abstract View makeCenterView();

    /** Above the wheels, or null for none. */
    protected View makeHeaderView() {
        return null;
    }

    /** Below the wheels, or null for none. */
    protected View makeFooterView() {
        return null;
    }

    /** Reports the current pick; a footer's confirm button calls it. */
    protected void onSubmit() {
    }

    /** Builds the views afresh, so the wheels open at the values set since the last time. */
    public void showPicker() {
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);
        View header = makeHeaderView();
        if (header != null) {
            LinearLayout top = new LinearLayout(activity);
            top.setBackgroundColor(topBackgroundColor);
            top.addView(header);
            root.addView(top, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(makeCenterView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View footer = makeFooterView();
        if (footer != null) {
            root.addView(footer);
        }
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (animationStyle != 0) {
            window.setWindowAnimations(animationStyle);
        }
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
