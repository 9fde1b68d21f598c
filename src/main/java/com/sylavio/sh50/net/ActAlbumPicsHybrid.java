/*
 * Second step of adding images to an activity album, run after the files are uploaded. The
 * uploaded paths are joined into one field and posted to the album's endpoint; an upload failure
 * goes straight to the caller.
 */
package com.sylavio.sh50.net;

import com.alib.net.Params;
import com.sylavio.sh50.utils.ArrayUtils;

class ActAlbumPicsHybrid extends Hybrid
{

    public void completeImager(FileUpload fileupload)
    {
        Params params = NetApi.baseParams();
        // Paths are joined with a comma separator into the single imgs_url field.
        params.put("imgs_url", ArrayUtils.list2String(fileupload.getPaths(), ","));
        // The album id is filled into the path, and the reply is handled by ActAlbumPicsCallBack
        // with the same caller callback.
        NetApi.net.post(NetApi.format("http://app.service.example/app/user/addActivityImages/%s", Long.valueOf(albumId)), params, new ActAlbumPicsCallBack(this, callback));
    }

    public void uploadFail(FileUpload fileupload)
    {
        // Reported with code -1 and a fixed message, so it looks the same as other local failures.
        callback.onFailure(null, -1, "网络不稳定,上传失败");
    }

    private final long albumId;
    private final Callback callback;

    ActAlbumPicsHybrid(long albumId, Callback callback)
    {
        this.albumId = albumId;
        this.callback = callback;
    }
}
