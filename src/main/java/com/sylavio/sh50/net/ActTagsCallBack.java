/*
 * Parses the tag list for an activity. It uses the named ActTagsType token, so Gson reads the body
 * as Wrap<List<Tag>>; the list or an error is then forwarded.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.List;

class ActTagsCallBack extends AdaptorCallBack
{

    public void onFailure(Throwable throwable, int errno, String message)
    {
        Log.w(NetApi.TAG, throwable + " , " + errno + " , " + message);
        callback.onFailure(throwable, errno, message);
    }

    public void onSuccess(String json)
    {
        Log.w(NetApi.TAG, json);
        // The named token subclass keeps the generic element type for Gson; the raw Wrap variable
        // then hands the data on as an untyped object.
        Wrap wrap = JsonObjectTool.getInstance().toObject(json, (new ActTagsType(this)).getType());
        // Failure when parsing fails (code -1) or the server code is nonzero; otherwise the tag
        // list is delivered.
        if(wrap == null || wrap.getErrorCode() != 0)
            callback.onFailure(null, wrap != null ? wrap.getErrorCode() : -1, wrap != null ? wrap.getMessage() : null);
        else
            callback.onSuccess(wrap.getData());
    }

    private final Callback callback;

    ActTagsCallBack(Callback callback)
    {
        this.callback = callback;
    }
}
