/*
 * Holds the refresh view that list fragments, including the page-loader subclass, reach through
 * getRefreshView, on top of the status-loader fragment base.
 */
package cn.lorvezo.mydoctor.base.fragment.list;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.fragment.BaseStatusLoaderFragment;
import cn.lorvezo.mydoctor.base.widget.SwipePullToRefreshView;

public abstract class PullToRefreshListFragment<D extends BaseResponse> extends BaseStatusLoaderFragment<D> {
    private SwipePullToRefreshView refreshView;

    public SwipePullToRefreshView getRefreshView() {
        return refreshView;
    }
}
