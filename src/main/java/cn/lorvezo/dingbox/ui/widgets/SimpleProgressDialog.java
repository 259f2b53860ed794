/*
 * Popup on BasePopWindow that shows ding_simple_progress_dailog's progress bar sized to its
 * content and centred over a parent view. findViews caches the bar; showCentered makes it visible
 * and shows the window.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import cn.lorvezo.dingbox.R;

public class SimpleProgressDialog extends BasePopWindow {
    private ProgressBar progressBar;

    private Context context;

    public SimpleProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_simple_progress_dailog;
    }

    @Override
    public void findViews(View v) {

        progressBar = (ProgressBar) v.findViewById(R.id.dialog_progress);
    }

    @Override
    public void setListeners() {
    }

    /**
     * 默认dialog显示可适应的大小
     */
    @Override
    public void applyWindowDefaults() {
        // The empty BitmapDrawable gives the window a background, and the wrap-content sizes let
        // it shrink to the progress bar.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    /**
     * Needs findViews to have run so progressBar is set; shows at the exact centre of the parent's
     * window with no offset.
     */
    public void showCentered(View parent) {
        progressBar.setVisibility(View.VISIBLE);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
}
