/*
 * Parses a reply into Wrap<Bubble> and forwards either the Bubble or the error to the caller's
 * Callback.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Bubble;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class MyNoticesCallBack extends AdaptorCallBack {
    private final Callback callback;

    MyNoticesCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // Failures are forwarded without logging, while the success path logs the raw JSON first.
        callback.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        Log.w(NetApi.TAG, t);
        Wrap<Bubble> wrap = JsonObjectTool.getInstance().toObject(t,
                new TypeToken<Wrap<Bubble>>() {
                }.getType());
        if (wrap != null
                && wrap.getErrorCode() == 0) {
            callback.onSuccess(wrap.getData());
        } else {
            // A null wrap yields errno -1 and a null message; otherwise the server's code and
            // message pass through.
            callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        }
    }
}
