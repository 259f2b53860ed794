/*
 * Forwards only the footer gesture of a pull-to-refresh view to a page-loader fragment's
 * loadData2, while a pull-down refresh is ignored.
 */
package cn.lorvezo.mydoctor.base.fragment.list;

import cn.lorvezo.mydoctor.base.widget.SwipePullToRefreshView;

class FooterRefreshListener implements SwipePullToRefreshView.OnRefreshListener{
	PageLoaderListFragment fragment;
	@Override
	public void onRefresh(SwipePullToRefreshView view) {
	}
	@Override
	public void onFooterRefresh(SwipePullToRefreshView view) {
		fragment.loadData2();
	}
}
