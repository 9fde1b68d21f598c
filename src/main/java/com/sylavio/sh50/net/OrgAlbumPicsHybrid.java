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
        p.put("img_list", ArrayUtils.list2String(upload.getPaths(), ","));
        NetApi.net.post(NetApi.format("http://app.club-service.example/app/user/clubAlbumImageUpload/%s", Long.valueOf(this.albumId)), p, new AdaptorCallBack() {
            public void onFailure(Throwable error, int errno, String message) {
                Log.w(NetApi.TAG, new StringBuilder(String.valueOf(error)).append(" , ").append(errno).append(" , ").append(message).toString());
                OrgAlbumPicsHybrid.this.callback.onFailure(error, errno, message);
            }

            public void onSuccess(String msg) {
                Log.w(NetApi.TAG, msg);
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
        this.callback.onFailure(null, -1, "\u7f51\u7edc\u4e0d\u7a33\u5b9a,\u4e0a\u4f20\u5931\u8d25");
    }
}
