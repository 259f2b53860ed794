/*
 * Wraps the ECDevice VoIP SDK in one shared instance that starts the SDK, logs the current account
 * in and passes on connection and call events. If the SDK is not started, login() loads the server
 * config for the chosen environment and calls ECDevice.initial. The onInitialized callback then
 * sets up notifications, codecs, ring tones and the call listener, and only after that runs
 * doLogin. If the SDK is already started, login() logs in directly unless a connection is live or
 * still being made. Connection callbacks update connectState and complete the waiting
 * VoipLoginListener once, and call events go to the current VoipVideoLisntener. logout() shuts the
 * SDK down, so the next login repeats the full start-up path.
 */
package cn.lorvezo.mydoctor.voip;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import cn.lorvezo.mydoctor.common.utils.UserInfoUtils;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

import com.yuntongxun.ecsdk.CameraInfo;
import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECDevice.ECConnectState;
import com.yuntongxun.ecsdk.ECDevice.InitListener;
import com.yuntongxun.ecsdk.ECDevice.OnECDeviceConnectListener;
import com.yuntongxun.ecsdk.ECDevice.OnLogoutListener;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.ecsdk.ECInitParams.LoginAuthType;
import com.yuntongxun.ecsdk.ECNotifyOptions;
import com.yuntongxun.ecsdk.ECVoIPCallManager;
import com.yuntongxun.ecsdk.ECVoIPCallManager.CallType;
import com.yuntongxun.ecsdk.ECVoIPSetupManager.Codec;
import com.yuntongxun.ecsdk.VideoRatio;

import java.io.IOException;
import java.io.InputStream;

public class HealthVoipManager implements InitListener, OnECDeviceConnectListener
{

  static final String TAG = HealthVoipManager.class.getSimpleName();

  /**
   * Created lazily by getInstance and kept for the life of the process; no lock guards its
   * creation.
   */
  private static HealthVoipManager instance;

  /** 初始化参数，详见{@link com.yuntongxun.ecsdk.ECInitParams} **/
  private Context context;
  /**
   * These are passed to ECInitParams in doLogin and are fixed once the instance is built.
   */
  private String appKey;
  private String token;

  /**
   * Receives call and media events from the SDK call listener and the disconnect notice; while it
   * is null, those events are dropped.
   */
  VoipVideoLisntener videoListener;
  /**
   * Waiting login callback: login() sets it, and it gets onLoginSuccess once on the first
   * CONNECT_SUCCESS and is then cleared, so a later reconnect does not call it again.
   */
  VoipLoginListener loginListener;

  /**
   * Starts as CONNECT_FAILED, so the first login on an already started SDK counts as disconnected
   * and calls doLogin.
   */
  private ECConnectState connectState = ECConnectState.CONNECT_FAILED;
  /**
   * Holds the error from the latest onConnectState callback, and is updated even when the state
   * did not change.
   */
  private ECError lastError;
  /**
   * Only setEnabled and isEnabled touch this flag; nothing else in this class reads it.
   */
  private boolean enabled = false;

  /**
   * Built inline and never reassigned, it mostly logs in debug mode, but it also completes login
   * on connect and clears the call on disconnect.
   */
  private VoipManagerListener managerListener = new VoipManagerListener() {
    @Override
    public void onLaunchError(String error) {
      if (VoipConfig.getProvider().isDebugEnabled()) {
        Log.d(TAG, "launchError: " + error);
      }
    }

    @Override
    public void onLaunchSuccess() {
      if (VoipConfig.getProvider().isDebugEnabled()) {
        Log.d(TAG, "launchSuccess: ");
      }
    }

    // Both onConnect and a change to CONNECT_SUCCESS in onConnectState can reach here, so clearing
    // loginListener after the first success stops a second onLoginSuccess.
    @Override
    public void onConnectStateChanged(ECConnectState state, @Nullable ECError error) {
      //在真正连上后才进行操作...
      if (state == ECConnectState.CONNECT_SUCCESS) {
        if (loginListener != null) {
          loginListener.onLoginSuccess();
          loginListener = null;
        }
      }
    }

    @Override
    public void onKickOff() {
      if (VoipConfig.getProvider().isDebugEnabled()) {
        Log.d(TAG, "onKickOff: ");
      }
    }

    @Override
    public void onDisconnected(ECError loginError) {
      if (VoipConfig.getProvider().isDebugEnabled()) {
        Log.e(TAG, "============FUCK=============");
        Log.e(TAG, "============FUCK=============");
        Log.e(TAG, "============FUCK=============");
        Log.e(TAG, "============FUCK=============");
        Log.e(TAG, "============onDisConnect: " + loginError.errorMsg + "===============");
      }
      //掉线
      if (videoListener != null) {
        // Any disconnect other than a kick-off ends the call shown through the video listener.
        videoListener.onCallCleared();
      }
    }
  };

  private HealthVoipManager(Context context, String appKey, String token) {
    this.context = context;
    this.appKey = appKey;
    this.token = token;
  }

  /**
   * Stores the application context of the first caller, not an Activity; later calls ignore their
   * context because the instance already exists.
   */
  public static HealthVoipManager getInstance(Context context) {
    if (instance == null) {
      instance = new HealthVoipManager(
          context.getApplicationContext(),
          "YOUR_APP_KEY",
          "YOUR_APP_TOKEN");
    }
    return instance;
  }

  /**
   * There are three paths. If the SDK is not started, a server-config failure reports
   * onLoginFailed at once, and otherwise login continues in onInitialized. If the SDK is started
   * and connected, onLoginSuccess is called at once. Otherwise the listener replaces any earlier
   * waiting one, and doLogin runs unless a CONNECTING attempt is already under way to complete it.
   */
  public void login(VoipLoginListener callListener) {
    if (!ECDevice.isInitialized()) {
      if (initServerConfig()) {
        // Stored before initial() because the result arrives later, through onInitialized and
        // onConnectState.
        this.loginListener = callListener;
        ECDevice.initial(context, this);
      } else {
        if (managerListener != null) {
          managerListener.onLaunchError("读取服务器地址配置信息失败");
        }
        callListener.onLoginFailed();
      }
    } else {
      if (managerListener != null) {
        managerListener.onLaunchSuccess();
      }
      if (connectState != ECConnectState.CONNECT_SUCCESS) {
        this.loginListener = callListener;
        if (!isConnected() && connectState != ECConnectState.CONNECTING) {
          doLogin();
        }
      } else {
        callListener.onLoginSuccess();
      }
    }
  }

  public boolean isConnected() {
    return connectState == ECConnectState.CONNECT_SUCCESS;
  }

  /**
   * unInitial runs only inside the SDK's logout callback, so the next login() starts the SDK
   * again; connectState is not reset here and changes only in onConnectState.
   */
  public void logout(VoipLogoutListener listener) {
    ECDevice.logout(new OnLogoutListener() {
      @Override
      public void onLogout() {
        ECDevice.unInitial();
        if (VoipConfig.getProvider().isDebugEnabled()) {
          Log.d(TAG, "onLogout: ECDevice.unInitial");
        }
        if (listener != null) {
          listener.onLogout();
        }
      }
    });
  }

  /**
   * Builds login parameters from the stored key and token plus the account key from UserInfoUtils,
   * asking for FORCE_LOGIN mode. Registering this object as connect listener sends onConnect,
   * onDisconnect and onConnectState back here.
   */
  private void doLogin() {
    ECInitParams loginParams = ECInitParams.createParams();
    loginParams.setAppKey(appKey);
    loginParams.setToken(token);
    String userid = UserInfoUtils.getAccountKey();
    loginParams.setUserid(userid);
    loginParams.setMode(ECInitParams.LoginMode.FORCE_LOGIN);
    //设置登录验证模式
    loginParams.setAuthType(LoginAuthType.NORMAL_AUTH);
    ECDevice.setOnDeviceConnectListener(this);
    if (VoipConfig.getProvider().isDebugEnabled()) {
      Log.d(TAG, "ECInitParams setUserid :" + userid);
      Log.d(TAG, "ECInitParams loginParams.validate() : " + loginParams.validate());
    }
    // If validation fails, ECDevice.login is not called, and loginListener gets no callback and
    // stays set.
    if (loginParams.validate()) {

      if (VoipConfig.getProvider().isDebugEnabled()) {
        Log.d(TAG, "ECDevice.login is run ");
      }
      ECDevice.login(loginParams);
      if (loginListener != null) {
        // Fires right after the request is sent, before any connection result arrives.
        loginListener.onLoginStarted();
      }
    } else if (VoipConfig.getProvider().isDebugEnabled()) Log.d(TAG, "ECDevice.login is not run ");
  }

  public void setVideoListener(VoipVideoLisntener listener) {
    this.videoListener = listener;
  }

  public void clearVideoListener() {
    this.videoListener = null;
  }

  public void setEnabled(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean isEnabled() {
    return enabled;
  }

  /**
   * Notification settings applied in onInitialized: new-message alerts with the app icon, sound
   * and vibration, with silence mode switched off.
   */
  private ECNotifyOptions buildNotifyOptions() {
    ECNotifyOptions options = new ECNotifyOptions();
    options.setNewMsgNotify(true);
    options.setIcon(R.drawable.app_icon); //设置图标你们可以换一个
    options.setSilenceEnable(false);//设置免打扰时间
    options.setSilenceTime(23, 0, 8, 0);
    options.enableShake(true);//设置打开震动提醒
    options.enableSound(true);//设置打开声音提醒
    return options;
  }

  private PendingIntent buildPendingIntent() {
    Intent intent = VoipUtil.createNewTaskIntent(context);

    // Request code 0 with FLAG_UPDATE_CURRENT makes each call return the same PendingIntent,
    // updated with this intent's extras; a tap opens HealthVoipActivity in a new task.
    return PendingIntent.getActivity(
        context,
        0,
        intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
  }

  /**
   * Returns false when the config text is null or empty, so that login() reports onLoginFailed;
   * otherwise ECDevice.initServer decides the result.
   */
  private boolean initServerConfig() {
    String ecServer = readServerConfig();
    if (VoipConfig.getProvider().isDebugEnabled()) {
      Log.d(TAG, "initSDKServerConfig: " + ecServer);
    }
    if (!TextUtils.isEmpty(ecServer)) {
      return ECDevice.initServer(context, ecServer);
    } else {
      return false;
    }
  }

  //读取服务器地址配置信息
  private String readServerConfig() {
    InputStream in = null;
    try {
      // Environment 0 selects the real server file, 1 the stage file, and any other value the test
      // file.
      if (VoipConfig.getProvider().getEnvironment() == 0) {
        in = context.getAssets().open("sdk_real_server_config.xml");
      } else if (VoipConfig.getProvider().getEnvironment() == 1) {
        in = context.getAssets().open("sdk_stage_server_config.xml");
      } else {
        in = context.getAssets().open("sdk_test_server_config.xml");
      }
      // The buffer is sized by available() and filled by a single read, then decoded as UTF-8.
      byte[] buffer = new byte[in.available()];
      in.read(buffer);
      in.close();
      return new String(buffer, "utf-8");
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (in != null) {
        try {
          in.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    // Reached only after an IOException, which gives initServerConfig a null config.
    return null;
  }

  //获取摄像头列表信息
  public CameraInfo[] getCameraInfos2() {
    // Returns null when the SDK has no setup manager.
    if (ECDevice.getECVoIPSetupManager() != null) {
      return ECDevice.getECVoIPSetupManager().getCameraInfos();
    }
    return null;
  }

  /**
   * Runs after ECDevice.initial succeeds. Notifications, codecs, ring tones and the call listener
   * are all set up here before doLogin, so they are in place when the connection comes up.
   */
  @Override
  public void onInitialized() {
    if (managerListener != null) {
      managerListener.onLaunchSuccess();
    }
    //设置通知栏显示
    ECDevice.setNotifyOptions(buildNotifyOptions());
    //设置状态栏点击事件
    ECDevice.setPendingIntent(buildPendingIntent());

    // Turns off the VP8 video codec and turns on the G729 audio codec.
    ECDevice.getECVoIPSetupManager().setCodecEnabled(Codec.Codec_VP8, false);
    ECDevice.getECVoIPSetupManager().setCodecEnabled(Codec.Codec_G729, true);

    ECDevice.getECVoIPSetupManager()
        .setInComingRingUrl(true, "assets://incoming.ogg"); // 来电铃声，参数1：true：循环播放 false：仅播放一次
    ECDevice.getECVoIPSetupManager()
        .setOutGoingRingUrl(true, "assets://outgoing.ogg");  // 彩铃，参数1：true：循环播放 false：仅播放一次
    ECDevice.getECVoIPSetupManager()
        .setBusyRingTone(true, "assets://busy.ogg");    // 忙音

    // Each event is forwarded only while a videoListener is set, and DTMF digits are ignored.
    ECDevice.getECVoIPCallManager().setOnVoIPCallListener(new ECVoIPCallManager.OnVoIPListener() {
      @Override public void onVideoRatioChanged(VideoRatio videoratio) {
        if (videoListener != null) {
          videoListener.onVideoRatioChanged(videoratio);
        }
      }

      @Override public void onSwitchCallMediaTypeRequest(String s, CallType mediaType) {
        if (videoListener != null) {
          videoListener.onSwitchCallMediaTypeRequest(s, mediaType);
        }
      }

      @Override public void onDtmfReceived(String s, char c) {
      }

      @Override public void onSwitchCallMediaTypeResponse(String s, CallType mediaType) {
        if (videoListener != null) {
          videoListener.onSwitchCallMediaTypeResponse(s, mediaType);
        }
      }

      @Override public void onCallEvents(ECVoIPCallManager.VoIPCall voipCall) {
        if (videoListener != null) {
          videoListener.onCallEvents(voipCall);
        }
      }
    });

    // Login starts only after all the setup above has been done.
    doLogin();
  }

  @Override
  public void onError(Exception exception) {
    //初始化异常
    if (managerListener != null) {
      // Only the manager listener hears of a start-up error, and it just logs it; loginListener
      // stays set and gets no onLoginFailed.
      managerListener.onLaunchError(exception.getMessage());
    }
  }

  //以下线路连接管理监听
  @Override
  public void onConnect() {
    //连接状态
    if (managerListener != null) {
      // Reports success to the manager listener but leaves connectState unchanged.
      managerListener.onConnectStateChanged(ECConnectState.CONNECT_SUCCESS, null);
    }
  }

  @Override
  public void onDisconnect(ECError error) {
    if (managerListener != null) {
      // Error code 175004, the multi-login kick-off code noted in onConnectState, goes to
      // onKickOff; any other disconnect clears the current call through onDisconnected.
      if (error.errorCode == 175004) {
        managerListener.onKickOff();
      } else {
        managerListener.onDisconnected(error);
      }
    }
  }

  @Override
  public void onConnectState(ECConnectState state, ECError error) {
    if (VoipConfig.getProvider().isDebugEnabled()) {
      Log.d(TAG, "onConnectState: " + state);
    }
    //连接状态通知
    this.lastError = error;
    // Listeners fire only when the state changes, and connectState is written last, so this check
    // compares against the previous state. For example, CONNECTING followed by CONNECT_SUCCESS
    // fires onLoginSuccess once, while a second CONNECT_SUCCESS only updates lastError.
    if (this.connectState != state) {
      if (state == ECConnectState.CONNECT_SUCCESS) {
        if (loginListener != null) {
          loginListener.onLoginSuccess();
          loginListener = null;
        }
      }
      if (managerListener != null) {
        // errorCode = 175004 错误码标识 账号多地登陆在手机端用于踢人操作
        if (ECConnectState.CONNECT_FAILED == state && error.errorCode == 175004) {
          // A kick-off skips onConnectStateChanged, and the toast appears only when debug is
          // enabled.
          managerListener.onKickOff();
          if (VoipConfig.getProvider().isDebugEnabled()) {
            LorvezoToast.getInstance(context).showMessage(
                R.string.toast_voip_mutilogin);
          }
        } else {
          managerListener.onConnectStateChanged(state, error);
          if (ECConnectState.CONNECT_FAILED == state) {

          }
        }
      }
    }
    this.connectState = state;
  }

  //相关监听
  public interface VoipManagerListener {

    /**
     * Callbacks for SDK start-up and connection events; in this class only the inline
     * managerListener implements them.
     */
    void onLaunchError(String status);

    void onLaunchSuccess();

    void onConnectStateChanged(ECConnectState state, @Nullable ECError error);

    void onDisconnected(ECError error);

    void onKickOff();
  }

  public interface VoipLoginListener {
    /**
     * onLoginStarted fires after the request is sent, onLoginSuccess once connected, and
     * onLoginFailed only when the server config cannot be loaded.
     */
    void onLoginSuccess();

    void onLoginFailed();

    void onLoginStarted();
  }

  public interface VoipLogoutListener {
    void onLogout();
  }

  public interface VoipVideoLisntener {
    /**
     * Fed by the SDK call listener, plus onCallCleared on disconnect; setVideoListener registers
     * it and clearVideoListener removes it.
     */
    void onVideoRatioChanged(VideoRatio videoratio);

    void onCallCleared();

    void onSwitchCallMediaTypeRequest(String s, CallType mediaType);

    void onCallEvents(ECVoIPCallManager.VoIPCall voipCall);

    void onSwitchCallMediaTypeResponse(String s, CallType mediaType);
  }

}
