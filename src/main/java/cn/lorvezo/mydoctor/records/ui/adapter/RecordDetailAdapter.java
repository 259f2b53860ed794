/*
 * Serves pager fragments in the order they were added, with tab titles taken by the same index
 * from a fixed two-entry array.
 */
package cn.lorvezo.mydoctor.records.ui.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class RecordDetailAdapter extends FragmentPagerAdapter {

    /**
     * Titles match pages by index, so the first added page gets the first title and only two pages
     * have titles.
     */
    private String[] titles = {"问诊详情","图片资料"};
    private ArrayList<Fragment> fragments = new ArrayList<>();

    public RecordDetailAdapter (FragmentManager fm){
        super(fm);
    }

    public void addFragment (Fragment fragment){
        fragments.add(fragment);
        // Notifies the pager so the new count from getCount takes effect.
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        return fragments.size();
    }


}
