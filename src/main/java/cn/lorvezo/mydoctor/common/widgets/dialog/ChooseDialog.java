/*
 * Wraps an AlertDialog whose content is a custom title, message and two-button layout, configured
 * through chained setters before show. The constructor inflates the layout, looks up the four text
 * views, hides them all and sizes the window, so each part stays hidden unless its setter runs.
 * show first calls updateButtonLayout, which picks between a two-button row and a single
 * fixed-width button2 based on which buttons were made visible. Each button click dismisses the
 * dialog before calling its listener.
 */
package cn.lorvezo.mydoctor.common.widgets.dialog;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.common.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

public class ChooseDialog {
    private Context context;
    private AlertDialog dialog;
    private DoctorTextView titleView;
    private DoctorTextView messageView;
    private DoctorTextView button1View;
    private DoctorTextView button2View;

    /**
     * Order matters: bindViews needs the view returned by createDialogView, and hideViews needs
     * the fields bindViews fills.
     */
    public ChooseDialog(Context context) {
        this.context = context;
        ViewGroup dialogV = createDialogView(context);
        bindViews(dialogV);
        hideViews();
        adjustWindow();
    }

    private ViewGroup createDialogView(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        ViewGroup dialogV = (ViewGroup) View.inflate(context, R.layout.common_alertdialog_layout, null);
        dialog.setView(dialogV);
        dialog.setCancelable(true);
        return dialogV;
    }

    /**
     * Overrides the cancelable true set in createDialogView.
     */
    public void setCancelable(boolean CancelAble) {
        dialog.setCancelable(CancelAble);
    }

    private void bindViews(View dialogV) {
        titleView = (DoctorTextView) dialogV.findViewById(R.id.fragment_alertdialog_layout_title);
        messageView = (DoctorTextView) dialogV.findViewById(R.id.fragment_alertdialog_layout_message);
        button1View = (DoctorTextView) dialogV.findViewById(R.id.fragment_alertdialog_layout_button1);
        button2View = (DoctorTextView) dialogV.findViewById(R.id.fragment_alertdialog_layout_button2);
    }

    private void hideViews() {
        titleView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
        button1View.setVisibility(View.GONE);
        button2View.setVisibility(View.GONE);
    }

    private void adjustWindow() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        // 窗口背景色，透明
        window.setBackgroundDrawableResource(R.color.common_transparent);

        WindowManager.LayoutParams lp = window.getAttributes();
        // 窗口宽度
        lp.width = ViewUtils.getScreenWidth(dialog.getContext()) * 5 / 6;

        window.setAttributes(lp);
    }

    public void show() {
        // Runs just before showing so the button row matches whichever setters were called since
        // construction.
        updateButtonLayout();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }


    public ChooseDialog setMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(View.VISIBLE);
        return this;
    }

    public ChooseDialog setMessageGravity(int gravity) {
        messageView.setGravity(gravity);
        return this;
    }

    public ChooseDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public ChooseDialog setButton1(String text, final View.OnClickListener listener) {
        button1View.setText(text);
        button1View.setVisibility(View.VISIBLE);
        button1View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses first, then calls the listener if one was given, so a null listener
                // just closes the dialog.
                dismiss();
                if (listener != null)
                    listener.onClick(view);
            }
        });

        return this;
    }

    public ChooseDialog setButton2(String text, final View.OnClickListener listener) {
        button2View.setText(text);
        button2View.setVisibility(View.VISIBLE);
        button2View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (listener != null)
                    listener.onClick(view);
            }
        });
        return this;
    }

    /**
     * 根据按钮显示状态调整LayOut
     */
    public void updateButtonLayout() {
        // The row splits only when both buttons were made visible. With only button1 set, the else
        // branch hides it and shows button2, even if button2 has no text.
        if (button2View.getVisibility() == View.VISIBLE && button1View.getVisibility() == View.VISIBLE) { // 两个button

            button1View.setVisibility(View.VISIBLE);
            button2View.setVisibility(View.VISIBLE);

            // Width 0 with weight 1 lets button2 take its share of the row by weight, 42 dp tall
            // with a 10 dp gap on its left.
            LinearLayout.LayoutParams lp_button2 = new LinearLayout.LayoutParams(0, ViewUtils.dpToPx(context, 42.0F));
            lp_button2.weight = 1;
            lp_button2.setMargins(ViewUtils.dpToPx(context, 10.0F), 0, 0, 0);
            button2View.setLayoutParams(lp_button2);
        } else { // 一个 button2

            button1View.setVisibility(View.GONE);
            button2View.setVisibility(View.VISIBLE);

            LinearLayout.LayoutParams lp_button2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, ViewUtils.dpToPx(context, 42.0F));
            lp_button2.weight = 0;
            lp_button2.setMargins(0, 0, 0, 0);
            // Fixed width of display width divided by 2.7, truncated: 1080 px gives 400 px.
            lp_button2.width = (int) (ViewUtils.getDisplayWidth(context) / 2.7);
            button2View.setLayoutParams(lp_button2);
        }
    }
}
