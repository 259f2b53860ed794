/*
 * TextView subclass whose constructors all call init, which has an empty body. It behaves as a
 * stock TextView and is the type other widgets cast their message views to.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class DoctorTextView extends TextView {

    public DoctorTextView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DoctorTextView(Context context,
                          AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoctorTextView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
    }

}
