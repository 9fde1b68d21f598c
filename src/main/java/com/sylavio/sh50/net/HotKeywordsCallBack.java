package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.List;

class HotKeywordsCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int i, String s)
    {
        Log.w(NetApi.TAG, (new StringBuilder()).append(throwable).append(" , ").append(i).append(" , ").append(s).toString());
        callback.onFailure(throwable, i, s);
    }

    public void onSuccess(String s)
    {
        Log.w(NetApi.TAG, s);
        Wrap wrap = JsonObjectTool.getInstance().toObject(s, (new HotKeywordsType(this)).getType());
        if(wrap == null || wrap.getErrorCode() != 0)
            callback.onFailure(null, wrap != null ? wrap.getErrorCode() : -1, wrap != null ? wrap.getMessage() : null);
        else
            callback.onSuccess(wrap.getData());
    }

    private final Callback callback;

    HotKeywordsCallBack(Callback callback)
    {
        this.callback = callback;
    }
}
