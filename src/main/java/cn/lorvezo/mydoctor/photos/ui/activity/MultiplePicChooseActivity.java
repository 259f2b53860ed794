/*
 * Shows the images of one folder in a four-column grid, lets the user toggle a selection, and then
 * hands the chosen paths to the category. A PhotoChooseCategory from the Category extra supplies
 * the folder and the min and max counts. Each item's click listener updates the shared
 * selectedPaths, seletedCount and selectedSize fields and refreshes the count and size labels.
 * createRootLayout guards each new selection, and the upload button passes a non-empty
 * selectedPaths to category.startWithImageList.
 */
package cn.lorvezo.mydoctor.photos.ui.activity;

import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.util.FileUtil;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.utils.FormatUtils;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.common.PhotosUtils;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;

import java.util.ArrayList;
import java.util.List;

/**
 * 多选界面
 */
public class MultiplePicChooseActivity extends BaseToolbarActivity implements View.OnClickListener{
    private RecyclerView recyclerView;
    private DoctorTextView uploadButton;
    DoctorTextView countText;
    DoctorTextView sizeText;
    /**
     * The click listener keeps this equal to selectedPaths.size(), and createRootLayout reads it
     * to cap selections.
     */
    int seletedCount;
    /**
     * Running total of the FileUtil.getFileSize values for the selected paths, shown through
     * FormatUtils.formatFileSize.
     */
    long selectedSize;
    /**
     * Shared by every item listener and by the rebind check, and kept in the order of selection;
     * paths are matched by string equality.
     */
    public ArrayList<String> selectedPaths = new ArrayList<>();
    private RecyclerAdapter<String> adapter;
    private List<String> photoPaths;
    private PhotoChooseCategory category;

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.upload_photo_gridview);
        sizeText = (DoctorTextView) findViewById(R.id.id_choose_dir);
        countText = (DoctorTextView) findViewById(R.id.upload_photo_count);
        uploadButton = (DoctorTextView) findViewById(R.id.btn_upload_photo);
    }

    @Override
    public int getLayoutId() {
        return R.layout.photos_upload_photos;
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        // The custom toolbar layout is inflated into the toolbar so its title view can be set.
        getLayoutInflater().inflate(R.layout.base_button_toolbar, toolbar);
        DoctorTextView toolbarTitle = (DoctorTextView) toolbar.findViewById(R.id.tool_bar_title);
        toolbarTitle.setText("选取照片");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MultiplePicChooseActivity.this.finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.base_selector_btn_back_grey);
    }

    @Override
    public void bindListeners() {
        // Four columns match the divisor used for itemHeight below.
        recyclerView.setLayoutManager(new GridLayoutManager(this,4));

        category = (PhotoChooseCategory) getIntent().getSerializableExtra("Category");

        // Tile height is a quarter of the screen width after 28dp of spacing is removed; for
        // example, a 1080px screen where dipToPx(28) is 84 gives (1080 - 84) / 4 = 249.
        final int itemHeight = (int) ((ScreenUtil.getScreenWidth() - ScreenUtil.dipToPx(28)) / 4.0F);
        // Paths are loaded once here, and refreshData does not reload them.
        photoPaths = PhotosUtils.getImagePaths(category.getFolder());

        adapter = new RecyclerAdapter<String>(this, R.layout.photos_grid_item) {
            @Override
            protected void bindItem(RecyclerAdapterHelper helper, final String path) {
                ((ImageView) helper.getView(R.id.id_item_image)).setImageResource(R.drawable.pictures_no_square);
                // Each bind first resets the placeholder, the unselected icon and the color
                // filter, because a recycled view may still show another path's state; the check
                // at the end restores the selected look.
                helper.setImageResource(R.id.id_item_select, R.drawable.btn_photo_unselected_bg);
                helper.loadImage(R.id.id_item_image, path);
                SimpleDraweeView iv = (SimpleDraweeView) helper.getView(R.id.id_item_image);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv.getLayoutParams();
                layoutParams.height = itemHeight;
                iv.setLayoutParams(layoutParams);

                final ImageView photoImage = (ImageView) helper.getView(R.id.id_item_image);
                final ImageView selectIcon = (ImageView) helper.getView(R.id.id_item_select);
                photoImage.setColorFilter(null);
                // The size is read once per bind and captured, so deselecting subtracts exactly
                // what selecting added.
                final long size = FileUtil.getFileSize(path);

// 监听事件
                photoImage.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if(selectedPaths.contains(path)){
                            selectedPaths.remove(path);
                            seletedCount--;
                            selectedSize -= size;
                            selectIcon.setImageResource(R.drawable.btn_photo_unselected_bg);
                            photoImage.setColorFilter(null);
                        }
                        else{
                            // A true result means a limit was reached and a toast was shown, so
                            // the selection is abandoned; deselecting never checks limits.
                            if(createRootLayout()){
                                return;
                            }
                            selectedPaths.add(path);
                            seletedCount++;
                            selectedSize +=  size;
                            selectIcon.setImageResource(R.drawable.btn_photo_selected_bg);
                            // A translucent black overlay marks the image as selected.
                            photoImage.setColorFilter(Color.parseColor("#77000000"));
                        }
                        String sizeString = FormatUtils.formatFileSize(selectedSize);
                        countText.setText(String.valueOf(seletedCount));
                        sizeText.setText("大小:"+ sizeString);
                    }

                });

                // Restores the selected appearance when an already chosen path is bound again, for
                // example after scrolling.
                if(selectedPaths.contains(path)){
                    selectIcon.setImageResource(R.drawable.btn_photo_selected_bg);
                    photoImage.setColorFilter(Color.parseColor("#77000000"));
                }
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.addAll(photoPaths);

        // Starts the grid at its last item.
        recyclerView.scrollToPosition(photoPaths.size() - 1); //滑动指定电位
        uploadButton.setOnClickListener(this);
    }
    /**
     * 检查最大、最小选取照片个数
     * @return true表示已经达到个数上限
     */
    final boolean createRootLayout() {
        // Two limits apply: a fixed nine, then the category's, where the min count is treated as
        // already held; with min 2 and max 5, a fourth pick is refused because 3 + 2 >= 5.
        if (seletedCount >= 9) {
            ToastUtils.getInstance().showText(String.format(getString(R.string.max_pic_num_tips_per), 9));
            return true;
        } else if (seletedCount + category.getMinCount() >= category.getMaxCount()) {
            String tips;
            // A min of 0 uses the plain max message; otherwise the message is formatted with both
            // min and max.
            if (category.getMinCount() == 0) {
                tips = String.format(getString(R.string.max_pic_num_tips), category.getMaxCount());
            } else {
                tips = String.format(getString(R.string.max_pic_num_tips_had), category.getMinCount(), category.getMaxCount());
            }
            ToastUtils.getInstance().showText(tips);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.btn_upload_photo){
            // An empty selection does nothing and shows no message.
            if(selectedPaths == null || selectedPaths.isEmpty()){

                return;
            }
            // This activity does not finish itself here; what follows depends on the category.
            category.startWithImageList(this,selectedPaths);
        }
    }
}
