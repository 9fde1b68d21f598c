/*
 * Shows one image, given by URL, in a zoomable view and shows progress while it loads. newInstance
 * stores the URL in the arguments. onCreate builds the image loader options and reads the URL
 * back, and onCreateView inflates the layout and attaches PhotoViewAttacher. onActivityCreated
 * then starts the load, so the views exist before the listener touches them. onDestroyView cancels
 * the pending display task, and onDestroy clears the collected bitmaps.
 */
package com.sylavio.sh50.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseFragment;
import com.sylavio.sh50.photoview.PhotoViewAttacher;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PhotoDetailFragment extends BaseFragment {

	private String mImageUrl;
	private ImageView mImageView;
	private ProgressBar progressBar;
	private PhotoViewAttacher mAttacher;
	/**
	 * Holds each bitmap delivered by onLoadingComplete until onDestroy clears the list.
	 */
	private List<Bitmap> releaseBtimaps = new ArrayList<Bitmap>();

	private DisplayImageOptions mOptions;

	public static PhotoDetailFragment newInstance(String imageUrl) {
		final PhotoDetailFragment f = new PhotoDetailFragment();

		final Bundle args = new Bundle();
		args.putString("url", imageUrl);
		f.setArguments(args);

		return f;
	}

	public PhotoDetailFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// RGB_565 uses two bytes per pixel, and IN_SAMPLE_INT decodes at an integer subsampling
		// factor, which keeps large photos small in memory. Empty URIs and failed loads both show
		// bg_circle.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.mipmap.bg_circle)
				.showImageOnFail(R.mipmap.bg_circle).cacheOnDisk(true)
				.cacheInMemory(true).displayer(new SimpleBitmapDisplayer())
				.build();

		// A fragment created without arguments leaves mImageUrl null.
		mImageUrl = getArguments() != null ? getArguments().getString("url")
				: null;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		final View v = inflater.inflate(R.layout.image_detail_fragment,
				container, false);
		mImageView = (ImageView) v.findViewById(R.id.image);
		mAttacher = new PhotoViewAttacher(mImageView);
		// The hosting activity must implement PhotoViewAttacher.OnPhotoTapListener, or this cast
		// throws ClassCastException.
		mAttacher
				.setOnPhotoTapListener((PhotoViewAttacher.OnPhotoTapListener) getActivity());
		progressBar = (ProgressBar) v.findViewById(R.id.loading);

		return v;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		ImageLoader.getInstance().displayImage(mImageUrl, mImageView, mOptions,
				new SimpleImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						progressBar.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						String message = null;
						// Each failure type only logs a message; the only visible effect is hiding
						// the progress bar.
						switch (failReason.getType()) {
						case IO_ERROR:
							message = "加载错误";
							Log.e("PhotoDetailFragment", message);
							break;
						case DECODING_ERROR:
							message = "图片无法显示";
							Log.e("PhotoDetailFragment", message);
							break;
						case NETWORK_DENIED:
							message = "网络有问题，无法加载";
							Log.e("PhotoDetailFragment", message);
							break;
						case OUT_OF_MEMORY:
							message = "图片太大无法显示";
							Log.e("PhotoDetailFragment", message);
							break;
						case UNKNOWN:
							message = "未知的错误";
							Log.e("PhotoDetailFragment", message);
							break;
						}

						progressBar.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						progressBar.setVisibility(View.GONE);
						// Called once the bitmap has been set, so the attacher works on the new
						// drawable.
						mAttacher.update();
						
						releaseBtimaps.add(loadedImage);
					}
				});
	}

	@Override
	public void onDestroyView() {
		// Cancelling here stops the loader from delivering a bitmap into a view that has been torn
		// down.
		ImageLoader.getInstance().cancelDisplayTask(mImageView);
		super.onDestroyView();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();		
		
		releaseBtimaps.clear();
	}

}
