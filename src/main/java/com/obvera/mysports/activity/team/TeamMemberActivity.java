/*
 * Shows a team's members in a pull-to-refresh list, fetching them ten per page from the server and
 * appending each page to the shared list that the adapter renders. The header refresh clears the
 * list and resets the page counter. The footer load advances the counter, and both go through
 * loadDetail, which steps the counter back when a request fails. Row buttons either confirm and
 * remove a member, which starts a fresh header refresh, or open that member's page. On back, the
 * member count and whether anyone was removed are returned to the caller.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.adapter.MemberAdapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.MemberInfo;
import com.obvera.mysports.listener.ItemButtomListener;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.MemberResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 战队成员列表
 */
public class TeamMemberActivity extends BaseActivity{
	private AbPullToRefreshView pullToRefreshView;
	private ListView listView;
	private int currentPage = 1;
	private MemberAdapter adapter;
	/**
	 * Set after a successful removal and returned from onBackPressed so the caller can tell the
	 * roster changed.
	 */
	private boolean isChange = false;
	private List<MemberInfo> list = new ArrayList<MemberInfo>();
	private String fdTeamId, teamCreate;
	/**
	 * Passed to MemberAdapter; it is false only when the logged-in user is the team creator, whose
	 * id arrives as the teamCreate extra.
	 */
	private boolean istojson = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pull_listview_only);
		setBarTitle("战队成员");

		fdTeamId = getIntent().getStringExtra("fdTeamId");
		teamCreate = getIntent().getStringExtra("teamCreate");
		// equals is called on the logged-in user's id, so a missing teamCreate extra simply makes
		// istojson true.
		if (mSportApplication.getUserid().equals(teamCreate)) {
			istojson = false;
		}else {
			istojson = true;
		}

		initView();
		// Starts the first load by firing the header refresh listener set in initView, so initView
		// must run before this call.
		pullToRefreshView.headerRefreshing();
	}

	@Override
	public void onBackPressed() {
		Intent data = new Intent();
		data.putExtra("num", list.size());
		data.putExtra("isChange", isChange);
		// Returns result code 20 with the current list size; after a removal this is the size of
		// the refreshed list.
		setResult(20, data);
		super.onBackPressed();
	}

	private void initView() {
		pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
		listView = (ListView) findViewById(R.id.only_listview);
		adapter = new MemberAdapter(this, list, teamCreate, istojson, new ItemButtomListener() {
			@Override
			public void onButtonClick(int type, final int position) {
				// Guards against a click on a row that no longer exists, for example after a
				// refresh has cleared the list.
				if (position < list.size()) {
					// Type 0 asks for confirmation before removal, type 1 opens the member's page,
					// and any other type does nothing.
					if (type == 0) {
						MyAlertDialog dialog = new MyAlertDialog(TeamMemberActivity.this, "提示", "确定踢出该队员？", null, new MyAlertDialog.DialogClickListener() {
							@Override
							public void onResult(boolean confirm, Bundle bundle) {
								if (confirm) {
									removeMember(list.get(position).getFdTeamMenber());
								}
							}
						},true);
						dialog.show();
					}else if (type == 1) {
						Intent intent = new Intent(TeamMemberActivity.this, MyPageActivity.class);
						intent.putExtra("id", list.get(position).getFdTeamMenber());
						startActivity(intent);
					}
				}
			}
		});
		listView.setAdapter(adapter);

		pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// Clears the list and tells the adapter before the request, so old rows disappear
				// at once; load-more is re-enabled because an earlier short page may have turned
				// it off.
				list.clear();
				pullToRefreshView.setLoadMoreEnable(true);
				adapter.updataView(list);
				currentPage = 1;
				loadDetail(1);
			}
		});
		pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				currentPage ++;
				// Always passes type 1, so an empty page on a footer load also takes the no-data
				// branch, which steps the page back and shows the no-data message.
				loadDetail(1);
			}
		});

	}


    private void loadDetail(final int type){
    	Map<String, String> params = new HashMap<String, String> ();
    	PLog.d("fdTeamId-------------->" + fdTeamId);
    	params.put("fdTeamId", fdTeamId);
    	params.put("currentPage", currentPage+"");
    	params.put("pageSize", "10");
    	OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/teamMembers/list.ajax", params, new MyResultCallback<MemberResponse>(this,pDialog) {

			@Override
			public void onError(Request request, Exception e) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				// Only footer loads have advanced the counter, so page 1 is kept; for example, a
				// failed page 3 returns the counter to 2 for the next attempt.
				if (currentPage != 1)
					currentPage--;
				super.onError(request, e);
			}

			@Override
			public void onResponse(MemberResponse response) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (ResponseUtil.isSuccess(TeamMemberActivity.this, response)) {
					if (response.getInfo() != null && response.getInfo().size() > 0) {
						// A page shorter than the page size of 10 is taken as the last one, so
						// further footer loads are turned off.
						if (response.getInfo().size() < 10) {
							pullToRefreshView.setLoadMoreEnable(false);
						}
						list.addAll(response.getInfo());
						adapter.updataView(list);
					}else if (type == 1){
						if (currentPage != 1)
							currentPage--;
						MyToast.showMessage(TeamMemberActivity.this, R.string.no_data);
					}else {
						MyToast.showMessage(TeamMemberActivity.this, R.string.no_more_data);
					}
				}
			}
    	});
    }
    private void removeMember(String userid){
    	Map<String, String> params = new HashMap<String, String> ();
    	PLog.d("fdTeamId-------------->" + fdTeamId);
    	params.put("fdTeamId", fdTeamId);
    	params.put("fdUserId", userid);
    	OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/teamMembers/filter/removeMember.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				pullToRefreshView.onHeaderRefreshFinish();
				pullToRefreshView.onFooterLoadFinish();
				if (ResponseUtil.isSuccess(TeamMemberActivity.this, response)) {
					MyToast.showMessage(TeamMemberActivity.this, "踢出战队成功");
					// Reloads from page 1 rather than dropping the row locally, so the list
					// matches the server after the removal.
					pullToRefreshView.headerRefreshing();
					isChange = true;
				}
			}
    	});
    }

}
