/*
 * Profile tab screen. On every start it reads the stored user id and either shows a login prompt
 * or posts the id to the server and fills in the nickname and remark from the reply. On every
 * resume the top and bottom panels replay their slide animations. Clicks on the avatar,
 * collection, settings and home views all go through one onClick. There the avatar opens login or
 * the user's own page, depending on whether a non-empty id is stored. actionBar, pDialog and
 * mSportApplication are inherited from BaseActivity.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.my.CollectActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.setting.SettingActivity;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;

public class MyActivity extends BaseActivity{
    private TextView myName;
    private ImageView myHead,mySex;
    private TextView myIntroduct;
    private ImageView bttomHome;
    private LinearLayout topLayout;
    private View bottmLayout;
    /**
     * These request codes are passed to startActivityForResult. onActivityResult below only calls
     * super, so this screen handles no result itself.
     */
    private static int LOGINREQUST = 1;
    private static int MYPAGE = 2;
    private static int LOGIN = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my);
        // The action bar is hidden. Navigation goes through the bottom bar views that initView
        // sets up.
        actionBar.hide();
        initView();
    }

    @Override
    protected void onResume() {
        // The panel animations start before super.onResume and run on every return to this screen,
        // not only the first.
        startAnimin();
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
        //登陆成功根据用户ID拿个人信息
       isLogin();
    }

    /**
     * 是否登陆成功
     */
    private void isLogin() {
        String userid = mSportApplication.getUserid();
        // A null id and an empty id both count as logged out. Both show the same prompt, with the
        // remark and sex icon hidden.
        if(userid == null){
            myName.setText("您还没登陆,点击登陆");
            myIntroduct.setVisibility(View.GONE);
            mySex.setVisibility(View.GONE);
        }else{
            if(userid.equals("")){
                myName.setText("您还没登陆,点击登陆");
                myIntroduct.setVisibility(View.GONE);
                mySex.setVisibility(View.GONE);
            }else{
                OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{
                        new OkHttpClientManager.Param("userId",userid),
                };
                // A nonzero reply code shows the server's message. Code 0 with info fills the name
                // and remark and shows both views. Code 0 without info changes nothing.
                MyResultCallback<GetUserBean> callback = new MyResultCallback<GetUserBean>(MyActivity.this, pDialog) {
                    @Override
                    public void onResponse(GetUserBean response) {
                        UserBean info = response.getInfo();
                        if (response.getCode() != 0) {
                            MyToast.showMessage(MyActivity.this, response.getMessage());
                        } else if (info != null) {
                            myName.setText(info.getFdNickName());
                            myIntroduct.setText(info.getFdRemark());
                            myIntroduct.setVisibility(View.VISIBLE);
                            mySex.setVisibility(View.VISIBLE);
                        }
                    }
                };
                OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/user/getUser.ajax", params, callback);
            }
        }
    }

    private void initView() {
        topLayout = (LinearLayout) findViewById(R.id.my_top_layout);
        bottmLayout = findViewById(R.id.my_bottom_layout);
        bttomHome = (ImageView) findViewById(R.id.bottom_home);
        // This activity is the listener for all these views, and onClick tells them apart by id.
        // my_message and my_share have no case of their own, so they reach only super.onClick.
        bttomHome.setOnClickListener(this);
        ((ImageView)findViewById(R.id.bottom_my)).setImageResource(R.drawable.ico_my_press);
        findViewById(R.id.my_collection).setOnClickListener(this);
        findViewById(R.id.my_message).setOnClickListener(this);
        findViewById(R.id.my_share).setOnClickListener(this);
        findViewById(R.id.my_setting).setOnClickListener(this);
        myHead = (ImageView) findViewById(R.id.my_head);
        myHead.setOnClickListener(this);
        myName = (TextView) findViewById(R.id.my_name);
        mySex = (ImageView) findViewById(R.id.my_sex);
        myIntroduct = (TextView) findViewById(R.id.my_introduct);
    }

    private void startAnimin(){
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.up_view);
        Animation animation2 = AnimationUtils.loadAnimation(this, R.anim.dowm_view);
        // The top layout plays dowm_view and the bottom layout plays up_view.
        topLayout.startAnimation(animation2);
        bottmLayout.startAnimation(animation);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The intent defaults to the login screen. Only the avatar case with a non-empty id
        // replaces it with the personal page.
        Intent intent = new Intent(MyActivity.this,LoginActivity.class);
        switch (v.getId()) {
            case R.id.my_head:    //登陆成功进个人中心
                String userid = mSportApplication.getUserid();
                if(userid == null){
                    startActivityForResult(intent,LOGINREQUST);
                }else{
                    if(userid.equals("")){
                        startActivityForResult(intent,LOGINREQUST);
                    }else{
                        intent = new Intent(MyActivity.this, MyPageActivity.class);
                        intent.putExtra("id", userid);
                        startActivityForResult(intent, MYPAGE);
                    }
                }

                break;
            case R.id.my_collection:         //收藏
                startActivity(new Intent(MyActivity.this, CollectActivity.class));
                break;
            case R.id.my_setting:           //设置
                startActivity(new Intent(MyActivity.this, SettingActivity.class));
                break;
            case R.id.bottom_home:
                // The home button opens the menu screen as a new activity instead of finishing
                // this one.
                Intent myintent = new Intent(MyActivity.this, MenuActivity.class);
                startActivity(myintent);
                break;
        }

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


}
