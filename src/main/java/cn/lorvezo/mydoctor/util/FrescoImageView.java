/*
 * Lets a plain ImageView show images through Fresco by owning a DraweeHolder. Window attach and
 * detach, drawable verification and touch events are forwarded to the holder so its controller
 * starts and stops with the view. loadImage defers to the UI thread's queue, builds a sized
 * request, installs a new controller and shows its top-level drawable; when that controller
 * reports the final image, a separate decoded-image fetch supplies a copied bitmap that replaces
 * it. Fresco must be initialised before loadImage runs.
 */
package cn.lorvezo.mydoctor.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.facebook.common.references.CloseableReference;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.DraweeHolder;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class FrescoImageView extends ImageView {

    /**
     * Created once per view in initHolder, which every constructor reaches through the
     * three-argument one.
     */
    DraweeHolder<GenericDraweeHierarchy> draweeHolder;

    public FrescoImageView(Context context) {
        this(context, null);
    }

    public FrescoImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FrescoImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHolder();
    }

    private void initHolder() {
        if (draweeHolder == null) {
            draweeHolder = DraweeHolder.create(new GenericDraweeHierarchyBuilder(
                    getResources())
                    .build(), getContext());
        }
    }

    /**
     * Detach and temporary detach call onDetach(); attach and finishing a temporary detach call
     * onAttach(). Keep these pairs symmetric.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        draweeHolder.onDetach();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        draweeHolder.onAttach();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        super.verifyDrawable(who);
        // The super result is dropped; only the hierarchy's top-level drawable counts as this
        // view's, so its invalidations redraw the view.
        return who == draweeHolder.getHierarchy().getTopLevelDrawable();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        draweeHolder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        draweeHolder.onAttach();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The holder sees the event first; the view's own handling runs only when the holder does
        // not consume it.
        return draweeHolder.onTouchEvent(event) || super.onTouchEvent(event);
    }

    public void loadImage(final Uri uri, final BaseControllerListener listener) {
        post(new Runnable() {
            @Override
            public void run() {

                // Read inside the posted runnable so a size from a layout pass that ran before it
                // is used; a zero width or height leaves the request unresized.
                int width = getWidth();
                int height = getHeight();
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(uri).setProgressiveRenderingEnabled(true)
                        .setResizeOptions(width > 0 && height > 0 ? new ResizeOptions(width, height) : null).build();

                // A second fetch of the same request, independent of the controller, whose result
                // is read when the final image arrives.
                final DataSource<CloseableReference<CloseableImage>> source = Fresco.getImagePipeline()
                        .fetchDecodedImage(request, this);
                BaseControllerListener listener1 = new BaseControllerListener<ImageInfo>() {

                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable animatable) {
                        super.onFinalImageSet(id, imageInfo, animatable);
                        CloseableReference<CloseableImage> ref = null;
                        try {
                            // Null when the fetch has not produced a result yet, in which case
                            // only the drawee drawable stays shown.
                            ref = source.getResult();
                            if (ref != null) {
                                CloseableImage closeableImage = ref.get();
                                if (closeableImage != null && closeableImage instanceof CloseableStaticBitmap) {
                                    Bitmap bmp = ((CloseableStaticBitmap) closeableImage).getUnderlyingBitmap();
                                    if (bmp != null) {
                                        // The copy outlives the reference closed in finally, so
                                        // the view does not hold a bitmap the pipeline may reuse.
                                        bmp = bmp.copy(bmp.getConfig(), false);
                                    }
                                    if (bmp != null) {
                                        setImageBitmap(bmp);
                                    }
                                }

                            }
                        } finally {
                            // The data source and the reference are released even if copying
                            // throws, and the caller's listener is told only afterwards.
                            source.close();
                            CloseableReference.closeSafely(ref);
                        }
                        if (listener != null) {
                            listener.onFinalImageSet(id, imageInfo, animatable);
                        }
                    }

                    @Override
                    public void onFailure(String id, Throwable throwable) {
                        super.onFailure(id, throwable);
                        // The failure path closes the fetch too, so the source is closed whichever
                        // callback fires.
                        source.close();
                        if (listener != null) {
                            listener.onFailure(id, throwable);
                        }

                    }
                };
                AbstractDraweeController controller = Fresco.
                        newDraweeControllerBuilder()
                        .setOldController(draweeHolder.getController())
                        .setImageRequest(request)
                        .setControllerListener(listener1)
                        .build();
                draweeHolder.setController(controller);
                // Shows the hierarchy's drawable at once, so the progressive image appears until a
                // copied bitmap replaces it.
                setImageDrawable(draweeHolder.getTopLevelDrawable());
            }
        });
    }

    /**
     * Loads without a listener, so only the view itself reacts to success or failure.
     */
    public void setImageUri(Uri uri) {
        loadImage(uri, null);
    }

}
