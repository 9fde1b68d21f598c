/*
 * Parses a reply into WrapChild<List<Photo>> and gives the caller the photo list together with the
 * page data. Errors are forwarded to onFailure.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Photo;
import com.sylavio.sh50.bean.WrapChild;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.List;

class OrgAlbumPhotosCallBack extends AdaptorCallBack {
    private final Callback callback;

    OrgAlbumPhotosCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        // Transport failures pass straight through without logging.
        callback.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        Log.w(NetApi.TAG, t);
        WrapChild<List<Photo>> wrap = JsonObjectTool
                .getInstance().toObject(
                        t,
                        new TypeToken<WrapChild<List<Photo>>>() {
                        }.getType());
        if (wrap != null
                && wrap.getErrorCode() == 0) {
            // Uses onSuccessKeng rather than onSuccess, so the list and the wrap's page data
            // arrive in one call.
            callback.onSuccessKeng(wrap.getData(), wrap.getPageData());
        } else {
            // A null wrap reports errno -1 and a null message; otherwise the server's own code and
            // message are used.
            callback.onFailure(null, wrap == null ? -1 : wrap.getErrorCode(), wrap == null ? null : wrap.getMessage());
        }
    }

}
