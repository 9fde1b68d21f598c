/*
 * Runs the second step of an avatar change. Once a FileUpload finishes, the uploaded paths are
 * posted with the base parameters to the change-avatar endpoint, and the reply is turned into a
 * status for the Callback. An upload failure skips the post and reports -1 with a fixed message.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.alib.net.Params;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.ArrayUtils;
import com.sylavio.sh50.utils.JsonObjectTool;

class UserAvatarHybrid extends Hybrid {
    private final Callback callback;

    UserAvatarHybrid(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void completeImager(FileUpload host) {
        Params params = NetApi.baseParams();
        // When host is null or not complete, the post still goes out, just without an img
        // parameter.
        if (host != null && host.isUploadComplete()) {
            // Several uploaded paths travel as one value, with "," as separator.
            params.put("img", ArrayUtils.list2String(host.getPaths(), ","));
        }
        final String url = "http://app.service.example/app/user/changeAvatar";
        NetApi.net.post(url, params, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                Log.w(NetApi.TAG, t + " , " + errorNo + " , " + strMsg);
                callback.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                Log.w(NetApi.TAG, t);
                Wrap wrap = JsonObjectTool.getInstance().toObject(t,
                        Wrap.class);
                if (wrap != null
                        && wrap.getErrorCode() == 0) {
                    callback.onSuccess(wrap.copyStatus());
                } else {
                    // A reply with no wrapper is reported as -1 with a null message and a null
                    // Throwable.
                    callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(),
                            wrap == null ? null : wrap.getMessage());
                }
            }
        });
    }

    @Override
    public void uploadFail(FileUpload host) {
        callback.onFailure(null, -1, "网络不稳定,上传失败");
    }

}
