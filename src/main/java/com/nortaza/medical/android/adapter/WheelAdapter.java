package com.nortaza.medical.android.adapter;

/**
 * 控制wheelView数据源
 */

public interface WheelAdapter {

  // 获取wheel item 数量
  public int getItemsCount();

  // 获取wheel item
  public String getItem(int index);

  // 获取显示的最大长度
  public int getMaximumLength();
}
