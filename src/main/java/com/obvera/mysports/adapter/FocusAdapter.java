/*
 * Feeds an expandable list with named groups, each holding Infobean children. parentList and
 * childList run in parallel: group i takes its title from parentList.get(i) and its children from
 * childList.get(i), so their indexes must match. Group rows show an add or subtract icon that
 * follows the expansion state. Child rows show an image, a title, the type with the publication
 * day, and a favourite count. Both row kinds reuse views through holder tags.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.util.DateUtil;

import java.util.List;

public class FocusAdapter extends BaseExpandableListAdapter {

	private Context mContext;
	private List<String> parentList;
	/**
	 * Holds one inner list per group, in the same order as parentList. An inner entry may be null
	 * and then counts as zero children, but the outer list must be present.
	 */
	private List<List<Infobean>> childList;
	
	private Drawable addDrawable;
	private Drawable subDrawable;
	
	
	public FocusAdapter(Context context, List<String> parentList, List<List<Infobean>> chlidList) {
		this.mContext = context;
		this.parentList = parentList;
		this.childList = chlidList;
		// Each drawable is loaded once and given bounds from its minimum size, because
		// setCompoundDrawables draws a drawable only within the bounds already set on it.
		addDrawable = mContext.getResources().getDrawable(R.drawable.ico_add);
		addDrawable.setBounds(0, 0, addDrawable.getMinimumWidth(), addDrawable.getMinimumHeight());
		subDrawable = mContext.getResources().getDrawable(R.drawable.ico_sub);
		subDrawable.setBounds(0, 0, subDrawable.getMinimumWidth(), subDrawable.getMinimumHeight());
	}
	
	@Override
	public int getGroupCount() {
		return parentList == null ? 0 : parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// getChildrenCount checks only the inner list for null. It calls get on childList
		// directly, so childList must be non-null and hold an entry for every group position.
		return childList.get(groupPosition) == null ? 0 : childList.get(groupPosition).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		// The group object is just its position. The title text is read straight from parentList
		// in getGroupView.
		return groupPosition;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return childList.get(groupPosition).get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		// IDs here are plain positions, so they do not stay with an item when the lists change.
		// Reporting unstable IDs matches that.
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		ParentViewHolder vh;
		if(convertView == null) {
			vh = new ParentViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.focus_parent_item, null);
			vh.nameTv = (TextView) convertView.findViewById(R.id.parent_itme_name);
			convertView.setTag(vh);
		}else {
			vh = (ParentViewHolder) convertView.getTag();
		}
		
		vh.nameTv.setText(parentList.get(groupPosition));
		// Both branches set the icon because a reused group row may still carry the other state's
		// drawable.
		if(isExpanded) {
			vh.nameTv.setCompoundDrawables(null, null, subDrawable, null);
		}else {
			vh.nameTv.setCompoundDrawables(null, null, addDrawable, null);
		}
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildViewHolder vh;
		if (convertView == null) {
			vh = new ChildViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.focus_itme, null);
			vh.imageView = (ImageView) convertView.findViewById(R.id.focus_item_image);
			vh.title = (TextView) convertView.findViewById(R.id.focus_itme_title);
			vh.time = (TextView) convertView.findViewById(R.id.focus_itme_time);
			vh.favor = (TextView) convertView.findViewById(R.id.focus_itme_favor);			
			convertView.setTag(vh);
		}else {
			vh = (ChildViewHolder) convertView.getTag();
		}
		Infobean infobean = childList.get(groupPosition).get(childPosition);
		Glide.with(mContext).load(infobean.getFdImageUrl()).fitCenter().placeholder(R.drawable.default_news).into(vh.imageView);
		vh.title.setText(infobean.getFdSubjectName());
		// The publication time goes through Long.valueOf and is formatted by DateUtil.changeTime
		// as yyyy-MM-dd. It is joined to the type with two spaces, e.g. "Run  yyyy-MM-dd".
		vh.time.setText(infobean.getFdType() + "  " + DateUtil.changeTime(Long.valueOf(infobean.getFdPublicTime()), "yyyy-MM-dd"));
		// The favourite count is followed by a fixed label.
		vh.favor.setText(infobean.getFavoriteNum() + "人想去");
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Every child is selectable, so the list's child click callbacks fire for all rows.
		return true;
	}

	class ParentViewHolder{
		TextView nameTv;
	}
	
	class ChildViewHolder{
		ImageView imageView;
		TextView title;
		TextView time;
		TextView favor;
	}

}
