/*
 * Scroll view holding one equal-width text tab per page of a bound ViewPager. setViewPager must
 * come first: it makes this the pager's page listener and builds the tabs from the adapter's
 * titles. A tab click moves the pager, onPageSelected then marks and centres the matching tab, and
 * every pager event is passed on to the optional listener.
 */
package com.nortaza.medical.android.pageIndicator;

import android.content.Context;
import android.content.res.ColorStateList;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 
 * 文字标签页指示器: one tab per page of the bound ViewPager, titled by the adapter's page titles
 */
public class TabPageIndicator extends HorizontalScrollView implements PageIndicator {

    protected LinearLayout mTabLayout;
    private ViewPager mViewPager;
    private ViewPager.OnPageChangeListener mListener;

    /**
     * Shared by all tabs; it reads the index stored on the clicked TabView, so only TabView
     * instances can use it.
     */
    protected OnClickListener mTabClickListener = new OnClickListener() {
        @Override
        public void onClick(View view) {
            mViewPager.setCurrentItem(((TabView) view).mIndex);
        }
    };

    public TabPageIndicator(Context context) {
        this(context, null);
    }

    public TabPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to the view's width, so a few weighted tabs spread over the whole
        // width instead of bunching at the left.
        setFillViewport(true);
        mTabLayout = new LinearLayout(context);
        addView(mTabLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 添加tab页
     */
    protected void addTab(int index, CharSequence text, int iconResId) {
        TabView tabView = new TabView(getContext());
        tabView.mIndex = index;
        tabView.setGravity(Gravity.CENTER);
        // The first color applies to selected tabs and the second to all others, so setSelected in
        // selectTab is what switches a tab's color.
        tabView.setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_selected }, {} },
                new int[] { 0xff3ab0e8, 0xff666666 }));
        tabView.setOnClickListener(mTabClickListener);
        tabView.setTextSize(15);
        tabView.setText(text);
        mTabLayout.addView(tabView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
    }

    /**
     * 选中第item个标签并滚动到它
     */
    private void selectTab(int item) {
        for (int i = 0; i < mTabLayout.getChildCount(); i++) {
            View child = mTabLayout.getChildAt(i);
            child.setSelected(i == item);
            if (i == item) {
                // Centres the tab: a 100-pixel tab at left 500 in a 300-pixel view scrolls to 500
                // - (300 - 100) / 2 = 400.
                smoothScrollTo(child.getLeft() - (getWidth() - child.getWidth()) / 2, 0);
            }
        }
    }

    @Override
    public void setViewPager(ViewPager view) {
        mViewPager = view;
        // Replaces any listener already on the pager, so other code that needs page events has to
        // register through setOnPageChangeListener here.
        view.setOnPageChangeListener(this);
        notifyDataSetChanged();
    }

    @Override
    public void setViewPager(ViewPager view, int initialPosition) {
        setViewPager(view);
        setCurrentItem(initialPosition);
    }

    @Override
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        mListener = listener;
    }

    @Override
    public void notifyDataSetChanged() {
        // Rebuilds every tab from scratch, so it must be called again after the adapter's count or
        // titles change, and only once a pager is set.
        mTabLayout.removeAllViews();
        PagerAdapter adapter = mViewPager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            addTab(i, adapter.getPageTitle(i), 0);
        }
        selectTab(mViewPager.getCurrentItem());
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item) {
        mViewPager.setCurrentItem(item);
        // Selects the tab directly as well, because the pager does not report onPageSelected for
        // the page it is already on.
        selectTab(item);
    }

    @Override
    public void onPageSelected(int position) {
        selectTab(position);
        if (mListener != null) {
            mListener.onPageSelected(position);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mListener != null) {
            mListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (mListener != null) {
            mListener.onPageScrollStateChanged(state);
        }
    }

    /**
     * 标签, mIndex为它的页序号
     */
    public static class TabView extends TextView {
        int mIndex;

        public TabView(Context context) {
            super(context);
        }
    }
}
