/*
 * Reuses the photo pager to show only the passed-in images by rewriting the launch intent before
 * the parent reads it.
 */
package com.sylavio.sh50.activity;

import android.os.Bundle;

/**
 * <p>
 * 图片查看：只看传入的图片（image_urls，从 image_index 开始），不再分页加载
 * </p>
 */
public class PhotoNoPagerActivity extends PhotoPagerActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 没有要加载的下一页；图片总数即传入的张数
		getIntent().putExtra(EXTRA_PHOTO_PAGER, "");
		// The size is read straight from EXTRA_IMAGE_URLS, so that extra must be present.
		getIntent().putExtra(EXTRA_IMAGE_TOTALCOUNT, getIntent().getStringArrayListExtra(EXTRA_IMAGE_URLS).size());
		super.onCreate(savedInstanceState);
	}

}
