/*
 * Parses a single-topic reply into a Topic for the wrapped Callback, logging each raw reply.
 * Transport failures pass straight through, and a missing wrapper or a non-zero error code becomes
 * onFailure with a null Throwable.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Topic;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class TopicDetailCallBack extends AdaptorCallBack {
    private final Callback callback;

    TopicDetailCallBack(Callback callback) {
        this.callback = callback;
    }

    public void onFailure(Throwable error, int errno, String message) {
        Log.w(NetApi.TAG, error + " , " + errno + " , " + message);
        this.callback.onFailure(error, errno, message);
    }

    public void onSuccess(String msg) {
        Log.w(NetApi.TAG, msg);
        Wrap<Topic> wrap = JsonObjectTool.getInstance().toObject(msg, new TypeToken<Wrap<Topic>>() {
        }.getType());
        if (wrap == null || wrap.getErrorCode() != 0) {
            this.callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        } else if (wrap == null || wrap.getData() == null) {
            this.callback.onSuccess(null);
        } else {
            this.callback.onSuccess(wrap.getData());
        }
    }
}
