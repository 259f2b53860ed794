/*
 * Inflates its layout and looks up a ViewPager in it. The title, data and listener hooks are
 * empty, so the shared title bar keeps whatever the previous screen set and no pager adapter is
 * attached here.
 */
package cn.lorvezo.dingbox.ui.fragment.box;

import android.support.v4.view.ViewPager;
import android.view.View;

import cn.lorvezo.dingbox.R;
import cn.lorvezo.dingbox.ui.fragment.BoxBaseFragment;

public class IndexFragment extends BoxBaseFragment {

    private ViewPager viewPager;

    @Override
    public int getLayoutId() {
        return R.layout.ding_index_fragment;
    }

    @Override
    public void initTitle() {

    }

    @Override
    public void initViews() {
        View view = getView();
        if (view != null) {
            viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        }
    }

    @Override
    public void initData2() {
    }

    @Override
    public void initListeners() {

    }
}
