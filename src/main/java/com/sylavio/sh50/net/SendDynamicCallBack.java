package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class SendDynamicCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int i, String s)
    {
        callback.onFailure(throwable, i, s);
    }

    public void onSuccess(String s)
    {
        Log.w(NetApi.TAG, s);
        Wrap wrap = JsonObjectTool.getInstance().toObject(s, Wrap.class);
        if(wrap == null || wrap.getErrorCode() != 0)
        {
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
