/*
 * Runs a queued FileUpload for a list of images and hands the finished FileUpload to the subclass
 * through completeImager or uploadFail.
 */
package com.sylavio.sh50.net;

import java.io.File;
import java.util.List;

public abstract class Hybrid {
	public void upload(List<File> imgs) {
		if (imgs == null || imgs.size() == 0) {
			// Subclasses must accept null here; it means nothing was uploaded and no request was
			// made.
			completeImager(null);
		} else {
			FileUpload f = new FileUpload(new FileUpload.Listener() {
				@Override
				public void onSuccess(FileUpload f) {
					completeImager(f);
				}

				@Override
				public void onFailure(FileUpload f) {
					uploadFail(f);
				}
			});
			f.push(imgs);
			f.upload();
		}
	}

	public abstract void completeImager(FileUpload fu);

	public abstract void uploadFail(FileUpload fu);
}
