/*
 * Builds and posts an activity create-or-update request after any new images are uploaded. The
 * constructor captures every form value; completeImager merges newly uploaded image paths into the
 * existing list, fills the parameters and posts them. A nonzero actId selects the update endpoint,
 * and zero selects add. The reply goes through CreateOrUpdateActCallBack, and an upload failure is
 * reported directly.
 */
package com.sylavio.sh50.net;

import com.alib.net.Params;
import com.sylavio.sh50.utils.ArrayUtils;

import java.util.List;

class CreateOrUpdateActHybrid extends Hybrid
{

    public void completeImager(FileUpload fileupload)
    {
        Params params = NetApi.baseParams();
        params.put("club_id", orgId + "");
        params.put("name", title);
        params.put("description", content);
        // fileupload may be null or unfinished; in that case only the paths given to the
        // constructor are sent. New paths are appended to that same list object, so the caller's
        // list grows as well.
        if(fileupload != null && fileupload.isUploadComplete())
            paths.addAll(fileupload.getPaths());
        params.put("imgs", ArrayUtils.list2String(paths, ","));
        params.put("address", address);
        params.put("limit_num", personCount + "");
        params.put("apply_start_time", applyBeginTime + "");
        params.put("apply_end_time", applyEndTime + "");
        params.put("start_time", actBeginTime + "");
        params.put("end_time", actEndTime + "");
        // The same content string is sent as both description and introduction, and title is sent
        // as name.
        params.put("introduction", content);
        params.put("apply_type", applyType + "");
        params.put("tag_ids", ArrayUtils.list2String(tagIds, ",") + "");
        // For example, actId 0 posts to addActivity, while actId 42 posts to updateActivity/42.
        NetApi.net.post(actId != 0L ? NetApi.format("http://app.service.example/app/user/updateActivity/%s", Long.valueOf(actId)) : "http://app.service.example/app/user/addActivity", params, new CreateOrUpdateActCallBack(this, callback));
    }

    public void uploadFail(FileUpload fileupload)
    {
        // Code -1 with a fixed message, and no request is sent.
        callback.onFailure(null, -1, "网络不稳定,上传失败");
    }

    private final String address;
    private final long applyBeginTime;
    private final long applyEndTime;
    private final int applyType;
    private final long actBeginTime;
    private final long actEndTime;
    private final long actId;
    private final Callback callback;
    private final String content;
    private final long orgId;
    private final int personCount;
    /**
     * Already-hosted image paths; uploaded paths are added to this list in completeImager.
     */
    private final List paths;
    /**
     * Tag ids are joined with commas into tag_ids.
     */
    private final List tagIds;
    private final String title;

    CreateOrUpdateActHybrid(long orgId, String title, String content, List paths, String address, int personCount, 
            long applyBeginTime, long applyEndTime, long actBeginTime, long actEndTime, int applyType, List tagIds, long actId, 
            Callback callback)
    {
        this.orgId = orgId;
        this.title = title;
        this.content = content;
        this.paths = paths;
        this.address = address;
        this.personCount = personCount;
        this.applyBeginTime = applyBeginTime;
        this.applyEndTime = applyEndTime;
        this.actBeginTime = actBeginTime;
        this.actEndTime = actEndTime;
        this.applyType = applyType;
        this.tagIds = tagIds;
        this.actId = actId;
        this.callback = callback;
    }
}
