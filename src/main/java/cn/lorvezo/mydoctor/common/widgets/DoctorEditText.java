/*
 * EditText subclass whose constructors all call init, which has an empty body, so it behaves as a
 * stock EditText with one place for shared setup.
 */
package cn.lorvezo.mydoctor.common.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DoctorEditText extends EditText {

    public DoctorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public DoctorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DoctorEditText(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context){
    }
}
