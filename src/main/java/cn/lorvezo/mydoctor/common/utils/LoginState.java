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
     * Returns true while the stored token differs from the cached one. The cache only refreshes on
     * false, so the event repeats each call.
     */
    public boolean checkAndRefresh()
    {
        boolean tokenEvent = false;
        if (isTokenAppeared() || isTokenChanged()) {
            tokenEvent = true;
        } else {
            cachedToken = UserInfoUtils.getToken();
        }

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
