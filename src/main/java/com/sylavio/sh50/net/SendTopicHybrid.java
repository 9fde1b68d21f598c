/*
 * After image upload, posts a topic with its title, content, club_id and uploaded image paths,
 * then reports the reply to the caller's Callback as a Status. A failed upload skips the post and
 * reports a fixed message with errno -1.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.alib.net.Params;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.ArrayUtils;
import com.sylavio.sh50.utils.JsonObjectTool;

class SendTopicHybrid extends Hybrid {
    private final String title;
    private final String content;
    private final long orgId;
    private final Callback callback;

    SendTopicHybrid(String title, String content, long orgId, Callback callback) {
        this.title = title;
        this.content = content;
        this.orgId = orgId;
        this.callback = callback;
    }

    public void completeImager(FileUpload upload) {
        Params p = NetApi.baseParams();
        p.put("title", this.title);
        p.put("content", this.content);
        // orgId is sent as a decimal string, for example 42 becomes "42".
        p.put("club_id", this.orgId + "");
        // img_list is added whenever upload is non-null, without checking isUploadComplete. A null
        // upload sends the topic with no img_list key.
        if (upload != null) {
            p.put("img_list", ArrayUtils.list2String(upload.getPaths(), ","));
        }
        NetApi.net.post("http://app.club-service.example/app/user/clubTopicAdd", p, new AdaptorCallBack() {
            public void onFailure(Throwable error, int errno, String message) {
                Log.w(NetApi.TAG, error + " , " + errno + " , " + message);
                SendTopicHybrid.this.callback.onFailure(error, errno, message);
            }

            public void onSuccess(String msg) {
                Log.w(NetApi.TAG, msg);
                // Parsed as a raw Wrap.class because only the status fields are used; copyStatus
                // passes them to the caller.
                Wrap wrap = JsonObjectTool.getInstance().toObject(msg, Wrap.class);
                // A null wrap reports errno -1 and a null message; any non-zero code passes the
                // server's code and message through.
                if (wrap == null || wrap.getErrorCode() != 0) {
                    SendTopicHybrid.this.callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
                } else {
                    SendTopicHybrid.this.callback.onSuccess(wrap.copyStatus());
                }
            }
        });
    }

    public void uploadFail(FileUpload upload) {
        this.callback.onFailure(null, -1, "网络不稳定,上传失败");
    }
}
