// Stand-in for the com.alib.net HTTP helper's callback (CallBack); Net calls it on the main thread.
package com.alib.net;

public abstract class CallBack {

	public void onStart() {
	}

	/** Body of a 2xx reply. */
	public void onSuccess(String t) {
	}

	/** Transport error (errorNo 0) or a non-2xx reply (errorNo = HTTP status); t is never null. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}

	public void onLoading(long count, long current) {
	}
}
