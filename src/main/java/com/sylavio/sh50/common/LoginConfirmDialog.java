/*
 * Displays a title and message in the dialog_confirm layout at 80% of screen width, with an
 * optional timed self-close. Every show overload sets the two texts and the cancel flags before
 * displaying. The four-argument ones also queue a delayed handler message that calls dismiss.
 * Dismissing notifies the optional listener and cancels any queued close.
 */
package com.sylavio.sh50.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sylavio.sh50.R;
import com.sylavio.sh50.utils.Utils;

/**
 * Note:
 * 显示确认dialog框
 */
public class LoginConfirmDialog extends Dialog {
    private static final int DISMISS_DELAY = 2000;
    private int mDismissDelay;
    private DialogDismissListener mDialogDismissListener;
    /**
     * The handler is built with no looper argument, so it uses the constructing thread's looper;
     * every message it receives closes the dialog.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            dismiss();
        }
    };

    public LoginConfirmDialog(Context context) {
        // Uses a 2000 ms auto-close delay and no dismiss listener.
        this(context, DISMISS_DELAY, null);
    }

    public LoginConfirmDialog(Context context, int dismissDelay, DialogDismissListener dialogDismissListener) {
        super(context, R.style.StyleDialog);
        setContentView(R.layout.dialog_confirm);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = (int) (Utils.getScreenWidth(context) * 0.8);
        dialogWindow.setAttributes(lp);
        mDismissDelay = dismissDelay;
        mDialogDismissListener = dialogDismissListener;
    }

    private void setConfirmInfo(String title, String content) {
        ((TextView) findViewById(R.id.tv_title)).setText(title);
        ((TextView) findViewById(R.id.tv_content)).setText(content);
    }

    public void show(int title, int content, boolean cancelAble) {
        show(getContext().getResources().getString(title), getContext().getResources().getString(content), cancelAble);
    }

    public void show(int title, int content, boolean cancelAble, boolean isAutoCancelAble) {
        show(getContext().getResources().getString(title), getContext().getResources().getString(content), cancelAble, isAutoCancelAble);

    }


    public void show(String title, String content, boolean cancelAble) {
        setConfirmInfo(title, content);
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
    }

    public void show(String title, String content, boolean cancelAble, boolean isAutoCancelAble) {
        setConfirmInfo(title, content);
        setCancelable(cancelAble);
        setCanceledOnTouchOutside(cancelAble);
        super.show();
        if (isAutoCancelAble) {
            // With the default delay, for example, the dialog closes 2000 ms after show unless it
            // was dismissed first.
            mHandler.sendEmptyMessageDelayed(0, mDismissDelay);
        }
    }


    @Override
    public void dismiss() {
        super.dismiss();
        if (mDialogDismissListener != null) {
            mDialogDismissListener.onDismiss();
        }
        // Clears the queued close so an early dismiss is not followed by another dismiss and
        // listener call.
        mHandler.removeMessages(0);
    }

}
