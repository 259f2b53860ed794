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
     * A quarter of the VM heap limit, e.g. 64 MB of a 256 MB limit.
     */
    public static final int memoryCacheSize = maxMemoryBytes / 4;

    private FrescoConfig() {
    }

    private static ImagePipelineConfig config;

    public static ImagePipelineConfig getConfig(Context context) {
        // Built on the first call and reused afterwards. The context passed in later calls is
        // ignored.
        if (config == null) {
            config = buildConfig(context);
        }
        return config;
    }

    private static ImagePipelineConfig buildConfig(Context context) {

        // Byte limits use the quarter-heap size; the entry-count limits are left at
        // Integer.MAX_VALUE.
        final MemoryCacheParams params = new MemoryCacheParams(memoryCacheSize,
                Integer.MAX_VALUE, memoryCacheSize,
                Integer.MAX_VALUE, Integer.MAX_VALUE);

        Supplier<MemoryCacheParams> paramsSupplier = new Supplier<MemoryCacheParams>() {
            @Override
            public MemoryCacheParams b() {
                return params;
            }
        };

        //app内部私有的磁盘缓存配置
        DiskCacheConfig internalConfig = DiskCacheConfig.a(context)
                .a(context.getApplicationContext().getCacheDir())
                .a("imagepipeline_cache")
                .a(50L * 1024L * 1024L)
                .b(10L * 1024L * 1024L)
                .c(5L * 1024L * 1024L)
                .a();

        // Lives under the external storage root rather than the app's cache dir. It uses 50, 30
        // and 10 MB against 50, 10 and 5 MB for the private cache.
        DiskCacheConfig externalConfig = DiskCacheConfig.a(context)
                .a(Environment.getExternalStorageDirectory().getAbsoluteFile())
                .a("lorvezo/imagepipeline_cache")
                .a(50L * 1024L * 1024L)
                .b(30L * 1024L * 1024L)
                .c(10L * 1024L * 1024L)
                .a();

        ImagePipelineConfig imagePipelineConfig = ImagePipelineConfig.a(context)
                .a(paramsSupplier)
                .a(externalConfig)
                .b(internalConfig)
                .b();
        return imagePipelineConfig;
    }

}
