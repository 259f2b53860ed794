/*
 * Lists the image folders found on external storage and opens a picture chooser for the folder
 * tapped. bindListeners reads the PhotoChooseCategory, shows a loading dialog and starts a worker
 * thread that calls PhotosUtils.getImageFolders. The thread stores the result in the shared
 * folders field and posts a message to MyHandler, which calls createRootLayout on the main thread.
 * A tap writes the folder into the category and sends it under the same "Category" key to the
 * multiple or single chooser.
 */
package cn.lorvezo.mydoctor.photos.ui.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Toast;

import cn.lorvezo.mydoctor.base.activity.BaseToolbarActivity;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapter;
import cn.lorvezo.mydoctor.base.adapter.RecyclerAdapterHelper;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import android.support.v7.widget.DividerItemDecoration;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.common.PhotosUtils;
import cn.lorvezo.mydoctor.photos.ui.widgets.ImageFolder;
import cn.lorvezo.mydoctor.photos.ui.widgets.PhotoChooseCategory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 扫描拿到所有的图片文件夹
 *
 * @see ImageFolder
 * @see SinglePicChooseActivity
 * @see MultiplePicChooseActivity
 */
public class PhotoFolderListActivity extends BaseToolbarActivity {

    /**
     * Every item click writes its folder into this one instance before sending it on.
     */
    PhotoChooseCategory category;
    /**
     * Replaced wholesale by the worker thread, and read again only after the handler message
     * arrives.
     */
    List<ImageFolder> folders = new ArrayList<>();

    private RecyclerAdapter<ImageFolder> adapter;
    private RecyclerView recyclerView;
    private LoadingDialog loadingDialog;
    /**
     * Created while the activity is constructed on the main thread, so it uses the main looper and
     * handleMessage runs there.
     */
    final MyHandler handler = new MyHandler(this);

    @Override
    public int getLayoutId() {
        return R.layout.photos_activity_img_folder_list;
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void findViews() {
        // 绑定手机图片的RecyclerView
        recyclerView = (RecyclerView) findViewById(R.id.img_list_view);
    }

    @Override
    public void bindListeners() {
        category = (PhotoChooseCategory) getIntent().getSerializableExtra("Category");
        // The dialog must exist before findToolbar, which shows it.
        loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在加载...");
        // The scan starts before the adapter exists. The result message is queued on the main
        // thread, so it cannot be handled until this method returns and the adapter is set.
        findToolbar();
        adapter = new RecyclerAdapter<ImageFolder>(this, R.layout.photos_item_list_dir) {
            @Override
            protected void bindItem(final RecyclerAdapterHelper helper, final ImageFolder folder) {
                helper.setText(R.id.id_dir_item_name, (CharSequence) folder.getFileName());
                // Concatenating with the empty string turns the int count into text, e.g. 12
                // becomes "12".
                helper.setText(R.id.id_dir_item_count, (CharSequence) ("" + folder.getImageCount()));
                helper.setImageUrl(R.id.id_dir_item_image, folder.getName());
                helper.getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent();
                        if (category.isRangeEnabled()) {
                            // multiple
                            intent.setClass(context, MultiplePicChooseActivity.class);
                        } else {
                            // single
                            intent.setClass(context, SinglePicChooseActivity.class);
                        }
                        // The folder is set before the category is put into the intent, so the
                        // chooser gets the folder just tapped.
                        category.setFolder(folder);
                        intent.putExtra("Category", category);
                        startActivity(intent);
                    }
                });
            }
        };
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The 1 is DividerItemDecoration.VERTICAL, which puts a divider between stacked rows.
        recyclerView.addItemDecoration(new DividerItemDecoration(
                recyclerView.getContext(),
                1));
    }

    /**
     * 在后台线程中扫描外部存储中的图片文件夹
     */
    private void findToolbar() {

        // Without mounted storage only a toast appears: the dialog stays hidden, no thread starts
        // and the list stays empty.
        if (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
            return;
        }
        // 显示进度条
        loadingDialog.show();

        new Thread(new Runnable() {
            @Override
            public void run() {
                folders = PhotosUtils.getImageFolders();
                handler.sendEmptyMessage(0);
            }
        }).start();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // 防止内存泄露
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void initToolbar(Toolbar toolbar) {
        super.initToolbar(toolbar);
        toolbar.dismissPopupMenus();
        getLayoutInflater().inflate(R.layout.base_button_toolbar, toolbar);
        DoctorTextView title = (DoctorTextView) toolbar.findViewById(R.id.tool_bar_title);
        title.setText("选择照片");
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        toolbar.setNavigationIcon(R.drawable.base_selector_btn_back_grey);
    }

    public void createRootLayout() {
        // The dialog is dismissed first, so it closes whether or not any folders were found.
        loadingDialog.dismiss();
        // An empty scan leaves the adapter empty; otherwise the folders are appended in the order
        // the scan returned them.
        if (folders.size() == 0) {
            ToastUtils.getInstance().showText("没有扫描到照片");
        } else {
            adapter.addAll(folders);
        }
    }

    /**
     * 防止Handler引起内存泄露，特定义该类放置弱引用
     */
    static class MyHandler extends Handler {
        private final WeakReference<PhotoFolderListActivity> activityRef;

        public MyHandler(PhotoFolderListActivity activity) {
            activityRef = new WeakReference<PhotoFolderListActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // get returns null once the activity has been collected, and the message is then
            // ignored.
            PhotoFolderListActivity activity = activityRef.get();
            if (activity != null) {
                activity.createRootLayout();
            }
        }
    }
}
