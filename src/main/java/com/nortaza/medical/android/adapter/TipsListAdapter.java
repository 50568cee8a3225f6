/*
 * Feeds an expandable list of growth tips. Each TipsGroup is a group row showing its age text, and
 * its tipChild entries are child rows showing a title and an icon chosen by type. The adapter
 * keeps the list object given to its constructor, and setTipList refills that same object in
 * place, so the caller's list changes too. Ids come from positions, and hasStableIds is false.
 */
package com.nortaza.medical.android.adapter;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortaza.medical.android.R;
import com.nortaza.medical.android.model.TipChild;
import com.nortaza.medical.android.model.TipsGroup;

import java.util.ArrayList;

/**
 * 成长提示列表适配器
 */
public class TipsListAdapter extends BaseExpandableListAdapter {

	private static String TAG = "TipsListAdapter";
	
	//父列表数据
	private ArrayList<TipsGroup> tipsGroups;

	public TipsListAdapter(ArrayList<TipsGroup> tipsGroups) {
		this.tipsGroups = tipsGroups;
	}

	/**
	 * 设置父目录中的内容
	 * @param arrayList	参数类型是包含父类信息的ArrayList
	 */
	public void setTipList (ArrayList<TipsGroup> arrayList){
		// A null argument is ignored and the current tips stay. The held list is cleared before
		// copying, so passing that same list object would leave it empty.
		if (arrayList != null){
			tipsGroups.clear();
			tipsGroups.addAll(arrayList);
			notifyDataSetChanged();
		}
	} 
	/**
	 * 返回父目录的数量
	 */
	@Override
	public int getGroupCount() {
		return tipsGroups.size();
	}

	/**
	 * 返回子目录的数量,父目录不存在时返回0
	 */
	@Override
	public int getChildrenCount(int groupPosition) {
		// Only an out-of-range group index is caught and mapped to 0; a group with a null tipChild
		// still throws.
		try {
			TipsGroup group = tipsGroups.get(groupPosition);
			return group.tipChild.size();
		} catch (IndexOutOfBoundsException e) {
			return 0;
		}
	}

	/**
	 * 返回父目录某一项的记录
	 */
	@Override
	public TipsGroup getGroup(int groupPosition) {
		return tipsGroups.get(groupPosition);
	}

	/**
	 * 返回子目录父目录中某一项的记录
	 */
	@Override
	public TipChild getChild(int groupPosition, int childPosition) {
		TipsGroup group = tipsGroups.get(groupPosition);
		return  group.tipChild.get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		TipsGroup group = tipsGroups.get(groupPosition);
		// The id is the group's child count times the group index plus the child index. For
		// example, in a group of 3 children, group 2 child 1 gives 3*2+1 = 7.
		return group.tipChild.size()*groupPosition + childPosition;
	}
	
	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// 加载适配器里组的视图
		if (convertView == null) {
			// Group rows keep no holder, so the text view is looked up again on each bind.
			convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.growing_tips_group_item, parent,false);
		}	
		TextView tips_group_text=(TextView) convertView.findViewById(R.id.tips_group_text);
		//在这里得到了父目录中的各个item的内容
		Log.i(TAG, tipsGroups.get(groupPosition).age);
		tips_group_text.setText(tipsGroups.get(groupPosition).age);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView =  LayoutInflater.from(parent.getContext()).inflate(R.layout.growing_tips_child_item, parent,false);
			ViewHolder viewHolder =  new ViewHolder();
			viewHolder.tips_title_left 			= (ImageView) convertView.findViewById(R.id.tips_title_left);
			viewHolder.tips_title_text			= (TextView)  convertView.findViewById(R.id.tips_title_text);
			convertView.setTag(viewHolder);
		}
		ViewHolder viewHolder = (ViewHolder) convertView.getTag();
		viewHolder.tips_title_text.setText(tipsGroups.get(groupPosition).tipChild.get(childPosition).title);
		Log.i(TAG, tipsGroups.get(groupPosition).tipChild.get(childPosition).title);
		// Only the four listed types set an icon; any other type leaves whatever image the row
		// already held.
		String type = (tipsGroups.get(groupPosition).tipChild.get(childPosition).type);
		//根据类型显示对应的图标
		if ("发育".equals(type)){
			viewHolder.tips_title_left.setImageResource(R.drawable.tips_growth);
		} else if("喂养".equals(type)){
			viewHolder.tips_title_left.setImageResource(R.drawable.tips_feed);
		}else if("保健".equals(type)){
			viewHolder.tips_title_left.setImageResource(R.drawable.tips_health);
		}else if("疾病".equals(type)){
			viewHolder.tips_title_left.setImageResource(R.drawable.tips_diease);
		}
		return convertView;
	}
	
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets taps on child rows reach the list's child click handling.
		return true;
	}
	
	class ViewHolder {
		ImageView tips_title_left;
		TextView  tips_title_text;
	}
}
