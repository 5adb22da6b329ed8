/*
 * Lists users with their invitation state, each row showing an avatar, nickname, a description
 * line and either an invite button or a status label. Tapping the avatar opens MyPageActivity with
 * the user's id under the key "id". Tapping the invite button reports action 0 and the row
 * position to the ItemButtomListener given by the caller, which decides what follows. The type
 * field picks which text fills the description line.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.ItemButtomListener;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class InviteAdpter extends BaseAdapter {

	private List<UserBean> list;
	private Context mContext;
	private ItemButtomListener buttonListener;
	/**
	 * A type of 1 shows the user's remark. Any other value shows the contact name after a fixed
	 * prefix.
	 */
	private int type;
	
	public InviteAdpter(Context mContext, List<UserBean> list, int type, ItemButtomListener buttonListener) {
		this.mContext = mContext;
		this.list = list;
		this.buttonListener = buttonListener;
		this.type = type;
	}

	public void updataView(List<UserBean> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, boxed, rather than the UserBean.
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.invite_item, null);
			vh.headIv = (ImageView) convertView.findViewById(R.id.invite_head);
			vh.nameTv = (TextView) convertView.findViewById(R.id.invite_name);
			vh.descripTv = (TextView) convertView.findViewById(R.id.invite_decripse);
			vh.stateTv = (TextView) convertView.findViewById(R.id.invite_state);
			convertView.setTag(vh);
		}else {
			vh = (ViewHolder) convertView.getTag();
		}
		
		final UserBean info = list.get(position);
		vh.nameTv.setText(info.getFdNickName());
		if(type == 1) {
			vh.descripTv.setText(info.getFdRemark());
		}else {
			vh.descripTv.setText("通讯录好友：" + info.getContastName());
		}
		// A fresh listener is set on every bind so it captures this row's user, not the user a
		// reused row was first built for.
		vh.headIv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(mContext, MyPageActivity.class);
				intent.putExtra("id", info.getId());
				mContext.startActivity(intent);
			}
		});
		Glide.with(mContext).load(info.getFdHeadImage()).placeholder(R.drawable.default_head).bitmapTransform(new GlideRoundTransform(mContext)).into(vh.headIv);
		
		// A null, empty or "0" status means the user can still be invited: the row shows the
		// invite icon and a click handler. "1" shows one fixed label and any other value shows a
		// second one, both with no handler.
		String status = info.getFdStatus();
		if(TextUtils.isEmpty(status) || status.equals("0")) {
			// The text is cleared so a reused row that showed a status label displays only the
			// icon background.
			vh.stateTv.setText("");
			vh.stateTv.setBackgroundResource(R.drawable.ico_invite);
			vh.stateTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					buttonListener.onButtonClick(0,position);
				}
			});
		}else {
			// The handler is removed because a reused row may still carry the invite listener from
			// an earlier uninvited user, which would report clicks for this row.
			vh.stateTv.setOnClickListener(null);
			if(status.equals("1")) {
				vh.stateTv.setBackground(null);
				vh.stateTv.setText("邀请中");
			}else {
				vh.stateTv.setBackground(null);
				vh.stateTv.setText("已接受");
			}
		}
		return convertView;
	}
	
	class ViewHolder{
		ImageView headIv;
		TextView nameTv;
		TextView descripTv;
		TextView stateTv;
	}

}
