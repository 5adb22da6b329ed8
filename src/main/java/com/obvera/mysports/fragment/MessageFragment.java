package com.obvera.mysports.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.domain.EaseUser;
import com.hyphenate.exceptions.HyphenateException;
import com.umeng.analytics.MobclickAgent;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.message.KefuActivity;
import com.obvera.mysports.activity.message.MessageActivity;
import com.obvera.mysports.adapter.ContactMessageAdapter;
import com.obvera.mysports.bean.KefuBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类说明：消息 (首页第二页)
 * 系统通知和评论的未读数、聊天会话列表、客服入口
 */
public class MessageFragment extends BaseFragment {
	private HomePageActivity parentActivity;
	private TextView systemNumTv, commentNumTv;
	private ListView listView;
	private ContactMessageAdapter adapter;
	private List<EaseUser> userList = new ArrayList<EaseUser>();
	private int notifyNum = 0;//未读系统通知
	private int commentNum = 0;//未读评论
	private int chatNum = 0;//未读聊天消息

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (activity instanceof HomePageActivity) {
			parentActivity = (HomePageActivity) activity;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_message, null);
		initView(view);
		return view;
	}

	private void initView(View view) {
		systemNumTv = (TextView) view.findViewById(R.id.message_system_num);
		commentNumTv = (TextView) view.findViewById(R.id.message_comment_num);
		listView = (ListView) view.findViewById(R.id.message_listview);
		view.findViewById(R.id.message_system_layout).setOnClickListener(this);
		view.findViewById(R.id.message_comment_layout).setOnClickListener(this);
		view.findViewById(R.id.message_kefu_layout).setOnClickListener(this);
		adapter = new ContactMessageAdapter(getActivity(), userList, new ContactMessageAdapter.LongClickListner() {
			@Override
			public void onLongClick(int position) {
				toDeleteConversation(position);
			}
		});
		listView.setAdapter(adapter);
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if (isVisibleToUser && listView != null) {
			refresh();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		refresh();
		MobclickAgent.onPageStart("消息");
		MobclickAgent.onResume(getActivity());
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("消息");
		MobclickAgent.onPause(getActivity());
	}

	/**
	 * 刷新未读数和会话列表；未登录时清空
	 */
	private void refresh() {
		if (AppUtil.isLogin(getActivity(), null, false)) {
			loadConversations();
			getUnReadNotifyNum();
			getUnReadCommentNum();
		} else {
			notifyNum = 0;
			commentNum = 0;
			chatNum = 0;
			setNum(systemNumTv, 0);
			setNum(commentNumTv, 0);
			userList = new ArrayList<EaseUser>();
			adapter.updataView(userList);
			updateTip();
		}
	}

	/**
	 * 未读系统通知数
	 */
	private void getUnReadNotifyNum() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdUserId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/notify/unReadNotifyNum.ajax", params, new MyResultCallback<String>(getActivity(), null) {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("0".equals(jsonObject.optString("code"))) {
						notifyNum = jsonObject.optInt("info");
						setNum(systemNumTv, notifyNum);
						updateTip();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 未读评论数
	 */
	private void getUnReadCommentNum() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdUserId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/comment/unReadCommentNum.ajax", params, new MyResultCallback<String>(getActivity(), null) {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if ("0".equals(jsonObject.optString("code"))) {
						commentNum = jsonObject.optInt("info");
						setNum(commentNumTv, commentNum);
						updateTip();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * 聊天会话，最近的在前
	 */
	private void loadConversations() {
		// 聊天账号就是当前登录用户的id
		String myId = mSportApplication.getUserid();
		if (!myId.equals(EMClient.getInstance().getCurrentUser())) {
			EMClient.getInstance().login(myId, "", null);
		}
		List<EMConversation> conversations = new ArrayList<EMConversation>();
		for (EMConversation conversation : EMClient.getInstance().chatManager().getAllConversations().values()) {
			if (conversation.getLastMessage() != null) {
				conversations.add(conversation);
			}
		}
		Collections.sort(conversations, new Comparator<EMConversation>() {
			@Override
			public int compare(EMConversation lhs, EMConversation rhs) {
				long l = lhs.getLastMessage().getMsgTime();
				long r = rhs.getLastMessage().getMsgTime();
				return l == r ? 0 : (l > r ? -1 : 1);
			}
		});
		List<EaseUser> users = new ArrayList<EaseUser>();
		chatNum = 0;
		for (EMConversation conversation : conversations) {
			String username = conversation.conversationId();
			EaseUser user = new EaseUser(username);
			user.setNick(username);
			// 对方发来的消息带有对方的昵称和头像，自己发出的带有打开聊天时得到的对方昵称和头像
			EMMessage message = conversation.getLastMessage();
			boolean received = message.direct() == EMMessage.Direct.RECEIVE;
			try {
				JSONObject parameters = message.getJSONObjectAttribute("parameters");
				if (parameters != null) {
					String sendName = parameters.optString(received ? "sendName" : "receiveName");
					if (!"".equals(sendName)) {
						user.setNick(sendName);
					}
					user.setAvatar(parameters.optString(received ? "sendHead" : "receiveHead"));
				}
			} catch (HyphenateException e) {
				e.printStackTrace();
			}
			chatNum += conversation.getUnreadMsgCount();
			users.add(user);
		}
		userList = users;
		adapter.updataView(userList);
		updateTip();
	}

	/**
	 * 长按删除会话
	 */
	private void toDeleteConversation(int position) {
		final String username = userList.get(position).getUsername();
		MyAlertDialog dialog = new MyAlertDialog(getActivity(), "提示", "确定删除该会话？", null, new MyAlertDialog.DialogClickListener() {
			@Override
			public void onResult(boolean confirmed, Bundle bundle) {
				if (confirmed) {
					EMClient.getInstance().chatManager().deleteConversation(username, true);
					loadConversations();
				}
			}
		}, true);
		dialog.show();
	}

	/**
	 * 客服列表
	 */
	private void toKefu() {
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/user/getKefuList.ajax", new HashMap<String, String>(), new MyResultCallback<String>(getActivity(), pDialog) {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					if (ResponseUtil.isSuccess2(getActivity(), jsonObject)) {
						List<KefuBean> kefuList = new ArrayList<KefuBean>();
						JSONArray info = jsonObject.optJSONArray("info");
						if (info != null) {
							kefuList = new Gson().fromJson(info.toString(), new TypeToken<List<KefuBean>>() {
							}.getType());
						}
						Intent intent = new Intent(getActivity(), KefuActivity.class);
						intent.putExtra("kefulist", (Serializable) kefuList);
						startActivity(intent);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	private void setNum(TextView numTv, int num) {
		if (num > 0) {
			numTv.setVisibility(View.VISIBLE);
			if (num > 99) {
				numTv.setText("99+");
			} else {
				numTv.setText(num + "");
			}
		} else {
			numTv.setVisibility(View.GONE);
		}
	}

	/**
	 * 底部消息按钮的红点
	 */
	private void updateTip() {
		if (parentActivity == null) {
			return;
		}
		if (notifyNum + commentNum + chatNum > 0) {
			parentActivity.setTipViewVisible();
		} else {
			parentActivity.setTipviewGone();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
			case R.id.message_system_layout:
				if (AppUtil.isLogin(getActivity(), null, true)) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					intent.putExtra("type", 0);
					startActivity(intent);
				}
				break;
			case R.id.message_comment_layout:
				if (AppUtil.isLogin(getActivity(), null, true)) {
					Intent intent = new Intent(getActivity(), MessageActivity.class);
					intent.putExtra("type", 1);
					startActivity(intent);
				}
				break;
			case R.id.message_kefu_layout:
				if (AppUtil.isLogin(getActivity(), null, true)) {
					toKefu();
				}
				break;
			default:
				break;
		}
	}
}
