/*
 * Loads local image files into ImageViews off the calling thread and keeps decoded bitmaps in an
 * LruCache keyed by file path. loadImage tags the view with the path, then either posts a cached
 * bitmap straight to the UI handler or queues a decode task. A dedicated looper thread takes one
 * queued task per message, hands it to a cached thread pool and then waits on a semaphore that
 * finished tasks release. Results return through uiHandler, which sets a bitmap only if the view's
 * tag still matches the path, so reused views are not overwritten by stale loads.
 */
package cn.lorvezo.mydoctor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader {

    private LruCache<String, Bitmap> memoryCache;

    /**
     * Guarded by this instance's lock in addTask and getTask, since callers and the dispatch
     * thread both touch it.
     */
    private LinkedList<Runnable> taskQueue = new LinkedList<Runnable>();
    ExecutorService threadPool;

    /**
     * Starts with one permit: the first message passes straight through, and each later one blocks
     * the dispatch thread after submitting its task until a running task releases, so at most two
     * tasks run at once.
     */
    volatile Semaphore threadPoolSemaphore = new Semaphore(1);//控制并发线程数
    private Type type = Type.LIFO;

    public static enum Type {
        FIFO, LIFO
    }

    Handler poolThreadHandler;

    Handler uiHandler;

    /**
     * Released once, after poolThreadHandler exists, so addTask can wait for the dispatch thread's
     * setup.
     */
    volatile Semaphore poolThreadReady = new Semaphore(0);

    protected ImageLoader() {
        init();
    }

    private void init() {
        threadPool = Executors.newCachedThreadPool();
        Thread dispatchThread = new Thread() {

            @Override
            public void run() {
                Looper.prepare();
                poolThreadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // Each message removes exactly one task, matching the single message
                        // addTask sends per added task.
                        threadPool.execute(getTask());
                        try {
                            threadPoolSemaphore.acquire();
                        } catch (InterruptedException e) {

                        }
                    }
                };
                // Releasing before loop() starts is fine because the handler is already bound to
                // this thread's looper, so messages sent meanwhile wait in its queue.
                poolThreadReady.release();
                Looper.loop();
            }
        };
        dispatchThread.start();

        int maxMemory = (int) Runtime.getRuntime().maxMemory();
        int maxCacheMemory = maxMemory / 8;
        memoryCache = new LruCache<String, Bitmap>(maxCacheMemory) {

            @Override
            protected int b(String key, Bitmap value) {
                // Returns the bitmap's byte count, row bytes times height.
                return value.getRowBytes() * value.getHeight();
            }
        };
    }

    /**
     * 添加一个任务
     *
     * @param runnable
     */
    private void addTask(Runnable runnable) {
        synchronized (this) {
            taskQueue.add(runnable);
        }
        try {
            // Blocks the first caller until the dispatch thread has created its handler; later
            // calls skip the wait.
            if (poolThreadHandler == null)
                poolThreadReady.acquire();
        } catch (InterruptedException e) {

        }
        poolThreadHandler.sendEmptyMessage(0x110);
    }

    public void loadImage(final String imagePath,
                          final ImageView imageView) {
        // The tag records the newest path requested for this view, which uiHandler compares before
        // setting any result.
        imageView.setTag(imagePath);
        if (uiHandler == null) {
            // Created on the thread of the first loadImage call, so that thread needs a Looper,
            // and all results are set on it.
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
                    ImageView imageView = holder.imageView;
                    Bitmap bitmap = holder.bitmap;
                    String path = holder.tag;
                    // A view reused for another path since the request carries a different tag, so
                    // the stale bitmap is dropped.
                    if (imageView.getTag().toString().equals(path)) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            };
        }
        Bitmap bitmap = getBitmapFromMemCache(imagePath);
        if (bitmap != null) {
            ImgBeanHolder holder = new ImgBeanHolder();
            holder.bitmap = bitmap;
            holder.imageView = imageView;
            holder.tag = imagePath;
            Message message = Message.obtain();
            message.obj = holder;
            uiHandler.sendMessage(message);
        } else {
            addTask(new Runnable() {

                @Override
                public void run() {
                    try {
                    // Runs on a pool thread, so the size falls back through layout values when the
                    // view has not been measured.
                    ImageSize size = getImageViewSize(imageView);
                    int reqWidth = size.width;
                    int reqHeight = size.height;
                    Bitmap bitmap = decodeSampledBitmap(imagePath, reqWidth, reqHeight);
                    addBitmapToMemoryCache(imagePath, bitmap);
                    ImgBeanHolder holder = new ImgBeanHolder();
                    holder.bitmap = getBitmapFromMemCache(imagePath);
                    holder.imageView = imageView;
                    holder.tag = imagePath;

                    Message message = Message.obtain();
                    message.obj = holder;
                    uiHandler.sendMessage(message);
                    } finally {
                        // The permit comes back after the result has been posted, or after a
                        // failed load.
                        threadPoolSemaphore.release();
                    }
                }
            });
        }
    }

    final synchronized Runnable getTask() {
        if (type == Type.FIFO) {
            return taskQueue.removeFirst();
        } else if (type == Type.LIFO) {
            // With the default LIFO order, the most recently requested image is decoded first.
            return taskQueue.removeLast();
        }
        return null;
    }

    private ImageSize getImageViewSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();
        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams params = imageView.getLayoutParams();

        // Fallback order: measured size unless WRAP_CONTENT, then the layout value, then the
        // maximum width field, then the screen. Example: WRAP_CONTENT with no max width gives 0,
        // then -2, then 0, and finally the screen width.
        int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth();
        if (width <= 0) {
            width = params.width;
        }
        if (width <= 0) {
            width = getImageViewFieldValue(imageView, "mMaxWidth");
        }
        if (width <= 0) {
            width = displayMetrics.widthPixels;
        }

        int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight();
        if (height <= 0) {
            height = params.height;
        }
        if (height <= 0) {
            height = getImageViewFieldValue(imageView, "mMaxHeight");
        }
        if (height <= 0) {
            height = displayMetrics.heightPixels;
        }

        imageSize.width = width;
        imageSize.height = height;
        return imageSize;
    }

    private Bitmap getBitmapFromMemCache(String key) {
        Bitmap bitmap = memoryCache.a(key);
        return bitmap;
    }

    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {
        // Stores only when getBitmapFromMemCache finds nothing for the path and the decode
        // produced a bitmap.
        if (getBitmapFromMemCache(key) == null) {
            if (bitmap != null) {
                memoryCache.a(key, bitmap);
            }
        }
    }

    private int calculateInSampleSize(BitmapFactory.Options options,
                                      int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // Sampling applies only when both sides exceed the target. Example: 4000x3000 for
        // 1000x1000 gives max(4, 3) = 4; 4000x800 stays at 1 because the height fits.
        if (width > reqWidth && height > reqHeight) {
            int widthRadio = Math.round(width * 1.0f / reqWidth);
            int heightRadio = Math.round(height * 1.0f / reqHeight);
            inSampleSize = Math.max(widthRadio, heightRadio);
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode fills only outWidth and outHeight, which the sample size needs before
        // the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        //压缩
        options.inSampleSize = calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        return bitmap;
    }

    private static int getImageViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (Integer) field.get(object);
            // Integer.MAX_VALUE is excluded as well as non-positive values, so an unset maximum
            // yields 0 and the caller falls back further; any reflection failure also yields 0.
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
                Log.e("TAG", value + "");
            }
        } catch (Exception e) {

        }
        return value;
    }

    private class ImageSize {
        int width;
        int height;
    }

    private class ImgBeanHolder {
        Bitmap bitmap;
        ImageView imageView;
        String tag;
    }

}
