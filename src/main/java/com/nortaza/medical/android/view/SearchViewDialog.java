/*
 * Adds nothing to SearchBox; context and theme go straight through.
 */
package com.nortaza.medical.android.view;

import android.content.Context;

/**
 * 资讯搜索框（API 11 以下使用），与 SearchBox 相同
 */
public class SearchViewDialog extends SearchBox {

	public SearchViewDialog(Context context, int theme) {
		super(context, theme);
	}
}
