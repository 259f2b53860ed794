package cn.lorvezo.mydoctor.records;

import android.os.Bundle;
import android.widget.FrameLayout;

import cn.lorvezo.mydoctor.base.activity.BaseActivity;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordListFragment;
import cn.lorvezo.mydoctor.records.ui.fragment.RecordMenuFragment;

/**
 * Test-only host of the records tab, as the home screen (MainActivity) hosts it until that comes
 * in: the tab's fragment in a page, and the badge of tab 1 the list turns on and off.
 */
public class RecordsHostActivity extends BaseActivity implements RecordListFragment.MainActivityIconChange {

    static final int PAGE_ID = 0x7f7f0001;

    /** The badge of each tab: shown or not. */
    final boolean[] badges = new boolean[3];
    RecordMenuFragment recordsTab;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout page = new FrameLayout(this);
        page.setId(PAGE_ID);
        setContentView(page);
        recordsTab = new RecordMenuFragment();
        getSupportFragmentManager().beginTransaction().add(PAGE_ID, recordsTab).commitNow();
    }

    @Override
    public void setIconState(boolean show, int tab) {
        badges[tab] = show;
    }
}
