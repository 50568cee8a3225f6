package com.nortaza.medical.android.pageIndicator;

/**
 * 
 * 适用于图标分页的接口
 *
 */
public interface IconPagerAdapter {
    /**
     * 返回标签的图标资源ID
     * @param index
     * @return
     */
    int getIconResId(int index);

    /**
     * 返回页面数量
     * @return
     */
    int getCount();
}
