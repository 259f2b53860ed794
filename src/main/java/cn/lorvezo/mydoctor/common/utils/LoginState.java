package cn.lorvezo.mydoctor.common.utils;

import android.text.TextUtils;

public class LoginState
{
    private String cachedToken;

    public LoginState()
    {
        cachedToken = UserInfoUtils.getToken();
    }

    /**
     * Returns true when the stored token differs from the cached one. The cache then takes the
     * stored token, so each event is reported once.
     */
    public boolean checkAndRefresh()
    {
        boolean tokenEvent = false;
        if (isTokenAppeared() || isTokenChanged()) {
            tokenEvent = true;
        }
        cachedToken = UserInfoUtils.getToken();

        return tokenEvent;
    }

    private boolean isTokenChanged()
    {
        // A token going from set to empty is not an event.
        return !TextUtils.isEmpty(cachedToken) &&
               !TextUtils.isEmpty(UserInfoUtils.getToken()) &&
               !cachedToken.equals(UserInfoUtils.getToken());
    }

    private boolean isTokenAppeared()
    {
        return TextUtils.isEmpty(cachedToken) &&
               UserInfoUtils.hasToken();
    }
}
