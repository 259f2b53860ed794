/*
 * A centered popup built on BasePopWindow that shows a progress spinner and a message over a given
 * parent view. Its layout comes from getLayoutId and its views are bound in findViews, and it adds
 * no listeners.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

public class ProgressDialog extends BasePopWindow {

    private ProgressBar progressBar;
    private ImageView imageView;
    private TextView textView;
    private Context context;


    public ProgressDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_progress_dailog;
    }

    @Override
    public void findViews(View rootView) {
        progressBar = (ProgressBar) rootView.findViewById(R.id.dialog_progress);
        imageView = (ImageView) rootView.findViewById(R.id.dialog_img);
        textView = (TextView) rootView.findViewById(R.id.dialog_text);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void applyWindowDefaults() {
        // This replaces the parent's window defaults without calling super. It gives the popup a
        // bitmap background and sizes it to its content.
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public void showMessage(View parent, int msgId) {
        showMessage(parent, context.getString(msgId));
    }

    /**
     * Each call shows the spinner, sets the text and shows the popup centered in the parent's
     * window with no offset.
     */
    public void showMessage(View parent, CharSequence msg) {
        progressBar.setVisibility(View.VISIBLE);
        textView.setText(msg);
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

}
