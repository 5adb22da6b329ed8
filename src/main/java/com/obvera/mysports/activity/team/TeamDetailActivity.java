/*
 * Shows one team's details and lets the signed-in user vote for, favourite, comment on, share,
 * join or edit it. onCreate reads the team id, an optional vote count and an entry id from the
 * launching intent. It then either sends the user to login or calls loadDetail, whose successful
 * response fills info and runs initData to populate the views and decide which actions are
 * visible. Click handlers send the vote, favourite, unfavourite and join requests, or open other
 * screens for a result. onActivityResult then refreshes the notice, the comment count or the whole
 * detail, depending on the request code, and the back press returns the latest vote count and edit
 * flag to the caller.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.EditInfoActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.MemberInfo;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.NumberResponse;
import com.obvera.mysports.response.TeamDetailResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TeamDetailActivity extends BaseActivity {
	/**
	 * Request code for the comment screen; onActivityResult reads the returned comment count only
	 * for this code.
	 */
	private static final int toComment = 2;
	private TextView voteNumberTv, commentNumberTv, collectionNumberTv, teamRateTv, matchsTv, teamnNameTv,
			noticeContentTv, memberNumberTv, fixNoticeTv, voteAnimTv;
	private ImageView logoViewIv, toAddMemberIv;
	private LinearLayout memberHeadLayout;
	private Drawable collectionedDrawable, unCollectionDrawable;
	private String fdTeamId;
	private Animation voteInAnim;
	/**
	 * Set from the team status in initData and flipped by the favourite and unfavourite responses;
	 * it decides which of the two requests the favourite click sends.
	 */
	private boolean isCollection = false;
	/**
	 * Starts at 0 and changes only in the favourite responses, which fall back to adding or
	 * subtracting one from this value when the server sends no count.
	 */
	private int collectionNumber = 0;
	private TeamInfo info;
	private static final int toFixNotice = 3;
	/**
	 * Starts from the "isJoin" extra (default true); initData clears it when the current user is a
	 * listed member or the creator, and while it is true the action bar button offers joining
	 * instead of editing.
	 */
	private boolean istojson = true;// 是否进入队伍
	/**
	 * Vote count last shown, handed back to the caller as a string in onBackPressed.
	 */
	private int intNumber = 0;// 从外部得到的投票数

	private static final int toCreateTeam = 4;
	/**
	 * Copied from the edit screen's result and handed back to the caller on back press.
	 */
	private boolean isEdit = false;// 是否从创建变过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_team_detail);
		setBarTitle("战队详情");
		initView();
		fdTeamId = getIntent().getStringExtra("fdTeamId");
		istojson = getIntent().getBooleanExtra("isJoin", true);
		// -1 means the caller supplied no count; this also selects the vote endpoint in toSupport
		// and whether initData shows the server's praise count.
		fdPopularityValue = getIntent().getIntExtra("fdPopularityValue", -1);
		fdId = getIntent().getStringExtra("fdId");
		if (istojson) {
			setLastText("入队");
		}
		// Without a login, the login screen opens with request code 10; onActivityResult loads the
		// detail on result code 100 if the login now holds, otherwise it closes this screen.
		if (!AppUtil.isLogin(this, null, false)) {
			Intent intent = new Intent(this, LoginActivity.class);
			startActivityForResult(intent, 10);
		} else {
			loadDetail();
		}
		// Prepares the vote animation and the two bounded favourite icons that initData and the
		// favourite handlers put on the collection counter.
		initAnim();
	}

	private void initView() {
		logoViewIv = (ImageView) findViewById(R.id.team_logo);
		toAddMemberIv = (ImageView) findViewById(R.id.team_add_member);
		toAddMemberIv.setOnClickListener(this);
		teamnNameTv = (TextView) findViewById(R.id.team_name);
		teamRateTv = (TextView) findViewById(R.id.team_win);
		memberNumberTv = (TextView) findViewById(R.id.team_member_number);
		fixNoticeTv = (TextView) findViewById(R.id.fix_team_notice);
		noticeContentTv = (TextView) findViewById(R.id.team_notice);
		matchsTv = (TextView) findViewById(R.id.team_ss);
		matchsTv.setOnClickListener(this);
		memberHeadLayout = (LinearLayout) findViewById(R.id.team_member_head_list);
		voteNumberTv = (TextView) findViewById(R.id.detail_vote_love);
		collectionNumberTv = (TextView) findViewById(R.id.detail_collection);
		commentNumberTv = (TextView) findViewById(R.id.detail_comment);
		voteAnimTv = (TextView) findViewById(R.id.vote_number);
		findViewById(R.id.detail_vote_love_layout).setOnClickListener(this);
		findViewById(R.id.detail_collection_layout).setOnClickListener(this);
		findViewById(R.id.detail_comment_layout).setOnClickListener(this);
		findViewById(R.id.detail_share_layout).setOnClickListener(this);
		findViewById(R.id.team_the_member).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Every click, including share and the member list, is refused with a toast until
		// loadDetail has produced info.
		if (info == null) {
			MyToast.showMessage(this, "暂无战队信息！");
			return;
		}
		switch (v.getId()) {
		case R.id.detail_vote_love_layout:// 投票
			if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
				toSupport();
			}
			break;
		case R.id.detail_collection_layout:// 收藏
			if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
				if (isCollection) {
					toCallCollection();
				} else {
					toCollection();
				}
			}
			break;
		case R.id.detail_comment_layout:// 评论
			if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("listUrl", "http://www.app.example/web-app/app/teamComment/list.ajax");
				intent.putExtra("sendUrl", "http://www.app.example/web-app/app/teamComment/filter/save.ajax");
				intent.putExtra("delectUrl", "http://www.app.example/web-app/app/teamComment/filter/delete.ajax");
				intent.putExtra("myId", fdTeamId);
				intent.putExtra("idKey", "fdTeamId");
				startActivityForResult(intent, toComment);
			}
			break;
		case R.id.detail_share_layout:// 分享
			Intent shareintent = new Intent(this, ShareActivity.class);
			shareintent.putExtra("from", "team");
			shareintent.putExtra("userid", fdTeamId);
			startActivity(shareintent);
			break;
		// Positive button of the confirmation dialog opened from the action bar case below; it
		// sends the join request and closes the dialog.
		case R.id.dialog_Ok:// 入队
			toJoin();
			baseDialog.dismiss();
			break;
		case R.id.actionbar_lastTv:// 入队
			// Non-members get a join confirmation unless the team is full, e.g. 5 members with a
			// limit of 5 blocks it; otherwise (the creator) the edit screen opens.
			if (istojson) {
				if (info.getMembers() >= info.getFdMenbers()) {
					MyToast.showMessage(this, "该队已满员,请联系队长~");
					return;
				}
				baseDialog.show();
				setDialogMsg("确定申请加入该战队?");
				setDialogLeftText("取消");
				setDialogRightText("加入");
			} else {
				if (info != null) {
					Intent intent = new Intent(this, CreateTeamActivity.class);
					intent.putExtra("TeamInfo", info);
					startActivityForResult(intent, toCreateTeam);
				}

			}
			break;
		case R.id.fix_team_notice:// 修改公告
			Intent intent = new Intent(this, EditInfoActivity.class);
			intent.putExtra("EditBar", "修改战队公告");
			intent.putExtra("fixUrl", "http://www.app.example/web-app/app/team/filter/update.ajax");
			intent.putExtra("fdTeamId", fdTeamId);
			intent.putExtra("editContent", noticeContentTv.getText().toString());
			startActivityForResult(intent, toFixNotice);
			break;
		case R.id.team_ss:// 战斗详情
			Intent intent2 = new Intent(this, TeamRecordActivity.class);
			intent2.putExtra("fdTeamId", fdTeamId);
			startActivity(intent2);
			break;
		case R.id.team_add_member:// 加人
			// Same capacity check as joining: inviting is refused once the member count reaches
			// the limit.
			if (info.getMembers() >= info.getFdMenbers()) {
				MyToast.showMessage(this, "您的战队已满员，可以修改人员限制哦");
				return;
			}
			Intent intent3 = new Intent(this, InviteComradeActivity.class);
			intent3.putExtra("fdTeamId", fdTeamId);
			intent3.putExtra("fdTeamName", info.getFdName());
			intent3.putExtra("TeamInfo", info);
			startActivity(intent3);
			break;
		case R.id.team_the_member:
			if (info == null) {
				MyToast.showMessage(this, "请先获取战队详情");
				return;
			}
			Intent intent4 = new Intent(this, TeamMemberActivity.class);
			intent4.putExtra("fdTeamId", fdTeamId);
			intent4.putExtra("teamCreate", info.getFdCreator());
			// Request code 20; onActivityResult reloads only when the result code is also 20 and
			// the member screen reports a change.
			startActivityForResult(intent4, 20);
			break;
		default:
			break;
		}
	}

	// 回退
	@Override
	public void onBackPressed() {
		// Reuses the launching intent to carry the vote count and edit flag back, with result code
		// 1, before the default back handling finishes the activity.
		Intent intent = getIntent();
		intent.putExtra("voteNumber", "" + intNumber);
		intent.putExtra("isCreatTeam", isEdit);
		setResult(1, intent);
		super.onBackPressed();
	}

	// 投票动画
	private void initAnim() {
		// The listener hides the floating vote text when the animation ends, so it shows once per
		// successful vote.
		voteInAnim = AnimationUtils.loadAnimation(this, R.anim.vote_in);
		voteInAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				voteAnimTv.setVisibility(View.GONE);
			}
		});

		collectionedDrawable = getResources().getDrawable(R.drawable.ico_collection_press);
		unCollectionDrawable = getResources().getDrawable(R.drawable.ico_collection_normal);
		// setCompoundDrawables draws a drawable with the bounds it already has, so each icon is
		// sized to its minimum width and height here.
		collectionedDrawable.setBounds(0, 0, collectionedDrawable.getMinimumWidth(),
				collectionedDrawable.getMinimumHeight()); // 设置边界
		unCollectionDrawable.setBounds(0, 0, unCollectionDrawable.getMinimumWidth(),
				unCollectionDrawable.getMinimumHeight()); // 设置边界
	}

	@Override
	protected void onDestroy() {
		// Releases the icon references when the activity is destroyed.
		collectionedDrawable = null;
		unCollectionDrawable = null;
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 修改公告
		if (requestCode == toFixNotice && data != null) {
			String introudct = data.getStringExtra("editInfos");
			if (introudct != null) {
				noticeContentTv.setText(introudct);
				info.setFdNotice(introudct);
			}
		} else if (data != null && requestCode == toComment) {// 评论
			String strCommentNuber = data.getStringExtra("CommentNuber");
			commentNumberTv.setText(strCommentNuber);
		} else if (data != null && requestCode == toCreateTeam) {// 编辑战队
			boolean isCreatTeam = data.getBooleanExtra("isCreatTeam", false);
			isEdit = isCreatTeam;
			if (isCreatTeam) {
				loadDetail();
			}
		}
		// Checked separately from the chain above, so it runs whatever matched there.
		if (requestCode == 20 && resultCode == 20 && data != null) {
			boolean isChange = data.getBooleanExtra("isChange", false);
			if (isChange) {
				loadDetail();
			}
		}
		// 登录
		if (resultCode == 100) {
			if (AppUtil.isLogin(this, null, false)) {
				loadDetail();
			} else {
				finish();
			}

		}
	}

	/**
	 * 战队详情
	 */
	private void loadDetail() {
		// Posts the team id and current user id; a success with info runs initData, a success
		// without info shows a toast and finishes, and when isSuccess is false nothing more
		// happens here.
		Map<String, String> params = new HashMap<>();
		params.put("fdTeamId", fdTeamId);
		params.put("fdUserId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.app.example/web-app/app/team/getTeamInfo.ajax", params,
				new MyResultCallback<TeamDetailResponse>(this, pDialog) {

			@Override
			public void onResponse(TeamDetailResponse response) {
				if (ResponseUtil.isSuccess(TeamDetailActivity.this, response)) {
					info = response.getInfo();
					if (info != null) {
						// 判断是否入队和修改公告
						initData();
					} else {
						MyToast.showMessage(TeamDetailActivity.this, "获取不到战队信息");
						TeamDetailActivity.this.finish();
					}
				}
			}
		});
	}

	private void initData() {
		// The response can arrive after the activity has begun finishing, in which case no views
		// or images are touched.
		if (isFinishing()) {
			return;
		}
		Glide.with(this).load(info.getFdTeamLogo()).placeholder(R.drawable.default_teamhead)
				.bitmapTransform(new GlideRoundTransform(this)).into(logoViewIv);
		teamnNameTv.setText(info.getFdName());
		int winG = info.getTotalGames();
		int winGams = info.getWinGames();
		int num = 0;
		if (winG > 0) {
			// Equals wins divided by total games times 100, truncated: 3 wins of 7 games gives 300
			// / 700 * 100 = 42.857, shown as 42%; with no games the rate stays 0.
			num = (int) (winGams * 100d / (winG * 100d) * 100);
		}
		teamRateTv.setText("胜率：" + num + "%");
		memberNumberTv.setText(info.getMembers() + "人/" + info.getFdMenbers() + "人");
		List<MemberInfo> memberList = info.getMember();
		// Clears earlier heads so a reload after editing or member changes does not add them
		// twice.
		memberHeadLayout.removeAllViews();
		if (memberList != null) {
			for (int i = 0; i < memberList.size(); i++) {
				final MemberInfo memberInfo = memberList.get(i);
				LinearLayout view = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.member_head, null);
				ImageView iView = (ImageView) view.findViewById(R.id.image);
				TextView name = (TextView) view.findViewById(R.id.name);
				name.setText(memberInfo.getFdNickName());
				iView.setScaleType(ImageView.ScaleType.FIT_XY);
				int padding = AppUtil.dip2px(this, 25);
				Glide.with(this).load(memberInfo.getFdHeadImage()).placeholder(R.drawable.default_teamhead)
						.bitmapTransform(new GlideRoundTransform(this)).into(iView);
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// Every head but the first gets a 25dp left margin, spacing them in a row.
				if (i != 0) {
					layoutParams.leftMargin = padding;
				}
				memberHeadLayout.addView(view, layoutParams);
				// A listed member whose id matches the current user loses the join option.
				if (mSportApplication.getUserid() != null
						&& mSportApplication.getUserid().equals(memberInfo.getFdTeamMenber())) {
					istojson = false;
				}
				view.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(TeamDetailActivity.this, MyPageActivity.class);
						intent.putExtra("id", memberInfo.getFdTeamMenber());
						startActivity(intent);
					}
				});
			}

		}
		if (mSportApplication.getUserid() != null && mSportApplication.getUserid().equals(info.getFdCreator())) {
			istojson = false;
		}
		// 非队员可申请入队，队长可编辑战队
		if (istojson) {
			findViewById(R.id.detail_vote_love_layout).setVisibility(View.VISIBLE);
			toAddMemberIv.setVisibility(View.GONE);
			if (info.getMembers()>=info.getFdMenbers()) {
				setLastTvGone();
			}
			fixNoticeTv.setCompoundDrawables(null, null, null, null);
			setLastText("入队");
		} else {
			findViewById(R.id.detail_vote_love_layout).setVisibility(View.GONE);
			if (mSportApplication.getUserid() != null && mSportApplication.getUserid().equals(info.getFdCreator())) {
				toAddMemberIv.setVisibility(View.VISIBLE);
				fixNoticeTv.setOnClickListener(this);
				setLastText("编辑");
			} else {
				setLastTvGone();
				toAddMemberIv.setVisibility(View.GONE);
				fixNoticeTv.setCompoundDrawables(null, null, null, null);
			}

		}
		// A count passed in by the caller takes precedence over the team's own praise count.
		if (fdPopularityValue != -1) {
			voteNumberTv.setText(fdPopularityValue + "");
			intNumber = fdPopularityValue;
		} else {
			voteNumberTv.setText(info.getFdPraise() + "");
			intNumber = info.getFdPraise();
		}
		collectionNumberTv.setText(info.getFavNum() + "");
		commentNumberTv.setText(info.getCommentNum() + "");
		noticeContentTv.setText(info.getFdNotice());
		// Losses are derived as total minus wins, e.g. 10 games with 6 wins shows 6 wins, 4
		// losses.
		int failGams = info.getTotalGames() - info.getWinGames();
		matchsTv.setText("战绩   " + info.getWinGames() + "胜" + failGams + "败 （" + info.getTotalGames() + "场）");
		String status = info.getStatus();
		// Any status other than "0", including null, counts as already favourited.
		isCollection = !"0".equals(status);
		if (isCollection) {
			collectionNumberTv.setCompoundDrawables(collectionedDrawable, null, null, null);
			collectionNumberTv.setTextColor(getResources().getColor(R.color.yellow_menu));
		} else {
			collectionNumberTv.setCompoundDrawables(unCollectionDrawable, null, null, null);
			collectionNumberTv.setTextColor(getResources().getColor(R.color.my_gray_split));
		}

	}

	/**
	 * 入队申请
	 */
	private void toJoin() {
		// Sends the creator, team name, team id and user id; success only shows a toast, and the
		// page is not reloaded.
		PLog.d("fdTeamName:" + info.getFdName());
		Map<String, String> params = new HashMap<>();
		params.put("fdCreator", info.getFdCreator());
		params.put("fdTeamName", info.getFdName());
		params.put("fdTeamId", fdTeamId);
		params.put("fdUserId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.app.example/web-app/app/teamMembers/filter/joinTeamMembers.ajax",
				params, new MyResultCallback<BaseBean>(this, pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(TeamDetailActivity.this, response)) {
					MyToast.showMessage(TeamDetailActivity.this, "申请入队成功，请耐心等待队长通过");
				}
			}
		});
	}

	/**
	 * Both are read from the launching intent in onCreate; fdId is sent as the vote target when a
	 * vote count was supplied.
	 */
	private String fdId;
	private int fdPopularityValue;

	/**
	 * 投票
	 */
	private void toSupport() {
		Map<String, String> params = new HashMap<>();
		String url;
		params.put("fdUserId", mSportApplication.getUserid());
		// With no supplied count the vote goes to the team itself by team id; otherwise it goes to
		// the entry identified by fdId.
		if (fdPopularityValue == -1) {
			url = "http://www.app.example/web-app/app/team/filter/addPraise.ajax";
			params.put("id", fdTeamId);
		} else {
			url = "http://www.app.example/web-app/app/gameEnroll/filter/addPraise.ajax";
			params.put("id", fdId);
		}
		PLog.d("请求url:" + url);
		PLog.d("id=" + fdTeamId + ".  fdUserId" + mSportApplication.getUserid());
		OkHttpClientManager.postAsyn(url, params, new MyResultCallback<NumberResponse>(this, pDialog) {

			@Override
			public void onResponse(NumberResponse response) {
				if (ResponseUtil.isSuccess(TeamDetailActivity.this, response)) {
					// Prefers the count returned by the server and falls back to adding one
					// locally, then shows the new total and plays the floating animation.
					if (response.getInfo() != null) {
						intNumber = response.getInfo().getNum();
					} else {
						intNumber++;
					}
					voteNumberTv.setText(intNumber + "");
					voteAnimTv.setVisibility(View.VISIBLE);
					voteAnimTv.setText(intNumber + "张投票!");
					voteAnimTv.startAnimation(voteInAnim);
				}
			}
		});
	}

	/**
	 * 收藏
	 */
	private void toCollection() {
		Map<String, String> params = new HashMap<>();
		params.put("id", fdTeamId);
		// Type "1" is sent with the team id to both the favourite and unfavourite requests.
		params.put("type", "1");
		OkHttpClientManager.postAsyn("https://www.app.example/web-app/app/filter/me/favorite.ajax", params,
				new MyResultCallback<NumberResponse>(this, pDialog) {

			@Override
			public void onResponse(NumberResponse response) {
				if (ResponseUtil.isSuccess(TeamDetailActivity.this, response)) {
					isCollection = true;
					if (response.getInfo() != null) {
						collectionNumber = response.getInfo().getNum();
					} else {
						collectionNumber++;
					}
					collectionNumberTv.setCompoundDrawables(collectionedDrawable, null, null, null);
					collectionNumberTv.setTextColor(getResources().getColor(R.color.yellow_menu));
					collectionNumberTv.setText(collectionNumber + "");
					MyToast.showMessage(TeamDetailActivity.this, "成功收藏");
				} else if ((response.getMessage()).startsWith("已收藏过")) {
					isCollection = true;
					collectionNumberTv.setCompoundDrawables(collectionedDrawable, null, null, null);
					collectionNumberTv.setTextColor(getResources().getColor(R.color.yellow_menu));
					
				}
			}
		});
	}

	/**
	 * 取消收藏
	 */
	private void toCallCollection() {
		Map<String, String> params = new HashMap<>();
		params.put("id", fdTeamId);
		params.put("type", "1");
		OkHttpClientManager.postAsyn("https://www.app.example/web-app/app/filter/me/cancelFavorite.ajax", params,
				new MyResultCallback<NumberResponse>(this, pDialog) {

			@Override
			public void onResponse(NumberResponse response) {
				if (ResponseUtil.isSuccess(TeamDetailActivity.this, response)) {
					isCollection = false;
					if (response.getInfo() != null) {
						collectionNumber = response.getInfo().getNum();
					} else {
						collectionNumber--;
					}
					// Clamps the count at zero, e.g. a local fallback from 0 to -1 is shown as 0.
					if (collectionNumber <= 0) {
						collectionNumber = 0;
					}
					collectionNumberTv.setCompoundDrawables(unCollectionDrawable, null, null, null);
					collectionNumberTv.setTextColor(getResources().getColor(R.color.my_gray_split));
					collectionNumberTv.setText(collectionNumber + "");
					MyToast.showMessage(TeamDetailActivity.this, "取消收藏");
				}
			}
		});
	}

}
