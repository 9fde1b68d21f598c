/*
 * Parses a user-info reply into a User, stores it through NetApi and sets the push alias to its
 * username before calling back. Any server-side failure clears the stored user, while a transport
 * failure is passed on and leaves it in place.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.App;
import com.sylavio.sh50.ServerStatusCode;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

class UserInfoCallBack extends AdaptorCallBack {
    private final Callback callback;

    UserInfoCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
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
            NetApi.updateUserInfo(user);
            // A null user passes a null alias.
            NetApi.setJpushAlias(user == null ? null : user.getUsername());
            callback.onSuccess(wrap.getData());
        } else {
            if (wrap != null && wrap.getErrorCode() == ServerStatusCode.TOKEN_TIME_OUT
                    .value()) {
                // A token timeout also posts a debug log to the main thread; the failure reported
                // below is the same.
                App.getInstance().runInMainThread(new Runnable() {

                    @Override
                    public void run() {
                        Log.d("com.sylavio.sh50-error_server", "token 超时请重新登录");
                    }
                });
            }
            // This runs for every non-zero code and for a reply with no wrapper, so a failed
            // refresh leaves NetApi with no user info.
            NetApi.updateUserInfo(null);
            callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        }
    }
}
