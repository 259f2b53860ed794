/*
 * Abstract pull-to-refresh header. The constructor inflates the subclass layout and calls
 * initView, and a container drives the pull-progress and state callbacks. Both run before the
 * subclass's own field initializers, so they must not rely on those fields.
 */
package cn.lorvezo.mydoctor.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

public abstract class BaseRefreshHeaderLayout extends RelativeLayout {

    protected abstract int getLayoutId();
    protected abstract void initView();
    protected abstract void onPullProgress(int height);
    protected abstract void onComplete();
    protected abstract void onReset();
    protected abstract void onRelease();
    protected abstract void onRefreshing();
    protected abstract void onStateChanged(int state);

    private LayoutInflater inflater;

    public BaseRefreshHeaderLayout(Context context) {
        super(context);
        inflater = LayoutInflater.from(context);
        inflateHeader();
        initView();
    }

    private void inflateHeader() {
        // Inflating with this as root but not attached gives the child layout params from this
        // RelativeLayout before addView adds it.
        addView(inflater.inflate(getLayoutId(), this, false));
    }
}
