package cn.lorvezo.mydoctor.view;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;

public class ClipImageLayout extends RelativeLayout {

    /**
     * The zoom view is handed out as a SimpleDraweeView, so the setZoomImage overloads and callers
     * of getImageView share the same instance.
     */
    private ClipZoomImageView zoomImage;


    public void setZoomImage(Drawable drawable) {
        zoomImage.setImageDrawable(drawable);
    }
    public void setZoomImage(Bitmap bitmap) {
        zoomImage.setImageBitmap(bitmap);
    }

    public void setZoomImage(Uri uri) {
        zoomImage.setImageURI(uri);
    }

    public SimpleDraweeView getImageView (){

        return zoomImage;
    }

    protected ClipImageLayout() {
        super(null);
    }
}
