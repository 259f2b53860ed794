/*
 * Attaches PhotoView's zoom handling to a Fresco drawee once, in the constructor. setZoomable and
 * setScale forward to that attacher, and loadImage swaps in a new Fresco controller.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Fresco 加载的图片视图,附带 PhotoView 的缩放手势
 */
public class DraweePhotoView extends SimpleDraweeView {

    private final PhotoViewAttacher attacher;

    public DraweePhotoView(Context context) {
        this(context, null);
    }

    public DraweePhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        attacher = new PhotoViewAttacher(this);
    }

    public void setZoomable(boolean zoomable) {
        attacher.setZoomable(zoomable);
    }

    public void setScale(float scale) {
        attacher.setScale(scale);
    }

    /**
     * 加载 url 指向的图片,加载的结果交给 listener
     */
    public void loadImage(String url, BaseControllerListener listener) {
        // Passing the old controller lets Fresco reuse it rather than build one from scratch; the
        // listener hears whether the load succeeds or fails.
        setController(Fresco.newDraweeControllerBuilder()
                .setUri(Uri.parse(url))
                .setOldController(getController())
                .setControllerListener(listener)
                .build());
    }
}
