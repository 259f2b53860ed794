/*
 * Holds one process-wide provider in a static field; getProvider returns null until setProvider
 * has been called.
 */
package cn.lorvezo.mydoctor.photos.common;

public class PhotosConfig {

    private static AbstractConfigProvider provider = null;

    public static AbstractConfigProvider getProvider() {
        return provider;
    }

    public static void setProvider(AbstractConfigProvider provider) {
        PhotosConfig.provider = provider;
    }
}
