/*
 * Shows a grid of selected photo paths, up to a maximum count, whose last cell can be an upload
 * icon. The hosting activity must implement PhotoSelectListener and supplies the image count,
 * while the adapter holds the paths shown. Tapping the icon asks the host to add an image, and the
 * host later calls updatePhoto with the result. Removal requests from the adapter reach the host
 * through itemRemove, and a long press starts the items shaking.
 */
package com.sylavio.sh50.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.adapter.PhotoSelectAdapter;
import com.sylavio.sh50.base.BaseFragment;
import com.sylavio.sh50.widget.NoSlideGridView;

import java.util.List;

public class PhotoSelectFragment extends BaseFragment implements
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener,
		PhotoSelectAdapter.OnItemRemoveListener {

	private NoSlideGridView mGridView;
	private final int DEFAULT_GRID_NUM_COLUMNS = 6;
	private PhotoSelectAdapter mAdapter;

	private int mMaxImgsSize;

	public static PhotoSelectFragment newInstance(int numColumns, int maxImgsSize) {
		PhotoSelectFragment fragment = new PhotoSelectFragment();

		final Bundle args = new Bundle();
		args.putInt("gridNumColumns", numColumns);
		args.putInt("maxImgsSize", maxImgsSize);
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.w("com.sylavio.sh50-debug", "PhotoSelectFragment has Create! ");
		View view = inflater.inflate(R.layout.fragment_select_photo, null);

		// Zero, which is also what a missing key yields, falls back to 6 columns.
		int numColumns = (getArguments().getInt("gridNumColumns") == 0) ? DEFAULT_GRID_NUM_COLUMNS
				: getArguments().getInt("gridNumColumns");

		mMaxImgsSize = getArguments().getInt("maxImgsSize");

		// Reuses an adapter already created by preLoadImages, so preloaded paths survive.
		if (mAdapter == null) {
			mAdapter = new PhotoSelectAdapter(getActivity(), this, null,
					mMaxImgsSize);
		}

		mGridView = (NoSlideGridView) view
				.findViewById(R.id.grid_parking_space_photo);
		mGridView.setAdapter(mAdapter);
		mGridView.setNumColumns(numColumns);
		mGridView.setOnItemLongClickListener(this);
		mGridView.setOnItemClickListener(this);

		return view;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {

		int photosSize = ((PhotoSelectListener) getActivity())
				.getImageCount();

		// 最后一项为上传图标时不抖动
		if (position == mAdapter.getPhotos().size() - 1
				&& photosSize != mMaxImgsSize) {
		} else {
			// Shaking starts unless the pressed cell is the last one while the host holds fewer
			// than mMaxImgsSize images, which means that cell is the upload icon.
			startItemShake();
		}
		return false;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		int photosSize = ((PhotoSelectListener) getActivity())
				.getImageCount();

		// Only the last cell adds a photo, and only while it is the icon. With max 6 and 6 images,
		// the last cell is a photo and the tap does nothing.
		if (position == mAdapter.getPhotos().size() - 1
				&& photosSize == mMaxImgsSize) {

		} else {
			if (position == mAdapter.getPhotos().size() - 1) {
				addPhoto(position);
			}
		}

	}

	public View getItemView(int position) {
		// Returns a view only when the adapter holds more than one item; the position goes
		// straight to getChildAt.
		if (position < mAdapter.getCount() && mAdapter.getCount() > 1) {
			return mGridView.getChildAt(position);
		}

		return null;
	}

	private void addPhoto(int position) {
		((PhotoSelectListener) getActivity()).addImg(position);
	}

	private void removePhoto(int position) {
		((PhotoSelectListener) getActivity()).removeImg(position);

		int photosSize = ((PhotoSelectListener) getActivity())
				.getImageCount();

		// The host count is read after removeImg, and the icon is re-added only when that count
		// equals mMaxImgsSize.
		if (photosSize == mMaxImgsSize) {
			mAdapter.addUploadIcon();
		}
	}

	public void updatePhoto(int position, String data) {
		// The count is read before the adapter grows. With max 6 and the host reporting 6, the new
		// path is added and then the last cell, the icon, is removed.
		int photosSize = ((PhotoSelectListener) getActivity())
				.getImageCount();

		mAdapter.addPhoto(position, data);

		// 添加一张图片
		if (photosSize == mMaxImgsSize) {
			mAdapter.removeUploadIcon(mAdapter.getCount() - 1);
		}
	}

	public String getPhoto(int position) {
		if (position < mAdapter.getCount()) {
			return String.valueOf(mAdapter.getItem(position));
		}

		return null;
	}

	public void startItemShake() {
		mAdapter.setItemShakeAnim(true);
	}

	public void endItemShake() {
		mAdapter.setItemShakeAnim(false);
	}

	public boolean isShaking() {
		return mAdapter.isShaking();
	}

	@Override
	public void itemRemove(int position) {
		Log.w("=======remove: ", "" + position);
		removePhoto(position);
	}

	/**
	 * 预加载图片 如在修改信息时
	 * 
	 * @param paths
	 */
	public void preLoadImages(List<String> paths) {
		if (paths == null || paths.size() == 0) {
			return;
		}

		// mMaxImgsSize is set only in onCreateView, so an adapter created here before then gets
		// whatever value the field holds at that moment.
		if (mAdapter == null) {
			mAdapter = new PhotoSelectAdapter(getActivity(), this, null,
					mMaxImgsSize);
		}

		mAdapter.addPhotos(0, paths);

	}

}
