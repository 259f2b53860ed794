package cn.lorvezo.mydoctor;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.base.util.ToastUtils;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.StandInServer;

/**
 * Base of the app's tests: the app runs under Robolectric with the lorvezo.server setting pointing
 * every host at a fresh in-process stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest {

    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // The app's toasts are singletons made for the first application; each test has a new one.
        for (Class<?> toast : new Class<?>[]{ToastUtils.class, LorvezoToast.class}) {
            Field instance = toast.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        server = new StandInServer();
        System.setProperty(BaseConfig.SERVER_PROPERTY, server.start());
    }

    @After
    public void stopServer() {
        System.clearProperty(BaseConfig.SERVER_PROPERTY);
        server.stop();
    }

    /**
     * Runs the main looper until the condition holds: requests run on background threads and post
     * their results back to the main thread.
     */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("condition not met in time");
    }
}
