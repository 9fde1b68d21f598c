/*
 * After images are uploaded, posts their paths as a comma-joined img_list to the album upload URL
 * formatted with albumId. The reply reaches the caller's Callback as a Status. An upload failure
 * skips the post and reports a fixed message with errno -1.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.alib.net.Params;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.ArrayUtils;
import com.sylavio.sh50.utils.JsonObjectTool;

class OrgAlbumPicsHybrid extends Hybrid {
    private final long albumId;
    private final Callback callback;

    OrgAlbumPicsHybrid(long albumId, Callback callback) {
        this.albumId = albumId;
        this.callback = callback;
    }

    public void completeImager(FileUpload upload) {
        Params p = NetApi.baseParams();
        // upload.getPaths() is read without a null check, so completeImager needs a non-null
        // FileUpload.
        p.put("img_list", ArrayUtils.list2String(upload.getPaths(), ","));
        NetApi.net.post(NetApi.format("http://app.club-service.example/app/user/clubAlbumImageUpload/%s", Long.valueOf(this.albumId)), p, new AdaptorCallBack() {
            public void onFailure(Throwable error, int errno, String message) {
                Log.w(NetApi.TAG, error + " , " + errno + " , " + message);
                OrgAlbumPicsHybrid.this.callback.onFailure(error, errno, message);
            }

            public void onSuccess(String msg) {
                Log.w(NetApi.TAG, msg);
                // Parsed as a raw Wrap.class because only the status fields are used; copyStatus
                // passes them to the caller.
                Wrap wrap = JsonObjectTool.getInstance().toObject(msg, Wrap.class);
                if (wrap == null || wrap.getErrorCode() != 0) {
                    OrgAlbumPicsHybrid.this.callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
                } else {
                    OrgAlbumPicsHybrid.this.callback.onSuccess(wrap.copyStatus());
                }
            }
        });
    }

    public void uploadFail(FileUpload upload) {
        this.callback.onFailure(null, -1, "网络不稳定,上传失败");
    }
}
