/*
 * Reacts to an auth error code. For 806 or -100, while a token is still stored, it clears the
 * stored user fields, shows a toast and starts the login screen by URI. Because the token is
 * cleared first, repeat calls do nothing until a new token is stored.
 */
package cn.lorvezo.mydoctor.common.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.lorvezo.mydoctor.common.R;
import cn.lorvezo.mydoctor.common.widgets.LorvezoToast;

public class AuthUtils
{

    public static void handleAuthError(Context context, int errorCode)
    {
        if ((806 == errorCode || -100 == errorCode) && !UserInfoUtils.isTokenEmpty()) {
            //token失效，自动切换到登录界面
            UserInfoUtils.clear(); //清除用户信息

            LorvezoToast.getInstance(context).showMessage(R.string.common_token_unauthorized);
            Intent intent = new Intent();
            intent.setData(Uri.parse("clinicapp://api.example/LoginActivity"));
            intent.putExtra("unauth", true);
            // NEW_TASK lets a non-activity context, such as an application context, start the
            // activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }
}
