/*
 * Parses a login-check reply as a string map and reduces it to a Status: -1 when the account both
 * comes from the system and is logging in for the first time, 0 otherwise. The first-login flag is
 * also kept in the shared NetApi.isFirstLogin.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Status;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.Map;

class UserCheckLoginCallBack extends AdaptorCallBack {
    private final Callback callback;

    UserCheckLoginCallBack(Callback callback) {
        this.callback = callback;
    }

    public void onFailure(Throwable error, int errno, String message) {
        Log.w(NetApi.TAG, error + " , " + errno + " , " + message);
        this.callback.onFailure(error, errno, message);
    }

    public void onSuccess(String msg) {
        Log.w(NetApi.TAG, msg);
        Wrap<Map<String, String>> wrap = JsonObjectTool.getInstance().toObject(msg, new TypeToken<Wrap<Map<String, String>>>() {
        }.getType());
        if (wrap == null || wrap.getErrorCode() != 0) {
            this.callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
            // Returning here keeps the map reads below from running on a failed reply.
            return;
        }
        Map<String, String> map = wrap.getData();
        String status = map.get("isFromSystem");
        String fristLogin = map.get("isFirstLogin");
        // The flag is stored before either callback, whatever its value, including null when the
        // key is absent.
        NetApi.isFirstLogin = fristLogin;
        // Both flags must be exactly "Y": isFromSystem "Y" with isFirstLogin "N" or missing gives
        // Status 0.
        if ("Y".equals(status) && "Y".equals(fristLogin)) {
            this.callback.onSuccess(new Status(-1, "ok"));
        } else {
            this.callback.onSuccess(new Status(0, "ok"));
        }
    }
}
