/*
 * Shows the images of the category's folder in a four-column grid and returns one image path
 * through PhotoChooseCategory. findViews reads the category, and bindListeners loads the folder's
 * paths with PhotosUtils.getImagePaths and binds them. A tap either calls
 * category.startWithImagePath and finishes, or, when isMultiSelect is true, opens CropImgActivity.
 * The crop result comes back in onActivityResult and is passed on the same way.
 */
package cn.lorvezo.mydoctor.photos.ui.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.util.ScreenUtil;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.common.PhotosUtils;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

/**
 * 相册文件夹选择后跳转到该页面
 * 点击列表中的图片弹出剪裁页面，或直接返回所选图片
 *
 */
public class SinglePicChooseActivity extends BaseToolbarActivity {

    private static final String TAG = SinglePicChooseActivity.class.getSimpleName();

    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;

    PhotoChooseCategory category;
    /**
     * The same list is given to the adapter, so an adapter position indexes it directly.
     */
    List<String> picPaths;

    @Override
    public int getLayoutId() {
        return R.layout.photos_single_img_choose_activity;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void findViews() {
        recyclerView = (RecyclerView) findViewById(R.id.grid_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Read here so bindListeners can use the chosen folder.
        category = (PhotoChooseCategory) getIntent().getSerializableExtra("Category");
    }

    @Override
    public void bindListeners() {
        picPaths = PhotosUtils.getImagePaths(category.getFolder());
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("上传中");

        // Each cell is as tall as a column is wide: screen width minus 28dp, split over four
        // columns. For example, 1080px wide at density 3 gives (1080 - 84) / 4 = 249px.
        final int itemHeight = (int) ((ScreenUtil.getScreenWidth() - ScreenUtil.dipToPx(28))/4.0f);
        RecyclerAdapter<String> adapter = new RecyclerAdapter<String>(this,R.layout.photos_grid_img_single) {
            @Override
            protected void bindItem(final RecyclerAdapterHelper helper, String path) {
                ((ImageView) helper.getView(R.id.id_item_image)).setImageResource(R.drawable.pictures_no_square);

                // The placeholder set just above shows until this path's image loads in the
                // recycled cell.
                helper.setImageUrl(R.id.id_item_image, path);

                SimpleDraweeView view = (SimpleDraweeView) helper.getView(R.id.id_item_image);
                // The cast expects the image's parent in photos_grid_img_single to be a
                // LinearLayout; only the height changes.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
                layoutParams.height = itemHeight;
                view.setLayoutParams(layoutParams);

                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is read when the click happens, so it matches where the
                        // item sits now rather than where it was bound.
                        String imagePath = picPaths.get(helper.getAdapterPosition());
                        // With isMultiSelect, the photo goes to cropping and this screen stays
                        // open until onActivityResult. Otherwise the path is delivered and the
                        // screen closes at once.
                        if (category.isMultiSelect()) {
                            CropImgActivity.start(SinglePicChooseActivity.this, Uri.parse(imagePath));
                        } else {
                            category.startWithImagePath(SinglePicChooseActivity.this, imagePath);
                            finish();
                        }
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.addAll(picPaths);
        recyclerView.scrollToPosition(picPaths.size() - 1);//直接显示最下方
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.base_button_toolbar, toolbar);
        DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.tool_bar_title);
        title.setText("选取照片");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.base_selector_btn_back_grey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 11 with RESULT_OK counts as the crop result. A cancelled crop leaves this
        // grid open for another choice.
        if (requestCode == 11 && resultCode == RESULT_OK) {
            // 从剪切页面回来
            category.startWithImagePath(this, data.getStringExtra("imagePath"));
            finish();
        }
    }
}
