/*
 * Mirrors the footer listener: a pull-down refresh calls the fragment's restartLoad, while the
 * footer gesture does nothing.
 */
package cn.lorvezo.mydoctor.base.fragment.list;

import cn.lorvezo.mydoctor.base.widget.SwipePullToRefreshView;

class PullToRefreshListener implements SwipePullToRefreshView.OnRefreshListener{
	PullToRefreshListFragment fragment;
	@Override
	public void onRefresh(SwipePullToRefreshView view) {
		fragment.restartLoad();
	}
	@Override
	public void onFooterRefresh(SwipePullToRefreshView view) {
		
	}
}
