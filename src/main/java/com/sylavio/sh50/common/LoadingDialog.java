/*
 * Shows a loading indicator whose image is a frame animation. show makes the progress image
 * visible, takes its AnimationDrawable, sets the cancel flags, and starts the animation before
 * displaying. dismiss hides the image and stops the animation before closing.
 */
package com.sylavio.sh50.common;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

import com.sylavio.sh50.R;

/**
 * Note:
 * 显示Loading框
 */
public class LoadingDialog extends Dialog {
    private ImageView mImageView;
    private AnimationDrawable anim;

    public LoadingDialog(Context context) {
        super(context, R.style.StyleDialog);
        setContentView(R.layout.dialog_loading);

    }

    private void setLoadingInfo(String content) {
        findViewById(R.id.progress_view).setVisibility(View.VISIBLE);
        ImageView imageView = (ImageView) findViewById(R.id.progress_view);
        // The image's drawable must be an AnimationDrawable or this cast fails; anim is kept so
        // dismiss can stop it.
        anim = (AnimationDrawable) imageView.getDrawable();
    }

    public void show(int content, boolean cancelAble) {
        show(getContext().getResources().getString(content), cancelAble);
        anim.start();
    }

    public void show(String content, boolean cancelAble) {
        setLoadingInfo(content);
        // Back can cancel only when cancelAble is true; a touch outside never closes it.
        if (cancelAble) {
            setCancelable(true);
            setCanceledOnTouchOutside(false);
        } else {
            setCancelable(false);
            setCanceledOnTouchOutside(false);
        }
        anim.start();
        super.show();
    }

    @Override
    public void dismiss() {
        findViewById(R.id.progress_view).setVisibility(View.GONE);
        if (anim != null) {
            anim.stop();
        }
        super.dismiss();
    }

}
