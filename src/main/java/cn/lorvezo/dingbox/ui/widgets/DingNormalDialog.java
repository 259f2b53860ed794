/*
 * Wraps an AlertDialog around an inflated layout that holds a title, a message and up to two
 * buttons, with setters that return the dialog so calls can be chained. The constructor creates
 * the dialog, binds the four text views and hides them all, so only the parts a caller sets with
 * setTitle, setCancelButton or setOkButton become visible. show() first calls updateButtonLayout,
 * which reads those visibilities to size the buttons, and then shows the dialog. Setters called
 * after show() do not re-run that sizing.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.mydoctor.common.utils.ViewUtils;

public class DingNormalDialog {

    private AlertDialog dialog;
    private TextView titleView;
    private TextView contentView;
    private TextView cancelView;
    private TextView okView;
    private Context context;

    /**
     * The steps must run in this order: setupWindow reads the dialog made in createContentView,
     * and hideViews needs the fields that bindViews fills.
     */
    public DingNormalDialog(Context context) {
        this.context = context;
        ViewGroup viewGroup = createContentView(context);
        bindViews(viewGroup);
        hideViews();
        setupWindow();
    }

    private ViewGroup createContentView(Context context) {
        dialog = new AlertDialog.Builder(context).create();
        ViewGroup viewGroup = (ViewGroup) View.inflate(context, R.layout.ding_double_dailog, null);
        dialog.setView(viewGroup);
        dialog.setCancelable(true);
        return viewGroup;
    }

    private void bindViews(View v) {
        titleView = (TextView) v.findViewById(R.id.dialog_title);
        contentView = (TextView) v.findViewById(R.id.dialog_content);
        cancelView = (TextView) v.findViewById(R.id.cancel);
        okView = (TextView) v.findViewById(R.id.ok);
    }

    private void hideViews() {
        titleView.setVisibility(View.GONE);
        contentView.setVisibility(View.GONE);
        cancelView.setVisibility(View.GONE);
        okView.setVisibility(View.GONE);
    }

    private void setupWindow() {
        Window window = dialog.getWindow();
        window.setGravity(Gravity.CENTER);
        window.setBackgroundDrawableResource(R.color.ding_transparent);
        WindowManager.LayoutParams lp = window.getAttributes();
        // The dialog takes five sixths of the screen width, for example 1080 px * 5 / 6 = 900 px.
        // The integer math multiplies before it divides, so less is lost to rounding.
        lp.width = ViewUtils.getScreenWidth(dialog.getContext()) * 5 / 6;
        window.setAttributes(lp);
    }

    public void show() {
        updateButtonLayout();
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public DingNormalDialog setTitle(String title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
        return this;
    }

    public DingNormalDialog setCancelButton(String text, final View.OnClickListener listener) {
        cancelView.setText(text);
        cancelView.setVisibility(View.VISIBLE);
        // The wrapper dismisses the dialog before it runs the caller's listener. A null listener
        // just dismisses the dialog.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return this;
    }

    public DingNormalDialog setOkButton(String text, final View.OnClickListener listener) {
        okView.setText(text);
        okView.setVisibility(View.VISIBLE);
        okView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null)
                    listener.onClick(v);
            }
        });
        return this;
    }

    public void updateButtonLayout() {
        // With both buttons visible, each gets width 0 and weight 1, so the row splits evenly at a
        // height of 42 dp. The ok button gets a 10 dp left margin as the gap between the two.
        if (okView.getVisibility() == View.VISIBLE && cancelView.getVisibility() == View.VISIBLE) {
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, ViewUtils
                    .dpToPx(context, 42));
            lp1.weight = 1;
            lp1.setMargins(ViewUtils.dpToPx(context, 10), 0, 0, 0);
            okView.setLayoutParams(lp1);
            LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(0, ViewUtils
                    .dpToPx(context, 42));
            lp2.weight = 1;
            cancelView.setLayoutParams(lp2);
        } else {
            // Otherwise a single button is shown: cancel in a cancel-only setup, else ok, even if
            // setOkButton was never called.
            TextView single = cancelView.getVisibility() == View.VISIBLE ? cancelView : okView;
            single.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                    .WRAP_CONTENT, ViewUtils
                    .dpToPx(context, 42));
            lp1.weight = 0;
            lp1.setMargins(0, 0, 0, 0);
            // The lone button is fixed at the display width divided by 2.7, for example 1080 / 2.7
            // = 400 px. This replaces the WRAP_CONTENT width given to the params above.
            lp1.width = (int) (ViewUtils.getDisplayWidth(context) / 2.7);
            single.setLayoutParams(lp1);
        }
    }
}
