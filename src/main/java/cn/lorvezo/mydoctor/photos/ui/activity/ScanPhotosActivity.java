/*
 * Swipeable full-screen viewer for a list of photo URLs, with a "current/total" counter. Callers
 * use start with URLs or startWithLocalPaths with file paths. Both pass the list and the start
 * index as the "picUrls" and "position" extras. findViews creates the adapter and listeners,
 * initData then fills the pager from the extras, and tapping any page closes the viewer.
 */
package cn.lorvezo.mydoctor.photos.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.ui.adapter.PhotoViewPagerAdapter;
import cn.lorvezo.mydoctor.photos.ui.widgets.ClickableViewPager;
import cn.lorvezo.mydoctor.photos.ui.widgets.DraweePhotoView;

import java.util.ArrayList;

public class ScanPhotosActivity extends BaseSimpleUIActivity {

    ClickableViewPager viewPager;
    DoctorTextView indexText;
    PhotoViewPagerAdapter adapter;
    private int position;
    private ArrayList<String> picUrls;

    public static void start(Context context, ArrayList<String> picUrls, int position) {
        Intent intent = new Intent(context, ScanPhotosActivity.class);
        intent.putStringArrayListExtra("picUrls", picUrls);
        intent.putExtra("position", position);
        context.startActivity(intent);
    }

    public static void startWithLocalPaths(Context context,
                                           ArrayList<String> picPaths, int position) {
        ArrayList<String> picUrls = new ArrayList<>();
        for (String path : picPaths) {
            picUrls.add("file://" + path);
        }
        start(context, picUrls, position);
    }

    @Override
    public void initData() {
        // Uses the adapter built in findViews, so findViews must run before initData.
        viewPager.setAdapter(adapter);
        picUrls = getIntent().getStringArrayListExtra("picUrls");
        // If no position is given, the viewer opens on the first photo.
        position = getIntent().getIntExtra("position", 0);
        if (picUrls != null) {
            adapter.setPhotoUrls(picUrls);
        }
        viewPager.setCurrentItem(position);
        // The counter is 1-based: position 2 of five URLs shows 3/5.
        indexText.setText(String.format("%d/%d", position+1, picUrls.size()));
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.photos_activity_scan_layout);
    }

    @Override
    public void findViews() {
        indexText = (DoctorTextView) findViewById(R.id.text_index);
        viewPager = (ClickableViewPager) findViewById(R.id.scan_viewpager);
        adapter = new PhotoViewPagerAdapter(this);

        // 点击图片关闭该页面
        viewPager.setOnItemClickListener(new ClickableViewPager.OnItemClickListener() {
            @Override
            public void onItemClick(int index) {
                finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int index) {
                // Looks up the page whose view tag equals the new index. If that page is attached,
                // its zoom is reset to 1, so a page you return to is not left magnified.
                DraweePhotoView view = (DraweePhotoView) viewPager.findViewWithTag(index);
                if (view != null){
                    view.setScale(1f);
                }
                // The total comes from adapter.getCount, not from the URL list.
                indexText.setText(String.format("%d/%d",index+1, adapter.getCount()));
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    @Override
    public void bindListeners() {

    }
}
