/*
 * Parses a reply into a raw Wrap and reports only its copied Status to the caller's Callback.
 * Failures pass through unchanged, without logging.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class SendDynamicCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int errno, String message)
    {
        callback.onFailure(throwable, errno, message);
    }

    public void onSuccess(String json)
    {
        Log.w(NetApi.TAG, json);
        // Wrap.class carries no generic argument, so only the status fields are used from the
        // reply.
        Wrap wrap = JsonObjectTool.getInstance().toObject(json, Wrap.class);
        if(wrap == null || wrap.getErrorCode() != 0)
        {
            // A null wrap reports errno -1 and a null message; any non-zero code passes the
            // server's code and message through.
            callback.onFailure(null, wrap != null ? wrap.getErrorCode() : -1, wrap != null ? wrap.getMessage() : null);
        } else
        {
            Status status = wrap.copyStatus();
            callback.onSuccess(status);
        }
    }

    final SendDynamicHybrid outer;
    private final Callback callback;

    SendDynamicCallBack(SendDynamicHybrid owner, Callback callback)
    {
        outer = owner;
        this.callback = callback;
    }
}
