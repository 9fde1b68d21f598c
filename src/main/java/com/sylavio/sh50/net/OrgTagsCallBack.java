/*
 * Parses a reply into Wrap<List<Tag>> and hands the tag list, or the error, to the caller's
 * Callback. Transport failures are logged and forwarded unchanged.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Tag;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.List;

class OrgTagsCallBack extends AdaptorCallBack {
    private final Callback callback;

    OrgTagsCallBack(Callback callback) {
        this.callback = callback;
    }

    public void onFailure(Throwable error, int errno, String message) {
        Log.w(NetApi.TAG, error + " , " + errno + " , " + message);
        this.callback.onFailure(error, errno, message);
    }

    public void onSuccess(String msg) {
        Log.w(NetApi.TAG, msg);
        Wrap<List<Tag>> wrap = JsonObjectTool.getInstance().toObject(msg, new TypeToken<Wrap<List<Tag>>>() {
        }.getType());
        // Failure covers a null wrap, reported as errno -1 with a null message, and any non-zero
        // server code.
        if (wrap == null || wrap.getErrorCode() != 0) {
            this.callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        } else {
            this.callback.onSuccess(wrap.getData());
        }
    }
}
