/*
 * Backs a list of photos with a delete mode. setDelete marks rows, and those marks drive getDelID,
 * deleteView and the overlay drawn in getView, while getUrlList turns the stored paths into full
 * URLs. Each change to data is followed by notifyDataSetChanged. Thumbnails load through the
 * shared ImageLoader with bg_circle as the placeholder, and each loaded bitmap is passed with its
 * row position to Utils.addRecycleBitmap for recycleBitmaps; rows without a URL get no listener
 * and add nothing there.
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
import com.sylavio.sh50.bean.Photo;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PhotoListAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private List<Photo> data = new ArrayList<Photo>();
	ViewHolder holder;

	public PhotoListAdapter() {
		super();
		recycleBitmaps.clear();
		// Thumbnails decode at 2 bytes per pixel, so a 200x200 image takes 80,000 bytes instead of
		// 160,000, and they are cached both in memory and on disk.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.mipmap.bg_circle) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.bg_circle) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisk(true) // 是否将下载的图片缓存在SD卡中
				.cacheInMemory(true) // 是否将下载的图片缓存在内存中
				.displayer(new SimpleBitmapDisplayer()) // 设置图片显示方式（圆角，圆形等）
				.build();
	}

	public void appendData(List<Photo> data) {
		// Null or empty input is ignored and triggers no redraw.
		if (data != null && data.size() > 0) {
			this.data.addAll(data);
			notifyDataSetChanged();
		}
	}

	public void clearData() {
		this.data.clear();
		notifyDataSetChanged();
	}

	public void clearBitmaps(){
		Utils.cleanBitmaps(releaseBtimaps);
	}

	public void setDelete(int position, boolean isDeleted) {
		// Stores the opposite of the passed flag, so the caller passes the row's current state to
		// toggle it: false marks the photo and true unmarks it.
		data.get(position).setDelete(!isDeleted);
		notifyDataSetChanged();
	}

	public void cancelDeleteAll(){
		for (Photo a : data) {
			a.setDelete(false);

		}
		notifyDataSetChanged();
	}


	/**
	 * Collects the ids of marked photos in list order; with nothing marked it returns an empty
	 * list.
	 */
	public List<Long> getDelID() {
		List<Long> id = new ArrayList<>();
		for (Photo a : data) {
			if (a.isDelete()) {
				id.add(a.getId());
			}
		}
		return id;
	}
	/**
	 * Keeps only non-empty URLs, so indexes in the result can differ from adapter positions. For
	 * example, photos with URLs a, empty and c give [fullPath(a), fullPath(c)], where c sits at
	 * index 1 while its row is 2.
	 */
	public ArrayList<String> getUrlList() {
		ArrayList<String> urlList = new ArrayList<String>();
		urlList.clear();
		for(Photo img:data){
			if(!TextUtils.isEmpty(img.getUrl())){
				urlList.add(Contexts.fullPath(img.getUrl()));
			}
		}
		return urlList;
	}
	public void deleteView() {
		// Removes through the iterator, because removing from the list inside a for-each loop
		// would throw ConcurrentModificationException.
		Iterator<Photo> it = data.iterator();
		while (it.hasNext()) {
			Photo album = it.next();
			if (album.isDelete()) {
				it.remove();
			}
		}
		notifyDataSetChanged();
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
		// Returns the row position, not the photo id, so these ids shift after deleteView.
		return position;
	}

	public static class ViewHolder {
		public TextView tv_text;
		public ImageView iv_background;
		public ImageView iv_picsmanage_delete;
		public View delete_press;
		public long photoID;
	}

	HashMap<Integer, Bitmap> recycleBitmaps = new HashMap<Integer, Bitmap>();
	List<Bitmap> releaseBtimaps = new ArrayList<Bitmap>();

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only new rows inflate the layout and cache their views; the holder is then read back
		// from the tag for both new and recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(App.getContext(),
					R.layout.fragment_picsmanage_item, null);
			holder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_picsmanage_activity);
			holder.iv_background = (ImageView) convertView
					.findViewById(R.id.iv_picsmanage_activity);
			holder.iv_picsmanage_delete = (ImageView) convertView
					.findViewById(R.id.iv_picsmanage_delete);
			holder.delete_press = convertView.findViewById(R.id.delete_press);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		Photo pic = data.get(position);
		holder.photoID = pic.getId();
		// Only rows with a URL get the listener, so failures are logged and bitmaps are recorded
		// for those rows alone.
		if(!TextUtils.isEmpty(pic.getUrl())){
			ImageLoader.getInstance().displayImage(Contexts.fullPath(pic.getUrl()),
					holder.iv_background, options,
					new SimpleImageLoadingListener() {
						public void onLoadingStarted(String imageUri, View view) {

						};

						// Only logs the failure kind at error level while the view keeps the
						// bg_circle placeholder; other types log nothing.
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							String failType = null;
							switch (failReason.getType()) {
							case IO_ERROR:
								failType = "加载错误";
								Log.e("PhotoDetailFragment", failType);
								break;
							case DECODING_ERROR:
								failType = "图片无法显示";
								Log.e("PhotoDetailFragment", failType);
								break;
							case NETWORK_DENIED:
								failType = "网络有问题，无法加载";
								Log.e("PhotoDetailFragment", failType);
								break;
							case OUT_OF_MEMORY:
								failType = "图片太大无法显示";
								Log.e("PhotoDetailFragment", failType);
								break;
							case UNKNOWN:
								failType = "未知的错误";
								Log.e("PhotoDetailFragment", failType);
								break;
							default:
								break;
							}

						}

						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							// Records the decoded bitmap under the position captured when this
							// load started.
							Utils.addRecycleBitmap(position, loadedImage,
									recycleBitmaps);

						};
					});
		}else{
			// A null URI makes the loader show bg_circle, clearing any picture left in a recycled
			// row.
			ImageLoader.getInstance().displayImage(null,
					holder.iv_background, options);
		}
		// The layout's caption view is hidden on every bind, because photo rows show no text.
		holder.tv_text.setVisibility(View.GONE);
		// The overlay and the delete icon appear only for marked photos and are reset on every
		// bind, so recycled views never carry an old mark.
		holder.delete_press.setVisibility(
				pic.isDelete() ? View.VISIBLE : View.GONE);
		holder.iv_picsmanage_delete.setVisibility(
				pic.isDelete() ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
