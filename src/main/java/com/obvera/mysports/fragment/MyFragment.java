/*
 * Shows the user-center screen hosted by HomePageActivity. On view creation it binds the views,
 * wires every clickable entry to onClick and registers a receiver for the "islogin" broadcast. On
 * resume, on becoming visible, or when that broadcast arrives, isLogin checks the login state.
 * When logged in, it fetches the profile from the server and fills the header, balance, points and
 * service-management entry, and it copies several values into mSportApplication and SharedUtil.
 * When logged out, it resets those views. Clicks open other activities, and most of them sit
 * behind an AppUtil.isLogin check.
 */
package com.obvera.mysports.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.umeng.analytics.MobclickAgent;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CouponsActivity;
import com.obvera.mysports.activity.HomePageActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.MenuActivity;
import com.obvera.mysports.activity.manage.ServerManageActivity;
import com.obvera.mysports.activity.message.MessageActivity;
import com.obvera.mysports.activity.my.CollectActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.my.MySoreActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.activity.my.account.AccountActivity;
import com.obvera.mysports.activity.my.order.MyOrderActivity;
import com.obvera.mysports.activity.setting.SettingActivity;
import com.obvera.mysports.activity.settled.SettledActivity;
import com.obvera.mysports.bean.GetUserBean;
import com.obvera.mysports.bean.UserBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.SharedUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

/**
 * 类说明：用户中心
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private HomePageActivity parentActivity;
    /**
     * Request codes for startActivityForResult; onActivityResult acts only on the literal code 10
     * used for AccountActivity, so results returned under these codes are ignored here.
     */
    private static int LOGINREQUST = 0x01;
    private static int MYPAGE = 0x02;
    private static int SET = 0x03;
    private static int LOGIN=0x064;
    /**
     * Static, so the value is shared by every instance and survives recreation of the fragment for
     * the life of the process.
     */
    public static boolean mHasLoadedOnce = false;
    private ImageView myHead;
    /**
     * Root view passed to every AppUtil.isLogin call.
     */
    private View mianView;
    private LinearLayout topLayout;
    private View bottmLayout;
    private ImageView bttomHome;
    private TextView myName;
    private ImageView mySex;
    private TextView myIntroduct;
    private TextView msgRemind;
    private MyBoradcastReceiver receiver;
    private String commitNum;
    /**
     * Debounce flag for the share entry: a click clears it and a delayed task restores it after
     * 1500 ms, so extra taps inside that window do nothing.
     */
    private boolean isfirst = true;
    private TextView tipView;
    private ImageView line6;
    private LinearLayout service_management;
    /**
     * Both flags are filled from the profile response; if either is true the service-management
     * row is shown, and both are forwarded to ServerManageActivity.
     */
    private boolean isEnvoy = false;
    private boolean isTrainers = false;
    /**
     * Guards against starting a second profile request: callers set it after isLogin returns, and
     * the async callbacks clear it again, so a later resume or visibility change can refetch.
     */
    private boolean isLoad=false;//是否请求网络
    private TextView showMoneyTv;
    private TextView myMoney;
    private TextView myScore;

    /**
     * parentActivity stays null unless the host is a HomePageActivity, and isLogin and onClick
     * call methods on it, so the fragment must be hosted there.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof HomePageActivity) {
            parentActivity = (HomePageActivity) activity;
        }
    }

    /**
     * A new receiver is created and registered each time the view is built; onDestroy unregisters
     * the one held last.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.activity_my, null);
        initView(view);
        receiver = new MyBoradcastReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("islogin");
        getActivity().registerReceiver(receiver, filter);
        return view;
    }

    @Override
    public void onDestroy() {
        getActivity().unregisterReceiver(receiver);
        super.onDestroy();
    }

    /**
     * isVisible() is false until the view is attached, so a hint delivered before onCreateView
     * does nothing and the first load falls to onResume instead. Once visible, the load runs
     * whenever isLoad is false, whatever isVisibleToUser says.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisible()) {
            if (isVisibleToUser && !mHasLoadedOnce) {
                mHasLoadedOnce = true;
            }
            if (!isLoad){
                isLogin();
                isLoad=true;
            }

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isLoad){
            isLogin();
            isLoad=true;
        }
        // The page-start and page-end calls use the same page name, so the analytics page session
        // spans resume to pause.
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
     * 判断是否登录
     */
    private void isLogin() {
        // The boolean result alone picks the branch: a profile request when true, or a reset of
        // the logged-out views when false.
        boolean b = AppUtil.isLogin(getActivity(), mianView, false);
        PLog.d("b==============>"+b);
        if (b) {
            // The id is captured as final so the callback below can report the same id to
            // onProfileSignIn, even if the application's user id changes meanwhile.
            final String userid = mSportApplication.getUserid();
            OkHttpClientManager.Param[] params = {
                    new OkHttpClientManager.Param("userId", userid), };
            // Async POST with the single userId parameter; MyResultCallback receives the
            // fragment's pDialog, and onBefore is overridden with an empty body.
            OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/user/getUser.ajax", params, new MyResultCallback<GetUserBean>(getActivity(), pDialog) {

                @Override
                public void onBefore(Request request) {

                }

                @Override
                public void onError(Request request, Exception e) {
                    // Clearing the flag on failure lets the next resume or visibility change retry
                    // the request.
                    isLoad=false;
                    super.onError(request, e);
                }

                @Override
                public void onResponse(GetUserBean response) {
                    isLoad=false;
                    // The response can arrive after the fragment has left its activity; returning
                    // early avoids Glide and broadcast calls on a null Context.
                    if (getActivity() == null) {
                        return;
                    }
                    if (response.isSuccess()) {
                        if (response.getInfo() != null) {
                            UserBean userBean = response.getInfo();
                            if (userBean!=null) {
                                MobclickAgent.onProfileSignIn(userid);
                                Glide.with(getActivity()).load(userBean.getFdHeadImage()).fitCenter().placeholder(R.drawable.default_head)
                                        .bitmapTransform(new GlideRoundTransform(getActivity())).into(myHead);
                                myName.setText(userBean.getFdNickName());
                                myIntroduct.setText(userBean.getFdRemark());
                                mSportApplication.setTel(userBean.getFdTelephome());
                                mSportApplication.setFdHeadUrl(userBean.getFdHeadImage());
                                mSportApplication.setFdNickName(userBean.getFdNickName());
                                String fdSex = userBean.getFdSex();
                                mySex.setVisibility(View.VISIBLE);
                                // Only the value 1 counts as true; for example, an envoyStatus of
                                // 0 or 2 gives isEnvoy false and, with isTrainers false, hides the
                                // row and line6.
                                isEnvoy = userBean.getEnvoyStatus() == 1 ? true : false;
                                isTrainers = userBean.getIsTrainers() == 1 ? true : false;
                                if (isEnvoy||isTrainers){
                                    service_management.setVisibility(View.VISIBLE);
                                    line6.setVisibility(View.VISIBLE);
                                }else {
                                    service_management.setVisibility(View.GONE);
                                    line6.setVisibility(View.GONE);
                                }
                                // The keys are scoped per user by appending the user id, so user
                                // "42" is stored under "isEncoy42" and "envoyStatus42".
                                SharedUtil.putBoolean(getActivity(), "isEncoy" + mSportApplication.getUserid(), isEnvoy);
                                SharedUtil.putInt(getActivity(), "envoyStatus" + mSportApplication.getUserid(), userBean.getEnvoyStatus());
                                // showMoneyTv and myMoney are both bound to R.id.my_money, so they
                                // refer to the same TextView, and this text is written again
                                // below.
                                showMoneyTv.setText(userBean.getFdBalance());
                                // Any value other than exactly "F", including null, shows the male
                                // icon.
                                if ("F".equals(fdSex))
                                    mySex.setImageResource(R.drawable.ico_woman);
                                else
                                    mySex.setImageResource(R.drawable.ico_man);
                                String fdFrom = userBean.getFdFrom();
                                mSportApplication.setFdFrom(fdFrom);
                                String fdBalance = userBean.getFdBalance();
                                mSportApplication.setFdBalance(fdBalance);
                                mSportApplication.setEnvoyStatus(userBean.getEnvoyStatus());
                                myScore.setVisibility(View.VISIBLE);
                                myMoney.setVisibility(View.VISIBLE);
                                myMoney.setText(fdBalance);
                                // A null point value is shown as "0", and this text is what
                                // onClick later passes to MySoreActivity as "score".
                                myScore.setText(userBean.getFdPoint()==null?"0":userBean.getFdPoint());
                                // The "account" broadcast goes out only after the balance and
                                // envoy status are stored in mSportApplication, so any receiver
                                // reading them sees the new values.
                                Intent intent = new Intent("account");
                                getActivity().sendBroadcast(intent);
                            }

                            if (userBean == null)
                                MyToast.showMessage(getActivity(), "空的");
                        }
                    } else {
                        MyToast.showMessage(getActivity(), response.getMessage());
                        // Only this exact server message clears the stored user id; other failure
                        // messages are only shown as a toast.
                        if ("没有该用户信息！".equals(response.getMessage())) {
                            mSportApplication.setUserid(null);
                        }
                    }
                }
            });


        }else {
            // Logged-out reset: the balance text is refilled from the cached application value but
            // then hidden, and points are emptied and hidden.
            myName.setText("您还没登录,点击登录!");
            mySex.setVisibility(View.GONE);
            myIntroduct.setText("");
            myHead.setImageResource(R.drawable.default_head);
            msgRemind.setVisibility(View.INVISIBLE);
            // This dereferences parentActivity, which onAttach sets only for a HomePageActivity
            // host.
            parentActivity.setTipviewGone();
            myMoney.setText(mSportApplication.getFdBalance());
            myMoney.setVisibility(View.GONE);
            myScore.setText("");
            myScore.setVisibility(View.GONE);
            isLoad=false;
        }


    }

    /**
     * Hides the bottom bar and line2, shows the "my" tab icon as pressed, and routes every
     * tappable row and the avatar to this fragment's onClick.
     */
    private void initView(View view) {

        topLayout = (LinearLayout) view.findViewById(R.id.my_top_layout);
        bottmLayout = view.findViewById(R.id.my_bottom_layout);
        bttomHome = (ImageView) view.findViewById(R.id.bottom_home);
        bottmLayout.setVisibility(View.GONE);
        view.findViewById(R.id.line2).setVisibility(View.GONE);
        bttomHome.setOnClickListener(this);
        ImageView myimage = (ImageView) view.findViewById(R.id.bottom_my);
        myimage.setImageResource(R.drawable.ico_my_press);
        view.findViewById(R.id.my_collection).setOnClickListener(this);
        view.findViewById(R.id.my_message).setOnClickListener(this);
        view.findViewById(R.id.my_share).setOnClickListener(this);
        view.findViewById(R.id.my_setting).setOnClickListener(this);
        view.findViewById(R.id.my_order).setOnClickListener(this);
        view.findViewById(R.id.my_settled).setOnClickListener(this);
        view.findViewById(R.id.tv_mycoupons).setOnClickListener(this);
        view.findViewById(R.id.my_score_layout).setOnClickListener(this);
        view.findViewById(R.id.my_money_layout).setOnClickListener(this);
        myHead = (ImageView) view.findViewById(R.id.my_head);
        myHead.setOnClickListener(this);
        service_management = (LinearLayout) view.findViewById(R.id.my_service_management);
        service_management.setOnClickListener(this);
        line6 = (ImageView) view.findViewById(R.id.line6);
        myName = (TextView) view.findViewById(R.id.my_name);
        mySex = (ImageView) view.findViewById(R.id.my_sex);
        showMoneyTv = (TextView) view.findViewById(R.id.my_money);
        myIntroduct = (TextView) view.findViewById(R.id.my_introduct);
        mianView = view.findViewById(R.id.main);
        msgRemind = (TextView) view.findViewById(R.id.my_message_remind);
        myMoney = (TextView) view.findViewById(R.id.my_money);
        myScore = (TextView) view.findViewById(R.id.my_score);

    }

    /**
     * The null checks cover calls made before onCreateView has run. The top block plays the "down"
     * animation and the bottom bar plays the "up" one.
     */
    public void startAnimin() {

        if (topLayout != null && bottmLayout != null) {
            Animation upAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.up_view);
            Animation downAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.dowm_view);
            topLayout.startAnimation(downAnimation);
            bottmLayout.startAnimation(upAnimation);
        }
    }

    @Override
    public void onClick(View v) {
        // The login intent is built up front because several branches fall back to it when the
        // user is not logged in.
        final String userid = mSportApplication.getUserid();
        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
        switch (v.getId()) {
            case R.id.my_head:
                // Checks passed false start LoginActivity themselves in an else branch; checks
                // passed true have no else branch here, so nothing else happens when the result is
                // false.
                if (AppUtil.isLogin(getActivity(), mianView, false))  {
                    Intent myPageActivity = new Intent(getActivity(), MyPageActivity.class);
                    myPageActivity.putExtra("id", userid);
                    myPageActivity.putExtra("isMypage", true);
                    startActivityForResult(myPageActivity, MYPAGE);
                } else {
                    startActivityForResult(loginIntent, LOGINREQUST);
                }
                break;

            case R.id.my_money_layout:
                if (AppUtil.isLogin(getActivity(), mianView, true))  {
                    Intent intent = new Intent(getActivity(), AccountActivity.class);
                    // Code 10 is the one onActivityResult reacts to, refreshing the balance when
                    // AccountActivity returns.
                    startActivityForResult(intent, 10);
                }
                break;

            case R.id.my_score_layout:
                if (AppUtil.isLogin(getActivity(), mianView, true))  {
                    Intent scoreIntent = new Intent(getActivity(), MySoreActivity.class);
                    scoreIntent.putExtra("score", myScore.getText().toString());
                    startActivity(scoreIntent);
                }
                break;

            case R.id.my_message:
                if (AppUtil.isLogin(getActivity(), mianView, false))  {
                    Intent msgintent = new Intent(getActivity(), MessageActivity.class);
                    // Messages are opened under the same code as the login screen, and no result
                    // is handled for either.
                    startActivityForResult(msgintent, LOGINREQUST);
                } else {
                    startActivityForResult(loginIntent, LOGINREQUST);
                }
                break;
            case R.id.my_order:
                if (AppUtil.isLogin(getActivity(), mianView, true))  {
                    Intent myactivityIntent = new Intent(getActivity(), MyOrderActivity.class);
                    startActivity(myactivityIntent);

                }
                break;
            case R.id.my_service_management:
                if (AppUtil.isLogin(getActivity(), mianView, true))  {
                    Intent myactivityIntent = new Intent(getActivity(), ServerManageActivity.class);
                    myactivityIntent.putExtra("isEnvoy", isEnvoy);
                    myactivityIntent.putExtra("isTrainers", isTrainers);
                    startActivity(myactivityIntent);
                }
                break;
            case R.id.tv_mycoupons: //优惠券
                if (AppUtil.isLogin(getActivity(), mianView, true))  {
                    Intent couponsintent = new Intent(getActivity(), CouponsActivity.class);
                    startActivity(couponsintent);
                }
                break;
            case R.id.my_collection:
                if (AppUtil.isLogin(getActivity(), mianView, false))  {
                    startActivity(new Intent(getActivity(), CollectActivity.class));
                } else {
                    startActivityForResult(loginIntent, LOGINREQUST);
                }
                break;
            case R.id.my_share:
                if (isfirst) {
                    isfirst = !isfirst;
                    myHead.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            isfirst = true;
                        }
                    }, 1500);
                    // The parent's setVirtualBg runs before ShareActivity starts, and the
                    // transition is replaced with none by overridePendingTransition(0, 0).
                    parentActivity.setVirtualBg();
                    Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
                    shareIntent.putExtra("from", "myfragment");
                    startActivity(shareIntent);
                    getActivity().overridePendingTransition(0, 0);
                }
                break;
            case R.id.my_setting:
                if (AppUtil.isLogin(getActivity(), mianView, false))  {
                    Intent setintent = new Intent(getActivity(), SettingActivity.class);
                    startActivityForResult(setintent, SET);
                } else {
                    startActivityForResult(loginIntent, LOGINREQUST);
                }
                break;
            case R.id.my_settled:
                if (AppUtil.isLogin(getActivity(), mianView, true))  {
                    Intent settledactivity=new Intent(getActivity(), SettledActivity.class);
                    startActivity(settledactivity);
                }
                break;
            case R.id.bottom_home:
                parentActivity.setVirtualBg();
                startActivity(new Intent(getActivity(), MenuActivity.class));
                break;
            default:
                break;
        }

    }

    /**
     * For code 10 the balance is reread from mSportApplication whatever resultCode is, so a
     * balance changed in the account screen shows without a new request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==10){
            String fdBalance = mSportApplication.getFdBalance();
            myMoney.setText(fdBalance);
        }
    }

    /**
     * Any broadcast with the "islogin" action reruns isLogin, whatever its extras. It does not
     * touch isLoad, so it can fire while a request is pending.
     */
    class MyBoradcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            isLogin();
        }

    }
}
