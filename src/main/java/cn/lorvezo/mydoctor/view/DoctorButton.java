/*
 * Button subclass whose three constructors each call initView after the platform constructor;
 * otherwise it behaves as a plain Button.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class DoctorButton extends Button {

    public DoctorButton(Context context) {
        super(context);
        initView(context);
    }

    public DoctorButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public DoctorButton(Context context, AttributeSet attrs) {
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
