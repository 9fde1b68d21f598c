/*
 * Shows a swipeable introduction of three full-screen images and then sends the user on to the
 * login screen. onCreate reads the "useHelp" extra before it builds the pages, because that flag
 * decides whether the last page offers a start button. loadGuidePage inflates one view per image,
 * keeps them in mGuideContents and hands that list to GuideAdapter, which adds and removes the
 * same view objects as the pager scrolls. Page changes restyle the indicator views, and the start
 * or skip button opens LoginActivity and closes this screen.
 */
package com.sylavio.sh50.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sylavio.sh50.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导页
 */
public class GuideActivity extends Activity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Each entry becomes one page, in this order; the array length also fixes which index counts
     * as the last page.
     */
    private static final int[] GUIDE_IMG = {R.mipmap.bg_guide_1, R.mipmap.bg_guide_2, R.mipmap.bg_guide_3};

    /**
     * 存放引导页的内容
     */
    private List<View> mGuideContents = new ArrayList<>();

    /**
     * 引导页上的导航
     */
    private List<View> mGuideIndicators = new ArrayList<>();

    /**
     * 选择状态
     */
    private boolean isGuide2Login;

    /**
     * 向导栏上的页面指标
     */
    private LinearLayout mLayoutIndicator;
    /**
     * 是否使用帮助页面
     */
    private boolean isUseHelp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aguide);

        // Defaults to false when the launching intent has no such extra, which gives the normal
        // first-run guide.
        isUseHelp = getIntent().getBooleanExtra("useHelp", false);
        loadGuidePage();

    }


    /**
     * 引导页
     */
    private void loadGuidePage() {

        mLayoutIndicator = (LinearLayout) findViewById(R.id.layout_page_indicator);

        for (int i = 0; i < GUIDE_IMG.length; i++) {

            View contentView = LayoutInflater.from(this).inflate(R.layout.item_aguide, null);
            ImageView ivGuide = (ImageView) contentView.findViewById(R.id.iv_guide);

            Button btnStart = (Button) contentView.findViewById(R.id.btn_start);
            TextView tvSkip = (TextView) contentView.findViewById(R.id.btn_skip);

            ivGuide.setImageResource(GUIDE_IMG[i]);

            // Only the last page of a normal run swaps skip for start. In help mode the last page
            // wires neither button, so with three images pages 0 and 1 get a skip listener and
            // page 2 gets none.
            if (i == GUIDE_IMG.length - 1 && !isUseHelp) {
                btnStart.setVisibility(View.VISIBLE);
                tvSkip.setVisibility(View.GONE);
                btnStart.setOnClickListener(this);
            }
            if (i != GUIDE_IMG.length - 1)
                tvSkip.setOnClickListener(this);

            mGuideContents.add(contentView);


        }

        ViewPager viewPager = (ViewPager) findViewById(R.id.viewpager_guide);
        // The adapter keeps a reference to this same list, so the pages it shows are exactly the
        // views built above.
        viewPager.setAdapter(new GuideAdapter(mGuideContents));
        viewPager.setOnPageChangeListener(this);
    }

    /**
     * 适配器
     */
    public class GuideAdapter extends PagerAdapter {

        List<View> viewLists;

        public GuideAdapter(List<View> lists) {
            viewLists = lists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key, so an identity comparison
            // is enough.
            return view == o;
        }

        /**
         * Removes the cached page view so the pager can add that same view again when the page
         * comes back; the view stays in viewLists.
         */
        @Override
        public void destroyItem(View view, int position, Object object) {
            ((ViewPager) view).removeView(viewLists.get(position));
        }

        @Override
        public Object instantiateItem(View view, int position) {
            ((ViewPager) view).addView(viewLists.get(position), 0);
            return viewLists.get(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float v, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the indicator in step with the page the user has settled on.
        setIndicatorBackground(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * 设置当前引导页导航
     *
     * @param selectItems
     */
    private void setIndicatorBackground(int selectItems) {

        // Gives the focused drawable to the indicator whose index equals the selected page and the
        // normal drawable to every other one.
        for (int i = 0; i < mGuideIndicators.size(); i++) {

            View indicator = mGuideIndicators.get(i);
            if (i == selectItems) {
                indicator.setBackgroundResource(R.drawable.page_indicator_focused0);
            } else {
                indicator.setBackgroundResource(R.drawable.page_indicator_normal0);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_start:  //跳转到登陆页面
            case R.id.btn_skip:
                // Both buttons take the same path: they flag the login screen as entered from the
                // guide, then finish so that back does not return here.
                isGuide2Login = true;
                Intent guideloginIntent = new Intent(this, LoginActivity.class);
                guideloginIntent.putExtra("ISGUIDE2LOGIN", isGuide2Login);
                startActivity(guideloginIntent);
                finish();
                break;
        }
    }
}
