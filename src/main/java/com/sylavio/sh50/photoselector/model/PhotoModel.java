/*
 * Serializable wrapper for the absolute path of a local image file; selected instances go back to
 * the caller in a result Intent.
 */
package com.sylavio.sh50.photoselector.model;

import java.io.Serializable;

/**
 * <p>
 * 本地图片
 * </p>
 */
public class PhotoModel implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 图片文件的绝对路径 */
	private String originalPath;

	public PhotoModel(String originalPath) {
		this.originalPath = originalPath;
	}

	public String getOriginalPath() {
		return originalPath;
	}

}
