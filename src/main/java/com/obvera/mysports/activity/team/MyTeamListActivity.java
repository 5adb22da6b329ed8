/*
 * Lists the teams the current user belongs to, with paged pull-to-refresh loading, a bar menu for
 * creating or joining a team, and per-row actions for opening a team's details or inviting
 * members. loadList(type) asks for 10 rows of currentPage; type 1 is a fresh header refresh and
 * type 2 a footer load-more, and the type decides how empty pages and errors adjust currentPage.
 * teamList is shared by the adapter, the item click handler and the invite listener, so adapter
 * positions index it directly. Returning from the create or detail screen with isCreatTeam true
 * starts a new header refresh.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.adapter.MyTeamAdapter;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.TeamDetailResponse;
import com.obvera.mysports.response.TeamListResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyTeamListActivity extends BaseActivity{
	/**
	 * Request code shared by the create screen and the team detail screen.
	 */
	private static final int toCreateTeam=2;
	

	private AbPullToRefreshView pullToRefreshView;
	private PopupWindow popWindow;
	
	
	private ListView listView;
	private MyTeamAdapter adapter;
	private List<TeamInfo> teamList=new ArrayList<TeamInfo>();
	private int currentPage=1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_only);
		setBarTitle("我的战队");
		setLastInResouce(R.drawable.ico_add);
		
		initView();
		initData();
		initWindow();
		// The first load goes through the pull-to-refresh header rather than a direct loadList
		// call.
		pullToRefreshView.headerRefreshing();

	}
	
	private void initView() {
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		listView = (ListView) findViewById(R.id.only_listview);

	}
	private void initData() {
		adapter=new MyTeamAdapter(teamList, MyTeamListActivity.this);
		adapter.setMyid(mSportApplication.getUserid());
		adapter.setItemBUttomListtener(itemButtonListener);
		
		listView.setAdapter(adapter);		
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				Intent intent=new Intent(MyTeamListActivity.this, TeamDetailActivity.class);
				intent.putExtra("fdTeamId", teamList.get(position).getId());
				// Because the detail screen uses the same request code, a detail result carrying
				// isCreatTeam true also refreshes the list.
				startActivityForResult(intent,toCreateTeam);
			}
		});

		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Load-more is re-enabled here, since a short page in an earlier load may have
				// turned it off.
				pullToRefreshView.setLoadMoreEnable(true);
				teamList.clear();
				adapter.updataView(teamList);
				// List and page are reset before a type 1 load so page 1 replaces, not extends,
				// the rows.
				currentPage = 1;
				loadList(1);

			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Incremented before the request; an error or empty page rolls it back.
				currentPage++;
				loadList(2);
			}
		});
	}
	private void initWindow(){
		View popView = LayoutInflater.from(this).inflate(R.layout.team_bar_menu, null);
		popView.setBackgroundResource(R.drawable.bg_pop_myteam);
		popWindow=new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		popWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));
		
		// Both menu entries are routed to this activity's onClick.
		popView.findViewById(R.id.crate_team).setOnClickListener(this);
		popView.findViewById(R.id.join_team).setOnClickListener(this);

	}
	private void showWindow(PopupWindow popupWindow){
    	actionBar.getHeight();
    	popupWindow.showAsDropDown(actionLast, -2,13);

        popupWindow.setFocusable(true);
    	popupWindow.setOutsideTouchable(false);
        popupWindow.dismiss();
        int windowWidth = popupWindow.getWidth();
        Log.d("lcc", "."+"  windowWidth"+windowWidth);
        // The final placement drops the menu below the bar's trailing button, 250 px to its left.
        popupWindow.showAsDropDown(actionLast, -250,0);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.actionbar_last:
			showWindow(popWindow);
			break;

		case R.id.crate_team://创建战队
			Intent intent=new Intent(this, CreateTeamActivity.class);
			startActivityForResult(intent, toCreateTeam);
			popWindow.dismiss();
			break;
		case R.id.join_team://加入战队
			intent=new Intent(this, AddTeamListActivity.class);
			// Started without a result, so joining a team does not refresh this list.
			startActivity(intent);
			popWindow.dismiss();
			break;
		default:
			break;
		}
	}
	@Override
	public void onActivityResult(int req, int res, Intent data) {
		super.onActivityResult(req, res, data);
		PLog.d("---------------onActivityResult-------------------------");
		// A result without data is ignored, and a refresh happens only when the flag is present
		// and true.
		if(data!=null){
			if(req==toCreateTeam){
				boolean isCreatTeam=data.getBooleanExtra("isCreatTeam", false);
				if(isCreatTeam){
					pullToRefreshView.headerRefreshing();
				}
			}
		}
	}
	private void loadList(final int type){
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		params.put("pageSize", "10");
		params.put("selectId", "selectMyTeamFor");
		OkHttpClientManager.postAsyn("https://www.sports.example/web-app/app/team/list.ajax", params , new MyResultCallback<TeamListResponse>(MyTeamListActivity.this,pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				// Undoes a failed load-more; if page 3 fails, currentPage returns to 2 and the
				// next pull asks for page 3 again.
				if(type==2){
					currentPage--;
				}
				super.onError(request, e);
			}
			@Override
			public void onResponse(TeamListResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (ResponseUtil.isSuccess(MyTeamListActivity.this, response)) {
					if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
						// A page shorter than pageSize is the last one; 7 rows, for example, turn
						// load-more off while still being shown.
						if(response.getInfo().getRows().size()<10){
							pullToRefreshView.setLoadMoreEnable(false);
						}
						teamList.addAll(response.getInfo().getRows());
						adapter.updataView(teamList);
					} else {
						// An empty first page shows the no-data text; an empty later page undoes
						// the increment and shows a toast instead.
						if(type==1){
							pullToRefreshView.setNodata("暂未加入或创建战队");
						}else{
							currentPage--;
							MyToast.showMessage(MyTeamListActivity.this,R.string.no_more_data);
						}
					}
				}
			}
		});
	}
	
	private void toGetMyteam(){
		// Opens the create screen when the server returns no team info or info without an id; an
		// existing id only shows a message.
		OkHttpClientManager.getAsyn("https://www.sports.example/web-app/app/team/filter/getUserTeamInfo.ajax",new MyResultCallback<TeamDetailResponse>(MyTeamListActivity.this,pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				super.onError(request, e);
			}
			@Override
			public void onResponse(TeamDetailResponse response) {
				if (ResponseUtil.isSuccess(MyTeamListActivity.this, response)) {
					TeamInfo teamInfo=response.getInfo();
					if(teamInfo!=null){//数据不为空，
						if(teamInfo.getId()!=null){
							MyToast.showMessage(MyTeamListActivity.this, "您的篮球战队已经创建了~");
						}else{//创建界面
							Intent intent=new Intent(MyTeamListActivity.this, CreateTeamActivity.class);
							startActivityForResult(intent, toCreateTeam);
						}
						
					}else{//数据为空，表示没有创建过，，跳到创建战队页面
						Intent intent=new Intent(MyTeamListActivity.this, CreateTeamActivity.class);
						startActivityForResult(intent, toCreateTeam);
					}
					
				}
			}
		});
	}
	
	
	private MyTeamAdapter.ItemButtomClickListener itemButtonListener=new MyTeamAdapter.ItemButtomClickListener() {
		
		@Override
		public void toAddTeammate(int position) {
			// The team counts as full once its member count reaches its limit; 10 members with a
			// limit of 10 blocks inviting.
			if(teamList.get(position).getMembers()>=teamList.get(position).getFdMenbers()){
				MyToast.showMessage(MyTeamListActivity.this, "您的战队已满员，可以修改人员限制哦");
			}else{
				Intent intent = new Intent(MyTeamListActivity.this, InviteComradeActivity.class);
				intent.putExtra("fdTeamId", teamList.get(position).getId());
				intent.putExtra("fdTeamName", teamList.get(position).getFdName());
				// The invite screen receives the id, the name and the whole TeamInfo object.
				intent.putExtra("TeamInfo", (Serializable)teamList.get(position));
				startActivity(intent);
			}
		}
	};
}
