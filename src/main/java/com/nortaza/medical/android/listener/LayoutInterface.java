package com.nortaza.medical.android.listener;

/**
 * Description:首页职责明确的接口
 */
@SuppressWarnings("ALL")
public interface LayoutInterface {
	/**
	 * 初始化视图
	 */
	public void initView();

	/**
	 * 加载数据
	 */
	public void loadData();

	/**
	 * 初始化监听器
	 */
	public void initListener();

	/**
	 * 只负责更新界面
	 */
	public void updateData();

	/**
	 * activity生命周期结束 进行对象回收
	 */
	public void destroy();
}
