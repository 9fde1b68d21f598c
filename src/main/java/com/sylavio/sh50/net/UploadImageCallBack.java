/*
 * Parses an image-upload reply into a Wrap of String and hands the whole wrapper to the Callback,
 * logging the raw reply and passing transport failures through.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class UploadImageCallBack extends AdaptorCallBack {
    private final Callback callback;

    UploadImageCallBack(Callback callback) {
        this.callback = callback;
    }

    public void onFailure(Throwable error, int errno, String message) {
        Log.w(NetApi.TAG, error + " , " + errno + " , " + message);
        this.callback.onFailure(error, errno, message);
    }

    public void onSuccess(String msg) {
        Log.w(NetApi.TAG, msg);
        Wrap<String> wrap = JsonObjectTool.getInstance().toObject(msg, new TypeToken<Wrap<String>>() {
        }.getType());
        // No error-code check happens here, so the receiver reads the wrapper's code and message
        // itself.
        this.callback.onSuccess(wrap);
    }
}
