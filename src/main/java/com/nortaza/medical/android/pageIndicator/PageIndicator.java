package com.nortaza.medical.android.pageIndicator;

import android.support.v4.view.ViewPager;

/**
 * 
 * 标签页指示器
 *
 */
public interface PageIndicator extends ViewPager.OnPageChangeListener {
    /**
     * 绑定一个viewPager
     * @param view
     */
    void setViewPager(ViewPager view);

    /**
     * 绑定一个viewPager
     * @param view
     * 需要绑定的viewpager
     * @param initialPosition
     * 初始位置
     */
    void setViewPager(ViewPager view, int initialPosition);

    /**
     * 设置PageListener事件监听
     * @param listener
     *
     */
    void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

    /**
     * 通知子界面改变
     */
    void notifyDataSetChanged();

    /**
     * 自定义显示当前标签页
     * @param item
     */
    void setCurrentItem(int item);

}
