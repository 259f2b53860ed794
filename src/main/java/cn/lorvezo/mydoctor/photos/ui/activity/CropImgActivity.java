/*
 * Lets the user crop an image passed in by Uri and returns the saved crop's file path to the
 * caller. start launches it for result with request code 11. bindListeners loads the image either
 * as a zoom image or through ImageLoader by path. The select button copies the clipped bitmap off
 * the main thread, saves it as a PNG and finishes with RESULT_OK and the path, while cancel
 * finishes with RESULT_CANCELED.
 */
package cn.lorvezo.mydoctor.photos.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;

import cn.lorvezo.mydoctor.base.activity.BaseSimpleUIActivity;
import cn.lorvezo.mydoctor.common.widgets.DoctorTextView;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.photos.R;
import cn.lorvezo.mydoctor.photos.common.PhotosUtils;
import cn.lorvezo.mydoctor.photos.modle.ImageLoader;
import cn.lorvezo.mydoctor.photos.ui.widgets.ClipImageLayout;

import java.io.ByteArrayOutputStream;

public class CropImgActivity  extends BaseSimpleUIActivity implements View.OnClickListener{
    private ClipImageLayout clipLayout;
    private DoctorTextView cancelButton;
    private DoctorTextView selectedButton;
    LoadingDialog loadingDialog;

    public static void start(Activity context, Uri uri) {
        Intent intent = new Intent(context, CropImgActivity.class);
        intent.putExtra("imageUri", uri);
        // The caller receives the outcome in onActivityResult under request code 11 and reads the
        // path from the imagePath extra.
        context.startActivityForResult(intent, 11);
    }

    @Override
    public void refreshData() {

    }

    @Override
    public void initData() {

    }

    @Override
    public void setupContentView() {
        setContentView(R.layout.photos_crop_img);
    }

    @Override
    public void findViews() {
        clipLayout = (ClipImageLayout) findViewById(R.id.id_clip_layout);
        cancelButton = (DoctorTextView) findViewById(R.id.id_crop_cancel);
        selectedButton = (DoctorTextView) findViewById(R.id.id_crop_selected);
        loadingDialog = new LoadingDialog(this);
    }

    @Override
    public void bindListeners() {
        selectedButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        Uri uri = getIntent().getParcelableExtra("imageUri");
        // Only the exact scheme http goes to setZoomImage; any other scheme, https included, is
        // loaded from uri.getPath() through ImageLoader.
        if ("http".equals(uri.getScheme())) {
            clipLayout.setZoomImage(uri);
        } else {
            ImageLoader.getInstance().displayImage(uri.getPath(), clipLayout.getImageView());
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_crop_selected) {
            // The clipped bitmap is taken on the main thread when execute runs and reaches
            // doInBackground as params[0].
            new AsyncTask<Bitmap, String, String>() {

                @Override
                protected String doInBackground(Bitmap... params) {
                    return saveCroppedImage(params);
                }

                @Override
                protected void onPostExecute(String finallyFilePath) {
                    handleResult(finallyFilePath);
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingDialog.show();
                    loadingDialog.setMessage("处理中...");
                }

                protected String saveCroppedImage(Bitmap... params){
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    // Compressing to PNG and decoding the bytes yields a separate bitmap; PNG is
                    // lossless, so the quality of 100 has no effect.
                    params[0].compress(Bitmap.CompressFormat.PNG, 100, bos);
                    byte[] bytes = bos.toByteArray();
                    Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                    // The name is the millisecond clock followed by _icon.png, and whatever
                    // PhotosUtils.saveBitmap returns becomes the result path.
                    return PhotosUtils.saveBitmap(System.currentTimeMillis() + "_icon.png", bitmap);
                }

                protected void handleResult(String filePath){
                    super.onPostExecute(filePath);
                    // The dialog shown in onPreExecute is closed before the activity finishes.
                    loadingDialog.dismiss();

                    Intent intent = new Intent();
                    intent.putExtra("imagePath", filePath);
                    // setResult must come before finish, so the caller gets RESULT_OK along with
                    // the imagePath extra.
                    CropImgActivity.this.setResult(RESULT_OK, intent);
                    CropImgActivity.this.finish();
                }
            }.execute(clipLayout.getClippedBitmap());
        } else if (v.getId() == R.id.id_crop_cancel) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }
}
