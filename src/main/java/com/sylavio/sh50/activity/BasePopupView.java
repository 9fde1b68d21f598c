/*
 * Full-screen, transparent PopupWindow whose bottom panel slides in and out; callers put their own
 * content in it through addChildView. slideShowMenu anchors the popup to a window's root view and
 * starts the slide-in animation. A tap on the surrounding backdrop runs slideHideMenu, which plays
 * the slide-out and dismisses only after it ends. Show and hide both check isShowing, so a
 * repeated call does nothing.
 */
package com.sylavio.sh50.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.sylavio.sh50.R;

public class BasePopupView extends PopupWindow implements View.OnClickListener
{

    private RelativeLayout mLayoutPopup;
    private LinearLayout mLayoutSlide;
    private Context mContext;
    /**
     * Set only by the two-argument slideShowMenu, for subclasses; it keeps its old value when that
     * call is skipped because the popup is already showing.
     */
    protected Bundle mBundle;

    public BasePopupView(Context context)
    {
        super(context);
        mContext = context;
        initView();
    }

    /**
     * Runs from the constructor, so mLayoutSlide exists before any addChildView call.
     */
    public void initView()
    {
        View view = LayoutInflater.from(mContext).inflate(R.layout.popup_view_base, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(mContext.getResources().getColor(android.R.color.transparent)));
        setFocusable(true);
        setAnimationStyle(R.style.PopupAnimation);

        mLayoutPopup = (RelativeLayout) view.findViewById(R.id.layout_popup);
        mLayoutSlide = (LinearLayout) view.findViewById(R.id.layout_slide);

        mLayoutPopup.setOnClickListener(this);
        // onClick does nothing for the panel, but having a listener makes it clickable. Taps
        // inside the panel are therefore consumed and never reach the backdrop's hide handler.
        mLayoutSlide.setOnClickListener(this);
    }

    public void addChildView(View view)
    {
        if (mLayoutSlide != null)
        {
            mLayoutSlide.addView(view);
        }
    }

    public void slideShowMenu(Window window)
    {
        if (!isShowing())
        {
            // With MATCH_PARENT size and zero offsets, the popup covers the whole window, with the
            // panel at the bottom.
            showAtLocation(window.getDecorView().getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_slide_in);
            mLayoutSlide.startAnimation(animation);
            mLayoutSlide.setVisibility(View.VISIBLE);
        }
    }

    public void slideShowMenu(Window window, Bundle bundle)
    {
        if (!isShowing())
        {
            showAtLocation(window.getDecorView().getRootView(), Gravity.BOTTOM | Gravity.LEFT, 0, 0);
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_slide_in);
            mLayoutSlide.startAnimation(animation);
            mLayoutSlide.setVisibility(View.VISIBLE);
            mBundle = bundle;
        }
    }

    public void slideHideMenu()
    {
        if (isShowing())
        {
            Animation animation = AnimationUtils.loadAnimation(mContext, R.anim.popup_bottom_slide_out);
            animation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Posts dismiss to run after the animation callback returns rather than inside
                    // it, on the calling thread's looper.
                    new Handler().post(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            dismiss();
                        }
                    });
                }
            });
            mLayoutSlide.startAnimation(animation);
        }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.layout_popup:
            slideHideMenu();
            break;
        }

    }

}
