/*
 * Parses the user's own activity list. The body is logged and read as Wrap<List<Act>>, and the
 * list or an error goes to a typed callback.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Act;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.List;

class ActivityListForSelfCallBack extends AdaptorCallBack {
    /**
     * Assigned from a raw Callback, so the declared List<Act> type is not checked at construction.
     */
    private final Callback<List<Act>> callback;

    ActivityListForSelfCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable throwable, int errno, String message) {
        Log.w(NetApi.TAG, throwable + " , " + errno + " , " + message);

        // Network-level failure; passed on with its throwable, code and message unchanged.
        this.callback.onFailure(throwable, errno, message);
    }

    @Override
    public void onSuccess(String json) {
        Log.w(NetApi.TAG, json);
        // Anonymous TypeToken subclass so Gson keeps the Act element type.
        Wrap<List<Act>> wrap = JsonObjectTool.getInstance().toObject(json, new TypeToken<Wrap<List<Act>>>() {}.getType());

        if (wrap == null || wrap.getErrorCode() != 0) {
            // -1 marks a response that could not be parsed
            this.callback.onFailure((Throwable) null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        } else {
            // Only reached with code 0; an empty list still counts as success.
            this.callback.onSuccess(wrap.getData());
        }
    }
}
