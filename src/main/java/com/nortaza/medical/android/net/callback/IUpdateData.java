package com.nortaza.medical.android.net.callback;

/**
 * Implementations should clear loading state in both methods, as BasePageFragment does.
 */
public interface IUpdateData {
	/**
	 * 解析服务端数据，更新UI界面
	 * @param data
	 */
	public abstract void updateUi(Object data);
	
	/**
	 * 访问服务器异常时，恢复UI界面
	 * 应取消正在显示的progressdialog等
	 * @param info
	 */
	public abstract void handleErrorData(String info);

}
