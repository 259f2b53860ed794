/*
 * A pop-up offering get-help and retry choices, placed and dimmed as BasePopWindow does by
 * default. A tap forwards to the matching BindFailedImp method and then closes the pop-up.
 */
package cn.lorvezo.dingbox.ui.widgets;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cn.lorvezo.dingbox.R;

public class BindFailedDialog extends BasePopWindow implements View.OnClickListener {
    private TextView helpView;
    private TextView retryView;
    private BindFailedImp listener;

    @Override
    public void findViews(View contentView) {
        helpView = (TextView) contentView.findViewById(R.id.get_help);
        retryView = (TextView) contentView.findViewById(R.id.retry_bind);
    }

    @Override
    public void setListeners() {
        // Runs inside the superclass constructor right after findViews; the listener is still
        // unset here but is only read on click.
        helpView.setOnClickListener(this);
        retryView.setOnClickListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.ding_bind_failed;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id ==R.id.get_help){
            // With no listener, the tap does nothing and the pop-up stays open.
            if(listener!=null){
                listener.onGetHelp();
                dismiss();
            }
        }else if(id==R.id.retry_bind){
            if(listener!=null){
                listener.onRetryBind();
                dismiss();
            }
        }
    }

    /**
     * Protected, so only this package and subclasses can create it.
     */
    protected BindFailedDialog(Context context, BindFailedImp listener) {
        super(context);
        this.listener = listener;
    }

    public interface BindFailedImp{
        void onGetHelp();
        void onRetryBind();
    }
}
