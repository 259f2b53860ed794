/*
 * Presents a bottom dialog with gallery, camera and cancel buttons and turns the choice into photo
 * paths for the host activity. The gallery button starts the folder-list screen with the current
 * category. The camera button picks a time-stamped file path, keeps it in photoPath and starts the
 * camera with request code 1. The host must pass its activity results to handleActivityResult on
 * this same instance, because only this instance holds photoPath. Picker results go to
 * getPickedPhotos.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cn.lorvezo.mydoctor.base.activity.BaseApplication;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.ui.activity.CropImgActivity;
import cn.lorvezo.mydoctor.photos.ui.activity.PhotoFolderListActivity;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 选择照片对话框
 */

public class SelectPhotoDialog extends Dialog
        implements View.OnClickListener {
    /**
     * Host used to start screens and to receive their results; it is also bound to each category.
     */
    private Activity activity;

    /**
     * Set to the default category on first call to getCategory; handleActivityResult and
     * getPickedPhotos read the field directly, not through the getter.
     */
    private PhotoChooseCategory category;

    /**
     * Absolute path of the file the camera was asked to write; only openCamera sets it, and the
     * camera result reads it.
     */
    private String photoPath;

    public SelectPhotoDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Window features must be requested before setContentView, or Android rejects the request.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View mDialogView = getLayoutInflater().inflate(R.layout.photos_select_photo, null);
        if(mDialogView!=null)
        {
            setContentView(mDialogView);
            bindClickListeners(mDialogView);
        }

        initWindow();
        setCanceledOnTouchOutside(true);
    }

    /**
     * Returns the current category, creating and binding the default one on first call, so the
     * gallery screen always gets a category.
     */
    public PhotoChooseCategory getCategory() {
        if (category == null) {
            setCategory(PhotoChooseCategory.createDefault());
        }
        return category;
    }

    /**
     * Binds the host activity to the category too, so both a category passed in and the default
     * one are bound.
     */
    public void setCategory(PhotoChooseCategory category) {
        this.category = category;
        this.category.setActivityClass(activity);
    }

    /**
     * Anchors the dialog to the bottom of the screen with a slide animation and an overlay
     * background, and stretches it to the full display width.
     */
    public void initWindow() {
        Window dialogWindow = getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
        dialogWindow.setBackgroundDrawableResource(R.color.photo_black_overlay);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = getWindow().getWindowManager().getDefaultDisplay().getWidth();
        dialogWindow.setAttributes(lp);

    }

    protected void bindClickListeners(View rootView) {
        rootView.findViewById(R.id.select_galley_btn)
                .setOnClickListener(this);
        rootView.findViewById(R.id.pick_camera_btn)
                .setOnClickListener(this);
        rootView.findViewById(R.id.cancel_btn)
                .setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.select_galley_btn) {
            // 进入照片选择界面
            Intent openAlbumIntent = new Intent(activity, PhotoFolderListActivity.class);
            // The folder-list screen reads the category under the key "Category".
            openAlbumIntent.putExtra("Category", getCategory());
            activity.startActivity(openAlbumIntent);
            dismiss();
        } else if (v.getId() == R.id.pick_camera_btn) {
            openCamera();
            dismiss();
        } else if (v.getId() == R.id.cancel_btn) {
            dismiss();
        }
    }

    private void openCamera() {

        // An empty path means storage is unavailable; it stays empty unless external storage is
        // mounted.
        String path = "";
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            path = Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/lorvezo/Camera/";
            File path_file = new File(path);
            if (!path_file.exists())    {
                path_file.mkdirs();
            }
        }
        if (TextUtils.isEmpty(path))    {
            ToastUtils.makeText(BaseApplication.getInstance(), "无法保存照片，请检查SD卡是否挂载", Toast.LENGTH_SHORT).show();
        } else {
            SimpleDateFormat simpleFormat = new SimpleDateFormat("yyyyMMddHHmmss");
            Date curDate = new Date();
            String fileNameWithoutExtName = "doc_";
            // The name is "doc_", then a 14-digit stamp from year down to second, then ".jpg".
            String fileName = fileNameWithoutExtName + simpleFormat.format(curDate) + ".jpg";
            File file = new File(path, fileName);
            photoPath = file.getAbsolutePath();
            Intent intentCamera = new Intent("android.media.action.IMAGE_CAPTURE");
            // EXTRA_OUTPUT makes the camera write into this file, so the result Intent need not
            // carry the image.
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
            activity.startActivityForResult(intentCamera, 1);
        }
    }

   /**
    * For a camera result (code 1), single select returns photoPath; multi-select starts the crop
    * screen instead and returns null. Code 11 returns the "imagePath" extra. Any other code, and
    * any cancelled result, gives null.
    */
   public String handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && requestCode == 1) {
            if (!category.isMultiSelect()) {
                return photoPath;
            } else {
                CropImgActivity.start(activity, Uri.parse(photoPath));
            }
       } else if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            String picPath = data.getStringExtra("imagePath");
            return picPath;
        }
        return null;
    }

    /**
     * With range enabled, returns the "imageList" extra; otherwise wraps a non-empty "imagePath"
     * in a fixed-size list of one item. Returns null when neither gives a path.
     */
    public List<String> getPickedPhotos(Intent data)    {
        List<String> src = null;

        if (category.isRangeEnabled())
            src = data.getStringArrayListExtra("imageList");
        else {
            String picPath = data.getStringExtra("imagePath");
            if (!TextUtils.isEmpty(picPath))
                src = Arrays.asList(picPath);
        }

        return src;
    }
}
