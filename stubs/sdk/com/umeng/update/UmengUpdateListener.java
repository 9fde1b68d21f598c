// Stand-in for Umeng update (com.umeng.update.UmengUpdateListener): answer of UmengUpdateAgent.forceUpdate.
package com.umeng.update;

public interface UmengUpdateListener {

	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
