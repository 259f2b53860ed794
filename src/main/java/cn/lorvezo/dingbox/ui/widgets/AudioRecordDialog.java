/*
 * A pop-up for the recording button that shows a volume-level icon and a seconds label. It
 * inflates ding_audio_record_dialog through BasePopWindow, sizes itself to its content and is
 * shown centred over the given view.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

public class AudioRecordDialog extends BasePopWindow {
    private TextView secondsView;
    private ImageView iconView;
    private Context context;

    /**
     * setLevelIcon's index must be 0, 1 or 2, one entry per icon here.
     */
    private static int[] icons = {R.drawable.ding_audio_icon1, R.drawable.ding_audio_icon2, R.drawable.ding_audio_icon3};

    public AudioRecordDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_audio_record_dialog;
    }

    @Override
    public void applyWindowDefaults() {
        // Replaces the base defaults, so the width wraps its content and no animation style is
        // set.
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public void findViews(View view) {
        iconView = (ImageView) view.findViewById(R.id.ding_audio_icon);
        secondsView = (TextView) view.findViewById(R.id.audio_seconds);
    }

    public void setLevelIcon(int index){
        iconView.setImageResource(icons[index]);
    }

    @Override
    public void setListeners() {

    }

    @Override
    public void showInPlace(View parent) {
        // Unlike the base showInPlace, this neither hides the keyboard nor changes the window
        // alpha.
        showAtLocation(parent, Gravity.CENTER, 0, 0);
    }

    public void setSecondsText(String text) {
        secondsView.setText(text);
    }
}
