/*
 * Checks the app's shared network layer against the in-process server from StandInTest: what
 * start-up leaves in static configuration, a signed-in request, a rejected token, and the toast
 * chosen for each kind of failure. The API is built anew on each call from
 * AuthJavaRetrofitFactory, so it uses whatever token UserInfoUtils holds at that moment. Toasts
 * are read back through the text view of the app's own toast layout.
 */
package cn.lorvezo.mydoctor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import cn.lorvezo.dingbox.common.config.DingBoxConfig;
import cn.lorvezo.mydoctor.LorvezoApplication;
import cn.lorvezo.mydoctor.R;
import cn.lorvezo.mydoctor.StandInTest;
import cn.lorvezo.mydoctor.base.Net.BaseResponse;
import cn.lorvezo.mydoctor.base.Net.NetworkUtils;
import cn.lorvezo.mydoctor.base.Net.retrofit.AuthJavaRetrofitFactory;
import cn.lorvezo.mydoctor.base.config.BaseConfig;
import cn.lorvezo.mydoctor.base.task.BaseSubscriber;
import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.photos.common.PhotosConfig;
import cn.lorvezo.mydoctor.usercenter.model.UserCenterApi;
import cn.lorvezo.mydoctor.usercenter.model.request.UserInfo;
import cn.lorvezo.mydoctor.voip.VoipConfig;

import com.facebook.drawee.backends.pipeline.Fresco;

import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import retrofit2.HttpException;
import retrofit2.Response;

import standin.server.Store;

public class BaseLayerTest extends StandInTest {

    private UserCenterApi userCenterApi() {
        return new AuthJavaRetrofitFactory().createRetrofit().create(UserCenterApi.class);
    }

    /**
     * Throws a NullPointerException if no toast has been shown yet, because getLatestToast then
     * returns null.
     */
    private static String lastToast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_text)).getText().toString();
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void appStartsWithImagesConfigAndEveryHostOnTheSetting() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof LorvezoApplication);
        assertNotNull(Fresco.getImagePipeline());
        assertNotNull(VoipConfig.getProvider());
        assertNotNull(PhotosConfig.getProvider());
        assertEquals("YOUR_DINGBOX_APP_KEY", DingBoxConfig.getConfigProvider().getConfigValue());
        // Each base URL is the server URL, then the real host as the first path segment, then the
        // API version path, so one local server answers every host.
        assertEquals(server.url() + "/app-api.medapp.example/2.5/", BaseConfig.getInstance().getBaseUrl());
        assertEquals(server.url() + "/core-appapi.medapp.example/v2/", BaseConfig.getInstance().getJavaBaseUrl());
        assertEquals(server.url() + "/partner-app-api.medapp.example/1/", BaseConfig.getInstance().getLanHaiBaseUrl());
    }

    @Test
    public void signedInRequestReachesTheServerAndComesBackAsBaseResponse() {
        // The account and its session exist only in the server's store; setToken makes the next
        // request carry that session.
        Store.Account account = server.store.addAccount("13800000001", "secret");
        UserInfoUtils.setToken(server.store.signIn(account));

        // toBlocking().first() waits on the calling thread for the single response, so the main
        // looper needs no idling here.
        BaseResponse<UserInfo> response = userCenterApi().getSelfUserInfo().toBlocking().first();

        assertTrue(response.isSuccess());
        assertEquals("13800000001", response.getData().phoneNumber);
    }

    @Test
    public void unknownTokenIsRejectedAndSendsTheUserToLogin() throws Exception {
        // The server never issued this token, so it answers with code 806 instead of user data.
        UserInfoUtils.setToken("stale-token");
        final AtomicReference<BaseResponse<UserInfo>> received = new AtomicReference<>();

        userCenterApi().getSelfUserInfo().subscribe(new BaseSubscriber<UserInfo>(RuntimeEnvironment.getApplication()) {
            @Override
            public void onSuccess(BaseResponse<UserInfo> t) {
                received.set(t);
            }

            @Override
            public void onFinished() {
            }
        });

        // These checks follow subscribe with no waiting, so they rely on the response and its
        // handling having run by the time subscribe returns.
        assertEquals(806, received.get().getCode());
        assertFalse(received.get().isSuccess());
        assertFalse(UserInfoUtils.hasToken());
        Intent login = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("clinicapp://api.example/LoginActivity", login.getDataString());
        assertEquals(string(R.string.common_token_unauthorized), lastToast());
    }

    @Test
    public void networkErrorsShowTheMatchingTip() {
        android.content.Context context = RuntimeEnvironment.getApplication();
        // One call per branch: a timeout counts as no network, a 502 as a server error, and both a
        // 404 and an unrelated exception fall to the system error tip. Each call replaces the
        // latest toast, so each assertion sees only the call just before it.
        NetworkUtils.handleError(context, new SocketTimeoutException());
        assertEquals(string(R.string.no_network_tips), lastToast());
        NetworkUtils.handleError(context, new HttpException(Response.error(502, ResponseBody.create(MediaType.parse("text/plain"), ""))));
        assertEquals(string(R.string.server_error_tips), lastToast());
        NetworkUtils.handleError(context, new HttpException(Response.error(404, ResponseBody.create(MediaType.parse("text/plain"), ""))));
        assertEquals(string(R.string.system_error_tips), lastToast());
        NetworkUtils.handleError(context, new IllegalStateException());
        assertEquals(string(R.string.system_error_tips), lastToast());
    }
}
