/*
 * Shows a list or grid of Img records, one item layout per cell, with each record's image loaded
 * through Universal Image Loader. Callers add records with appendData and drop them with
 * clearData, and each change calls notifyDataSetChanged so the view asks getCount and getView
 * again. Each bitmap the loader delivers goes into a map keyed by position, through
 * Utils.addRecycleBitmap, and into a list that clearBitmaps passes to Utils.cleanBitmaps.
 * getUrlList builds full paths from the same records.
 */
package com.sylavio.sh50.adapter;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Img;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoPersonalAdapter extends BaseAdapter{
	
	/**
	 * Holds the holder of the row bound most recently by getView, so it is shared across calls and
	 * does not belong to any one row.
	 */
	ViewHolder holder;
	/**
	 * Keyed by adapter position and filled only from onLoadingComplete, so a position bound again
	 * replaces its entry through Utils.addRecycleBitmap.
	 */
	HashMap<Integer,Bitmap> recycleBitmaps = new HashMap<Integer,Bitmap>();;
	/**
	 * Gains one entry per completed load and is emptied, if at all, only by whatever
	 * Utils.cleanBitmaps does with it.
	 */
	List<Bitmap>releaseBtimaps = new ArrayList<Bitmap>();
	private List<Img> data = new ArrayList<Img>();
	private DisplayImageOptions options;
 
 	public PhotoPersonalAdapter() {
 		recycleBitmaps.clear();
 		// RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4. IN_SAMPLE_INT decodes at an
 		// integer power-of-two reduction, and both caches let rebinding a scrolled row skip the
 		// network.
 		options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}

	public void appendData(List<Img> data){
		// A null or empty list leaves data as it is and sends no change notification.
		if(data != null && data.size()>0){
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}
	
	public void clearData(){
		this.data.clear();
		notifyDataSetChanged();
	}
	
	public void clearBitmaps(){
		Utils.cleanBitmaps(releaseBtimaps);
	}
	
	/**
	 * Records with a null or empty URL are skipped, so indexes here need not match adapter
	 * positions; records [a, "", b] give two URLs, with b at index 1.
	 */
	public ArrayList<String> getUrlList(){
		ArrayList<String> urlList = new ArrayList<String>();
		urlList.clear();
		for(Img img : data){
			if(!TextUtils.isEmpty(img.getUrl())){
				urlList.add(Contexts.fullPath(img.getUrl()));
			}
		}
		return urlList;
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is only the position, so ids shift after clearData followed by appendData.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A null convertView means there is nothing to recycle, so the layout is inflated and its
		// views are cached in a tag; otherwise the cached holder is reused.
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(App.getContext(), R.layout.fragment_picsmanage_item, null);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_picsmanage_activity);
			holder.iv_background = (ImageView) convertView.findViewById(R.id.iv_picsmanage_activity);
			holder.iv_picsmanage_delete = (ImageView) convertView.findViewById(R.id.iv_picsmanage_delete);
			holder.delete_press = convertView.findViewById(R.id.delete_press);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			Img img = data.get(position);
			// Set on every bind so that a recycled row carries the id of the record it now shows.
			holder.photoID =img.getId();
			if(!TextUtils.isEmpty(img.getUrl())){
				// The listener captures position, the key later used for the recycle map.
				ImageLoader.getInstance().displayImage(Contexts.fullPath(img.getUrl()), holder.iv_background, options, new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
						}
						
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String message = null;
						 
							// Failures are only logged, one message per FailReason type, and the
							// cell is left as it is.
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
						}
						
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Utils.addRecycleBitmap(position,loadedImage,recycleBitmaps);
							releaseBtimaps.add(loadedImage);
						}
					});
				Log.d("!!!!!!!!!!",position+"");
			}else{
				// With no URL, nothing is loaded and the circle drawable is set as the view's
				// background.
				holder.iv_background.setBackgroundResource(R.mipmap.bg_circle);
			}
			// The caption is hidden on every row, whether new or recycled.
			holder.tv_text.setVisibility(View.GONE);
 		return convertView;
	}

	public static class ViewHolder{
		public long photoID;
		public ImageView iv_background;
		public TextView tv_text;
		public ImageView iv_picsmanage_delete;
		public View delete_press;
	}
	/**
	 * Creates a video thumbnail on a background thread from the file path given as the first
	 * execute argument, then sets it on the ImageView passed to the constructor.
	 */
	class LoadImageAsyctask extends AsyncTask<String, Void, Bitmap> {
		
		ImageView view;
		
		public LoadImageAsyctask(ImageView view) {
			super();
			this.view = view;
		}

		@Override
		protected Bitmap doInBackground(String... params) {
			// MINI_KIND asks for the small thumbnail; createVideoThumbnail returns null when it
			// cannot decode a frame, and that null is then set on the view.
			Bitmap videoIcon = ThumbnailUtils.createVideoThumbnail(params[0], MediaStore.Video.Thumbnails.MINI_KIND);
			return videoIcon;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(Bitmap result) {
			view.setImageBitmap(result);
			super.onPostExecute(result);
		}
	}
	
}
