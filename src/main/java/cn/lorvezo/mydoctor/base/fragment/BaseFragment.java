/*
 * Inflates getLayoutId() into the container, then calls loadData once the activity is created.
 * lazyLoad is called when the fragment becomes visible in a pager and its view is in place. The
 * inflater from onCreateView is kept for subclasses through getInflater.
 */
package cn.lorvezo.mydoctor.base.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * 基础 Fragment:视图来自 getLayoutId(),视图建好后(onActivityCreated)调用 loadData()
 */
public abstract class BaseFragment extends Fragment {

    private LayoutInflater inflater;

    public abstract int getLayoutId();

    /**
     * Runs once the subclass's onViewCreated has found its views.
     */
    public void loadData() {
    }

    /**
     * 懒加载:页面在 ViewPager 中对用户可见时调用(视图已建好)
     */
    public void lazyLoad() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        this.inflater = inflater;
        // attachToRoot is false because the fragment manager adds the returned view itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated follows onViewCreated, so views a subclass found there are ready.
        loadData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hint can arrive before the view exists; lazyLoad is then skipped for that change.
        if (isVisibleToUser && getView() != null) {
            lazyLoad();
        }
    }

    /**
     * The inflater that created this fragment's view.
     */
    public LayoutInflater getInflater() {
        return inflater;
    }
}
