package cn.lorvezo.mydoctor.main;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.main.ui.activity.MainActivity;
import cn.lorvezo.mydoctor.util.SecurityUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import standin.server.DoctorsEndpoints;
import standin.server.Store;
import standin.server.VoipEndpoints;

/**
 * Starts the app as its users do, in its host here: the stand-in server, then the launcher
 * activity under Robolectric; saves a picture of the screen as target/start.png, then, logged in
 * with an account the server knows, as target/start-logged-in.png.
 * Run with: mvn -o -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends StandInTest {

    private static File picture(MainActivity main, String name) throws Exception {
        View screen = main.getWindow().getDecorView();
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved: " + file.getAbsolutePath());
        return file;
    }

    @Test
    public void start() throws Exception {
        // the VoIP cloud knows the app's key (HealthVoipManager's), as the cloud that issued it would
        VoipEndpoints.of(server).registerApp("YOUR_APP_KEY", "YOUR_APP_TOKEN");
        StartTest.dutyDoctors(DoctorsEndpoints.of(server));
        MainActivity main = StartTest.start();
        assertTrue(picture(main, "start.png").length() > 0);

        Store.Account account = server.store.addAccount("13800138000", SecurityUtil.md5HexOfString("abc123"));
        UserInfoUtils.setToken(server.store.signIn(account));
        UserInfoUtils.setMobile(account.mobile);
        MainActivity loggedIn = StartTest.start();
        assertTrue(picture(loggedIn, "start-logged-in.png").length() > 0);
    }
}
