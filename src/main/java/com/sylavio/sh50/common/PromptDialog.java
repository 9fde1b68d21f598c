/*
 * Shows a title and message above one or two buttons at 80% of screen width and passes button taps
 * to a DialogClickListener. The public constructors choose labels and colors and all lead to the
 * private one, which hides the left button and divider in the right-only form. A button tap
 * notifies the listener first and then dismisses the dialog.
 */
package com.sylavio.sh50.common;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.utils.Utils;

/**
 * Note:
 * 弹出提示框
 */
public class PromptDialog extends Dialog implements View.OnClickListener {
    private TextView mTvLeft;
    private TextView mTvRight;
    private View mDivider;
    private DialogClickListener dialogClickListener;

    public PromptDialog(Context context, DialogClickListener dialogClickListener) {
        // Cancel label on the left and ok label on the right, each with its own color, and both
        // buttons shown.
        this(context, R.string.desc_cancel, R.string.desc_ok, R.color.color_text_3, R.color.color_text_7, false, dialogClickListener);
    }

    public PromptDialog(Context context, int rightTvContentResId, int rightTvColorResId, DialogClickListener dialogClickListener) {
        // Right-only form: the -1 left label and color are never read, because onlyRight skips
        // that branch.
        this(context, -1, rightTvContentResId, -1, rightTvColorResId, true, dialogClickListener);
    }

    public PromptDialog(Context context, int leftTvContentResId, int rightTvContentResId, int leftTvColorResId, int rightTvColorResId, DialogClickListener dialogClickListener) {
        this(context, leftTvContentResId, rightTvContentResId, leftTvColorResId, rightTvColorResId, false, dialogClickListener);
    }

    private PromptDialog(Context context, int leftTvContentResId, int rightTvContentResId, int leftTvColorResId, int rightTvColorResId, boolean onlyRight, DialogClickListener dialogClickListener) {
        super(context, R.style.StyleDialog);
        setContentView(R.layout.dialog_prompt);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (Utils.getScreenWidth(context) * 0.8);
        dialogWindow.setAttributes(lp);
        mTvLeft = (TextView) findViewById(R.id.tv_left);
        mTvRight = (TextView) findViewById(R.id.tv_right);
        mDivider = findViewById(R.id.view_divider);
        // In the right-only form the left button gets no text, color or click listener, so it can
        // never trigger onClickLeft.
        if (onlyRight) {
            mTvLeft.setVisibility(View.GONE);
            mDivider.setVisibility(View.GONE);
        } else {
            mTvLeft.setText(leftTvContentResId);
            // The color arguments are color resource ids that are resolved here, not color values.
            mTvLeft.setTextColor(context.getResources().getColor(leftTvColorResId));
            mTvLeft.setOnClickListener(this);
        }
        mTvRight.setText(rightTvContentResId);
        mTvRight.setTextColor(context.getResources().getColor(rightTvColorResId));
        mTvRight.setOnClickListener(this);
        this.dialogClickListener = dialogClickListener;
    }

    private void setConfirmInfo(String title, String content) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }

    public void show(int title, int content, boolean cancelAble) {
        show(getContext().getResources().getString(title), getContext().getResources().getString(content), cancelAble);
    }


    public void show(String title, String content, boolean cancelAble) {
        setConfirmInfo(title, content);
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
    }

    @Override
    public void onClick(View v) {
        // Views are told apart by id; any other id skips the listener but still dismisses.
        if (v.getId() == R.id.tv_left) {
            if (dialogClickListener != null) {
                dialogClickListener.onClickLeft();
            }
        } else if (v.getId() == R.id.tv_right) {
            if (dialogClickListener != null) {
                dialogClickListener.onClickRight();
            }
        }
        // Dismiss runs after the callback, so the listener runs while the dialog is still showing.
        dismiss();
    }
}
