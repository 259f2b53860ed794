/*
 * A RelativeLayout that keeps an OnBluetoothImpl listener set through setOnBluetoothImpl. Its
 * click handler reads the clicked view's id and takes no further action.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

public class BluetoothFailedLayout extends RelativeLayout implements View.OnClickListener {

    private OnBluetoothImpl listener;

    public void setOnBluetoothImpl(OnBluetoothImpl listener){
        this.listener =listener;
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    protected BluetoothFailedLayout(Context context) {
        super(context);
    }

    public interface OnBluetoothImpl{

    }
}
