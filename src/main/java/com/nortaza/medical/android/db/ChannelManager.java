/*
 * Converts cached channel rows to ChannelItem lists and back, splitting them by a selected flag: 1
 * for the user's chosen channels and 0 for the rest. Reads call dbChannelOperator.listCache with a
 * selected filter and turn each string map into an item. Writes set the flag on each item, then
 * pass it to addCache. The helper given to the factory is used only for its context.
 */
package com.nortaza.medical.android.db;

import com.nortaza.medical.android.model.ChannelItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChannelManager {
	public DBChannelOperator dbChannelOperator;

	private ChannelManager(DBChannelHelper sqLiteHelper) {
		dbChannelOperator = new DBChannelOperator(sqLiteHelper.getContext());
	}

	/**
	 * Builds a new manager on every call.
	 */
	public static ChannelManager getChannelManager(DBChannelHelper helper) {
		return new ChannelManager(helper);
	}

	public static ChannelManager channelManager;

	/** 用户已选频道 */
	public static List<ChannelItem> userChannels;
	/** 用户未选频道 */
	public static List<ChannelItem> otherChannels;

	/**
	 * Returns null, not an empty list, when no row has selected = 1. Row values arrive as strings,
	 * so id and orderId are parsed, and a missing or non-numeric value throws
	 * NumberFormatException.
	 */
	public List<ChannelItem> getUserChannels() {
		List<ChannelItem> channelItem = null;
		List<Map<String, String>> list = dbChannelOperator.listCache(
				"selected = ? ", new String[] { "1" });
		// 已选中的
		if (list!= null&&list.size() > 0) {
			channelItem=new ArrayList<ChannelItem>();
			for (int i = 0; i < list.size(); i++) {
				ChannelItem item = new ChannelItem();
				item.setId(Integer.valueOf(list.get(i).get("id")));
				item.setName(list.get(i).get("name"));
				item.setOrderId(Integer.valueOf(list.get(i).get("orderId")));
				item.setUrl(list.get(i).get("url"));
				// The flag is set directly because the query already filtered on selected = 1.
				item.setSelected(1);
				channelItem.add(item);
			}
		} 
		return channelItem;
	}

	/**
	 * Mirrors getUserChannels for selected = 0, including the null result when no row matches.
	 */
	public List<ChannelItem> getOtherChannels() {
		List<ChannelItem> channelItem = null;
		List<Map<String, String>> list = dbChannelOperator.listCache(
				"selected = ? ", new String[] { "0" });
		// 未选中的
		if (list!= null&&list.size() > 0) {
			channelItem=new ArrayList<ChannelItem>();
			for (int i = 0; i < list.size(); i++) {
				ChannelItem item = new ChannelItem();
				item.setId(Integer.valueOf(list.get(i).get("id")));
				item.setName(list.get(i).get("name"));
				item.setOrderId(Integer.valueOf(list.get(i).get("orderId")));
				item.setUrl(list.get(i).get("url"));
				item.setSelected(0);
				channelItem.add(item);
			}
		} 
		return channelItem;
	}

	/**
	 * Each item's selected flag is changed to 1 in place before addCache, so the caller's objects
	 * are altered too. A null list does nothing.
	 */
	public void saveUserChannel(List<ChannelItem> userList) {
		if (userList != null) {
			for (int i = 0; i < userList.size(); i++) {
				ChannelItem item = userList.get(i);
				item.setSelected(1);
				dbChannelOperator.addCache(item);
			}
		}
	}

	/**
	 * Sets the flag to 0 in place on each item, the same way saveUserChannel sets it to 1.
	 */
	public void saveOtherChannel(List<ChannelItem> otherList) {
		if (otherList != null) {
			for (int i = 0; i < otherList.size(); i++) {
				ChannelItem item = otherList.get(i);
				item.setSelected(0);
				dbChannelOperator.addCache(item);
			}
		}
	}

	public void deleteAllChannel() {
		dbChannelOperator.clearFeedTable();
	}
}
