/*
 * Offers three ways to invite members to a team: searching users, sharing an invite, or picking
 * phone contacts. The team id, name and TeamInfo come from intent extras and are passed on to
 * whichever screen an option opens. About 800 ms after setup, a screenshot of the page is blurred.
 * When the share option opens, that blur is shown as an overlay, and onResume hides it again.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BlurUtil;

public class InviteComradeActivity extends ActionBarActivity implements View.OnClickListener {
    private TextView actionTitle, lastTv;
    private ImageView actionFirst;
    private Bitmap blurBmp;
    private ImageView blurIv;
    /** 队id */
    private String fdTeamId;
    private TeamInfo teamInfo;
    /** 队name */
    private String fdTeamName;
    private Handler mHandler = new Handler();
    /**
     * Runs once, 800 ms after initView, so the captured screen has been drawn; a share tap before
     * then finds blurBmp null and shows no overlay.
     */
    private Runnable mRunnable = new Runnable() {
        public void run() {
            Bitmap bitmap = AppUtil.myShot(InviteComradeActivity.this);
            blurBmp = BlurUtil.fastblur(InviteComradeActivity.this, bitmap, 25);
        }
    };

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);
        fdTeamId = getIntent().getStringExtra("fdTeamId");
        fdTeamName = getIntent().getStringExtra("fdTeamName");
        teamInfo = (TeamInfo) getIntent().getSerializableExtra("TeamInfo");
        initView();
        setBarTitle("邀请队友");
    }

    /** 初始化View */
    private void initView() {
        ActionBar actionBar = getSupportActionBar();
        // The support action bar is hidden, and the layout's own title, back icon and hidden
        // right-hand text take its place.
        actionBar.hide();
        findViewById(R.id.search_layout).setOnClickListener(this);
        findViewById(R.id.invite_weicat).setOnClickListener(this);
        findViewById(R.id.invite_phone_friend).setOnClickListener(this);


        actionTitle = (TextView) findViewById(R.id.center_title);
        actionFirst = (ImageView) findViewById(R.id.actionbar_first);
        lastTv = (TextView) findViewById(R.id.actionbar_lastTv);
        lastTv.setVisibility(View.GONE);
        actionFirst.setOnClickListener(this);
        actionFirst.setImageResource(R.drawable.home_back);
        blurIv = (ImageView) findViewById(R.id.blurimage);
        mHandler.postDelayed(mRunnable, 800);
    }

    public void setBarTitle(String title) {
        actionTitle.setText(title);
    }

    /**
     * Hiding the overlay on every resume clears it after returning from the share screen.
     */
    @Override protected void onResume() {
        blurIv.setVisibility(View.GONE);
        super.onResume();
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_first:
                onBackPressed();
                break;
            case R.id.search_layout: // 搜索
                Intent searchintent = new Intent(this, SearchComradeActivity.class);
                searchintent.putExtra("fdTeamId", fdTeamId);
                searchintent.putExtra("fdTeamName", fdTeamName);
                startActivity(searchintent);
                break;
            case R.id.invite_weicat: // 微信
                if (blurBmp != null) {
                    blurIv.setBackgroundDrawable(new BitmapDrawable(blurBmp));
                    blurIv.setVisibility(View.VISIBLE);
                }
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("from", "team_invite");
                // The team id is sent under the "userid" key, together with the "team_invite"
                // origin.
                intent.putExtra("userid", fdTeamId);
                startActivity(intent);
                break;
            case R.id.invite_phone_friend: // 手机联系人
                Intent inntent3 = new Intent(this, InviteContastActivity.class);
                // The contacts screen receives the whole TeamInfo, while the search screen gets
                // only the id and name.
                inntent3.putExtra("TeamInfo",teamInfo);
                startActivity(inntent3);
                break;
            default:
                break;
        }
    }

}
