package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.Map;

class CheckRegisterCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int i, String s)
    {
        Log.w(NetApi.TAG, (new StringBuilder()).append(throwable).append(" , ").append(i).append(" , ").append(s).toString());
        callback.onFailure(throwable, i, s);
    }

    public void onSuccess(String s)
    {
        Log.w(NetApi.TAG, s);
        Wrap wrap = JsonObjectTool.getInstance().toObject(s, (new CheckRegisterType(this)).getType());
        if(wrap == null || wrap.getErrorCode() != 0)
        {
            callback.onFailure(null, wrap != null ? wrap.getErrorCode() : -1, wrap != null ? wrap.getMessage() : null);
        } else
        {
            if("Y".equals(((Map)wrap.getData()).get("isRegistered")))
                callback.onSuccess(new Status(0, "ok"));
            else
                callback.onSuccess(new Status(-1, "no"));
        }
    }

    private final Callback callback;

    CheckRegisterCallBack(Callback callback)
    {
        this.callback = callback;
    }
}
