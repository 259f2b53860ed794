/*
 * EditText subclass whose three constructors each call initView after the platform constructor;
 * otherwise it behaves as a plain EditText.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class DoctorEditText extends EditText {

    public DoctorEditText(Context context) {
        super(context);
        initView(context);
    }

    public DoctorEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DoctorEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }
    
    /**
     * Shared hook for all constructors, so code here runs for views built in code or from XML; it
     * is empty.
     */
    private void initView(Context context) {

    }

}
