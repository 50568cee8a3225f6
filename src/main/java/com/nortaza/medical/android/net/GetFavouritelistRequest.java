/*
 * Paged favourites list request: the constructor's page number and size are passed as decimal
 * strings under "curPage" and "pageSize".
 */
package com.nortaza.medical.android.net;

import com.nortaza.medical.android.net.Constans.FunctionTagTable;
import com.nortaza.medical.android.net.callback.NortazaMedicalRequest;

/**
 * 描述：获取收藏列表Request
 */
public class GetFavouritelistRequest  extends NortazaMedicalRequest{
	/**
	 * The sole constructor always overwrites these defaults.
	 */
	private int curPage=-1;
	private int pageSize=10;
	public GetFavouritelistRequest(int curPage,int pageSize) {
		super(FunctionTagTable.getFavouriteList);
		this.curPage=curPage;
		this.pageSize=pageSize;
	}

	@Override
	public void addParamsInSubclass() {
		safePutParams("curPage", String.valueOf(curPage));
		safePutParams("pageSize", String.valueOf(pageSize));
	}
	

}
