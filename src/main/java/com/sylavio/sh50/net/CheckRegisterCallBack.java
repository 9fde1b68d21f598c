package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.Map;

/**
 * Handles the reply to a registration check. The data map's isRegistered value is turned into a
 * Status, so both answers arrive through onSuccess and only transport, parse or server errors
 * reach onFailure.
 */
class CheckRegisterCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int errno, String message)
    {
        Log.w(NetApi.TAG, throwable + " , " + errno + " , " + message);
        callback.onFailure(throwable, errno, message);
    }

    public void onSuccess(String json)
    {
        Log.w(NetApi.TAG, json);
        Wrap wrap = JsonObjectTool.getInstance().toObject(json, (new CheckRegisterType(this)).getType());
        // A null parse gives code -1; a nonzero server code is passed through with its message.
        if(wrap == null || wrap.getErrorCode() != 0)
        {
            callback.onFailure(null, wrap != null ? wrap.getErrorCode() : -1, wrap != null ? wrap.getMessage() : null);
        } else
        {
            // Only the exact string "Y" counts as registered. For example, "N", "y" or a missing
            // key all produce Status(-1, "no"), still delivered as a success.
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
