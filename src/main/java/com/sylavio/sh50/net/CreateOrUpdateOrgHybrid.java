/*
 * Once image upload finishes, builds the organisation form, merges the uploaded paths into the
 * given ones and posts it. CreateOrUpdateOrgCallBack maps the reply onto the caller's Callback. A
 * failed upload skips the post and reports a fixed message with errno -1.
 */
package com.sylavio.sh50.net;

import com.alib.net.Params;
import com.sylavio.sh50.utils.ArrayUtils;

import java.util.List;

class CreateOrUpdateOrgHybrid extends Hybrid
{

    public void completeImager(FileUpload fileupload)
    {
        Params params = NetApi.baseParams();
        params.put("name", name);
        params.put("leader_name", leader_name);
        // Uploaded paths are appended to the list passed to the constructor, so that same list
        // grows. With a null or incomplete upload, only the paths already in the list are sent.
        if(fileupload != null && fileupload.isUploadComplete())
            paths.addAll(fileupload.getPaths());
        params.put("img_list", ArrayUtils.list2String(paths, ","));
        params.put("description", content);
        params.put("max_num", maxCount + "");
        params.put("tag_list", ArrayUtils.list2String(tagIds, ","));
        // A non-zero orgId selects the update URL with the id formatted in. An orgId of 0 selects
        // the add URL instead.
        NetApi.net.post(orgId != 0L ? NetApi.format("http://app.service.example/app/user/clubUpdate/%s", Long.valueOf(orgId)) : "http://app.service.example/app/user/clubAdd", params, new CreateOrUpdateOrgCallBack(this, callback));
    }

    public void uploadFail(FileUpload fileupload)
    {
        callback.onFailure(null, -1, "网络不稳定,上传失败");
    }

    private final Callback callback;
    private final String content;
    private final List paths;
    private final long orgId;
    private final String leader_name;
    private final int maxCount;
    private final String name;
    private final List tagIds;

    CreateOrUpdateOrgHybrid(String name, String leader_name, List paths, String content, int maxCount, 
            List tagIds, long orgId, Callback callback)
    {
        this.name = name;
        this.leader_name = leader_name;
        this.paths = paths;
        this.content = content;
        this.maxCount = maxCount;
        this.tagIds = tagIds;
        this.orgId = orgId;
        this.callback = callback;
    }
}
