/*
 * Wraps an AlertDialog in a custom layout with a title, a message and two buttons, all of which
 * start hidden. The window is centred at five sixths of the screen width. Callers chain
 * setMessage, setPositiveButton and setNegativeButton, each of which shows its view and returns
 * this, and then call show. Each button click first dismisses the dialog and then runs the
 * caller's listener. Each time a button is set, updateButtonLayout resizes the buttons and toggles
 * a third child of the button row to suit how many buttons are visible.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.util.ScreenUtil;

public class ChooseDialog {
    private AlertDialog dialog;
    private DoctorTextView title;
    private DoctorTextView message;
    private DoctorTextView positiveButton;
    private DoctorTextView negativeButton;

    /**
     * The order matters. createContentView creates the dialog and the inflated root, bindViews
     * needs that root, and hideButtons and configureWindow use the bound views and the dialog.
     */
    public ChooseDialog(Context context) {
        ViewGroup contentView = createContentView(context);
        bindViews(contentView);
        hideButtons();
        configureWindow();
    }

    private ViewGroup createContentView(Context context) {
        dialog = new AlertDialog.Builder(context).b();
        ViewGroup contentView = (ViewGroup) View.inflate(context, 2130903117, null);
        dialog.a(contentView);
        // Cancelable, so the back key can close the dialog without pressing either button.
        dialog.setCancelable(true);
        return contentView;
    }

    private void bindViews(View contentView) {
        title = (DoctorTextView) contentView.findViewById(R.id.title);
        message = (DoctorTextView) contentView.findViewById(R.id.message);
        positiveButton = (DoctorTextView) contentView.findViewById(R.id.positive_button);
        negativeButton = (DoctorTextView) contentView.findViewById(R.id.negative_button);
    }

    /**
     * Everything starts hidden and each setter reveals only its own view; the class never makes
     * the title visible again.
     */
    private void hideButtons() {
        title.setVisibility(View.GONE);
        message.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
    }

    private void configureWindow() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(2131361889);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Multiplying before dividing keeps integer precision: a 1080 px screen gives 1080*5 =
        // 5400, and 5400/6 = 900 px.
        layoutParams.width = ScreenUtil.getScreenWidth()*5/6;
        window.setAttributes(layoutParams);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public ChooseDialog setMessage(String text) {
        message.setText(text);
        message.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * The wrapper dismisses the dialog before calling the listener. With a null listener the
     * button still closes the dialog.
     */
    public ChooseDialog setPositiveButton(String text, final View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setVisibility(View.VISIBLE);
        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        // The layout is recomputed on every call because the other button may already be visible.
        updateButtonLayout();
        return this;
    }

    public ChooseDialog setNegativeButton(String text, final View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null) {
                    listener.onClick(view);
                }
            }
        });
        updateButtonLayout();
        return this;
    }

    /**
     * When both buttons are visible, each gets a third of the screen width (360 px on a 1080 px
     * screen) and the third child of the negative button's parent is shown. Otherwise only the
     * negative button is resized, to half the width (540 px), the third child is hidden, and the
     * positive button keeps its width.
     */
    public void updateButtonLayout() {
        if (negativeButton.getVisibility() == View.VISIBLE && positiveButton.getVisibility() == View.VISIBLE) {
            setViewWidth(positiveButton, ScreenUtil.getScreenWidth() / 3);
            setViewWidth(negativeButton, ScreenUtil.getScreenWidth() / 3);
            ((ViewGroup)negativeButton.getParent()).getChildAt(2).setVisibility(View.VISIBLE);
        } else {
            setViewWidth(negativeButton, ScreenUtil.getScreenWidth() / 2);
            ((ViewGroup)negativeButton.getParent()).getChildAt(2).setVisibility(View.GONE);
        }
    }

    /**
     * The cast means the view must sit inside a LinearLayout; layout params of any other type
     * would throw ClassCastException.
     */
    private void setViewWidth(View view, int width) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        view.setLayoutParams(layoutParams);
    }
}
