package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.LastClubApply;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class LastClubApplyCallBack extends AdaptorCallBack {
    private final Callback<LastClubApply> callback;

    LastClubApplyCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable throwable, int i, String s) {
        Log.w(NetApi.TAG, throwable + " , " + i + " , " + s);

        this.callback.onFailure(throwable, i, s);
    }

    @Override
    public void onSuccess(String s) {
        Log.w(NetApi.TAG, s);
        Wrap<LastClubApply> wrap = JsonObjectTool.getInstance().toObject(s, new TypeToken<Wrap<LastClubApply>>() {}.getType());

        if (wrap == null || wrap.getErrorCode() != 0) {
            // -1 marks a response that could not be parsed
            this.callback.onFailure((Throwable) null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        } else {
            this.callback.onSuccess(wrap.getData());
        }
    }
}
