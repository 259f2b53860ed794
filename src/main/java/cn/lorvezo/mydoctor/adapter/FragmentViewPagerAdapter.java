package cn.lorvezo.mydoctor.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.viewpagerindicator.IconPagerAdapter;

import java.util.ArrayList;

/**
 * 主页 ViewPager 的 Fragment 适配器:每个 tab 有标题、图标和 Fragment 类,由 TabPageIndicator 显示
 */
public class FragmentViewPagerAdapter extends FragmentPagerAdapter implements IconPagerAdapter {

    private final Context context;
    private final ArrayList<TabInfo> tabs = new ArrayList<>();

    static final class TabInfo {
        final String title;
        final int iconRes;
        final Class<?> clss;
        final Bundle args;
        Fragment fragment;

        TabInfo(String title, int iconRes, Class<?> clss, Bundle args) {
            this.title = title;
            this.iconRes = iconRes;
            this.clss = clss;
            this.args = args;
        }
    }

    public FragmentViewPagerAdapter(FragmentActivity activity) {
        super(activity.getSupportFragmentManager());
        this.context = activity;
    }

    public void addTab(String title, int iconRes, Class<?> clss, Bundle args) {
        tabs.add(new TabInfo(title, iconRes, clss, args));
        notifyDataSetChanged();
    }

    /**
     * Returns the page's fragment: the one the pager shows once it exists, so callers reach the
     * live page.
     */
    @Override
    public Fragment getItem(int position) {
        TabInfo info = tabs.get(position);
        if (info.fragment == null) {
            info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
        }
        return info.fragment;
    }

    /**
     * The pager may reuse a fragment restored by the FragmentManager; that one is kept instead.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Fragment fragment = (Fragment) super.instantiateItem(container, position);
        tabs.get(position).fragment = fragment;
        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabs.get(position).title;
    }

    @Override
    public int getIconResId(int index) {
        return tabs.get(index).iconRes;
    }
}
