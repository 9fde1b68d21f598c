/*
 * Shows Act records in a grid, each cell with the activity name as a label and its image loaded
 * through Universal Image Loader. Records come in through appendData and are removed with
 * clearData, each followed by notifyDataSetChanged. The display options map an empty URI and a
 * failed load to the circle drawable. Every bitmap delivered is recorded by position in
 * recycleBitmaps and listed for clearBitmaps to pass to Utils.cleanBitmaps.
 */
package com.sylavio.sh50.adapter;

import android.graphics.Bitmap;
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
import com.sylavio.sh50.bean.Act;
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

public class PicsManageActGridAdapter extends BaseAdapter {
	
	/**
	 * Shared across getView calls: it points to whichever row was bound last.
	 */
	ViewHolder holder;
	 
	HashMap<Integer,Bitmap> recycleBitmaps = new HashMap<Integer,Bitmap>();
	List<Bitmap>releaseBtimaps = new ArrayList<Bitmap>();
	
	private List<Act> data = new ArrayList<Act>();
	private DisplayImageOptions options;
 
	
	public PicsManageActGridAdapter() {
		recycleBitmaps.clear();
		// showImageForEmptyUri and showImageOnFail both use the circle drawable, so a missing or
		// failed image still fills the cell; RGB_565 and IN_SAMPLE_INT keep decoded bitmaps small.
		options = new DisplayImageOptions.Builder()
			.bitmapConfig(Bitmap.Config.RGB_565)
			.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.showImageForEmptyUri(R.mipmap.bg_circle)
			.showImageOnFail(R.mipmap.bg_circle)
			.cacheOnDisk(true)
			.cacheInMemory(true)
			.displayer(new SimpleBitmapDisplayer())
			.build();
	}
	/**
	 * A null or empty list changes nothing and triggers no redraw.
	 */
	public void appendData(List<Act> data){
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
		// The id equals the position, so it is not stable across clearData and appendData.
		return position;
	}
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			holder = new ViewHolder();
			convertView = View.inflate(App.getContext(), R.layout.fragment_picsmanage_item, null);
			holder.tv_text = (TextView) convertView.findViewById(R.id.tv_picsmanage_activity);
			holder.iv_background = (ImageView) convertView.findViewById(R.id.iv_picsmanage_activity);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
			// The label text, name and id are overwritten on every bind, so a recycled cell never
			// keeps an earlier record's values.
			Act act = data.get(position);
			holder.tv_text.setText(act.getName());
			holder.activityName = act.getName();
			holder.actId = act.getId();
			if(!TextUtils.isEmpty(act.getImg())){
				// position is captured so the completed bitmap is stored under the cell it was
				// loaded for.
				ImageLoader.getInstance().displayImage(Contexts.fullPath(act.getImg()), holder.iv_background, options, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri, View view) {
							}
							
							@Override
							public void onLoadingFailed(String imageUri, View view,
									FailReason failReason) {
								String message = null;
								// Failures are only logged; the image shown comes from
								// showImageOnFail in options.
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
								 // Adds the bitmap to the position-keyed map and to the release
								 // list.
								 Utils.addRecycleBitmap(position,loadedImage,recycleBitmaps);
								 
									releaseBtimaps.add(loadedImage);
									
							}
						});
			}else{
				// Passing null hits showImageForEmptyUri, which replaces any image left from a
				// recycled cell with the circle drawable.
				ImageLoader.getInstance().displayImage(null, holder.iv_background, options);
			}
			
 		return convertView;
	}

	/**
	 * actId and activityName keep the record's values on the row's tag.
	 */
	public static class ViewHolder{
		public long actId;
		public String activityName;
		public ImageView iv_background;
		public TextView tv_text;
	}
}
