/*
 * A menu pop-up with add-box and box-settings entries, sized to its content and closed by outside
 * touches. Each tap calls the matching BoxItemImpl method and then dismisses the menu.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

public class BoxItemDialog extends BasePopWindow implements
        View.OnClickListener {

    private BoxItemImpl listener;
    private TextView addButton;
    private TextView settingButton;

    public BoxItemDialog(Context context, BoxItemImpl listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void inflateContent(Context context) {
        // The base defaults are applied first; these lines then replace the animation and the
        // width, and update applies them.
        super.inflateContent(context);
        setAnimationStyle(R.style.PopupAnimation);
        setOutsideTouchable(true);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        update();
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_box_menu;
    }

    @Override
    public void findViews(View contentView) {
        addButton = (TextView) contentView.findViewById(R.id.box_add);
        settingButton = (TextView) contentView.findViewById(R.id.box_setting);
    }

    @Override
    public void setListeners() {
        addButton.setOnClickListener(this);
        settingButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.box_add) {
            // There is no null check here, so the listener given to the constructor must be
            // non-null.
            listener.onAddBox();
            dismiss();
        } else if (id == R.id.box_setting) {
            listener.onBoxSetting();
            dismiss();
        }
    }

    public interface BoxItemImpl {
        void onAddBox();

        void onBoxSetting();
    }
}
