/*
 * Lists team members with an avatar, nickname, role label and an "out" button. The member whose
 * fdTeamMenber equals createId gets the captain label and a hidden button. Other members get the
 * member label, with the button shown only when istojson is false. Taps on the button report
 * action 0 and taps on the avatar report action 1, each with the row position, to the caller's
 * ItemButtomListener.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.MemberInfo;
import com.obvera.mysports.listener.ItemButtomListener;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class MemberAdapter extends BaseAdapter {

	private List<MemberInfo> list;
	private Context mContext;
	/**
	 * When true, the out button is hidden on non-captain rows as well, so no row shows it.
	 */
	private boolean istojson = false;
	private String createId;
	private ItemButtomListener buttonListener;
	
	public MemberAdapter(Context context, List<MemberInfo> list, String createId, boolean istojson, ItemButtomListener buttonListener) {
		this.mContext = context;
		this.list = list;
		this.istojson = istojson;
		this.createId = createId;
		this.buttonListener = buttonListener;
	}
	
	public void updataView(List<MemberInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.member_item, null);
			vh.headIv = (ImageView) convertView.findViewById(R.id.member_head);
			vh.name = (TextView) convertView.findViewById(R.id.member_name);
			vh.out = (TextView) convertView.findViewById(R.id.member_out);
			vh.role = (TextView) convertView.findViewById(R.id.member_rloe);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		MemberInfo info = list.get(position);
		vh.name.setText(info.getFdNickName());
		// equals is called on getFdTeamMenber(), so that value must be non-null. createId itself
		// may be null and then simply matches no one.
		if(info.getFdTeamMenber().equals(createId)) {
			vh.role.setText("战队队长");
			// INVISIBLE rather than GONE keeps the button's space, so rows line up whether or not
			// it shows.
			vh.out.setVisibility(View.INVISIBLE);
		}else {
			vh.role.setText("战队成员");
			if(istojson) {
				vh.out.setVisibility(View.INVISIBLE);
			}else{
				vh.out.setVisibility(View.VISIBLE);
			}
		}
		
		// Both listeners are rebound on every bind so they capture the current position instead of
		// the one a reused row was first bound with.
		vh.out.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonListener.onButtonClick(0, position);
			}
		});
		
		vh.headIv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				buttonListener.onButtonClick(1, position);
			}
		});
		
		Glide.with(mContext).load(info.getFdHeadImage()).placeholder(R.drawable.default_team).bitmapTransform(new GlideRoundTransform(mContext)).into(vh.headIv);
		return convertView;
	}
	
	class ViewHolder{
		ImageView headIv;
		TextView name;
		TextView out;
		TextView role;
	}

}
