/*
 * Base for the app's pop-up windows. The constructor inflates the subclass's layout, then calls
 * findViews and setListeners in that order, so listeners can be attached to views found just
 * before. Because these calls run inside the superclass constructor, a subclass field assigned in
 * its own constructor, such as a listener, is not yet set during them, and a subclass field with
 * an initialiser would be reset after them. The default showInPlace hides the keyboard, places the
 * pop-up at bottom centre and sets the activity window to half alpha; dismiss sets it back to
 * full.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.common.Utils;

public abstract class BasePopWindow extends PopupWindow{

    private View contentView;
    private Activity activity;
    private Window window;

    public BasePopWindow(Context context){
        super(context);
        initPopup(context);
    }

    private void initPopup(Context context){
        // activity stays null for any other context, and showInPlace and setWindowAlpha both read
        // it, so the context is expected to be an Activity.
        if(context instanceof Activity)
            activity = (Activity) context;
        inflateContent(context);
        findViews(contentView);
        setListeners();
    }

    public void inflateContent(Context context){
        // Inflated with no parent, so the window size comes from applyWindowDefaults rather than
        // the layout root.
        contentView = LayoutInflater.from(context).inflate(getLayoutId(),null);
        setContentView(contentView);
        // Subclasses change size, animation or touch behaviour by overriding applyWindowDefaults
        // or inflateContent, and update applies the result.
        applyWindowDefaults();
        update();
    }

    public void applyWindowDefaults(){
        setTouchable(true);
        setBackgroundDrawable(new BitmapDrawable());
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.dialogWindowAnim);
    }

    public void showInPlace(View parent){
        Utils.hideKeyboard(activity);
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL,0,0);
        setWindowAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        setWindowAlpha(1.0f);
    }

    public void setWindowAlpha(float alpha){
        window = activity.getWindow();
        // Exactly 1.0 clears the dim flag and any other value sets it; the same value is written
        // as the window's alpha, so 0.5 leaves the activity half transparent.
        if(alpha == 1.0f){
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }else{
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.alpha = alpha;
        window.setAttributes(params);
    }

    public abstract void setListeners();
    public abstract void findViews(View contentView);
    public abstract int getLayoutId();

}
