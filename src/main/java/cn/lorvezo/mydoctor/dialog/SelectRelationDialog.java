package cn.lorvezo.mydoctor.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.common.sharepref.SharedPref;

/**
 * 选择关系: a sheet at the bottom with the relations to the account holder. A pick hands the
 * relation code on (0 self, 1 parent, 2 spouse, 3 other, 4 child, as PatientInfo stores it) and
 * closes the sheet. "Self" is offered only while the account has no file of its own (SELF_KEY,
 * written by the screens that list or open the files).
 */
public class SelectRelationDialog extends Dialog implements View.OnClickListener {

    private OnRelationClickListener onRelationClickListener;

    public SelectRelationDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.layout_select_relation);
        for (int id : new int[]{R.id.self_dtv, R.id.parent_dtv, R.id.spouse_dtv, R.id.sibling_dtv, R.id.child_dtv, R.id.cancel_btn}) {
            findViewById(id).setOnClickListener(this);
        }
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setCanceledOnTouchOutside(true);
    }

    public void setOnRelationClickListener(OnRelationClickListener listener) {
        this.onRelationClickListener = listener;
    }

    @Override
    public void show() {
        findViewById(R.id.self_dtv).setVisibility(SharedPref.getBoolean("SELF_KEY", false) ? View.GONE : View.VISIBLE);
        super.show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        int relation;
        switch (v.getId()) {
            case R.id.self_dtv:
                relation = 0;
                break;
            case R.id.parent_dtv:
                relation = 1;
                break;
            case R.id.spouse_dtv:
                relation = 2;
                break;
            case R.id.sibling_dtv:
                relation = 3;
                break;
            case R.id.child_dtv:
                relation = 4;
                break;
            default:
                return;
        }
        if (onRelationClickListener != null) {
            onRelationClickListener.onRelationClick(relation);
        }
    }

    public interface OnRelationClickListener {
        void onRelationClick(int relation);
    }
}
