/*
 * Handles a login reply. It parses the reply into Wrap<User>, stores any returned user in
 * UserManager, then reports the data to the caller's Callback. Server errors and a null wrap go to
 * onFailure.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.controller.UserManager;
import com.sylavio.sh50.utils.JsonObjectTool;

class LoginCallBack extends AdaptorCallBack {
    private final Callback callback;

    LoginCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        Log.w(NetApi.TAG, t + " , " + errorNo + " , " + strMsg);
        // The stack trace is printed after the log line and before the failure is forwarded.
        t.printStackTrace();
        callback.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        Log.w(NetApi.TAG, t);
        Wrap<User> wrap = JsonObjectTool.getInstance().toObject(
                t, new TypeToken<Wrap<User>>() {
                }.getType());
        if (wrap != null
                && wrap.getErrorCode() == 0) {
            User user = wrap.getData();
            // The user is added before the caller is notified, so the caller can already find it
            // in UserManager. A null user is skipped, but null is still forwarded as success.
            if(user!=null)
                UserManager.getInstance().addUser(user);
            callback.onSuccess(wrap.getData());
        } else {
            callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        }
    }

}
