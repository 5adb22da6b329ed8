/*
 * Shows the user's teams with logo, name, win rate and member counts, and offers an add-member
 * button only on teams the current user created. The owner check uses the id given through
 * setMyid, and a tap on the button reports the row position to the listener set through
 * setItemBUttomListtener; both must be set before rows are drawn for the button to appear and
 * respond.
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
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class MyTeamAdapter extends BaseAdapter{
	
	private List<TeamInfo> list ;
	private Context mContext;
	
	/**
	 * Null until setItemBUttomListtener is called; while it is null the add button can be visible
	 * but getView attaches no click handler.
	 */
	private ItemButtomClickListener listener;
	private String myId;
	

	public MyTeamAdapter(List<TeamInfo> list ,Context mContext){
		this.list = list;
		this.mContext = mContext;
	}
	
	
	public void updataView(List<TeamInfo> list){
		this.list = list;
		notifyDataSetChanged();
	}
	
	public void setMyid(String myId){
		this.myId = myId;
	}
	

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself rather than the TeamInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final  int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.myteam_item, null);
			vh = new ViewHolder();
			vh.logoView = (ImageView) convertView.findViewById(R.id.team_logo);
			vh.addView = (ImageView) convertView.findViewById(R.id.team_add_member);
			vh.name = (TextView) convertView.findViewById(R.id.team_name);
			vh.win = (TextView) convertView.findViewById(R.id.team_win);
			vh.memberNumber = (TextView) convertView.findViewById(R.id.team_member_number);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		
		TeamInfo info = list.get(position);
		vh.name.setText(info.getFdName());
		
		// Win rate as a truncated whole percentage; the two 100.0 factors cancel, so for example 2
		// wins of 3 games gives 0.666 times 100, cast to 66. With no games the rate stays 0 and no
		// division happens.
		int totalGames = info.getTotalGames();
		int winGams = info.getWinGames();
		int winRate = 0;
		if(totalGames > 0)
		winRate =	(int)(((winGams * 100.0 /(totalGames * 100.0)) * 100));
		
		vh.win.setText("胜率："+winRate + "%");
		
		vh.memberNumber.setText(info.getMembers()+"人/"+info.getFdMenbers()+"人");
		Glide.with(mContext).load(info.getFdTeamLogo()).placeholder(R.drawable.default_team).bitmapTransform(new GlideRoundTransform(mContext)).into(vh.logoView);
		
		// A null myId, as before setMyid is called, hides the button on every row.
		if(myId != null && myId.equals(info.getFdCreator())){
			vh.addView.setVisibility(View.VISIBLE);
			
			if( listener != null){
				vh.addView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						listener.toAddTeammate(position);
					}
				});
	
			}
		
		}else{
			vh.addView.setVisibility(View.GONE);
		}
		
		return convertView;
	}
	
	class ViewHolder{
		ImageView logoView,addView;
		TextView name,win,memberNumber;
	}
	   
	   public interface ItemButtomClickListener{ 
	        void toAddTeammate(int position);
	   }
	   
	   public void setItemBUttomListtener(ItemButtomClickListener listener){
		   this.listener = listener;
	   }

}
