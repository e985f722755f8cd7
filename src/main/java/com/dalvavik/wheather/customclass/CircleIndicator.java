/*
 * Builds a row of dots, one per item in the pager's adapter, and registers itself as the pager's
 * page listener so the selection follows swipes. Only onPageSelected reacts; the other two
 * callbacks do nothing.
 */
package com.dalvavik.wheather.customclass;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.dalvavik.wheather.R;

/**
 * One dot a page of the ViewPager; the dot of the current page is selected.
 */
public class CircleIndicator extends LinearLayout implements ViewPager.OnPageChangeListener {

    public CircleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public void setViewPager(ViewPager viewPager) {
        // Clears the dots of an earlier call so the count matches the adapter.
        removeAllViews();
        // 8 dp in pixels. At density 2 each dot is 16 px with 8 px margins on each side, so
        // neighbouring dots sit 16 px apart.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < viewPager.getAdapter().getCount(); i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.indicator_dot);
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        viewPager.addOnPageChangeListener(this);
        // Marks the starting page, since no page-change event fires for it.
        onPageSelected(viewPager.getCurrentItem());
    }

    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
