/*
 * Builds one image-pipeline configuration lazily and hands the same instance to every later
 * caller. It sets a bitmap memory cache sized from the heap limit, a main disk cache on external
 * storage and a small-image disk cache in the app's private cache directory.
 */
package cn.lorvezo.mydoctor.util;

import android.content.Context;
import android.os.Environment;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.imagepipeline.cache.MemoryCacheParams;
import com.facebook.imagepipeline.core.ImagePipelineConfig;

public class FrescoConfig {
    private static final int maxMemoryBytes = (int) Runtime.getRuntime().maxMemory();
    /**
     * A quarter of the heap limit; with a 256 MB limit this gives 64 MB.
     */
    public static final int memoryCacheSize = maxMemoryBytes / 4;

    private FrescoConfig() {
    }

    private static ImagePipelineConfig config;

    public static ImagePipelineConfig getConfig(Context context) {
        // Only the first call's context is used; later contexts are ignored once config is set.
        if (config == null) {
            config = buildConfig(context);
        }
        return config;
    }

    private static ImagePipelineConfig buildConfig(Context context) {

        // Total cache bytes and eviction-queue bytes use the quarter-heap size, while entry counts
        // and the per-entry size are left unbounded.
        final MemoryCacheParams params = new MemoryCacheParams(memoryCacheSize,
                Integer.MAX_VALUE, memoryCacheSize,
                Integer.MAX_VALUE, Integer.MAX_VALUE);

        // Returns the same fixed params on every call, so the limits never change at runtime.
        Supplier<MemoryCacheParams> paramsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams get() {
                return params;
            }
        };

        //app内部私有的磁盘缓存配置
        DiskCacheConfig internalConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(context.getApplicationContext().getCacheDir())
                .setBaseDirectoryName("imagepipeline_cache")
                .setMaxCacheSize(50L * 1024L * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(10L * 1024L * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(5L * 1024L * 1024L)
                .build();

        DiskCacheConfig externalConfig = DiskCacheConfig.newBuilder(context)
                .setBaseDirectoryPath(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .setBaseDirectoryName("lorvezo/imagepipeline_cache")
                .setMaxCacheSize(50L * 1024L * 1024L)
                .setMaxCacheSizeOnLowDiskSpace(30L * 1024L * 1024L)
                .setMaxCacheSizeOnVeryLowDiskSpace(10L * 1024L * 1024L)
                .build();

        // Ordinary images go to the external disk cache; the internal one serves only images the
        // pipeline classes as small.
        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.newBuilder(context)
                .setBitmapMemoryCacheParamsSupplier(paramsSupplier)
                .setMainDiskCacheConfig(externalConfig)
                .setSmallImageDiskCacheConfig(internalConfig)
                .build();
        return imagePipelineConfig;
    }

}
