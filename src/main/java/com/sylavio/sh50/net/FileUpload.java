/*
 * Uploads image files, either one by one from a queue or together in one post, recording successes
 * and failures and reporting the end of a run to a Listener. The queued path sends one file at a
 * time and polls the next only after the previous one succeeds, so a failure halts the run until
 * continueUpload re-queues the failed files. The files counter, raised by push and by the batch
 * upload, is what isUploadComplete measures the success list against.
 */
package com.sylavio.sh50.net;

import android.util.Log;

import com.alib.net.Params;
import com.sylavio.sh50.bean.Wrap;
import com.sylavio.sh50.utils.JsonObjectTool;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class FileUpload {
	private static final String TAG = "FileUpload";
	private Queue<File> all;
	private List<File> fail;
	private List<File> success;
	/**
	 * The per-file callbacks read this field instead of a captured copy; it still names the right
	 * file because the next poll happens only inside onSuccess.
	 */
	private File curr;
	private Listener listener;
	/**
	 * Total files expected; push and the batch upload raise it, but continueUpload does not, so
	 * retries do not inflate it.
	 */
	private int files;
	private List<String> filePaths;
	public Throwable error;
	public int statusCode;
	public String statusMsg;
	public String response;

	public FileUpload(Listener listener) {
		this.all = new ConcurrentLinkedQueue<File>();
		this.fail = new ArrayList<File>();
		this.success = new ArrayList<File>();
		this.filePaths = new ArrayList<String>();
		this.listener = listener;
	}

	public void upload() {
		if (all.size() > 0) {

			curr = all.poll();
			Log.w(TAG, "******" + curr.getPath());
			try {
				NetApi.uploadImage(curr,
						"http://app.upload-host.example/app/upload_file/image",
						new Callback<Wrap<String>>() {
							@Override
							public void onSuccess(Wrap<String> data) {
								Log.w(TAG, data.toString());
								// These guards keep a retried file from appearing twice in success
								// and drop it from fail once a retry succeeds.
								if (!success.contains(curr)) {
									success.add(curr);
								}
								if (fail.contains(curr)) {
									fail.remove(curr);
								}
								filePaths.add(data.getData());
								// Recursing here is what advances the queue; when the queue is
								// empty, the next call fires onSuccess.
								upload();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (!fail.contains(curr)) {
									fail.add(curr);
								}
								// There is no recursion on failure, so the remaining files stay
								// queued until continueUpload is called.
								fireFailure();
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				if (!fail.contains(curr)) {
					fail.add(curr);
				}
				fireFailure();
			}
		} else {
			fireSuccess();
		}
	}

	/**
	 * 把 token、enhance 加的字段和全部文件（字段名 upload）一次提交到 getUrl()
	 */
	public void upload(final List<File> list) throws FileNotFoundException {
		files = files + list.size();
		Params p = NetApi.baseParams();
		enhance(p);
		for (File f : list) {
			p.put("upload", f);
		}
		NetApi.net.post(getUrl(), p, new AdaptorCallBack() {
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				Log.w(TAG, t + " , " + errorNo + " , " + strMsg);
				error = t;
				statusCode = errorNo;
				statusMsg = strMsg;
				fail.addAll(list);
				fireFailure();
			}

			@Override
			public void onSuccess(String t) {
				Log.w(TAG, t);
				Wrap w = JsonObjectTool.getInstance().toObject(t, Wrap.class);
				if (w == null || w.getErrorCode() != 0) {
					// A null parse result is reported as statusCode -1 with no message; otherwise
					// the server's errorCode and message are kept.
					statusCode = w == null ? -1 : w.getErrorCode();
					statusMsg = w == null ? null : w.getMessage();
					fail.addAll(list);
					fireFailure();
				} else {
					response = t;
					success.addAll(list);
					fireSuccess();
				}
			}
		});
	}

	/**
	 * 子类在此加入要一起提交的字段
	 */
	protected void enhance(Params p) {
	}

	/**
	 * 子类返回提交地址
	 */
	protected String getUrl() {
		return null;
	}

	/**
	 * Failed files are not cleared from fail here; onSuccess removes each one as its retry goes
	 * through.
	 */
	public void continueUpload() {
		for (File f : fail) {
			all.offer(f);
		}
		upload();
	}

	public void push(File file) {
		all.offer(file);
		files++;
	}

	public void push(List<File> file) {
		for (File f : file) {
			all.offer(f);
		}
		files = files + file.size();
	}

	public Queue<File> getAll() {
		return all;
	}

	public List<File> getFail() {
		return fail;
	}

	public List<File> getSuccess() {
		return success;
	}

	public File getCurr() {
		return curr;
	}

	private void fireFailure() {
		if (listener != null) {
			listener.onFailure(this);
		}
	}

	private void fireSuccess() {
		if (listener != null) {
			listener.onSuccess(this);
		}
	}

	/**
	 * Example: push three files, two succeed and the third fails, so 2 != 3; after continueUpload
	 * succeeds on that file, 3 == 3.
	 */
	public boolean isUploadComplete() {
		return success.size() == files;
	}

	public List<String> getPaths() {
		return filePaths;
	}

	@Override
	public String toString() {
		return "FileUpload [" + "fail=" + fail + ", success=" + success
				+ ", curr=" + curr + ", files=" + files + ", filePaths="
				+ filePaths + "]";
	}

	public static interface Listener {
		public void onFailure(FileUpload f);

		public void onSuccess(FileUpload f);
	}
}
