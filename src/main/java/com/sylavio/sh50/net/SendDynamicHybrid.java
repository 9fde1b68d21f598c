/*
 * After image upload, posts a dynamic with its public type, content and, when present, the
 * uploaded image paths. It parses the reply into Wrap<Boolean> and reports the boolean, or the
 * error, to the caller's Callback. A failed upload skips the post and reports a fixed message with
 * errno -1.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.alib.net.Params;
import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.ArrayUtils;
import com.sylavio.sh50.utils.JsonObjectTool;

class SendDynamicHybrid extends Hybrid {
    private final int publicType;
    private final String content;
    private final Callback callback;

    SendDynamicHybrid(int publicType, String content, Callback callback) {
        this.publicType = publicType;
        this.content = content;
        this.callback = callback;
    }

    @Override
    public void completeImager(FileUpload host) {
        Params params = NetApi.baseParams();
        // publicType is sent as its decimal string, for example 1 becomes "1".
        params.put("public_type", String.valueOf(publicType));
        // imgs is added only for a non-null, completed upload; otherwise the request carries no
        // imgs key at all.
        if (host != null && host.isUploadComplete()) {
            params.put("imgs", ArrayUtils.list2String(host.getPaths(),
                    ","));
        }
        params.put("content", content);
        final String url = "http://app.service.example/app/home/addDynamic";
        NetApi.net.post(url, params, new AdaptorCallBack() {

            @Override
            public void onFailure(Throwable t, int errorNo,
                                  String strMsg) {
                // Transport failures are forwarded without logging.
                callback.onFailure(t, errorNo, strMsg);
            }

            @Override
            public void onSuccess(String t) {
                Log.w(NetApi.TAG, t);
                Wrap<Boolean> wrap = JsonObjectTool.getInstance()
                        .toObject(t, new TypeToken<Wrap<Boolean>>() {
                        }.getType());
                // Success needs a non-null wrap and a zero code. The Boolean data, possibly null,
                // is forwarded as is.
                if (wrap != null
                        && wrap.getErrorCode() == 0) {
                    callback.onSuccess(wrap.getData());
                } else {
                    // A null wrap reports errno -1 and a null message.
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
