/*
 * Parses a paged photo-list reply into a WrapChild of Img and passes both the list and the page
 * data to the Callback's onSuccessKeng. Transport failures and server errors go to onFailure, the
 * latter with a null Throwable, and with -1 when nothing was parsed.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.google.gson.reflect.TypeToken;
import com.sylavio.sh50.bean.Img;
import com.sylavio.sh50.bean.WrapChild;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.util.List;

class UserPhotoListCallBack extends AdaptorCallBack {
    private final Callback callback;

    UserPhotoListCallBack(Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailure(Throwable t, int errorNo, String strMsg) {
        callback.onFailure(t, errorNo, strMsg);
    }

    @Override
    public void onSuccess(String t) {
        Log.w(NetApi.TAG, t);
        WrapChild<List<Img>> wrapChild = JsonObjectTool
                .getInstance().toObject(
                        t,
                        new TypeToken<WrapChild<List<Img>>>() {
                        }.getType());
        // Logs the parsed data, or null, before the error code is checked.
        Log.d("~~~~~~~~~~~~~",String.valueOf(wrapChild == null ? null : wrapChild.getData()));
        if (wrapChild != null
                && wrapChild.getErrorCode() == 0) {
            Log.d("~~~~~~~~~~~~~",wrapChild.getPageData().getTotalCount()+"");
            callback.onSuccessKeng(wrapChild.getData(), wrapChild.getPageData());
        } else {
            callback.onFailure(null, wrapChild == null ? -1 : wrapChild.getErrorCode(), wrapChild == null ? null : wrapChild.getMessage());
        }
    }
}
