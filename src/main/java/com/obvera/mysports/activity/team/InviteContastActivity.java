/*
 * Shows which of the phone's contacts are registered users and lets one be invited into the team
 * passed in the intent. On create, and on every pull-down refresh, a GetContastListAsyncTask reads
 * the local contacts and hands back a phone-to-name map and a phone list to getContastListener. A
 * non-empty list triggers getRegistContast, which sends all numbers in one request, labels each
 * returned user with its local contact name, drops the team creator and fills the shared userList.
 * Tapping a row's button opens a confirm dialog, after which inviteTeamMembers posts the
 * invitation and marks that row locally.
 */
package com.obvera.mysports.activity.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.InviteAdpter;
import com.obvera.mysports.asyncTask.GetContastListAsyncTask;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.ItemButtomListener;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.InviteResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 将手机通讯录中已经注册过的人员列表展示
 */
public class InviteContastActivity extends BaseActivity {
	private ListView dataLv ;
	private AbPullToRefreshView pullToRefreshView;
	/**
	 * Never changed here, so every request asks for page 1 with up to 1000 rows.
	 */
	private int currentPage = 1;
	private List<UserBean> userList = new ArrayList<UserBean>();
	private InviteAdpter adapter;
	private TeamInfo teamInfo;
	private TextView head_tv;
	private List<String> PhoneNumberList = new ArrayList<String>();
	/**
	 * Both contact collections are replaced wholesale in loadisFinsh; map keys are phone numbers,
	 * matched against each returned user's phone to find the contact name.
	 */
	private Map<String, String> localphoneMap = new HashMap<String, String>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_only);
		// The caller must supply this extra: getRegistContast and inviteTeamMembers both read its
		// id, and the result filter reads its creator id.
		teamInfo = (TeamInfo) getIntent().getSerializableExtra("TeamInfo");
		initView();
		setBarTitle("邀请通讯录好友");
		new GetContastListAsyncTask(this, getContastListener).execute();
		
	}
	private void initView() {
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		dataLv = (ListView) findViewById(R.id.only_listview);
		// Everything arrives in one large page, so load-more stays off.
		pullToRefreshView.setLoadMoreEnable(false);
		View headView = LayoutInflater.from(this).inflate(R.layout.head_invite, null);
		head_tv = (TextView) headView.findViewById(R.id.head_tv);
		head_tv.setText("0位好友可邀请");
		dataLv.addHeaderView(headView);
		adapter = new InviteAdpter(this, userList, 2, new ItemButtomListener() {
			@Override
			public void onButtonClick(int type, final int position) {
				// position comes from the adapter and indexes userList directly.
				final String userId = userList.get(position).getId();
				if (TextUtils.isEmpty(userId)) {
					MyToast.showMessage(InviteContastActivity.this, "用户id为空");
				} else {
					baseDialog.show();
					setDialogTitle("确定邀请该成员加入战队");
					dialogMsg.setVisibility(View.GONE);
					setDialogLeftText("取消");
					setDialogRightText("确定");
					dialog_sure.setTextColor(getResources().getColor(R.color.yellow_menu));
					// The listener is replaced on each tap, so the confirm button always acts on
					// the row tapped last.
					dialog_sure.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							baseDialog.dismiss();
							inviteTeamMembers(userId, position);
						}
					});
				}
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				  // A refresh rereads the whole phone contact list, not just the server request.
				  new GetContastListAsyncTask(InviteContastActivity.this,getContastListener).execute();
			}
		});
		dataLv.setAdapter(adapter);
	}
	
	/**
	 * 获取好友列表
	 */
	private void getRegistContast() {
		// The list and header count are reset to zero before the request, so a refresh never
		// appends to stale rows.
		pullToRefreshView.showList();
		userList.clear();
		head_tv.setText(userList.size()+"位好友可邀请");
		adapter.updataView(userList);
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		params.put("pageSize", "1000");
		// All contact numbers travel in this single parameter, joined by AppUtil.listToString.
		params.put("telephone", AppUtil.listToString(PhoneNumberList));
		params.put("fdTeamId", teamInfo.getId());
		PLog.d("telephone---->"+AppUtil.listToString(PhoneNumberList));
		OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/user/getContactsList.ajax", params, new MyResultCallback<InviteResponse>(this,pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				pullToRefreshView.onHeaderRefreshFinish();
				super.onError(request, e);
			}

			@Override
			public void onResponse(InviteResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				if (ResponseUtil.isSuccess(InviteContastActivity.this, response)) {
					if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
						List<UserBean> templist = response.getInfo().getRows();
						// Walks backward so remove(i) cannot shift rows not yet visited; with 3
						// rows, removing index 2 leaves indices 0 and 1 in place.
						for(int i=templist.size()-1;i>=0;i--){
							UserBean bean = templist.get(i);
							String contasName = localphoneMap.get(bean.getFdTelephome());
							// Numbers missing from the local map get an empty name instead of
							// null.
							if(contasName==null){
								contasName="";
							}
							templist.get(i).setContastName(contasName);
							// The team creator is left out of the invitable list; each row must
							// carry a non-null id.
							if(bean.getId().equals(teamInfo.getFdCreator())){
								templist.remove(i);
							}
						}
						userList.addAll(templist);
					    head_tv.setText(userList.size()+"位好友可邀请");
						adapter.updataView(userList);
						// If the creator was the only row returned, the list is empty after
						// filtering and the no-data message shows.
						if (userList.size() == 0) {
							pullToRefreshView.setNodata("暂无好友注册悦运动");
						}
					} else
						pullToRefreshView.setNodata("暂无好友注册悦运动");
				}
			}
		});
	}
	private GetContastListAsyncTask.LoadFinshListener getContastListener = new GetContastListAsyncTask.LoadFinshListener() {
		
		@Override
		public void loadisFinsh(Map<String, String> localphoneMap, List<String> PhoneNumberList) {
		    PLog.d("lcc","------------1---------");
		    InviteContastActivity.this.localphoneMap=localphoneMap;
		    InviteContastActivity.this.PhoneNumberList = PhoneNumberList;
		    // A null or empty contact list skips the request entirely.
		    if(PhoneNumberList!=null&&PhoneNumberList.size()>0){
		    	getRegistContast();
		    }else{
		    	pullToRefreshView.setNodata("手机通讯录暂无数据");
		    }
		}
		
		@Override
		public void loadisFail() {
			MyToast.showMessage(InviteContastActivity.this, "获取手机联系人失败");
			// Failing to read contacts closes the screen.
			InviteContastActivity.this.finish();
		}
	};
	private void inviteTeamMembers(String userid,final int position){
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdTeamId", teamInfo.getId());
		params.put("fdTeamName", teamInfo.getFdName());
		params.put("fdUserId", userid);
		OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/teamMembers/filter/inviteTeamMembers.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {
			@Override
			public void onResponse(BaseBean response) {
					if (ResponseUtil.isSuccess(InviteContastActivity.this, response)) {
						MyToast.showMessage(InviteContastActivity.this, "邀请发送成功");
						// Only the local row's status is set to "1" and redrawn; the list is not
						// fetched again.
						userList.get(position).setFdStatus("1");
						adapter.updataView(userList);
				  }
			}
		});
	}
}
