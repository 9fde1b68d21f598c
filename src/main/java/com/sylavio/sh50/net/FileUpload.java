package com.sylavio.sh50.net;

import android.util.Log;

import com.sylavio.sh50.bean.Wrap;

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
	private File curr;
	private Listener listener;
	private int files;
	private List<String> filePaths;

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
								if (!success.contains(curr)) {
									success.add(curr);
								}
								if (fail.contains(curr)) {
									fail.remove(curr);
								}
								filePaths.add(data.getData());
								upload();
							}

							@Override
							public void onFailure(Throwable t, int errorNo,
									String strMsg) {
								if (!fail.contains(curr)) {
									fail.add(curr);
								}
								fireFailure();
							}
						});
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		} else {
			fireSuccess();
		}
	}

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
