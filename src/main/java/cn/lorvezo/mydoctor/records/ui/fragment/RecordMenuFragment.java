/*
 * Shows the records list as a child fragment under a title tab, and the tab toggles a drop-down of
 * record kinds with a mask behind it. Picking a kind sets the tab text, hides the drop-down and
 * hands the MenuListItem to the list fragment to filter. The host asks for reloads through
 * RefreshRecordListListener, and a reload reaches the list only while the list's view exists.
 */
package cn.lorvezo.mydoctor.records.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lorvezo.mydoctor.base.adapter.BaseListAdapter;
import cn.lorvezo.mydoctor.base.fragment.BaseFragment;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.records.R;
import cn.lorvezo.mydoctor.records.modle.bean.MenuListItem;
import cn.lorvezo.mydoctor.records.ui.adapter.MenuListAdapter;
import cn.lorvezo.mydoctor.records.ui.listener.RefreshRecordListListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The records tab: a title that opens the menu of record kinds, over the list of records of the
 * kind picked (all records at first).
 */
public class RecordMenuFragment extends BaseFragment implements RefreshRecordListListener, View.OnClickListener {
    /**
     * This tag finds the list fragment again after this fragment is recreated, so a second copy is
     * never added.
     */
    private static final String LIST_TAG = "record_list";

    private DoctorTextView menuTab;
    private View menuContainer;
    private View menuMask;
    private MenuListAdapter menuAdapter;
    private RecordListFragment listFragment;

    @Override
    public int getLayoutId() {
        return R.layout.record_menu_fragment;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        menuTab = (DoctorTextView) view.findViewById(R.id.record_menu_tab);
        menuContainer = view.findViewById(R.id.record_menu_content_container);
        menuMask = view.findViewById(R.id.record_menu_mask);
        RecyclerView menuList = (RecyclerView) view.findViewById(R.id.record_menu_content);
        menuList.setLayoutManager(new LinearLayoutManager(getContext()));
        menuAdapter = new MenuListAdapter(getContext());
        menuAdapter.setOnItemClickListener(new BaseListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                // The item is read from the clicked row's tag, so this cast needs MenuListAdapter
                // to put each row's MenuListItem there.
                pickMenu((MenuListItem) view.getTag());
            }
        });
        menuList.setAdapter(menuAdapter);
        List<MenuListItem> kinds = menuItems();
        menuAdapter.setItems(kinds);
        // The tab starts with the first kind's title, which is all records (type -1).
        menuTab.setText(kinds.get(0).getTitle());
        menuTab.setOnClickListener(this);
        menuMask.setOnClickListener(this);

        // After a configuration change the child fragment manager restores the list fragment
        // itself. It is looked up by tag and reused, and it is created and added only when absent.
        // The field is set directly because commit runs later.
        listFragment = (RecordListFragment) getChildFragmentManager().findFragmentByTag(LIST_TAG);
        if (listFragment == null) {
            listFragment = RecordListFragment.newInstance();
            getChildFragmentManager().beginTransaction()
                    .add(R.id.record_list_content, listFragment, LIST_TAG)
                    .commit();
        }
    }

    /**
     * The kinds of record, each with the type the list request sends.
     */
    private List<MenuListItem> menuItems() {
        List<MenuListItem> items = new ArrayList<>();
        // These types follow the list request: -1 is every record, 1 is still being written and 2
        // is finished, matching the status values Inquirie documents.
        items.add(new MenuListItem(getString(R.string.record_menu_all), -1));
        items.add(new MenuListItem(getString(R.string.record_menu_writing), 1));
        items.add(new MenuListItem(getString(R.string.record_menu_finished), 2));
        return items;
    }

    /**
     * Relies on listFragment having been set in onViewCreated, which happens before any menu click
     * can arrive.
     */
    final void pickMenu(MenuListItem item) {
        menuTab.setText(item.getTitle());
        showMenu(false);
        listFragment.filterByMenu(item);
    }

    private void showMenu(boolean show) {
        menuContainer.setVisibility(show ? View.VISIBLE : View.GONE);
        menuMask.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.record_menu_tab) {
            // The tab toggles the menu, opening it when hidden and closing it when shown, while a
            // tap on the mask only closes it.
            showMenu(menuContainer.getVisibility() != View.VISIBLE);
        } else if (v.getId() == R.id.record_menu_mask) {
            showMenu(false);
        }
    }

    /**
     * Reloads the list from its first page, once it is shown.
     */
    @Override
    public void refreshRecordList() {
        // getView() is null before the child's view is made or after it is destroyed, so a refresh
        // at those times is dropped rather than loading into no view.
        if (listFragment != null && listFragment.getView() != null) {
            listFragment.startLoad();
        }
    }
}
