/*
 * Shows one photo full screen, with pinch zoom from PhotoViewAttacher on a Fresco
 * SimpleDraweeView. The URI string comes from the "UPLOAD_PHOTO_URL" extra. A loading dialog
 * appears at once and is closed by the controller listener. Tapping the photo closes the screen,
 * and onDestroy releases the attacher.
 */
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

        String path = getIntent().getStringExtra("UPLOAD_PHOTO_URL");

        imageView = (SimpleDraweeView) findViewById(R.id.image_view);
        // The attacher is attached before loading starts, so zoom and tap handling are ready when
        // the picture appears.
        photoAttacher = new PhotoViewAttacher(imageView);

        final LoadingDialog dialog = new LoadingDialog(this);
        dialog.setMessageResId(R.string.toast_loading_pic);
        dialog.show();

        // Only onFinalImageSet and onFailure act, and each closes the dialog, so it never stays
        // open once loading ends either way. The other overrides just forward to the base class.
        BaseControllerListener listener = new BaseControllerListener() {
            @Override
            public void onSubmit(String id, Object callerContext) {
                super.onSubmit(id, callerContext);
            }

            @Override
            public void onFinalImageSet(String id, Object callerContext, Animatable anim) {
                super.onFinalImageSet(id, callerContext, anim);
                dialog.dismiss();
            }

            @Override
            public void onIntermediateImageSet(String id, Object callerContext) {
                super.onIntermediateImageSet(id, callerContext);
            }

            @Override
            public void onIntermediateImageFailed(String id, Throwable throwable) {
                super.onIntermediateImageFailed(id, throwable);
            }

            @Override
            public void onFailure(String id, Throwable throwable) {
                super.onFailure(id, throwable);
                dialog.dismiss();
            }

            @Override
            public void onRelease(String id) {
                super.onRelease(id);
            }
        };

        // setOldController gives the builder the view's current controller so Fresco can reuse it.
        // Autoplay starts animated images once they are loaded.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setUri(Uri.parse(path)).setAutoPlayAnimations(true)
                .setOldController(imageView.getController()).setControllerListener(listener).build();
        imageView.setController(controller);

        // A tap anywhere on the photo, whatever its relative coordinates, finishes the activity.
        photoAttacher.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float v, float v1) {
                finish();
            }
        });

    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the attacher that onCreate made.
        photoAttacher.cleanup();
    }
}
