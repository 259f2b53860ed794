/*
 * Loads local image files into ImageViews off the UI thread, with an in-memory LRU bitmap cache
 * sized in bytes. displayImage tags the view with the path, sends a cache hit straight to the UI
 * handler, or queues a decode task. addTask appends that task and pings a looper thread, whose
 * handler pulls one task via takeTask in LIFO or FIFO order and hands it to a fixed pool. A
 * semaphore throttles that hand-off; each task releases it after posting its result back, where a
 * tag check drops results for views that were reassigned.
 */
package cn.lorvezo.mydoctor.photos.modle;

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


    /**
     * Created lazily by getInstance with one pool thread and LIFO order; the constructor is
     * private, so that is the only path into init.
     */
    private static ImageLoader instance;
    private LruCache<String, Bitmap> memoryCache;
    ExecutorService threadPool;
    Handler threadHandler;
    /**
     * Holds threadCount permits; the looper thread takes one after each dispatch and each decode
     * task returns one, so with one thread the looper blocks on the second message until the first
     * task finishes, leaving later tasks waiting in taskQueue.
     */
    volatile Semaphore threadPoolSemaphore;
    Handler uiHandler;
    /**
     * Starts at zero; the looper thread releases it once threadHandler exists, letting addTask
     * wait for that moment.
     */
    volatile Semaphore handlerReady = new Semaphore(0);

    private Thread pollingThread;
    public enum Type {
        FIFO, LIFO
    }

    private LinkedList<Runnable> taskQueue;
    private int threadCount = 1;

    private Type type = Type.LIFO;

    private ImageLoader(int threadCount, Type type) {
        init(threadCount, type);
    }

    public static ImageLoader getInstance() {
        if(instance == null) {
            synchronized (ImageLoader.class) {
                if (instance == null) {
                    instance = new ImageLoader(1, Type.LIFO);
                }
            }
        }
        return instance;
    }

    /**
     * Starts the looper thread before building the cache, pool and queue; its handler only touches
     * threadPool when a message arrives, which requires addTask on an instance whose construction
     * has finished.
     */
    private void init(int threadCount, Type type) {
        pollingThread = new Thread() {
            @Override
            public void run() {
                Looper.prepare();
                threadHandler = new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        // The task is chosen at dispatch time, not at enqueue time, so in LIFO
                        // mode the newest request still waiting in taskQueue runs next.
                        threadPool.execute(takeTask());
                        try {
                            threadPoolSemaphore.acquire();
                        } catch (InterruptedException e) {
                            // ignore
                        }
                    }
                };

                handlerReady.release();
                Looper.loop();
            }
        };

        pollingThread.start();

        // Cache capacity in bytes, one eighth of the heap limit: a 256 MiB limit gives 33554432.
        int maxMemory = (int) Runtime.getRuntime().maxMemory() / 8;
        memoryCache = new LruCache<String, Bitmap>(maxMemory) {
            @Override
            protected int sizeOf(String key, Bitmap value) {
                // Counts each bitmap by its pixel bytes so the capacity above is a byte budget
                // rather than an entry count.
                return value.getRowBytes() * value.getHeight();
            }
        };

        threadPool = Executors.newFixedThreadPool(threadCount);
        threadPoolSemaphore = new Semaphore(threadCount);
        taskQueue = new LinkedList<>();
        this.type = (type == null) ? Type.LIFO : type;
    }

    public void displayImage(final String imageUrl, final ImageView imageView) {
        // The tag records the latest path requested for this view; the UI handler compares against
        // it before applying a bitmap.
        imageView.setTag(imageUrl);

        // new Handler() binds to the calling thread's Looper, so the thread of the first
        // displayImage call is where every bitmap gets applied.
        if(uiHandler == null) {
            uiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    ImgBeanHolder imgBeanHolder = (ImgBeanHolder) msg.obj;
                    ImageView imageView = imgBeanHolder.imageView;
                    Bitmap bitmap = imgBeanHolder.bitmap;
                    String imageUrl = imgBeanHolder.imageUrl;

                    // A recycled view may have been retagged with another path while decoding ran;
                    // results for the older path are discarded here.
                    if(imageView.getTag().toString().equals(imageUrl)) {
                        imageView.setImageBitmap(bitmap);
                    }

                }
            };
        }

        Bitmap bitmap = getBitmapFromMemory(imageUrl);

        if(bitmap != null) {
            ImgBeanHolder imgBeanHolder = new ImgBeanHolder();
            imgBeanHolder.bitmap = bitmap;
            imgBeanHolder.imageView = imageView;
            imgBeanHolder.imageUrl = imageUrl;
            Message message = Message.obtain();
            message.obj = imgBeanHolder;
            // Even a cache hit goes through the handler, so the view updates on a later loop turn
            // rather than inside this call.
            uiHandler.sendMessage(message);
        } else {
            addTask(new Runnable() {
                @Override
                public void run() {
                    ImageSize imageSize = getImageSize(imageView);
                    int width = imageSize.width;
                    int height = imageSize.height;
                    Bitmap bitmap = decodeSampledBitmap(imageUrl, width, height);
                    // decodeFile yields null for an unreadable path; null is not cached, so the
                    // view then receives setImageBitmap(null).
                    addBitmapToMemory(imageUrl, bitmap);

                    ImgBeanHolder imgBeanHolder = new ImgBeanHolder();
                    // Reads back from the cache, so if another task stored this path first, that
                    // earlier bitmap is used because addBitmapToMemory keeps existing entries.
                    imgBeanHolder.bitmap = getBitmapFromMemory(imageUrl);
                    imgBeanHolder.imageView = imageView;
                    imgBeanHolder.imageUrl = imageUrl;
                    Message message = Message.obtain();
                    message.obj = imgBeanHolder;
                    uiHandler.sendMessage(message);
                    // Returns the permit the looper thread took when it dispatched this task.
                    threadPoolSemaphore.release();

                }
            });
        }
    }

    /**
     * Synchronized with takeTask so the queue is never changed from two threads at once; if
     * threadHandler is not built yet, this waits on handlerReady, whose single permit is consumed
     * here.
     */
    private synchronized void addTask(Runnable runnable) {
        try {
            // 请求一个信号量，这里是为了防止threadHandler为null的情况
            if(threadHandler == null)
                handlerReady.acquire();
        } catch (InterruptedException e) {
            //ignore
        }

        taskQueue.add(runnable);
        threadHandler.sendEmptyMessage(0x110);
    }

    final synchronized Runnable takeTask() {
        if(type == Type.FIFO) {
            return taskQueue.removeFirst();
        } else if(type == Type.LIFO) {
            return taskQueue.removeLast();
        }
        return null;
    }

    /**
     * Falls back until a positive size appears: measured size (skipped for WRAP_CONTENT), layout
     * size, the view's max size by reflection, then the screen. For example, a fixed 200px width
     * before layout gives getWidth 0, then 200; MATCH_PARENT (-1) falls through to the max width,
     * then the screen width.
     */
    private ImageSize getImageSize(ImageView imageView) {
        ImageSize imageSize = new ImageSize();

        DisplayMetrics displayMetrics = imageView.getContext().getResources().getDisplayMetrics();

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();

        int width = layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth();
        if(width <= 0) {
            width = layoutParams.width;
        }
        if(width <= 0) {
            width = getViewFieldValue(imageView, "mMaxWidth");
        }
        if(width <= 0) {
            width = displayMetrics.widthPixels;
        }

        int height = layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight();
        if(height <= 0) {
            height = layoutParams.height;
        }
        if(height <= 0) {
            height = getViewFieldValue(imageView, "mMaxHeight");
        }
        if(height <= 0) {
            height = displayMetrics.heightPixels;
        }

        imageSize.width = width;
        imageSize.height = height;

        return imageSize;
    }

    private Bitmap getBitmapFromMemory(String key) {
        return memoryCache.get(key);
    }

    private void addBitmapToMemory(String key, Bitmap bitmap) {
        if(getBitmapFromMemory(key) == null && bitmap != null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Scales only when both sides exceed the request, taking the larger rounded ratio: 4000x3000
     * against 1080x1920 gives round(3.70)=4 and round(1.56)=2, so 4; 4000x1000 against the same
     * request stays 1.
     */
    private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if(width > reqWidth && height > reqHeight) {
            int widthRadius = Math.round((float) width / reqWidth);
            int heightRadius = Math.round((float) height / reqHeight);
            inSampleSize = Math.max(widthRadius, heightRadius);
        }
        return inSampleSize;
    }

    private Bitmap decodeSampledBitmap(String imageUrl, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass fills only outWidth and outHeight without allocating pixels; the second
        // pass decodes with the computed sample size.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageUrl, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(imageUrl, options);
        return bitmap;
    }

    private class ImgBeanHolder {
        Bitmap bitmap;
        ImageView imageView;
        String imageUrl;
    }

    private class ImageSize {
        int width;
        int height;
    }

    /**
     * 通过反射读取ImageView中指定名称的int字段
     * @return 字段值大于0时返回该值,否则返回0
     */
    private static int getViewFieldValue(Object object, String fieldName) {
        int value = 0;
        try {
            // The field is looked up on ImageView itself, and any failure, such as a missing
            // field, is swallowed so 0 comes back and getImageSize moves to its next fallback.
            Field field = ImageView.class.getDeclaredField(fieldName);
            field.setAccessible(true);
            int fieldValue = (int) field.get(object);
            if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
                value = fieldValue;
                Log.e("TAG", value + "");
            }
        } catch (Exception e) {
        }

        return value;
    }
}
