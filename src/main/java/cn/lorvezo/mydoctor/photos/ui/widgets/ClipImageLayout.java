/*
 * Stacks a zoom view beneath a full-size border view that darkens everything outside a centred
 * circle, and gives both the same horizontal padding. Images go in through the setZoomImage
 * overloads, and getClippedBitmap hands cropping to the zoom view.
 */
package cn.lorvezo.mydoctor.photos.ui.widgets;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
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

    /**
     * 裁剪得到的图片: 圆形取景框外接的正方形区域
     */
    public Bitmap getClippedBitmap() {
        return zoomImage.clip();
    }

    /**
     * This is the only constructor, so the layout can be built only with an attribute set, as in
     * XML inflation.
     */
    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        zoomImage = new ClipZoomImageView(context);
        ClipImageBorderView borderView = new ClipImageBorderView(context);
        // The zoom view is added first, so it is drawn beneath the border view's mask.
        addView(zoomImage, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // 取景框左右各留 20dp,缩放视图与边框使用同一边距
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());
        // At density 3, 20dp gives 60px, so a 1080px-wide layout yields a circle of radius 480.
        zoomImage.setHorizontalPadding(horizontalPadding);
        borderView.setHorizontalPadding(horizontalPadding);
    }
}
