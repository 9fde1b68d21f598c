/*
 * Base fragment that gives subclasses title-bar helpers, a single tracked loading dialog and
 * access to the logged-in user from UserManager. The title helpers search rootView for a title_bar
 * container and then its child views, and do nothing if the layout has none.
 */
package com.sylavio.sh50.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.bean.User;
import com.sylavio.sh50.common.LoadingDialog;
import com.sylavio.sh50.controller.UserManager;

public class BaseFragment extends Fragment {
	
	/**
	 * Subclasses must assign this; getTitle and getRight dereference it, so calling them first
	 * throws NullPointerException.
	 */
	protected View rootView;
	private LoadingDialog mLoadingDialog;
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater,
			@Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Returns no view; subclasses override it and fill rootView.
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Detaches a reused root view from its old parent, since Android refuses to add a view that
	 * already has a parent.
	 */
	public void removeRootView(View rootView) {
		ViewGroup parent = (ViewGroup) rootView.getParent();

		if (parent != null) {
			parent.removeView(rootView);
		}
	}
	
	protected void setTitle(String content, View.OnClickListener click) {
		TextView bar = getTitle();

        // A layout without a title bar makes this a silent no-op.
        if (bar == null) {
            return;
        }

        bar.setText(content);
        // A null listener leaves any earlier click listener in place.
        if (click != null) {
        	bar.setOnClickListener(click);
        }
    }
	
	protected void setRight(int resId, View.OnClickListener click) {
		ImageView bar = getRight();

		if (bar == null) {
			return;
		}
		
		bar.setBackgroundResource(resId);
		if (click != null) {
			bar.setOnClickListener(click);
		}
	}
	
	protected TextView getTitle() {
		View titleBar = rootView.findViewById(R.id.title_bar);
		
		if (titleBar != null) {
			return (TextView) titleBar.findViewById(R.id.title_bar_content);
		}
		return null;
	}

	protected ImageView getRight() {
		View titleBar = rootView.findViewById(R.id.title_bar);

		if (titleBar != null) {
			return (ImageView) titleBar.findViewById(R.id.title_bar_right);
		}
		return null;
	}
	
	public void focusEditText(EditText editText) {
		editText.requestFocus();
		editText.setSelection(editText.getText().length());
	}
	
    public User getUser() {
        return UserManager.getInstance().getUser();
    }
    
    public String getUserId() {
        return getUser() == null ? null : getUser().getId();
    }

    public boolean isLogin() {
        return UserManager.getInstance().isLogin();
    }
    
	/**
	 * Returns the host activity, which is null while the fragment is detached; the loading dialog
	 * is then built with a null context.
	 */
	public Context getContext() {
		return getActivity();
	}

	/**
	 * 显示进度框
	 * 
	 * @param text
	 * @param flag
	 */
	public void showLoadingDialog(String text, boolean flag) {
		hideLoadingDialog();
		this.mLoadingDialog = new LoadingDialog(getContext());
		mLoadingDialog.show(text, flag);
	}
    
	public void showLoadingDialog(int resId, boolean flag) {
        hideLoadingDialog();
        mLoadingDialog = new LoadingDialog(getContext());
        mLoadingDialog.show(resId, flag);
    }

	/**
	 * 隐藏进度框
	 */
	public void hideLoadingDialog() {
		// Same rule as the activity: the reference is cleared only when the dialog was showing.
		if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
			mLoadingDialog.dismiss();
			mLoadingDialog = null;
		}
	}
}
