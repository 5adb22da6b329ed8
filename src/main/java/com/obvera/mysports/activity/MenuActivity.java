/*
 * Shows a circular menu of five text items that rotates and grows in through an animation, then
 * sends item taps to other screens. onCreate sizes the menu padding from the screen width, wires
 * the item and center click listeners, and starts the grow animation. When that animation ends,
 * the canFinish flag lets a tap on the root view close the screen. The team item checks login
 * before opening CreateTeamActivity for a result, and onActivityResult repeats a quiet login check
 * before opening it again for request code 997.
 */
package com.obvera.mysports.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.CreateTeamActivity;
import com.obvera.mysports.activity.team.RankingActivity;
import com.obvera.mysports.activity.team.ScheduleActivity;
import com.obvera.mysports.activity.team.SignUpDetailActivity;
import com.obvera.mysports.activity.team.TeamlistActivity;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.widget.CircleMenuLayout;
import com.obvera.mysports.widget.CustomProgressDialog;

/**
 * 菜单主界面
 */
public class MenuActivity extends Activity {
    private CircleMenuLayout mCircleMenuLayout;
    public CustomProgressDialog pDialog;
    /**
     * Labels are passed with no icons, and each label's array index is the pos value the click
     * listener switches on, so reordering them changes which screen each item opens.
     */
    private String[] mItemTexts = new String[] { "焦点", "赛程", "排名","建战队","战队"};
    private ImageView iv;
    /**
     * Set only when the menu's grow animation ends, so taps on the root view do nothing until
     * then.
     */
    private boolean canFinish = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        pDialog = new CustomProgressDialog(this, "loading");
        mCircleMenuLayout = (CircleMenuLayout) findViewById(R.id.id_menulayout);
        mCircleMenuLayout.setMenuItemIconsAndTexts(null, mItemTexts);
        mCircleMenuLayout.startRotate();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        final int width  = dm.widthPixels;
        Log.e("该手机屏幕分辨率", "分辨率宽度为" + width + "-------------");
        // 按屏幕宽度调整菜单内边距
        if (width == 720) {
            mCircleMenuLayout.setPadding(AppUtil.dip2px(this,32.0F));
        }else if (width == 1080){
            mCircleMenuLayout.setPadding(AppUtil.dip2px(this,33.0F));
        }else if (width > 1080 ){
            mCircleMenuLayout.setPadding(AppUtil.dip2px(this,34.0F));
        }else {
            mCircleMenuLayout.setPadding(AppUtil.dip2px(this,30.0F));
        }
        // 每个Item被点击时跳转到相应界面
        mCircleMenuLayout.setOnMenuItemClickListener(new CircleMenuLayout.OnMenuItemClickListener() {
            @Override
            public void itemClick(View view, int pos) {
                switch (pos) {
                    case 0:
                        // The focus item switches the static homeActivity instance to its first
                        // page and then closes this menu to reveal it, so that instance must
                        // already be set.
                        HomePageActivity.homeActivity.setCurrentPage(0);
                        finish();
                        break;
                    case 1:
                        Intent intent = new Intent(MenuActivity.this, ScheduleActivity.class);
                        // The type extra is stored as a string ("6" here, "5" for ranking below),
                        // so the receiving screen must read it as a string rather than an int.
                        intent.putExtra("type","6");
                        startActivity(intent);
                        break;
                    case 2:
                        Intent rankingintent = new Intent(MenuActivity.this, RankingActivity.class);
                        rankingintent.putExtra("type", "5");
                        startActivity(rankingintent);
                        break;
                    case 3:
                        toCreateTeam();
                        break;
                    case 4:
                        startActivity(new Intent(MenuActivity.this, TeamlistActivity.class));
                        break;
                }
            }

            @Override
            public void itemCenterClick(View view) {
                Intent intent = new Intent(MenuActivity.this,SignUpDetailActivity.class);
                startActivity(intent);
            }
        });

        iv = ((ImageView) findViewById(R.id.ball));


        int height = getResources().getDisplayMetrics().heightPixels;
        // Describes a one-second slide of the ball image down to 50 pixels above the screen's
        // vertical middle. On a 1920-pixel-tall screen that is 1920/2 - 50 = 910 pixels.
        TranslateAnimation animation = new TranslateAnimation(0,0,0,height/2-50);
        animation.setDuration(1000);
        // The ball stays hidden, and the menu is shown at once and grown in directly.
        iv.setVisibility(View.GONE);
        final Animation cirleAnimation = AnimationUtils.loadAnimation(this,R.anim.cirle_big_anima);
        mCircleMenuLayout.setVisibility(View.VISIBLE);
        mCircleMenuLayout.startAnimation(cirleAnimation);
        cirleAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // From this point on, a tap on the root view closes the menu.
                canFinish = true;
            }
        });
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // When the slide ends, the ball is hidden and a freshly loaded grow animation
                // plays on the menu. This listener does not set canFinish.
                iv.setVisibility(View.GONE);
                Animation cirleAnimation = AnimationUtils.loadAnimation(MenuActivity.this,R.anim.cirle_big_anima);
                mCircleMenuLayout.setVisibility(View.VISIBLE);
                mCircleMenuLayout.startAnimation(cirleAnimation);
            }
        });
        findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(canFinish)
                    finish();
            }
        });
    }

    /**
     * 建立战队
     */
    private void toCreateTeam() {
        // When the user is not logged in, a toast asks them to log in and no screen opens.
        if (!AppUtil.isLogin(MenuActivity.this,findViewById(R.id.main), true)) {
            MyToast.showMessage(MenuActivity.this, R.string.tologin);
            return;
        }
        toGetMyteam();
    }

    private void toGetMyteam() {

        Intent intent = new Intent(MenuActivity.this,CreateTeamActivity.class);
        // Opened with request code 2. onActivityResult below acts only on code 997, so a result
        // carrying code 2 gets just the super call.
        startActivityForResult(intent, 2);
    }





    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For code 997 the login is checked again, passing false where toCreateTeam passes true,
        // and the team screen opens only if the user is now logged in.
        if (requestCode == 997) {
            if (!AppUtil.isLogin(MenuActivity.this, findViewById(R.id.main), false)) return;
            toGetMyteam();
        }
    }






}
