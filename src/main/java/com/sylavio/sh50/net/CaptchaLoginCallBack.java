/*
 * Handles the reply to a captcha login. The body is parsed as Wrap<User> through CaptchaLoginType;
 * on success the user is stored in UserManager and then passed to the caller.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.utils.JsonObjectTool;

class CaptchaLoginCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int errno, String message)
    {
        Log.w(NetApi.TAG, throwable + " , " + errno + " , " + message);
        // Prints the stack trace in addition to logging, before the failure is forwarded.
        throwable.printStackTrace();
        callback.onFailure(throwable, errno, message);
    }

    public void onSuccess(String json)
    {
        Log.w(NetApi.TAG, json);
        Wrap wrap = JsonObjectTool.getInstance().toObject(json, (new CaptchaLoginType(this)).getType());
        // Parse failure is reported as code -1; a nonzero server code keeps the server's code and
        // message.
        if(wrap == null || wrap.getErrorCode() != 0)
        {
            callback.onFailure(null, wrap != null ? wrap.getErrorCode() : -1, wrap != null ? wrap.getMessage() : null);
        } else
        {
            User user = (User)wrap.getData();
            // The user is stored only when present, but the callback still gets success even when
            // the data is null.
            if(user != null)
                UserManager.getInstance().addUser(user);
            callback.onSuccess(wrap.getData());
        }
    }

    private final Callback callback;

    CaptchaLoginCallBack(Callback callback)
    {
        this.callback = callback;
    }
}
