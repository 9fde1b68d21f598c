package com.sylavio.sh50.net;

import com.alib.net.Params;
import com.sylavio.sh50.utils.ArrayUtils;

class AlbumPicsHybrid extends Hybrid
{

    public void completeImager(FileUpload fileupload)
    {
        Params params = NetApi.baseParams();
        params.put("img_list", ArrayUtils.list2String(fileupload.getPaths(), ","));
        NetApi.net.post(url, params, new AlbumPicsCallBack(this, callback));
    }

    public void uploadFail(FileUpload fileupload)
    {
        callback.onFailure(null, -1, "\u7F51\u7EDC\u4E0D\u7A33\u5B9A,\u4E0A\u4F20\u5931\u8D25");
    }

    private final Callback callback;
    private final String url;

    AlbumPicsHybrid(String url, Callback callback)
    {
        this.url = url;
        this.callback = callback;
    }
}
