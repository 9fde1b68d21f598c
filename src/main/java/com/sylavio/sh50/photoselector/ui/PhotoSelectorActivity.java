/*
 * Lets the user pick up to key_max images from the device media store and returns them to the
 * caller. onCreate reads the limit, fills mPhotos from the store and then shows them in a grid.
 * Each tap toggles that photo in mSelected and refreshes both the grid's check boxes and the
 * confirm button. Tapping the confirm button puts mSelected in the result and finishes with
 * RESULT_OK.
 */
package com.sylavio.sh50.photoselector.ui;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.base.BaseActivity;
import com.sylavio.sh50.photoselector.model.PhotoModel;
import com.sylavio.sh50.utils.ToastUtils;
import com.sylavio.sh50.utils.Utils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * 选择本地图片：最多选 key_max 张，确定后以 "photos"（List&lt;PhotoModel&gt;）返回
 * </p>
 */
public class PhotoSelectorActivity extends BaseActivity implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	private static final String KEY_MAX = "key_max";
	private static final String KEY_PHOTOS = "photos";

	private int mMax;
	private List<PhotoModel> mPhotos = new ArrayList<PhotoModel>();
	private ArrayList<PhotoModel> mSelected = new ArrayList<PhotoModel>();
	private TextView mTvConfirm;
	private PhotoAdapter mAdapter;
	private DisplayImageOptions mOptions;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoselector);
		// With no limit passed, only one photo can be chosen.
		mMax = getIntent().getIntExtra(KEY_MAX, 1);
		// RGB_565 takes 2 bytes per pixel instead of 4, IN_SAMPLE_INT decodes at a reduced size,
		// and thumbnails are cached in memory.
		mOptions = new DisplayImageOptions.Builder()
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)
				.cacheInMemory(true)
				.build();

		((TextView) findViewById(R.id.tv_title_content)).setText(R.string.select_photos);
		mTvConfirm = (TextView) findViewById(R.id.tv_title_right);
		mTvConfirm.setVisibility(View.VISIBLE);
		mTvConfirm.setOnClickListener(this);
		// Runs before any tap, so the button starts disabled with a count of 0.
		updateConfirm();

		// Photos load synchronously in onCreate before the adapter exists, so the grid has the
		// full list from the start.
		loadPhotos();
		GridView gridView = (GridView) findViewById(R.id.gv_photos_ar);
		mAdapter = new PhotoAdapter();
		gridView.setAdapter(mAdapter);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 媒体库中的图片，最新的在前
	 */
	private void loadPhotos() {
		// Only the DATA column, the file path, is read, newest first by DATE_ADDED; a null cursor
		// leaves the list empty.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		if (cursor != null) {
			while (cursor.moveToNext()) {
				mPhotos.add(new PhotoModel(cursor.getString(0)));
			}
			cursor.close();
		}
	}

	private void updateConfirm() {
		mTvConfirm.setText(getString(R.string.sure, mSelected.size(), mMax));
		mTvConfirm.setEnabled(!mSelected.isEmpty());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PhotoModel photo = mPhotos.get(position);
		// PhotoModel defines no equals, so contains and remove match by identity; this works
		// because mSelected holds the same instances as mPhotos.
		if (mSelected.contains(photo)) {
			mSelected.remove(photo);
		} else if (mSelected.size() < mMax) {
			mSelected.add(photo);
		} else {
			ToastUtils.showToastShort(this, getString(R.string.more_than_max, mMax));
			return;
		}
		mAdapter.notifyDataSetChanged();
		updateConfirm();
	}

	@Override
	public void onClick(View v) {
		Bundle bundle = new Bundle();
		// ArrayList is Serializable, so the selected list goes into the Bundle as it is.
		bundle.putSerializable(KEY_PHOTOS, mSelected);
		Intent data = new Intent();
		data.putExtras(bundle);
		setResult(RESULT_OK, data);
		finish();
	}

	private class PhotoAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mPhotos.size();
		}

		@Override
		public Object getItem(int position) {
			return mPhotos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(PhotoSelectorActivity.this).inflate(R.layout.layout_photoitem,
						parent, false);
			}
			// The check box is set from mSelected each time a cell is bound, so recycled cells do
			// not keep an old tick.
			PhotoModel photo = mPhotos.get(position);
			ImageLoader.getInstance().displayImage(Utils.formatImageLoaderPath(photo.getOriginalPath()),
					(ImageView) convertView.findViewById(R.id.iv_photo_lpsi), mOptions);
			((CheckBox) convertView.findViewById(R.id.cb_photo_lpsi)).setChecked(mSelected.contains(photo));
			return convertView;
		}
	}
}
