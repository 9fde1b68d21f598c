/*
 * Handles the reply to an application submitted without being logged in, where the server returns
 * a token. On success a token-only User is handed to NetApi.updateUserInfo, a profile reload is
 * started, and the caller gets the envelope's status. Any exception during this work becomes a
 * failure with code -1.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.Map;

class ApplyForNotLoginCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int errno, String message)
    {
        Log.w(NetApi.TAG, throwable + " , " + errno + " , " + message);
        // Network-level failure; logged and forwarded unchanged.
        callback.onFailure(throwable, errno, message);
    }

    public void onSuccess(String json)
    {
        // This reply body is not logged before parsing, unlike the other handlers here.
        try
        {
            Wrap wrap = JsonObjectTool.getInstance().toObject(json, (new ApplyForNotLoginType(this)).getType());
            if(wrap == null || wrap.getErrorCode() != 0)
            {
                callback.onFailure(null, wrap != null ? wrap.getErrorCode() : -1, wrap != null ? wrap.getMessage() : null);
            } else
            {
                // Reads the token from the data map. A missing key yields null; a missing data map
                // throws and is caught below.
                String token = (String)((Map)wrap.getData()).get("token");
                // The new User carries only the token, so updateUserInfo receives no other profile
                // fields from this reply.
                User user = new User();
                user.setToken(token);
                NetApi.updateUserInfo(user);
                // reload the profile for the new token
                NetApi.getUserInfo(null, new Callback<>());
                // The caller gets only the status, not the token or the user.
                Status status = wrap.copyStatus();
                callback.onSuccess(status);
            }
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            callback.onFailure(exception, -1, exception.getMessage());
        }
    }

    private final Callback callback;

    ApplyForNotLoginCallBack(Callback callback)
    {
        this.callback = callback;
    }
}
