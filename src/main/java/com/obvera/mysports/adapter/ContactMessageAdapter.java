package com.obvera.mysports.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

/**
 *  联系人列表的适配器
 *
 */
public class ContactMessageAdapter extends BaseAdapter {

	private Context mContext;
	private List<EaseUser> list;
	private LongClickListner listener;
	private EMConversation conversation;
	public ContactMessageAdapter(Context mContext,List<EaseUser> list,LongClickListner listener) {
		this.list = list;
		this.mContext = mContext;
		this.listener = listener;
	}
	public void updataView(List<EaseUser> list){
		this.list = list;
		notifyDataSetChanged();
	}
	public int getCount() {
		return list == null ? 0:list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	class ViewHolder{
		ImageView headView;
		TextView nameTv;
		TextView messageTv;
		TextView numberTv;
	}
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_item, null);
			vh.headView = (ImageView) convertView.findViewById(R.id.message_head);
			vh.messageTv = (TextView) convertView.findViewById(R.id.message_message);
			vh.nameTv = (TextView) convertView.findViewById(R.id.message_name);
			vh.numberTv = (TextView) convertView.findViewById(R.id.message_number);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		EaseUser user  = list.get(position);
		// These are final so the click listeners below can capture them.
		final String sendName = user.getNick();
		final String sendImage = user.getAvatar();
		vh.nameTv.setText(sendName);
		Glide.with(mContext).load(sendImage)
				.bitmapTransform(new GlideRoundTransform(mContext))
				.placeholder(R.drawable.default_head)
				.into(vh.headView);
		final String id = user.getUsername();
		// Looked up per row by username. The field only holds the conversation of the row bound
		// last.
		conversation = EMClient.getInstance().chatManager().getConversation(id);
		if(conversation != null){
			int unRedCount = conversation.getUnreadMsgCount();
			EMMessage message = conversation.getLastMessage();
			if(message != null){
				// Only text messages go through EaseSmileUtils, so emoji codes show as images.
				// Image, voice and video messages show a bracketed label instead.
				if(message.getType() == EMMessage.Type.TXT){
					EMTextMessageBody txtBody = (EMTextMessageBody) message.getBody();
					Spannable span = EaseSmileUtils.getSmiledText(mContext, txtBody.getMessage());
					vh.messageTv.setText(span, TextView.BufferType.SPANNABLE);
				}else if(message.getType() == EMMessage.Type.IMAGE){
					String lastMsg = "[图片]";
					vh.messageTv.setText(lastMsg);
				}else if(message.getType() == EMMessage.Type.VOICE){
					String lastMsg = "[语音]";
					vh.messageTv.setText(lastMsg);
				}else if(message.getType() == EMMessage.Type.VIDEO){
					String lastMsg = "[视频]";
					vh.messageTv.setText(lastMsg);
				}
				// The badge caps at 99. Counts of 100 or more show "99+", counts of 1 to 99 show
				// the number, and 0 hides the badge with GONE.
				if(unRedCount > 0){
					vh.numberTv.setVisibility(View.VISIBLE);
					if(unRedCount > 99){
						vh.numberTv.setText("99+");
					}else{
						vh.numberTv.setText(unRedCount+"");
					}	
				}else{
					vh.numberTv.setVisibility(View.GONE);
				}
			}
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Taps do nothing unless AppUtil.isLogin returns true.
					if (AppUtil.isLogin(mContext,null,true)){
						Intent chatIntent = new Intent(mContext,ChatActivity.class);
						chatIntent.putExtra("userId", id);
						chatIntent.putExtra("otherName", sendName);
						chatIntent.putExtra("sendImage", sendImage);
						// single chat
						chatIntent.putExtra("chatType", 1);
						// The chat screen receives the username as userId, plus the nick and
						// avatar shown in this row.
						mContext.startActivity(chatIntent);
					}
				}
			});
			convertView.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					if (AppUtil.isLogin(mContext,null,true)){
						listener.onLongClick(position);
					}
					// Returns true even when the login check fails, so the long press is always
					// consumed and no click follows it.
					return true;
				}
			});
			
		}
		
		return convertView;
	}
	public interface LongClickListner{
		void onLongClick(int position);
	}

}
