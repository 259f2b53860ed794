/*
 * Builds the sheet in its constructor, routing all three buttons to its own onClick and pinning
 * the window to the bottom at full width. The listener is set afterwards and is looked up on each
 * click, so it can be changed later or left null.
 */
package cn.lorvezo.mydoctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.lorvezo.mydoctor.R;

/**
 * 选择性别: a sheet at the bottom with male, female and cancel. A pick hands the sex code on
 * (1 male, 0 female, as PatientInfo stores it) and closes the sheet.
 */
public class SelectGenderDialog extends Dialog implements View.OnClickListener {

    private OnGenderClickListener onGenderClickListener;

    public SelectGenderDialog(Context context) {
        super(context);
        // Must come before setContentView, because Android rejects window features requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_select_gender);
        findViewById(R.id.male_btn).setOnClickListener(this);
        findViewById(R.id.female_btn).setOnClickListener(this);
        findViewById(R.id.cancel_btn).setOnClickListener(this);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    public void setOnGenderClickListener(OnGenderClickListener listener) {
        this.onGenderClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so every button closes the sheet even with no listener; cancel_btn
        // matches neither id below and only closes.
        dismiss();
        if (onGenderClickListener == null) {
            return;
        }
        if (v.getId() == R.id.male_btn) {
            onGenderClickListener.onGenderClick(1);
        } else if (v.getId() == R.id.female_btn) {
            onGenderClickListener.onGenderClick(0);
        }
    }

    public interface OnGenderClickListener {
        void onGenderClick(int gender);
    }
}
