/*
 * Shows interest topics as titled images with rounded corners, where a picked topic has its image
 * replaced by the bg_select_default placeholder. selected and unSelected swap the image of one
 * holder and then call notifyDataSetChanged, which rebinds rows through getView. getView keeps the
 * placeholder only while holder.selected is true, so callers must set that flag to match.
 * holder.org records the row position so that unSelected can find the topic's image again.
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
import com.sylavio.sh50.bean.General;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.util.ArrayList;
import java.util.List;

public class InterestSelectAdapter extends BaseAdapter {

	private static int[] images = {R.mipmap.bg_select_wenyi, R.mipmap.bg_select_sport, R.mipmap.bg_select_food,
			R.mipmap.bg_select_travel, R.mipmap.bg_select_yangshegn, R.mipmap.bg_select_qipai,
			R.mipmap.bg_select_caijing, R.mipmap.bg_select_reading, R.mipmap.bg_select_politics,
			R.mipmap.bg_select_zongjiao, R.mipmap.bg_select_caijing, R.mipmap.bg_select_pet};
	private DisplayImageOptions options;
	private List<General> data = new ArrayList<General>();

	public InterestSelectAdapter() {
	}

	{
		// RoundedBitmapDisplayer(140) rounds image corners with a 140-pixel radius, and
		// bg_select_default covers both empty URIs and failed loads.
		options = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.showImageForEmptyUri(R.mipmap.bg_select_default) // 设置图片Uri为空或是错误的时候显示的图片
				.showImageOnFail(R.mipmap.bg_select_default) // 设置图片加载或解码过程中发生错误显示的图片
				.cacheOnDisk(true) // 是否将下载的图片缓存在SD卡中
				.cacheInMemory(true) // 是否将下载的图片缓存在内存中
				.displayer(new RoundedBitmapDisplayer(140)) // 设置图片显示方式（圆角，圆形等）
				.build();
	}

	public void appendData(List<General> data) {
		// Null or empty input is ignored and causes no redraw.
		if (data != null && data.size() > 0) {
			for (General g : data) {
				this.data.add(g);
			}
			notifyDataSetChanged();
		}
	}

	public void unSelected(ViewHolder holder) {
		// Reloads the real image of the topic at holder.org, which is the position set by the last
		// getView that used this holder.
		ImageLoader.getInstance().displayImage(
				Contexts.fullPath(data.get(holder.org).getImg()),
				holder.iv_interest_item, options);
		notifyDataSetChanged();

	}

	public void selected(ViewHolder holder) {
		// An empty URI makes the loader show the showImageForEmptyUri image, bg_select_default,
		// which is how getView draws a selected row.
		ImageLoader.getInstance().displayImage("", holder.iv_interest_item,
				options);
		notifyDataSetChanged();
	}

	public static class ViewHolder {
		public TextView tv_title;
		public ImageView iv_interest_item;
		public boolean selected = false;
		public long id;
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
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(App.getContext(),
					R.layout.activity_interestselect_item, null);
			holder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_interestitem_title);
			holder.iv_interest_item = (ImageView) convertView
					.findViewById(R.id.iv_interest_item);
			convertView.setTag(holder);
		}
		holder = (ViewHolder) convertView.getTag();
		// A topic with an image shows its real picture unless the holder is flagged selected; in
		// that case the empty URI brings back the placeholder.
		if (!TextUtils.isEmpty(data.get(position).getImg())) {
			ImageLoader.getInstance().displayImage(
					holder.selected ? "" : Contexts.fullPath(data.get(position).getImg()),
					holder.iv_interest_item, options);
		} else {
			// An empty path still goes through Contexts.fullPath, so what appears depends on what
			// that method returns for it.
			ImageLoader.getInstance().displayImage(Contexts
					.fullPath(data.get(position).getImg()),
					holder.iv_interest_item, options);
		}
		holder.tv_title.setText(data.get(position).getName());
		holder.tv_title.setTextColor(App.getContext().getResources()
				.getColor(R.color.white));
		holder.id = (data.get(position).getId());
		// Stored for unSelected; it changes each time this view is recycled for another row.
		holder.org = position;
		return convertView;
	}
}
