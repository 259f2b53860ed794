package cn.lorvezo.mydoctor.photos.ui.activity;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import cn.lorvezo.mydoctor.base.activity.BaseActivity;
import cn.lorvezo.mydoctor.common.widgets.dialog.LoadingDialog;
import cn.lorvezo.mydoctor.photos.R;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import uk.co.senab.photoview.PhotoViewAttacher;

public class PhotosDetailActivity extends BaseActivity {

    private static final String TAG = PhotosDetailActivity.class.getSimpleName();

    private SimpleDraweeView imageView;
    private Context context;

    private PhotoViewAttacher photoAttacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.photos_detail_activity);

        // Passed straight to Uri.parse, so the "UPLOAD_PHOTO_URL" extra must be present.
        String path = getIntent().getStringExtra("UPLOAD_PHOTO_URL");

        imageView = (SimpleDraweeView) findViewById(R.id.image_view);
        // Adds zoom and tap handling to the drawee view. It is released in onDestroy.
        photoAttacher = new PhotoViewAttacher(imageView);

        // Shown before loading starts. Only the two listener callbacks that call dialog.dismiss()
        // close it; the other overrides just forward to super.
        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessageResId(R.string.toast_loading_pic);
        dialog.show();

        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void a(String id, Object callerContext) {
                super.a(id, callerContext);
            }

            @Override
            public void a(String id, Object callerContext, Animatable anim) {
                super.a(id, callerContext, anim);
                dialog.dismiss();
            }

            @Override
            public void b(String id, Object callerContext) {
                super.b(id, callerContext);
            }

            @Override
            public void a(String id, Throwable throwable) {
                super.a(id, throwable);
            }

            @Override
            public void b(String id, Throwable throwable) {
                super.b(id, throwable);
                dialog.dismiss();
            }

            @Override
            public void a(String id) {
                super.a(id);
            }
        };

        AbstractDraweeController controller = Fresco.a().a(Uri.parse(path)).a(true)
                .a(imageView.getController()).a(listener).j();
        imageView.setController(controller);

        // Any tap on the photo closes the screen.
        photoAttacher.a(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void a(View view, float v, float v1) {
                finish();
            }
        });

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the attacher created in onCreate.
        photoAttacher.b();
    }
}
