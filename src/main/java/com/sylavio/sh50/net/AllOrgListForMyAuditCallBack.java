/*
 * Parses all organisations shown in the user's audit view. The body is logged and read as
 * Wrap<List<Org>>, and the list or an error goes to a typed callback.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Org;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.List;

class AllOrgListForMyAuditCallBack extends AdaptorCallBack {
    /**
     * Assigned from a raw Callback, so the Org element type is not checked at construction.
     */
    private final Callback<List<Org>> callback;

    AllOrgListForMyAuditCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable throwable, int errno, String message) {
        Log.w(NetApi.TAG, throwable + " , " + errno + " , " + message);
        // Network-level failure; passed on unchanged after logging.
        this.callback.onFailure(throwable, errno, message);
    }

    @Override
    public void onSuccess(String json) {
        Log.w(NetApi.TAG, json);
        // The anonymous TypeToken subclass keeps the Org element type for Gson.
        Wrap<List<Org>> wrap = JsonObjectTool.getInstance().toObject(json, new TypeToken<Wrap<List<Org>>>() {}.getType());

        if (wrap == null || wrap.getErrorCode() != 0) {
            // -1 marks a response that could not be parsed
            this.callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        } else {
            // Only reached with code 0; an empty list still counts as success.
            this.callback.onSuccess(wrap.getData());
        }
    }
}
