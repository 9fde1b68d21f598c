/*
 * Posts uploaded image paths to a caller-supplied URL once the files are uploaded. This is the
 * generic form of the album-image step; the reply goes through AlbumPicsCallBack.
 */
package com.sylavio.sh50.net;

import com.alib.net.Params;
import com.sylavio.sh50.utils.ArrayUtils;

class AlbumPicsHybrid extends Hybrid
{

    public void completeImager(FileUpload fileupload)
    {
        Params params = NetApi.baseParams();
        // The uploaded paths are joined with commas into the img_list field.
        params.put("img_list", ArrayUtils.list2String(fileupload.getPaths(), ","));
        NetApi.net.post(url, params, new AlbumPicsCallBack(this, callback));
    }

    public void uploadFail(FileUpload fileupload)
    {
        // An upload failure is reported as code -1 with a fixed message, without sending the
        // request.
        callback.onFailure(null, -1, "网络不稳定,上传失败");
    }

    private final Callback callback;
    private final String url;

    AlbumPicsHybrid(String url, Callback callback)
    {
        this.url = url;
        this.callback = callback;
    }
}
