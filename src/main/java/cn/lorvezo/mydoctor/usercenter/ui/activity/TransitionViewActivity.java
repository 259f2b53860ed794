/*
 * Demo screen that fills a ListView with 200 generated rows, "0****" through "199****", shown with
 * the platform's test_list_item layout. It sits under a toolbar with a fixed title and a back
 * button that finishes the activity. No data is loaded and no listeners beyond the toolbar are
 * bound.
 */
package cn.lorvezo.mydoctor.usercenter.ui.activity;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;

import java.util.ArrayList;

public class TransitionViewActivity extends BaseToolbarActivity {

    @Override public int getLayoutId() {
        return R.layout.activity_transitionviewdemo;
    }

    @Override public void refreshData() {

    }

    @Override public void initData() {

    }

    @Override public void findViews() {
        ListView listView = (ListView)findViewById(R.id.transition_listview);
        ArrayList<String> items = new ArrayList<>();
        // Building the rows in findViews means they are rebuilt each time the activity is created.
        for (int i = 0; i < 200; i++) {
            items.add(i+"****");
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout
                .test_list_item,items));
    }

    @Override public void bindListeners() {

    }

    @Override public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.toolbar, toolbar);
        DoctorTextView title = (DoctorTextView)toolbar.findViewById(R.id.toolbar_title);
        title.setText("动画demoActivity");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.ic_back_md);
    }
}
