package cn.lorvezo.mydoctor;

import com.facebook.soloader.SoLoader;

/**
 * The app as it starts on the JVM under Robolectric: there is no native library folder, so
 * Fresco's SoLoader gets an empty source list and native image decoding fails quietly.
 */
public class JvmLorvezoApplication extends LorvezoApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
