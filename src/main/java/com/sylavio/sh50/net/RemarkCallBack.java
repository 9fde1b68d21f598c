/*
 * Parses a reply into Wrap<Remark> and forwards either the Remark or the error to the caller's
 * Callback. Transport failures are logged and passed on.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Remark;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class RemarkCallBack extends AdaptorCallBack {
    private final Callback callback;

    RemarkCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        Log.w(NetApi.TAG, t + " , " + errorNo + " , " + strMsg);
        callback.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        Log.w(NetApi.TAG, t);
        Wrap<Remark> wrap = JsonObjectTool.getInstance().toObject(t,
                new TypeToken<Wrap<Remark>>() {
                }.getType());
        // Success needs a non-null wrap and an error code of exactly 0.
        if (wrap != null
                && wrap.getErrorCode() == 0) {
            callback.onSuccess(wrap.getData());
        } else {
            // A null wrap reports errno -1 and a null message; otherwise the server's code and
            // message pass through.
            callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        }
    }
}
