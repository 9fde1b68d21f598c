/*
 * Shows albums as a plain list of name and thumbnail, with no delete mode. Rows are only added,
 * through appendData, which then redraws the list. getView loads each thumbnail through the shared
 * ImageLoader using options built in the instance initializer, with bg_circle standing in for
 * empty or failed images.
 */
package com.sylavio.sh50.adapter;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.App;
import com.sylavio.sh50.Contexts;
import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.Album;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class AlbumListOrgAdapter extends BaseAdapter {

	private DisplayImageOptions options;
	private List<Album> data = new ArrayList<Album>();

	public AlbumListOrgAdapter() {
	}

	{
		// Instance initializers run before the constructor body, so options is ready for every
		// constructor.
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

	public void appendData(List<Album> data) {
		// Copies each album in order; null or empty input is ignored and causes no redraw.
		if (data != null && data.size() > 0) {
			for (Album g : data) {
				this.data.add(g);
			}
			notifyDataSetChanged();
		}
	}

	public static class ViewHolder {
		public TextView tv_text;
		public ImageView iv_background;
		public boolean selected = false;
		public int org;
	}

	ViewHolder holder;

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
		// Returns the row position, not the album id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Only new rows inflate fragment_picsmanage_item and cache their views; the holder is then
		// read back from the tag for both new and recycled rows.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(App.getContext(),
					R.layout.fragment_picsmanage_item, null);
			holder.tv_text = (TextView) convertView
					.findViewById(R.id.tv_picsmanage_activity);
			holder.iv_background = (ImageView) convertView
					.findViewById(R.id.iv_picsmanage_activity);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		Album album= data.get(position);
		holder.tv_text.setText(album.getName());
		// With no image path the loader gets a null URI and shows bg_circle, so a recycled row
		// does not keep its old picture.
		if (!TextUtils.isEmpty(album.getImg())) {
			ImageLoader.getInstance().displayImage(
					Contexts.fullPath(album.getImg()), holder.iv_background,
					options);
		} else {
			ImageLoader.getInstance().displayImage(null,
					holder.iv_background, options);
		}
		return convertView;
	}
}
