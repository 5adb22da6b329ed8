/*
 * Runs a one-to-one chat with the account in "userId" through the Hyphenate chat SDK. onCreate
 * checks both ids, logs the SDK in as the app user when they differ, and sets the title. On a
 * fresh start with "value" and "extraContent" it also sends an order card. Every send goes through
 * sendMessage, which attaches both sides' names and heads plus extraContent under "parameters" and
 * then reloads the list. refreshMessages rebuilds messages from the conversation after each send
 * and resume. MessageAdapter draws text rows itself and order rows with ChatOrderInfo and
 * ChatOrderMsg, whose bubble clicks open the order detail.
 */
package com.obvera.mysports.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.easeui.utils.EaseSmileUtils;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.easeui.widget.chatrow.ChatOrderInfo;
import com.hyphenate.easeui.widget.chatrow.ChatOrderMsg;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.my.OrderDetailActivity;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.widget.GlideRoundTransform;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 单聊界面：与对方的会话，发送文字，显示订单卡片（value 11：订单信息，12：订单确认结果）
 */
public class ChatActivity extends BaseActivity {
	/** 消息里标记订单卡片类型的扩展字段 */
	private static final String CHAT_KEY = "chat_info_type";
	/** 用户下单后发给陪练师的订单信息 */
	private static final int TYPE_ORDER_INFO = 11;
	/** 陪练师接受或拒绝订单后发给用户的提示 */
	private static final int TYPE_ORDER_MSG = 12;

	private EaseChatMessageList listView;
	private EditText inputEt;
	private Button sendBtn;
	private MessageAdapter adapter;
	/**
	 * A copy of the conversation's messages that refreshMessages rebuilds; the adapter reads only
	 * this list.
	 */
	private List<EMMessage> messages = new ArrayList<EMMessage>();

	private String toChatUsername;	//对方的聊天账号
	private String otherHead;		//对方头像
	private String otherName;		//对方昵称

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		Intent intent = getIntent();
		toChatUsername = intent.getStringExtra("userId");
		otherHead = intent.getStringExtra("sendImage");
		otherName = intent.getStringExtra("otherName");
		String myId = mSportApplication.getUserid();
		// Returning before initView leaves adapter null, which onResume checks for.
		if (TextUtils.isEmpty(myId) || TextUtils.isEmpty(toChatUsername)) {
			MyToast.showMessage(this, "没有获得到用户信息");
			finish();
			return;
		}
		// 聊天账号就是当前登录用户的id
		if (!myId.equals(EMClient.getInstance().getCurrentUser())) {
			EMClient.getInstance().login(myId, "", null);
		}
		if (!TextUtils.isEmpty(otherName)) {
			setBarTitle(otherName);
		} else if (intent.getBooleanExtra("isKefu", false)) {
			setBarTitle("客服");
		}
		initView();
		// 从下单或处理订单的界面进来时，先发一条订单消息
		int value = intent.getIntExtra("value", 0);
		String extraContent = intent.getStringExtra("extraContent");
		// The null savedInstanceState check stops a recreated screen from sending the card again.
		// A custom "chatKey" replaces the attribute name, but the adapter and toOrderDetail read
		// only CHAT_KEY, so a card stored under another key is drawn as plain text.
		if (savedInstanceState == null && value != 0 && extraContent != null) {
			String chatKey = intent.getStringExtra("chatKey");
			sendOrderMessage(TextUtils.isEmpty(chatKey) ? CHAT_KEY : chatKey, value,
					intent.getStringExtra("chatContent"), extraContent);
		}
	}

	private void initView() {
		listView = (EaseChatMessageList) findViewById(R.id.chat_message_list);
		inputEt = (EditText) findViewById(R.id.chat_send_input);
		sendBtn = (Button) findViewById(R.id.chat_send_btn);
		sendBtn.setOnClickListener(this);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (adapter != null) {
			refreshMessages();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.chat_send_btn:
			sendText();
			break;
		default:
			break;
		}
	}

	private void sendText() {
		String content = inputEt.getText().toString();
		// Input of only whitespace is not sent; other text is sent untrimmed.
		if (TextUtils.isEmpty(content.trim())) {
			return;
		}
		EMMessage message = EMMessage.createTxtSendMessage(content, toChatUsername);
		sendMessage(message, null);
		inputEt.setText("");
	}

	private void sendOrderMessage(String chatKey, int value, String chatContent, String extraContent) {
		EMMessage message = EMMessage.createTxtSendMessage(
				TextUtils.isEmpty(chatContent) ? "[订单信息]" : chatContent, toChatUsername);
		message.setAttribute(chatKey, value);
		sendMessage(message, extraContent);
	}

	/**
	 * parameters 里放发送者的昵称、头像，对方的昵称、头像（双方的会话列表用），订单消息还有订单JSON字符串 extraContent
	 */
	private void sendMessage(EMMessage message, String extraContent) {
		JSONObject parameters = new JSONObject();
		try {
			parameters.put("sendName", mSportApplication.getFdNickName());
			parameters.put("sendHead", mSportApplication.getFdHeadUrl());
			parameters.put("receiveName", otherName);
			parameters.put("receiveHead", otherHead);
			// JSONObject.put with a null value removes the key. Text messages therefore carry no
			// extraContent, and a null name or head is left out.
			parameters.put("extraContent", extraContent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		message.setAttribute("parameters", parameters);
		EMClient.getInstance().chatManager().sendMessage(message);
		// Reloads from the conversation so the message just sent shows at once.
		refreshMessages();
	}

	private void refreshMessages() {
		messages.clear();
		EMConversation conversation = EMClient.getInstance().chatManager().getConversation(toChatUsername);
		if (conversation != null) {
			// Everything in this conversation is marked read each time the list is rebuilt.
			conversation.markAllMessagesAsRead();
			messages.addAll(conversation.getAllMessages());
		}
		adapter.notifyDataSetChanged();
		if (messages.size() > 0) {
			// Scrolls to the newest message.
			listView.setSelection(messages.size() - 1);
		}
	}

	/**
	 * 点订单卡片查看订单：订单信息是下单用户发的，确认结果是陪练师发的
	 */
	private void toOrderDetail(EMMessage message) {
		try {
			JSONObject parameters = message.getJSONObjectAttribute("parameters");
			// A card without "parameters" or "extraContent" throws, and the catch below makes the
			// tap do nothing.
			JSONObject orderJson = new JSONObject(parameters.getString("extraContent"));
			String orderId = orderJson.optString("orderId");
			if (TextUtils.isEmpty(orderId)) {
				return;
			}
			boolean received = message.direct() == EMMessage.Direct.RECEIVE;
			// Order info cards are sent by the ordering user, so for them the sender is the user;
			// for result cards the receiver is. For example, the user taps an info card they sent:
			// received is false, isUser is true, and the prefix is "selectByUser".
			boolean isUser = message.getIntAttribute(CHAT_KEY, 0) == TYPE_ORDER_INFO ? !received : received;
			Intent intent = new Intent(this, OrderDetailActivity.class);
			intent.putExtra("orderId", orderId);
			intent.putExtra("prefix", isUser ? "selectByUser" : "selectByEnvoy");
			intent.putExtra("position", 0);
			startActivity(intent);
		} catch (HyphenateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private EaseChatMessageList.MessageListItemClickListener itemClickListener = new EaseChatMessageList.MessageListItemClickListener() {

		@Override
		public boolean onBubbleClick(EMMessage message) {
			toOrderDetail(message);
			// Returning true marks the bubble click as handled.
			return true;
		}

		@Override
		public void onBubbleLongClick(EMMessage message) {
		}
	};

	private class MessageAdapter extends BaseAdapter {

		class ViewHolder {
			TextView timeTv;
			LinearLayout rowLayout;
			ImageView leftHead;
			ImageView rightHead;
			TextView contentTv;
		}

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public Object getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Text rows are type 0, order info rows type 1 and order result rows type 2;
			// getItemViewType must stay below this count.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			int type = messages.get(position).getIntAttribute(CHAT_KEY, 0);
			if (type == TYPE_ORDER_INFO) {
				return 1;
			} else if (type == TYPE_ORDER_MSG) {
				return 2;
			}
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			EMMessage message = messages.get(position);
			int viewType = getItemViewType(position);
			// 订单卡片只在创建时填内容，所以换了消息就新建一个
			if (viewType == 1) {
				ChatOrderInfo row;
				// The tag holds the message id. A recycled card is reused only for the same
				// message; otherwise a new one is built.
				if (convertView instanceof ChatOrderInfo && message.getMsgId().equals(convertView.getTag())) {
					row = (ChatOrderInfo) convertView;
				} else {
					row = new ChatOrderInfo(ChatActivity.this, message, position);
					row.setTag(message.getMsgId());
				}
				row.setUpView(message, position, itemClickListener);
				return row;
			}
			if (viewType == 2) {
				ChatOrderMsg row;
				if (convertView instanceof ChatOrderMsg && message.getMsgId().equals(convertView.getTag())) {
					row = (ChatOrderMsg) convertView;
				} else {
					row = new ChatOrderMsg(ChatActivity.this, message, position);
					row.setTag(message.getMsgId());
				}
				row.setUpView(message, position, itemClickListener);
				return row;
			}
			ViewHolder vh;
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.chat_row_text, parent, false);
				vh.timeTv = (TextView) convertView.findViewById(R.id.chat_row_time);
				vh.rowLayout = (LinearLayout) convertView.findViewById(R.id.chat_row_layout);
				vh.leftHead = (ImageView) convertView.findViewById(R.id.chat_row_head_left);
				vh.rightHead = (ImageView) convertView.findViewById(R.id.chat_row_head_right);
				vh.contentTv = (TextView) convertView.findViewById(R.id.chat_row_content);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			// Every text row shows its own timestamp.
			vh.timeTv.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			// Bodies that are not text show an empty bubble.
			if (message.getBody() instanceof EMTextMessageBody) {
				Spannable span = EaseSmileUtils.getSmiledText(ChatActivity.this,
						((EMTextMessageBody) message.getBody()).getMessage());
				vh.contentTv.setText(span, TextView.BufferType.SPANNABLE);
			} else {
				vh.contentTv.setText("");
			}
			ImageView headView;
			String head;
			// Sent messages sit on the right with the app user's head; received ones sit on the
			// left with the other side's head.
			if (message.direct() == EMMessage.Direct.SEND) {
				vh.rowLayout.setGravity(Gravity.RIGHT);
				vh.leftHead.setVisibility(View.GONE);
				vh.rightHead.setVisibility(View.VISIBLE);
				vh.contentTv.setBackgroundResource(R.color.chat_bubble_send);
				headView = vh.rightHead;
				head = mSportApplication.getFdHeadUrl();
			} else {
				vh.rowLayout.setGravity(Gravity.LEFT);
				vh.leftHead.setVisibility(View.VISIBLE);
				vh.rightHead.setVisibility(View.GONE);
				vh.contentTv.setBackgroundResource(R.color.chat_bubble_receive);
				headView = vh.leftHead;
				head = otherHead;
			}
			// The head is loaded rounded, with default_head as the placeholder.
			Glide.with(ChatActivity.this).load(head)
					.bitmapTransform(new GlideRoundTransform(ChatActivity.this))
					.placeholder(R.drawable.default_head).into(headView);
			return convertView;
		}
	}
}
