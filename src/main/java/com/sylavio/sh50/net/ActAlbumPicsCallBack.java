/*
 * Handles the reply to posting album images. Only the envelope's status matters here: it is
 * checked and then handed to the caller as a Status.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class ActAlbumPicsCallBack extends AdaptorCallBack {
    /**
     * Holds the hybrid that created this handler; this class never reads it.
     */
    final ActAlbumPicsHybrid outer;
    private final Callback callback;

    ActAlbumPicsCallBack(ActAlbumPicsHybrid outer, Callback callback) {
        this.callback = callback;
        this.outer = outer;
    }

    public void onFailure(Throwable error, int errno, String message) {
        Log.w(NetApi.TAG, error + " , " + errno + " , " + message);
        this.callback.onFailure(error, errno, message);
    }

    public void onSuccess(String msg) {
        Log.w(NetApi.TAG, msg);
        // Parsed as the raw Wrap class because only the status fields are read.
        Wrap wrap = JsonObjectTool.getInstance().toObject(msg, Wrap.class);
        if (wrap == null || wrap.getErrorCode() != 0) {
            this.callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        } else {
            // copyStatus hands over the envelope's status rather than any data payload.
            this.callback.onSuccess(wrap.copyStatus());
        }
    }
}
