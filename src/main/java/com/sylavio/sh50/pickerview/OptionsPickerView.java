/*
 * Shows its items as a single-choice AlertDialog list labelled with String.valueOf of each item,
 * with mSelected checked. OK reports the checked position as the first option, with the other two
 * always 0, and keeps it as the checked item for the next show.
 */
package com.sylavio.sh50.pickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.ListView;

import com.sylavio.sh50.R;

import java.util.ArrayList;

/**
 * <p>
 * 条件选择器：从列表中选一项，确定后回调所选位置
 * </p>
 */
public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private Context mContext;
	private ArrayList<T> mItems = new ArrayList<T>();
	private String mTitle;
	private int mSelected;
	private OnOptionsSelectListener mListener;
	private AlertDialog mDialog;

	public OptionsPickerView(Context context) {
		mContext = context;
	}

	public void setPicker(ArrayList<T> items) {
		mItems = items;
	}

	/**
	 * 列表不循环滚动，无需设置
	 */
	public void setCyclic(boolean cyclic) {
	}

	public void setTitle(String title) {
		mTitle = title;
	}

	/**
	 * Only a first option exists here; -1 shows the list with nothing checked.
	 */
	public void setSelectOptions(int option1) {
		mSelected = option1;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		mListener = listener;
	}

	public void show() {
		String[] names = new String[mItems.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(mItems.get(i));
		}
		mDialog = new AlertDialog.Builder(mContext)
				.setTitle(mTitle)
				.setSingleChoiceItems(names, mSelected, null)
				.setNegativeButton(R.string.desc_cancel, null)
				.setPositiveButton(R.string.desc_ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The dialog's list holds the user's choice; INVALID_POSITION means
						// nothing is checked, and then the listener is not called.
						int position = mDialog.getListView().getCheckedItemPosition();
						if (position != ListView.INVALID_POSITION) {
							mSelected = position;
							// The listener is called without a null check, so it must be set
							// before OK is pressed.
							mListener.onOptionsSelect(position, 0, 0);
						}
					}
				}).show();
	}

	public boolean isShowing() {
		return mDialog != null && mDialog.isShowing();
	}

	public void dismiss() {
		// mDialog is null until show has run, so show must come first.
		mDialog.dismiss();
	}
}
