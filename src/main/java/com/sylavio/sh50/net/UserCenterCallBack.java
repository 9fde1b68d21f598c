/*
 * Parses a user-centre reply into a User, stores it through NetApi.updateUserInfo and then gives
 * it to the Callback. A missing wrapper or a non-zero error code becomes onFailure with a null
 * Throwable, and transport failures are passed on without logging.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.ServerStatusCode;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class UserCenterCallBack extends AdaptorCallBack {
    private final Callback callback;

    UserCenterCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        callback.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        Log.w(NetApi.TAG, t);
        Wrap<User> wrap = JsonObjectTool.getInstance().toObject(t,
                new TypeToken<Wrap<User>>() {
                }.getType());
        if (wrap != null
                && wrap.getErrorCode() == 0) {
            User user=wrap.getData();
            // The user is stored before the callback runs, so code reacting to onSuccess sees the
            // updated user.
            NetApi.updateUserInfo(user);
            callback.onSuccess(user);
        } else {
            if (wrap != null && wrap.getErrorCode() == ServerStatusCode.TOKEN_TIME_OUT
                    .value()) {
                // token 超时时不做额外处理
            }
            // A token timeout is reported here like any other server error, with its own code.
            callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        }
    }
}
