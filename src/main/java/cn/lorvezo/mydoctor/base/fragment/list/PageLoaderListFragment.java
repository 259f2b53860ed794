/*
 * Adds a second, restartable loader to the pull-to-refresh list fragment for paged requests.
 * loadData2 restarts it, and the callbacks build it through the subclass's createLoader2. When it
 * finishes, the response goes to handleResponse, and then onRefreshComplete2 is called on the
 * refresh view.
 */
package cn.lorvezo.mydoctor.base.fragment.list;

import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import cn.lorvezo.mydoctor.base.Net.BaseResponse;

import retrofit2.Response;

public abstract class PageLoaderListFragment<D extends BaseResponse> extends
		PullToRefreshListFragment<D> {
	public abstract void handleResponse(Response<D> respone);

	public abstract Loader<Response<D>> createLoader2();

	public void loadData2() {
		// restartLoader drops any loader held under id 100 and builds a new one, so each call
		// issues a fresh request instead of redelivering the last result.
		getLoaderManager().restartLoader(100, null, loaderCallbacks);
	}

	private LoaderManager.LoaderCallbacks<Response<D>> loaderCallbacks = new LoaderManager.LoaderCallbacks<Response<D>>() {

		@Override
		public void onLoadFinished(Loader<Response<D>> loader,
				Response<D> data) {
			deliverResponse(loader, data);
		}

		@Override
		public Loader<Response<D>> onCreateLoader(int id,
				Bundle args) {
			return createLoader2();
		}

		public void deliverResponse(Loader<Response<D>> loader,
				Response<D> data) {
			handleResponse(data);
			getRefreshView().onRefreshComplete2();
		}

		@Override
		public void onLoaderReset(Loader<Response<D>> loader) {

		}

	};

}
