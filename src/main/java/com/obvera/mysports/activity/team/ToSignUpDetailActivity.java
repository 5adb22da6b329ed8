/*
 * Shows the details of the competition requested with status 1 and lets the user start enrolling a
 * team in it. initData fetches that competition, fills the text views and keeps its id in gameID;
 * if the fetch fails, it hides the sign-up button. The sign-up click checks whether the user has a
 * team. With a team, SignUpActivity opens with the team and game ids; without one, a dialog
 * appears whose confirm button opens team creation. initView must run before initData because the
 * callbacks write to the views it looks up.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.CompetionInfo;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CompetionResponse;
import com.obvera.mysports.response.TeamDetailResponse;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

/**
 * 去报名界面
 */
public class ToSignUpDetailActivity extends BaseActivity {
	private Button btnOK;
	private TextView gameName,gameWhre,gameType,gameTime,
	gameEnd,gameOrganizer;
	/**
	 * Filled from the competition response; a sign-up started before that response arrives carries
	 * the empty string.
	 */
	private String gameID = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tosignup_detail);
		setBarTitle("报名详情");
		initView();
		initData();
	}

	private void initData() {
		OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("fdStatus","1")};
		OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/competition/getCompetition.ajax"
				, params,new MyResultCallback<CompetionResponse>(ToSignUpDetailActivity.this, pDialog) {

					@Override
					public void onResponse(CompetionResponse response) {
						if (!ResponseUtil.isSuccess(ToSignUpDetailActivity.this, response)) {
							// The button is hidden on an unsuccessful response as well as on a
							// failed request, so sign-up cannot be started from it without a
							// competition id.
							btnOK.setVisibility(View.GONE);
						} else {
							CompetionInfo info = response.getInfo();
							gameID = info.getId();
							gameName.setText(info.getFdName());
							gameWhre.setText(info.getFdAddress());
							gameType.setText(info.getFdType());
							// The start, end and enrolment times are each formatted as
							// year.month.day, and the time view shows start and end joined by a
							// hyphen.
							String starttime = DateUtil.changeBirhtTime(info.getFdStartTime(), "yyyy.MM.dd");
							String endtime = DateUtil.changeBirhtTime(info.getFdEndTime(), "yyyy.MM.dd");
							String enlisttime = DateUtil.changeBirhtTime(info.getFdEnlistTime(), "yyyy.MM.dd");
							gameTime.setText(starttime + "-" + endtime);
							gameEnd.setText(enlisttime);
							gameOrganizer.setText(info.getFdHostUnit());
						}

					}

					@Override
					public void onError(Request request, Exception e) {
						/**
						 * 请求失败,如果当前网络不存在或者是请求失败,隐藏按钮,报名事件仍显示
						 */
						btnOK.setVisibility(View.GONE);
						super.onError(request, e);
					}
				});
	}

	/**
	 * Fetches the current user's team with a GET request and branches on whether the returned team
	 * has an id.
	 */
	protected void toGetMyteam() {
		/**
		 * 查看我是否有战队
		 */
		OkHttpClientManager.getAsyn("http://www.mysports.example/web-app/app/team/filter/getUserTeamInfo.ajax",
        		 new MyResultCallback<TeamDetailResponse>(ToSignUpDetailActivity.this, pDialog) {

            @Override
            public void onResponse(TeamDetailResponse response) {
                if (ResponseUtil.isSuccess(ToSignUpDetailActivity.this, response)) {
                	// A null info does nothing; a team object with a null id means the user has no
                	// team yet.
                	if (response.getInfo() != null) {
						TeamInfo info = response.getInfo();
						String teamID = info.getId();
                        if (teamID == null) {
                        	// 未有战队,弹出提示
                            toShowDialog();
                        } else {
                            Intent intent = new Intent(ToSignUpDetailActivity.this,SignUpActivity.class);
                            intent.putExtra("teamID", teamID);
                            intent.putExtra("gameID", gameID);
                            // Opened for a result with request code 1, passing the user's team id
                            // and the competition id taken from initData.
                            startActivityForResult(intent, 1);
                            // Records on the application object that the user now has a team.
                            mSportApplication.setHaveTeam(true);// 当前已创建战队
                        }
					}

                }
            }
        });
	}
	/**
	 * Reuses the base dialog: it hides the title, sets the message and labels the right button;
	 * pressing confirm is handled in onClick under dialog_Ok.
	 */
	protected void toShowDialog() {
        setDialogTitleGone();
		setDialogMsg("您还为建战队,请先创建战队后报名~\n(注:加入已报名的战队也可参赛哦)");
		setDialogRightText("确定");
		baseDialog.show();
	}
	private void initView() {
		gameName = (TextView)findViewById(R.id.signup_game_name);
		gameWhre = (TextView)findViewById(R.id.signup_game_where);
		gameType = (TextView)findViewById(R.id.signup_game_type);
		gameTime = (TextView)findViewById(R.id.signup_game_time);
		gameEnd = (TextView)findViewById(R.id.signup_game_endtime);
		gameOrganizer = (TextView)findViewById(R.id.signup_game_organizers);
		btnOK = (Button)findViewById(R.id.signup_signup);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.signup_signup:
			// 检验用户有无选择战队
			toGetMyteam();
			break;
		// Confirm in the no-team dialog closes it and opens team creation.
		case R.id.dialog_Ok:
			baseDialog.dismiss();
			Intent intent = new Intent(ToSignUpDetailActivity.this,CreateTeamActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
