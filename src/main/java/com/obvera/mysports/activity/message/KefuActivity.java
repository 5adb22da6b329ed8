package com.obvera.mysports.activity.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.bean.KefuBean;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class KefuActivity extends BaseActivity {
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;
	private ListViewAdapter adapter;
	private List<KefuBean> kefuList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_only);
		setBarTitle("客服");
		kefuList = (List<KefuBean>) getIntent()
				.getSerializableExtra("kefulist");
		if (kefuList != null && kefuList.size() > 0) {
			initView();
		} else {
			MyToast.showMessage(this, "暂无客服信息");
			finish();
		}
	}

	@Override
	protected void onResume() {
		adapter.notifyDataSetChanged();
		super.onResume();
	}

	private void initView() {
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		listView = (ListView) findViewById(R.id.only_listview);
		pullToRefreshView.setPullRefreshEnable(false);
		pullToRefreshView.setLoadMoreEnable(false);
		adapter = new ListViewAdapter(this);
		listView.setAdapter(adapter);
	}

	private class ListViewAdapter extends BaseAdapter {
		private Context mContext;
		private EMConversation conversation;
		class ViewHolder {
			ImageView headView;
			TextView nameTv;
			TextView messageTv;
			TextView numberTv;
		}

		private ListViewAdapter(Context mContext) {
			this.mContext = mContext;
		}

		@Override
		public int getCount() {
			return kefuList.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position,View convertView,ViewGroup parent) {
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.message_item, null);
				vh.headView = (ImageView) convertView
						.findViewById(R.id.message_head);
				vh.messageTv = (TextView) convertView
						.findViewById(R.id.message_message);
				vh.nameTv = (TextView) convertView
						.findViewById(R.id.message_name);
				vh.numberTv = (TextView) convertView
						.findViewById(R.id.message_number);

				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			final String id = kefuList.get(position).getId();
			conversation = EMClient.getInstance().chatManager()
					.getConversation(id);
			int unRedCount =0;
			if (conversation != null) {
	             unRedCount = conversation.getUnreadMsgCount();
				// 最后一条消息
				EMMessage message = conversation.getLastMessage();
				if (message != null) {
					if (message.getType() == EMMessage.Type.TXT) {
						EMTextMessageBody txtBody = (EMTextMessageBody) message
								.getBody();
						Spannable span = EaseSmileUtils.getSmiledText(
								mContext, txtBody.getMessage());
						vh.messageTv.setText(span, TextView.BufferType.SPANNABLE);
					} else {
						String lastMsg = "";
						if (message.getType() == EMMessage.Type.IMAGE) {
							lastMsg = "[图片]";
							vh.messageTv.setText(lastMsg);
						} else if (message.getType() == EMMessage.Type.VOICE) {
							lastMsg = "[语音]";
							vh.messageTv.setText(lastMsg);
						} else if (message.getType() == EMMessage.Type.VIDEO) {
							lastMsg = "[视频]";
							vh.messageTv.setText(lastMsg);
						}
					}
				}
			}
			if (unRedCount>0) {
				vh.numberTv.setVisibility(View.VISIBLE);
				if (unRedCount > 99) {
					vh.numberTv.setText("99+");
				} else {
					vh.numberTv.setText(unRedCount + "");
				}
			}else{
				vh.numberTv.setVisibility(View.GONE);
			}
			final String sendName = kefuList.get(position).getFdNickName();
			final String sendImage = kefuList.get(position).getFdHeadImage();
			vh.nameTv.setText(sendName);
			Glide.with(mContext).load(sendImage)
			.bitmapTransform(new GlideRoundTransform(mContext))
	        .placeholder(R.drawable.default_head).into(vh.headView);

			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (AppUtil.isLogin(mContext, null, true)) {
						Intent chatIntent = new Intent(mContext,
								ChatActivity.class);
						chatIntent.putExtra("userId", id);
						chatIntent.putExtra("otherName", sendName);
						chatIntent.putExtra("sendImage", sendImage);
						chatIntent.putExtra("chatType", 1);
						chatIntent.putExtra("isKefu", true);
						mContext.startActivity(chatIntent);
					}
				}
			});
			return convertView;
		}
	}
}
