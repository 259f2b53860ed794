/*
 * A RelativeLayout that inflates a time line, a tips line and a box-status line and switches
 * between two states. The normal state shows the time and the tips, and the status state shows
 * only the status text. setBoxStatus enters the status state and setStatus(true) returns to the
 * normal one, while setTime and setTips only change text.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

public class DingTimeLayout extends RelativeLayout {

    private TextView timeView;

    private TextView tipsView;
    private TextView boxStatusView;

    public DingTimeLayout(Context context) {
        super(context);
        init(context);
    }

    public DingTimeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DingTimeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor calls this, so the three views are bound before any setter runs.
     */
    public void init(Context context) {
        inflate(context, R.layout.ding_time, this);
        tipsView = (TextView) findViewById(R.id.tips);
        timeView = (TextView) findViewById(R.id.time);
        //加粗
        timeView.getPaint().setFakeBoldText(true);
        boxStatusView = (TextView) findViewById(R.id.box_status);
    }

    /**
     * 设置时间
     *
     * @param time
     */
    public void setTime(String time) {
        // This leaves visibility unchanged; after setBoxStatus, setStatus(true) shows the time again.
        timeView.setText(time);
    }

    /**
     * 设置提示语
     *
     * @param tips
     */
    public void setTips(String tips) {
        tipsView.setText(tips);
    }


    /**
     * 显示盒子状态文字，隐藏时间与提示语
     */
    public void setBoxStatus(int resId) {
        setStatus(false);
        boxStatusView.setText(resId);
    }

    /**
     * 设置tips 的显示与隐藏 默认只占位置
     *
     * @param show
     */
    public void setTipsVisibility(boolean show) {
        // INVISIBLE keeps the space of the tips line. setStatus uses GONE instead, which lets the
        // layout close the gap.
        tipsView.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
    }

    public void setStatus(boolean showNormal) {
        tipsView.setVisibility(showNormal ? View.VISIBLE : View.GONE);
        timeView.setVisibility(showNormal ? View.VISIBLE : View.GONE);
        boxStatusView.setVisibility(showNormal ? View.GONE : View.VISIBLE);
    }
}
