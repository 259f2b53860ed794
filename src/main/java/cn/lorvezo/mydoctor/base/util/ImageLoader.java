/*
 * Loads local image files into ImageViews off the calling thread, with an in-memory LRU bitmap
 * cache. Cache hits are posted straight to uiHandler, and misses are queued. A looper thread takes
 * one queued task per message and hands it to a fixed pool, blocking on a semaphore while
 * threadCount tasks run. Each task decodes a bitmap sized to the view, caches it and posts it to
 * uiHandler, which sets it only if the view's tag still names that path.
 */
package cn.lorvezo.mydoctor.base.util;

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
	private static ImageLoader instance;
	private Thread pollThread;
	ExecutorService threadPool;
	private int threadCount = 1;
	private LinkedList<Runnable> taskQueue;

	private Type taskType = Type.LIFO;

	Handler loopHandler;

	Handler uiHandler;

	/**
	 * Counts free pool slots. The poll thread takes a permit after each submit, and each task
	 * returns it, so at most threadCount tasks leave the queue at once.
	 */
	volatile Semaphore threadSemaphore;
	/**
	 * Starts at zero and is released once loopHandler exists, which lets addTask wait for the poll
	 * thread.
	 */
	volatile Semaphore loopReady = new Semaphore(0);

	private ImageLoader(int threadCount, Type taskType) {
		init(threadCount, taskType);
	}

	private void init(int threadCount, Type taskType) {
		pollThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				loopHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						threadPool.execute(getTask());
						try {
							threadSemaphore.acquire();
						} catch (InterruptedException e) {

						}
					}
				};
				loopReady.release();
				Looper.loop();
			}
		};
		pollThread.start();

		int maxMemory = (int) Runtime.getRuntime().maxMemory();
		// The cache budget is an eighth of the heap limit in bytes. A 256 MB limit gives 32 MB, in
		// which a 1000x1000 bitmap at 4 bytes per pixel counts as 4,000,000.
		int cacheMemory = maxMemory / 8;
		memoryCache = new LruCache<String, Bitmap>(cacheMemory) {

			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};

		threadPool = Executors.newFixedThreadPool(threadCount);
		threadSemaphore = new Semaphore(threadCount);

		taskQueue = new LinkedList<Runnable>();
		if (taskType == null) {
			this.taskType = Type.LIFO;
		} else {
			this.taskType = taskType;
		}
	}

	public void displayImage(final String url, final ImageView imageView) {
		// The tag marks the latest path requested for this view, so a reused view ignores an older
		// bitmap that arrives later.
		imageView.setTag(url);
		if (uiHandler == null) {
			// The handler is created lazily and bound to the looper of the thread making the first
			// call, so that call must come from the main thread.
			uiHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
					ImageView imageView = holder.imageView;
					Bitmap bm = holder.bitmap;
					String path = holder.url;
					if (imageView.getTag().toString().equals(path)) {
						imageView.setImageBitmap(bm);
					}
				}
			};
		}

		Bitmap bm = getBitmapFromCache(url);
		if (bm != null) {
			ImgBeanHolder holder = new ImgBeanHolder();
			holder.bitmap = bm;
			holder.imageView = imageView;
			holder.url = url;
			Message message = Message.obtain();
			message.obj = holder;
			uiHandler.sendMessage(message);
		} else {

			// The path is read as a file by BitmapFactory. If decoding fails, nothing is cached
			// and null is posted, which clears the view.
			addTask(new Runnable() {
				@Override
				public void run() {
					try {
					ImageSize imageSize = getImageSize(imageView);
					int reqWidth = imageSize.width;
					int reqHeight = imageSize.height;

					Bitmap bm = decodeSampledBitmap(url, reqWidth, reqHeight);
					addBitmapToCache(url, bm);

					ImgBeanHolder holder = new ImgBeanHolder();
					holder.bitmap = getBitmapFromCache(url);
					holder.imageView = imageView;
					holder.url = url;
					Message message = Message.obtain();
					message.obj = holder;
					uiHandler.sendMessage(message);
					} finally {
						// Returning the permit in finally lets the poll thread take the next task
						// even when decoding throws.
						threadSemaphore.release();
					}
				}
			});
		}

	}

	private synchronized void addTask(Runnable runnable) {
		// wait until the poll thread has created its handler
		try {
			// Waits for the single loopReady permit only while loopHandler is still null; later
			// calls skip the wait.
			if (loopHandler == null)
				loopReady.acquire();
		} catch (InterruptedException e) {
		}
		taskQueue.add(runnable);
		// Each message makes the poll thread take exactly one task, so messages and queued tasks
		// stay one to one; the what value isn't read.
		loopHandler.sendEmptyMessage(0x110);
	}

	final synchronized Runnable getTask() {
		if (taskType == Type.FIFO) {
			return taskQueue.removeFirst();
		} else if (taskType == Type.LIFO) {
			return taskQueue.removeLast();
		}
		return null;
	}

	/**
	 * Only the first call's arguments take effect; later calls return the same instance whatever
	 * they pass.
	 */
	public static ImageLoader getInstance(int threadCount, Type taskType) {
		if (instance == null) {
			synchronized (ImageLoader.class) {
				if (instance == null) {
					instance = new ImageLoader(threadCount, taskType);
				}
			}
		}
		return instance;
	}

	private ImageSize getImageSize(ImageView imageView) {
		ImageSize imageSize = new ImageSize();
		DisplayMetrics metrics = imageView.getContext().getResources().getDisplayMetrics();
		ViewGroup.LayoutParams params = imageView.getLayoutParams();

		// Each dimension falls back in order: the measured size unless WRAP_CONTENT, then the
		// layout value, then the view's max size read by reflection, then the screen size. For
		// example, a MATCH_PARENT view not yet laid out measures 0 and its layout value -1 isn't
		// positive, so with no max width it takes the screen width.
		int width = params.width == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getWidth();
		if (width <= 0) {
			width = params.width;
		}
		if (width <= 0) {
			width = getReflectedInt(imageView, "mMaxWidth");
		}
		if (width <= 0) {
			width = metrics.widthPixels;
		}
		int height = params.height == ViewGroup.LayoutParams.WRAP_CONTENT ? 0 : imageView.getHeight();
		if (height <= 0) {
			height = params.height;
		}
		if (height <= 0) {
			height = getReflectedInt(imageView, "mMaxHeight");
		}
		if (height <= 0) {
			height = metrics.heightPixels;
		}
		imageSize.width = width;
		imageSize.height = height;
		return imageSize;
	}

	private Bitmap getBitmapFromCache(String path) {
		return memoryCache.get(path);
	}

	private void addBitmapToCache(String path, Bitmap bm) {
		if (getBitmapFromCache(path) == null) {
			if (bm != null)
				memoryCache.put(path, bm);
		}
	}

	private int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int width = options.outWidth;
		int height = options.outHeight;
		int inSampleSize = 1;
		// Downsamples only when both sides exceed the request. For example, 4000x3000 into
		// 1000x1000 gives max(round 4.0, round 3.0) = 4.
		if (width > reqWidth && height > reqHeight) {
			int widthRadio = Math.round(width * 1.0f / reqWidth);
			int hegihtRadio = Math.round(height * 1.0f / reqHeight);
			inSampleSize = Math.max(widthRadio, hegihtRadio);
		}
		return inSampleSize;
	}

	private Bitmap decodeSampledBitmap(String filePath, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only the bounds into options, and the second decodes with the
		// computed sample size.
		options.inJustDecodeBounds = true;
		Bitmap bm = BitmapFactory.decodeFile(filePath, options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		bm = BitmapFactory.decodeFile(filePath, options);
		return bm;
	}

	private static int getReflectedInt(Object object, String fieldName) {
		int value = 0;
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int fieldValue = (Integer) field.get(object);
			// Values that are not positive, or are Integer.MAX_VALUE, give 0, as does any
			// reflection failure.
			if (fieldValue > 0 && fieldValue < Integer.MAX_VALUE) {
				value = fieldValue;
				Log.e("TAG", value + "");
			}

		} catch (Exception e) {
		}
		return value;
	}

	class ImageSize {
		int width;
		int height;
	}

	class ImgBeanHolder {
		Bitmap bitmap;
		ImageView imageView;
		String url;
	}

	public enum Type {
		FIFO, LIFO;
	}
}
