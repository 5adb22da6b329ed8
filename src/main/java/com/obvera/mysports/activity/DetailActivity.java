/*
 * Shows one content page in a WebView with a bottom bar for voting, favouriting, commenting and
 * sharing. The "type" and "detail_id" intent extras choose the page address, the comment endpoints
 * and which controls are visible. onCreate binds the views, then initPageType sets the URLs and
 * starts an async status request, then initWebView loads webUrl, so later steps depend on fields
 * those two calls set. Network callbacks and clicks share isCollection, collectionNumber,
 * intNumber and viewsNum. onBackPressed and the payment result send these back to the caller. Page
 * script reaches the activity through a WebCallUtil bridge that holds mHandler.
 */
package com.obvera.mysports.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.activities.SelectTicketsActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.EnvoyResponse;
import com.obvera.mysports.response.MyDashiResponse;
import com.obvera.mysports.response.NewsResponse;
import com.obvera.mysports.response.NumberResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.BlurUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.util.WebCallUtil;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.SwipeBackLayout;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 详情界面（资讯、大使、排名、赛程、广告）
 */
public class DetailActivity extends ActionBarActivity implements View.OnClickListener {

    /**
     * 显示详情url
     */
    private String webUrl;
    /**
     * 分享图片的url
     */
    private String shareIcon;
    /**
     * Address of the comment-deletion endpoint handed to CommentActivity as "delectUrl"; only the
     * type 2 and type 4 branches of initPageType set it.
     */
    private String delectUrl;
    /// 新闻活动的内容Id，也用作大使页面的Id
    private String id;
    /// 内容类型：
    /*** 2-资讯页、4-大使页、5-排名、6-赛程、7-广告 */
    private String type = "4";
    /// 跳转到评论的请求码
    private static final int toComment = 0x02;

    /// 是否收藏，标识
    private boolean isCollection = false;
    /// 发送评论的地址
    private String sendUrl;
    /// 收藏的数量
    private int collectionNumber = 0;

    /*** 浏览数量 */
    private int viewsNum = -1;
    /**
     * listUrl is the comment-list endpoint passed to CommentActivity; title comes from the intent
     * and is only used as the share title, not as the bar title.
     */
    private String listUrl, title;

    /**
     * Name of the request parameter that CommentActivity receives as "idKey": "fdNewsId" for type
     * 2 pages and "envoyId" for type 4 pages.
     */
    private String idKey;
    /**
     * 跳转支付
     */
    public static final int TO_PAY = 4;

    // view
    private WebView mWebView;
    /**
     * Bottom-bar counters filled by the getEnvoy, getNewsStatus and toggle callbacks;
     * commentNumberTv's text is also returned to the caller in onBackPressed.
     */
    private TextView voteNumberTv, collectionNumberTv, commentNumberTv, actionTitle, lastTv;
    private TextView voteAnimTv;
    /**
     * lastImg is the share button and last2Img the favourite toggle; both are made visible only
     * for type 2 pages.
     */
    private ImageView actionFirst, lastImg, last2Img;

    // 收藏的图标
    private Drawable collectionedDrawable, unCollectionDrawable;
    // 动画效果
    private Animation voteInAnim;
    // 支持的张数
    private int intNumber = 0;

    /**
     * Holds the page's full-screen video view between onShowCustomView and onHideCustomView;
     * hidden at all other times.
     */
    private FrameLayout videoLayout;
    /**
     * Hidden while a video is full screen; onBackPressed uses its GONE state to tell that a video
     * is showing.
     */
    private RelativeLayout mainLayout;
    /**
     * Kept so onBackPressed can call onHideCustomView on the same client instance that got the
     * custom view callback.
     */
    private WebChromeClient mChromeClient;

    public SportApplication mSportApplication;
    /**
     * One dialog shared by page-load progress and every network callback created with it.
     */
    public CustomProgressDialog pDialog;

    // 列表中的位置，回传给上一页
    private int selectPosition;

    /**
     * 报名按钮
     */
    private Button bmBtn;

    /**
     * 报名使用的实体
     */
    private Infobean mInfobean;

    // 滑动效果
    protected SwipeBackLayout layout;

    /**
     * When true, the chrome client leaves full-screen custom views to the default WebChromeClient
     * handling instead of moving them into videoLayout.
     */
    private boolean isMap;

    /// 判断是否需要显示高斯模糊背景
    private boolean isBlur = false;
    /**
     * 背景图
     */
    private ImageView image;

    /**
     * Order matters here. initView must find the views before setBarTitle and initPageType use
     * them. Both drawables need bounds before a status callback passes them to
     * setCompoundDrawables, which draws with the bounds it is given. initPageType must set webUrl
     * before initWebView loads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        layout = (SwipeBackLayout) LayoutInflater.from(this).inflate(
                R.layout.base, null);
        layout.attachToActivity(this);

        setContentView(R.layout.activity_sport_detail);
        pDialog = new CustomProgressDialog(this, "");
        mSportApplication = (SportApplication) getApplication();

        id = getIntent().getStringExtra("detail_id");

        /// 用于资讯的票务购买
        mInfobean = (Infobean) getIntent().getSerializableExtra("info");
        // 获取分享图片
        shareIcon=getIntent().getStringExtra("shareicon");

        PLog.d("id---------------------->" + id);
        // A missing detail_id falls back to "1", so every URL and request built from id still gets
        // a value.
        if (id == null) {
            id = "1";
            PLog.d("the DetailActivity receive id is null");
        }

        // The extra key is "detial_title" as spelled; the value only feeds the share screen, while
        // the bar title is set by initPageType.
        title = getIntent().getStringExtra("detial_title");
        if (TextUtils.isEmpty(title)) {
            title = "悦运动";
        }
        // Defaults to -1 and is returned unchanged as "position" in onBackPressed, so the caller
        // can match the result to its list row.
        selectPosition = getIntent().getIntExtra("position", -1);

        // May be null here; initPageType replaces a null or empty type with "4" before any
        // comparison.
        type = getIntent().getStringExtra("type");
        initView();
        // Placeholder title; initPageType overwrites it for types 2, 4, 5, 6 and 7.
        setBarTitle("大使详情");
        collectionedDrawable = getResources().getDrawable(
                R.drawable.ico_collection_press);
        unCollectionDrawable = getResources().getDrawable(
                R.drawable.ico_collection_normal);
        // setCompoundDrawables does not size its drawables, so bounds are set once here from the
        // minimum size, for example a 48x48 icon gets bounds (0, 0, 48, 48).
        collectionedDrawable.setBounds(0, 0,
                collectionedDrawable.getMinimumWidth(),
                collectionedDrawable.getMinimumHeight());
        unCollectionDrawable.setBounds(0, 0,
                unCollectionDrawable.getMinimumWidth(),
                unCollectionDrawable.getMinimumHeight());
        initPageType();
        initWebView();
        initAnim();
    }

    /**
     * 判断是否需要显示高斯模糊背景方法
     */
    @Override
    protected void onPause() {
        /// 如果需要则显示
        if (isBlur) {
            /// 获取页面截图
            Bitmap bitmap = AppUtil.myShot(this);
            /// 对截图进行高斯模糊处理
            Bitmap blurBmp = BlurUtil.fastblur(this, bitmap, 25);

            // isBlur is set only by the share click, so the blurred screenshot is drawn only when
            // ShareActivity is about to cover this screen. It appears behind that screen in the
            // image view, with radius 25 passed to BlurUtil.fastblur.
            Drawable newBitmapDrawable = new BitmapDrawable(blurBmp);
            image.setBackground(newBitmapDrawable);
            image.setVisibility(View.VISIBLE);


        }
        // Reset on every pause, so a later pause from opening comments or leaving the app does not
        // capture and blur again.
        isBlur = false;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hides the blurred capture on return, so it is visible only while another activity is in
        // front.
        image.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        collectionedDrawable = null;
        unCollectionDrawable = null;
        super.onDestroy();
    }

    private void initView() {

        ActionBar actionBar = getSupportActionBar();
        // The system action bar is hidden; this layout's own title row (actionTitle, actionFirst,
        // lastTv, lastImg, last2Img) takes its place.
        actionBar.hide();

        image = (ImageView) findViewById(R.id.image);

        mWebView = (WebView) findViewById(R.id.detail_wv);
        voteNumberTv = (TextView) findViewById(R.id.detail_vote_love);
        collectionNumberTv = (TextView) findViewById(R.id.detail_collection);
        commentNumberTv = (TextView) findViewById(R.id.detail_comment);
        voteAnimTv = (TextView) findViewById(R.id.vote_number);

        actionTitle = (TextView) findViewById(R.id.center_title);
        actionFirst = (ImageView) findViewById(R.id.actionbar_first);
        lastTv = (TextView) findViewById(R.id.actionbar_lastTv);

        videoLayout = (FrameLayout) findViewById(R.id.videoLayout);
        mainLayout = (RelativeLayout) findViewById(R.id.main);

        // The text action is hidden for every page type; the right side of the bar uses only the
        // two image buttons.
        lastTv.setVisibility(View.GONE);
        actionFirst.setOnClickListener(this);
        actionFirst.setImageResource(R.drawable.home_back);
        LinearLayout voteLayout = (LinearLayout) findViewById(R.id.detail_vote_love_layout);
        voteLayout.setOnClickListener(this);

        LinearLayout collectionLinearLayout = (LinearLayout) findViewById(R.id.detail_collection_layout);
        // 添加点击事件，做收藏
        collectionLinearLayout.setOnClickListener(this);
        LinearLayout commentLinearLayout = (LinearLayout) findViewById(R.id.detail_comment_layout);
        commentLinearLayout.setOnClickListener(this);

        LinearLayout detail_share_layout = (LinearLayout) findViewById(R.id.detail_share_layout);
        detail_share_layout.setOnClickListener(this);

        // Listeners are attached for all types, but initPageType shows the two images only on news
        // pages, so clicks are possible only there.
        lastImg = (ImageView) findViewById(R.id.actionbar_last);
        last2Img = (ImageView) findViewById(R.id.actionbar_last2);
        lastImg.setOnClickListener(this);
        last2Img.setOnClickListener(this);

        bmBtn = (Button) findViewById(R.id.detail_button);

    }

    /**
     * 判断页面类型，并做相应的设置
     */
    private void initPageType() {
        // Default to the envoy page when the caller sent no type; this also keeps the equals calls
        // below from running on null.
        if (TextUtils.isEmpty(type)) {
            type = "4";
        }

        // Default envoy address. Types 1 and 3 keep it, because their branches change nothing.
        webUrl =  "http://www.sportapp.example/web-app/app/hf/envoy/" + id+".htm";
        // 根据不同类型进行处理
        findViewById(R.id.detail_vote_love_layout).setVisibility(View.GONE);
        if (type.equals("1")) {
        } else if (type.equals("2")) {/// 资讯页

            // The intent's counts default to -1 when absent; getNewsStatus later replaces both
            // with server values.
            viewsNum = getIntent().getIntExtra("viewsNum", -1);
            collectionNumber = getIntent().getIntExtra("collectionNum", -1);
            String titleStr = getIntent().getStringExtra("title");
            if (titleStr == null) {
                titleStr = "活动详情";
            }
            setBarTitle(titleStr);
            /// 更改请求地址
            webUrl = "http://www.sportapp.example/web-app/app/news/"
                    + id+".htm";
            /**
             * 获取收藏评论帖子的状态
             */
            getNewsStatus();
            // These three endpoints and idKey are what CommentActivity receives, so each page type
            // addresses its own comment list.
            listUrl = "http://www.sportapp.example/web-app/app/comment/newsCommentList.ajax";
            sendUrl = "http://www.sportapp.example/web-app/app/news/newsComment.ajax";
            delectUrl = "http://www.sportapp.example/web-app/app/news/deleteComment.ajax";
            idKey = "fdNewsId";

            // Counts this visit: a missing value of -1 becomes 0, and 41 becomes 42. The async
            // getNewsStatus reply arrives later and overwrites viewsNum with the server's fdViews.
            viewsNum += 1;
            lastImg.setImageResource(R.drawable.btn_share);
            last2Img.setImageResource(R.drawable.btn_collection_normal);
            lastImg.setVisibility(View.VISIBLE);
            last2Img.setVisibility(View.VISIBLE);
        } else if (type.equals("3")) {
        } else if (type.equals("4")) {
            /**
             * 大使详情界面
             */
            setBarTitle("大使详情");
            webUrl = "http://www.sportapp.example/web-app/app/hf/envoy/"
                    + id+".htm";
            findViewById(R.id.detail_vote_love_layout).setVisibility(
                    View.VISIBLE);
            // Asynchronously fills the vote, favourite and comment counts and the favourite state
            // for this envoy.
            getEnvoy();
            listUrl = "http://www.sportapp.example/web-app/app/comment/envoyCommentList.ajax";
            sendUrl = "http://www.sportapp.example/web-app/app/filter/me/envoyComment.ajax";
            delectUrl = "http://www.sportapp.example/web-app/app/filter/me/deleteEnvoyComment.ajax";
            idKey = "envoyId";
        } else if ("5".equals(type)) {//// 排名
            setBarTitle("排名");
            // Ranking and schedule pages are keyed by the game id stored in SportApplication, not
            // by detail_id.
            String fdGameId = mSportApplication.getFdGameId();
            if (TextUtils.isEmpty(fdGameId)) {
                // Without a game id the activity shows a message and finishes; webUrl stays at the
                // envoy default set above.
                MyToast.showMessage(this, "获取联赛id失败");
                finish();
            } else {
                webUrl = "http://www.sportapp.example/web-app/app/hf/gameEnroll/"
                        + fdGameId
                        + ".htm";
                // Ranking pages have no vote, favourite or comment actions, so the whole bottom
                // bar is hidden.
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            }
        } else if ("6".equals(type)) {/// 赛程
            setBarTitle("赛程");

            String fdGameId = mSportApplication.getFdGameId();
            if (TextUtils.isEmpty(fdGameId)) {
                MyToast.showMessage(this, "获取联赛id失败");
                finish();
            } else {
                webUrl = "http://www.sportapp.example/web-app/app/hf/gameItemDate/"
                        + fdGameId
                        + ".htm";
                findViewById(R.id.bottom_layout).setVisibility(View.GONE);
            }
        } else if ("7".equals(type)) {/// 广告
            // Ad pages load the caller's "url" extra as is. The caller must supply it, because a
            // null value throws at startsWith below.
            String url2 = getIntent().getStringExtra("url");

            if (!url2.startsWith("http")) {
                url2 = "http://" + url2;
            }

            // For the two map page addresses, the swipe layout is given setHaveGesture(false).
            if (url2.contains("http://www.sportapp.example/web-app/app/news/showMap/")
                    || url2.contains("http://www.sportapp.example/web-app/app/venue/showMap/")) {
                layout.setHaveGesture(false);
            }

            webUrl = url2;

            String titleStr = getIntent().getStringExtra("title");
            if (titleStr == null) {
                titleStr = "广告";
            }
            setBarTitle(titleStr);
            findViewById(R.id.bottom_layout).setVisibility(View.GONE);

            // Read after webUrl is set; it only affects how the chrome client handles full-screen
            // custom views.
            isMap = getIntent().getBooleanExtra("isMap", false);
        }
    }

    public void setBarTitle(String title) {
        actionTitle.setText(title);
    }

    /**
     * True only when the WebView's current URL has a host equal to the fixed app host or to the
     * host of the rewritten base address. A null view, a null URL or a URL without a host gives
     * false.
     */
    private boolean isOwnPage() {
        String url = mWebView == null ? null : mWebView.getUrl();
        String host = url == null ? null : Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        // Passing the base address through OkHttpClientManager.rewrite gives the same host that
        // initWebView's rewritten loadUrl uses, so pages served from either host pass.
        String ownHost = Uri.parse(OkHttpClientManager.rewrite("http://www.sportapp.example/")).getHost();
        return host.equals("www.sportapp.example") || host.equals(ownHost);
    }

    /**
     * Created on the main thread during field initialization, so it runs there. It is passed to
     * the WebCallUtil bridge registered as "sport" in initWebView.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // While the WebView shows a page from another host, every message is dropped and only
            // the base handling runs.
            if (!isOwnPage()) {
                super.handleMessage(msg);
                return;
            }
            switch (msg.what) {
                // Message 10 carries a user id string in obj and opens that user's MyPageActivity.
                case 10:
                    String fdcreater_id = (String) msg.obj;

                    Intent intent = new Intent(DetailActivity.this,
                            MyPageActivity.class);
                    intent.putExtra("id", fdcreater_id);
                    startActivity(intent);

                    break;
                case 11:
                    // Message 11 carries a phone number string; the call starts only after the
                    // user confirms in the dialog.
                    final String phone = ((String) msg.obj);

                    if (TextUtils.isEmpty(phone)) {
                        MyToast.showMessage(DetailActivity.this, "获取不到要拨打的电话");
                        // An empty number shows a message and returns early, skipping the super
                        // call at the end.
                        return;
                    } else {
                        MyAlertDialog dialog = new MyAlertDialog(
                                DetailActivity.this, "提示", "是否拨打：" + phone,
                                null, new MyAlertDialog.DialogClickListener() {

                            @Override
                            public void onResult(boolean confirmed,
                                                 Bundle bundle) {
                                if (confirmed) {
                                    Intent intent = new Intent(
                                            Intent.ACTION_CALL, Uri
                                            .parse("tel:" + phone));
                                    startActivity(intent);
                                }
                            }
                        }, true);
                        dialog.show();
                        // The confirm button text and colour are set after show().
                        dialog.setSureText("拨打", getResources().getColor(
                                R.color.yellow_menu));
                    }
                    break;
            }
            super.handleMessage(msg);
        }
    };

    private void initWebView() {
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript must be on for the "sport" bridge and the page's own script. LOAD_NO_CACHE
        // makes each load ignore the local cache, so counts shown in the page come from the
        // server.
        mWebSettings.setJavaScriptEnabled(true);
        // 不支持缩放
        mWebSettings.setSupportZoom(false);
        // 启动插件支持
        mWebSettings.setPluginState(WebSettings.PluginState.ON);
        // 不使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // js 与webview 通讯，通过WebCallUtil 类与js交互
        mWebView.addJavascriptInterface(new WebCallUtil(this, mHandler),
                "sport");
        PLog.d("请求地址--------》" + webUrl);
        // The page loads through OkHttpClientManager.rewrite, the same transform isOwnPage uses
        // when it checks the host of the current page.
        mWebView.loadUrl(OkHttpClientManager.rewrite(webUrl));

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view,
                                                    final String url) {
                // Returning true stops the WebView from loading the URL itself. Only http and
                // https links are loaded; tel links open a dialog, and every other scheme does
                // nothing.
                boolean override = true;
                PLog.d("url：" + url);
                if (url.startsWith("tel://") || url.startsWith("tel:")) {
                    String strTel = null;
                    if (url.startsWith("tel://")) {
                        strTel = url.substring(6);
                    } else {
                        strTel = url.substring(4);
                    }
                    MyAlertDialog dialog = new MyAlertDialog(
                            DetailActivity.this, "提示", "是否拨打：" + strTel, null,
                            new MyAlertDialog.DialogClickListener() {

                                @Override
                                public void onResult(boolean confirmed,
                                                     Bundle bundle) {
                                    if (confirmed) {
                                        // The call intent parses the original link, not the
                                        // trimmed number, so both tel forms reach the dialer
                                        // unchanged.
                                        Intent intent = new Intent(
                                                Intent.ACTION_CALL, Uri
                                                .parse(url));
                                        startActivity(intent);
                                    }
                                }
                            }, true);
                    dialog.show();
                    dialog.setSureText("拨打", getResources().getColor(
                            R.color.yellow_menu));
                } else if (url.startsWith("http")) {
                    // Web links stay inside this WebView and never open an external browser.
                    override = false;
                    view.loadUrl(url);
                }
                return override;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // A failed load hides the WebView. onProgressChanged shows it again when a later
                // load reaches 100.
                mWebView.setVisibility(View.GONE);
            }


        });
        mWebView.setVisibility(View.VISIBLE);
        // The client is also stored in mChromeClient so onBackPressed can end full-screen video
        // through it.
        mWebView.setWebChromeClient(mChromeClient = new WebChromeClient() {
            private WebChromeClient.CustomViewCallback customViewCallback;

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The WebView stays hidden behind the progress dialog until the page reports 100
                // percent, then appears.
                if (newProgress == 100) {
                    pDialog.dismiss();
                    mWebView.setVisibility(View.VISIBLE);
                } else {
                    mWebView.setVisibility(View.GONE);
                    // The progress dialog is shown only if the activity is not finishing and the
                    // dialog is not already up, so repeated progress events open it at most once.
                    if (!isFinishing() && !pDialog.isShowing())
                        pDialog.show();
                }
            }

            @Override
            public void onShowCustomView(View view,
                                         WebChromeClient.CustomViewCallback callback) {
                // On map pages the custom view is left to the default handling; videoLayout,
                // orientation and full screen are not touched.
                if (isMap) {
                    super.onShowCustomView(view, callback);
                    return;
                }
                // The callback is kept so onHideCustomView can tell the page that full screen
                // ended. The video view then replaces the whole content in landscape full screen.
                customViewCallback = callback;
                mWebView.setVisibility(View.GONE);
                mainLayout.setVisibility(View.GONE);
                videoLayout.addView(view);
                videoLayout.setVisibility(View.VISIBLE);
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                AppUtil.setFullScreen(DetailActivity.this);
                super.onShowCustomView(view, callback);
            }

            @Override
            public void onHideCustomView() {

                if (isMap) {
                    super.onHideCustomView();
                    return;
                }
                // The callback is null if no custom view was shown, for example when onBackPressed
                // calls this with no video open.
                if (customViewCallback != null) {
                    // 隐藏H5全屏显示的视频布局
                    customViewCallback.onCustomViewHidden();
                }
                // SCREEN_ORIENTATION_USER returns rotation to the user's setting after the forced
                // landscape.
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
                AppUtil.quitFullScreen(DetailActivity.this);
                mWebView.setVisibility(View.VISIBLE);
                mainLayout.setVisibility(View.VISIBLE);
                videoLayout.removeAllViews();
                videoLayout.setVisibility(View.GONE);
                super.onHideCustomView();
            }

        });
    }

    /**
     * requestCode 997 comes from screens started elsewhere; here it only means the page state
     * should be reloaded.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The comment screen's result reports the new comment count under the key "CommentNuber",
        // which replaces the bottom-bar text.
        if (data != null && requestCode == toComment) {
            String strCommentNuber = data.getStringExtra("CommentNuber");
            // Calling initPageType again recomputes the URLs and refetches the counts and
            // favourite state; the already-loaded page is not reloaded.
            commentNumberTv.setText(strCommentNuber);
        } else if (requestCode == 997) {
            /**
             *  刷新当前界面
             */
            initPageType();
        } else if (requestCode == TO_PAY && resultCode == 1) {
            // After a successful payment (result code 1), the counters go back to the caller and
            // this screen closes together with the ticket flow.
            Intent intent = new Intent();
            intent.putExtra("viewsNum", viewsNum);
            intent.putExtra("collectionNum", collectionNumber);
            intent.putExtra("isCollection", isCollection);
            setResult(1, intent);
            finish();
        }
    }

    /**
     * The vote animation is loaded once here and started by toSupport after each successful vote.
     */
    private void initAnim() {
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
                // The floating "N votes" text exists only for the duration of the animation.
                voteAnimTv.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A GONE main layout means a video is full screen, so Back first leaves full screen
        // instead of closing the page.
        if (mainLayout.getVisibility() == View.GONE) {
            mChromeClient.onHideCustomView();
            mainLayout.setVisibility(View.VISIBLE);
            videoLayout.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            AppUtil.quitFullScreen(this);
        } else {
            // The result always uses code 1. It carries the list position, the group position
            // extra (-1 if absent) and the current counters, so the caller can update its row
            // without a reload.
            mWebView.loadUrl("");
            Intent intent = new Intent();
            intent.putExtra("position", selectPosition);
            intent.putExtra("groupPosition", getIntent().getIntExtra("groupPosition", -1));
            // Sent as a string, so 12 votes arrive as "12".
            intent.putExtra("voteNumber", "" + intNumber);
            // The comment count is whatever the text view shows, either from the server status or
            // from the comment screen's result.
            intent.putExtra("commentNum", commentNumberTv.getText().toString());
            intent.putExtra("collectionNum", collectionNumber);
            intent.putExtra("isCollection", isCollection);
            intent.putExtra("viewsNum", viewsNum);
            setResult(1, intent);
            super.onBackPressed();
        }
    }

    /**
     * Every action that changes server data (favourite, vote, comment) first requires
     * AppUtil.isLogin to return true.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.actionbar_first:
                onBackPressed();
                break;
            case R.id.actionbar_last:
                // Set before ShareActivity starts, so the next onPause draws the blurred backdrop.
                isBlur = true;
                /// 分享内容
                Intent shareintent = new Intent(this, ShareActivity.class);
                // News pages send the caller's non-empty "shareType" as "from", else "zixun".
                // Envoy pages send "dashi", and other types send no "from".
                if (type.equals("2")) {
                    if (getIntent().getStringExtra("shareType") != null
                            && !TextUtils.isEmpty(getIntent().getStringExtra(
                            "shareType"))){
                            shareintent.putExtra("from", getIntent().getStringExtra("shareType"));
                    } else {
                         shareintent.putExtra("from", "zixun");
                    }

                    /// 分享资讯的图片
                    if (shareIcon != null) {
                        shareintent.putExtra("shareicon", shareIcon);
                    }

                } else if(type.equals("4")){
                    shareintent.putExtra("from","dashi");
                }
                // The share screen always gets the intent title (or its default) and the current
                // id as "userid".
                shareintent.putExtra("title",title);
                shareintent.putExtra("userid", id);
                startActivity(shareintent);
                break;
            case R.id.actionbar_last2:
                if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
                    // 这里是点击收藏和取消收藏的点击事件
                    if (isCollection) {
                        toCallCollection();
                    } else {
                        toCollection();
                    }
                }
                break;
            case R.id.detail_vote_love_layout:
                if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
                    // Voting is reachable only on envoy pages, since only the type 4 branch shows
                    // the vote layout.
                    toSupport();
                }
                break;
            case R.id.detail_collection_layout:
                if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
                    // 已经收藏，点击请求取消收藏
                    if (isCollection) {
                        toCallCollection();
                    } else {// 点击请求收藏
                        toCollection();
                    }
                }

                break;
            case R.id.detail_comment_layout:
                if (AppUtil.isLogin(this, findViewById(R.id.main), true)) {
                    // The comment screen gets this page type's endpoints and id; its result comes
                    // back as toComment in onActivityResult.
                    Intent intent = new Intent(this, CommentActivity.class);
                    intent.putExtra("listUrl", listUrl);
                    intent.putExtra("sendUrl", sendUrl);
                    intent.putExtra("delectUrl", delectUrl);
                    intent.putExtra("myId", id);
                    intent.putExtra("idKey", idKey);

                    startActivityForResult(intent, toComment);
                }
                break;
            case R.id.detail_button:

			/* 跳转报名界面 */

                toSignUp();
                break;
        }
    }

    /**
     * The sign-up rules use mInfobean, which the getNewsStatus reply replaces. Signing up never
     * starts before the sign-up date or after the end date. Reaching the end opens
     * SelectTicketsActivity for a result with TO_PAY.
     */
    private void toSignUp() {
        if (mInfobean == null) {
            MyToast.showMessage(this, "数据获取失败");
        } else {
            if (!AppUtil.isLogin(this, findViewById(R.id.main), true)) {
                MyToast.showMessage(this, "请登录后报名");
            } else {
                long currentTime = System.currentTimeMillis();
                long fdEndDate = mInfobean.getFdEndDate();
                // The sign-up date is compared with the current millisecond time, and the equal
                // case still counts as not started.
                if (currentTime <= mInfobean.getFdSignupDate()) {
                    MyToast.showMessage(this, "活动报名还未开始~");
                } else {
                    // The end and start checks run only when a start date is present (non-zero);
                    // otherwise sign-up is allowed as soon as the sign-up date has passed.
                    if (mInfobean.getFdStartDate() != 0) {
                        if (currentTime >= fdEndDate) {
                            MyToast.showMessage(this, "此次活动已结束~");
                            return;
                        } else {

                            long startime = mInfobean.getFdStartDate();

                            // fdSignEnd "0" closes sign-up 6 hours before the start, "1" closes it
                            // at the start, and "2" or any other value keeps it open until the end
                            // date.
                            if ("0".equals(mInfobean.getFdSignEnd())) {

                                // Six hours is 21,600,000 ms. With a start at 18:00 and a current
                                // time of 13:00, 5 hours remain, which is at most 6 hours, so
                                // sign-up is refused.
                                if (currentTime >= startime) {
                                    MyToast.showMessage(this, "活动开始前6小时不能报名~");
                                    return;
                                } else if ((startime - currentTime) <= (60 * 60 * 1000 * 6)) {
                                    MyToast.showMessage(this, "活动开始前6小时不能报名~");
                                    return;
                                }
                            } else if ("1".equals(mInfobean.getFdSignEnd())) {

                                if (currentTime >= startime) {
                                    MyToast.showMessage(this, "活动已经开始了~");
                                    return;
                                }
                            } else if ("2".equals(mInfobean.getFdSignEnd())) {
                            }
                        }
                    }

                    // A null price string leaves its value at 0; a non-null one is parsed as a
                    // float.
                    Float minPrice = 0f, maxPrice = 0f;
                    if (mInfobean.getFdPrice() != null)
                        minPrice = Float.valueOf((Float.parseFloat(mInfobean
                                .getFdPrice())));
                    if (mInfobean.getFdMaxPrice() != null) {
                        maxPrice = Float.valueOf((Float.parseFloat(mInfobean
                                .getFdMaxPrice())));
                    }
                    Intent intent = new Intent(this,
                            SelectTicketsActivity.class);
                    intent.putExtra("info", mInfobean);
                    // The result returns here as TO_PAY; result code 1 closes this screen with the
                    // counters.
                    startActivityForResult(intent, TO_PAY);
                }
            }
        }
    }

    /**
     * 从大使界面进行分享的时候获取下大使的图片
     */
    private void getdashiImagie() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("envoyId", id);
        OkHttpClientManager.postAsyn("http://www.sportapp.example/web-app/app/user/getEnvoy.ajax",
                params, new MyResultCallback<MyDashiResponse>(this,
                        pDialog) {
                    @Override
                    public void onResponse(MyDashiResponse response) {
                        if (ResponseUtil.isSuccess(DetailActivity.this,
                                response)) {
                            DashiBean info = response.getInfo();
                            String fdHeadImage = info.getFdPhotoUrl();

                            Intent shareintent = new Intent(DetailActivity.this, ShareActivity.class);
                            shareintent.putExtra("from", "dashi");
                            shareintent.putExtra("img", fdHeadImage);
                            shareintent.putExtra("userid", id);
                            startActivity(shareintent);
                        }
                    }

                });
    }

    /**
     * 对于大使/资讯详情界面的收藏请求 id -----------大使或资讯的id type------------页面类型
     */
    private void toCollection() {
        // Sends the page id and type to the favourite endpoint; the reply drives both favourite
        // buttons and the counter.
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);

        OkHttpClientManager.postAsyn("https://www.sportapp.example/web-app/app/filter/me/favorite.ajax", params,
                new MyResultCallback<NumberResponse>(this, pDialog) {

                    @Override
                    public void onResponse(NumberResponse response) {
                        if (ResponseUtil.isSuccess(DetailActivity.this,
                                response)) {
                            isCollection = true;

                            // The server count is preferred; when the reply has no info, the local
                            // count is raised by one, for example 7 becomes 8.
                            if (response.getInfo() != null)
                                collectionNumber = response.getInfo().getNum();
                            else
                                collectionNumber += 1;

                            collectionNumberTv.setCompoundDrawables(
                                    collectionedDrawable, null, null, null);
                            collectionNumberTv.setTextColor(getResources()
                                    .getColor(R.color.yellow_menu));
                            collectionNumberTv.setText("" + collectionNumber);
                            MyToast.showMessage(
                                    DetailActivity.this,
                                    "已成功收藏，分享给好友还可以赚积分哦！");
                            last2Img.setImageResource(R.drawable.btn_collection_press);
                        } else if (response.getMessage().startsWith("已收藏过")) {
                            isCollection = true;
                            collectionNumberTv.setCompoundDrawables(
                                    collectionedDrawable, null, null, null);
                            collectionNumberTv.setTextColor(getResources()
                                    .getColor(R.color.yellow_menu));
                            last2Img.setImageResource(R.drawable.btn_collection_press);
                        }
                    }
                });
    }

    /**
     * Sends the same id and type to the cancel endpoint; on success the icons, colour and count
     * return to the not-favourited state.
     */
    private void toCallCollection() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", id);
        params.put("type", type);
        OkHttpClientManager.postAsyn("https://www.sportapp.example/web-app/app/filter/me/cancelFavorite.ajax",
                params, new MyResultCallback<NumberResponse>(this,
                        pDialog) {

                    @Override
                    public void onResponse(NumberResponse response) {
                        if (ResponseUtil.isSuccess(DetailActivity.this,
                                response)) {
                            isCollection = false;

                            if (response.getInfo() != null)
                                collectionNumber = response.getInfo().getNum();
                            else
                                collectionNumber -= 1;

                            // The local fallback can go below zero when the start count was 0 or
                            // the -1 default, so the count is clamped: 0 - 1 = -1 becomes 0.
                            if (collectionNumber <= 0) {
                                collectionNumber = 0;
                            }
                            collectionNumberTv.setCompoundDrawables(
                                    unCollectionDrawable, null, null, null);
                            collectionNumberTv.setTextColor(getResources()
                                    .getColor(R.color.my_gray_split));
                            collectionNumberTv.setText("" + collectionNumber);
                            last2Img.setImageResource(R.drawable.btn_collection_normal);
                        }
                    }
                });
    }

    /**
     * Casts a vote for envoy id on behalf of the logged-in user id from SportApplication; the
     * bottom-bar vote count and the animation update only on success.
     */
    private void toSupport() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("fdEnvoyId", id);
        params.put("fdUserId", mSportApplication.getUserid());
        OkHttpClientManager.postAsyn("https://www.sportapp.example/web-app/app/voteRecord/saveVote.ajax",
                params, new MyResultCallback<NumberResponse>(this, pDialog) {

                    @Override
                    public void onResponse(NumberResponse response) {
                        if (ResponseUtil.isSuccess(DetailActivity.this,
                                response)) {
                            // The server total is preferred; without info, the local count grows
                            // by one.
                            if (response.getInfo() != null)
                                intNumber = response.getInfo().getNum();
                            else
                                intNumber += 1;
                            voteAnimTv.setVisibility(View.VISIBLE);

                            String fdVoteNum = String.valueOf(intNumber);
                            String numberTemp = "";
                            // The vote count is abbreviated by digit count: 999 stays "999", 1234
                            // gives "1千", 12345 gives "1万", 123456 gives "12万", and 1234567 keeps
                            // all but the last three digits, giving "1234万".
                            if (fdVoteNum.length() <= 3) {
                                numberTemp = fdVoteNum;
                            } else if (fdVoteNum.length() == 4) {
                                numberTemp = fdVoteNum.substring(0, 1) + "千";
                            } else if (fdVoteNum.length() == 5) {
                                numberTemp = fdVoteNum.substring(0, 1) + "万";
                            } else if (fdVoteNum.length() == 6) {
                                numberTemp = fdVoteNum.substring(0, 2) + "万";
                            } else if (fdVoteNum.length() > 6) {
                                numberTemp = fdVoteNum.substring(0,
                                        fdVoteNum.length() - 3) + "万";
                            }

                            voteNumberTv.setText(numberTemp);
                            // The animated text shows the full, unshortened total.
                            voteAnimTv.setText(intNumber + "张投票!");
                            voteAnimTv.startAnimation(voteInAnim);
                        }
                    }
                });

    }

    /**
     * 获取大使的投票数、收藏数、评论数及是否收藏
     */
    private void getEnvoy() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("envoyId", id);
        OkHttpClientManager.postAsyn("http://www.sportapp.example/web-app/app/user/getEnvoy.ajax",
                params, new MyResultCallback<EnvoyResponse>(this, pDialog) {

                    @Override
                    public void onResponse(EnvoyResponse response) {
                        if (ResponseUtil.isSuccess(DetailActivity.this,
                                response) && response.getInfo() != null) {

                            // The vote count comes as a string and is parsed to an int, so the
                            // same shortening rule as in toSupport applies to it.
                            intNumber = Integer.valueOf(response.getInfo()
                                    .getFdVoteNum());

                            String fdVoteNum = String.valueOf(intNumber);
                            String numberTemp = "";
                            if (fdVoteNum.length() <= 3) {
                                numberTemp = fdVoteNum;
                            } else if (fdVoteNum.length() == 4) {
                                numberTemp = fdVoteNum.substring(0, 1) + "千";
                            } else if (fdVoteNum.length() == 5) {
                                numberTemp = fdVoteNum.substring(0, 1) + "万";
                            } else if (fdVoteNum.length() == 6) {
                                numberTemp = fdVoteNum.substring(0, 2) + "万";
                            } else if (fdVoteNum.length() > 6) {
                                numberTemp = fdVoteNum.substring(0,
                                        fdVoteNum.length() - 3) + "万";
                            }
                            voteNumberTv.setText(numberTemp);
                            // The favourite and comment counts are shown exactly as the server
                            // sends them.
                            collectionNumberTv.setText(response.getInfo()
                                    .getFavCount());
                            commentNumberTv.setText(response.getInfo()
                                    .getCommentCount());

                            String status = response.getInfo().getStatus();
                            // Only the status "0" means not favourited; any other value, null
                            // included, turns the favourite state on.
                            isCollection = !"0".equals(status);

                            if (isCollection) {
                                collectionNumberTv.setCompoundDrawables(
                                        collectionedDrawable, null, null, null);
                                collectionNumberTv.setTextColor(getResources()
                                        .getColor(R.color.yellow_menu));
                            } else {
                                collectionNumberTv.setCompoundDrawables(
                                        unCollectionDrawable, null, null, null);
                                collectionNumberTv.setTextColor(getResources()
                                        .getColor(R.color.my_gray_split));
                            }
                        }
                    }
                });

    }

    /**
     * Colours the sign-up button using toSignUp's rules. Closed states get gray text and the open
     * state gets black text on the same yellow background. If the start date is zero or negative
     * and sign-up has begun, the button is left unchanged.
     */
    private void setSignUpBtnBackground() {
        long currentTime = System.currentTimeMillis();
        long fdEndDate = mInfobean.getFdEndDate();
        if (currentTime <= mInfobean.getFdSignupDate()) {
            bmBtn.setBackgroundColor(getResources().getColor(
                    R.color.yellow_menu));
            bmBtn.setTextColor(getResources().getColor(R.color.gray_unable));
        } else {
            // The start date must be greater than 0 here, while toSignUp tests only for non-zero.
            if (mInfobean.getFdStartDate() > 0) {

                if (currentTime >= fdEndDate) {
                    bmBtn.setBackgroundColor(getResources().getColor(
                            R.color.yellow_menu));
                    bmBtn.setTextColor(getResources().getColor(
                            R.color.gray_unable));
                    return;
                } else {

                    long startime = mInfobean.getFdStartDate();

                    // Same cut-offs as toSignUp: "0" closes 6 hours (21,600,000 ms) before the
                    // start, "1" at the start, and other values at the end date.
                    if ("0".equals(mInfobean.getFdSignEnd())) {

                        if (currentTime >= startime) {
                            bmBtn.setBackgroundColor(getResources().getColor(
                                    R.color.yellow_menu));
                            bmBtn.setTextColor(getResources().getColor(
                                    R.color.gray_unable));
                            return;
                        } else if ((startime - currentTime) <= (60 * 60 * 1000 * 6)) {
                            bmBtn.setBackgroundColor(getResources().getColor(
                                    R.color.yellow_menu));
                            bmBtn.setTextColor(getResources().getColor(
                                    R.color.gray_unable));
                            return;
                        }
                    } else if ("1".equals(mInfobean.getFdSignEnd())) {

                        if (currentTime >= startime) {
                            bmBtn.setBackgroundColor(getResources().getColor(
                                    R.color.yellow_menu));
                            bmBtn.setTextColor(getResources().getColor(
                                    R.color.gray_unable));
                            return;
                        }
                    } else if ("2".equals(mInfobean.getFdSignEnd())) {
                    }
                }
                bmBtn.setBackgroundColor(getResources().getColor(
                        R.color.yellow_menu));
                // Reached only when no closing rule matched and a start date is set.
                bmBtn.setTextColor(getResources().getColor(R.color.black));
            }
        }
    }

    /**
     * 获取 资讯活动的 评论 收藏 是否收藏 的信息 主要用于 资讯和活动详情获取是否收藏
     */
    private void getNewsStatus() {
        // Loads the server state of the news item: the sign-up data, the counts and the favourite
        // status.
        Map<String, String> params = new HashMap<String, String>();
        params.put("newsId", id);
        OkHttpClientManager.postAsyn("http://www.sportapp.example/web-app/app/news/getNews.ajax",
                params, new MyResultCallback<NewsResponse>(this, pDialog) {

                    @Override
                    public void onResponse(NewsResponse response) {
                        // A valid reply replaces the Infobean from the intent, so later sign-up
                        // checks use server dates and the server's sign-end rule.
                        if (ResponseUtil.isSuccess(DetailActivity.this,
                                response) && response.getInfo() != null) {
                            // 更新数据
                            // 使用中的信息
                            mInfobean = response.getInfo();// 使用了开始日期、结束日期、报名截止时间、
                            // 获取到是否报名判断的条件
                            collectionNumber = response.getInfo()
                                    .getFavoriteNum();

                            // The server view count overwrites the local value increased in
                            // initPageType, and onBackPressed returns this one.
                            viewsNum = response.getInfo().getFdViews();

                            collectionNumberTv.setText("" + collectionNumber);
                            // 设置评论的个数
                            commentNumberTv.setText(""
                                    + response.getInfo().getCommentNum());
                            String status = response.getInfo().getStatus();
                            // As in getEnvoy, every status other than "0" means favourited; the
                            // title-bar icon is updated here as well, because news pages show it.
                            isCollection = !"0".equals(status);
                            if (isCollection) {
                                collectionNumberTv.setCompoundDrawables(
                                        collectionedDrawable, null, null, null);

                                collectionNumberTv.setTextColor(getResources()
                                        .getColor(R.color.yellow_menu));
                                last2Img.setImageResource(R.drawable.btn_collection_press);

                            } else {
                                collectionNumberTv.setCompoundDrawables(
                                        unCollectionDrawable, null, null, null);
                                collectionNumberTv.setTextColor(getResources()
                                        .getColor(R.color.my_gray_split));
                                last2Img.setImageResource(R.drawable.btn_collection_normal);
                            }
                            // The price button is always hidden once the status has loaded.
                            Button btn = (Button) findViewById(R.id.detail_price);
                            btn.setVisibility(View.GONE);
                            // 设置报名按钮
                            setSignUpBtnBackground();

                            // The buy area appears only for paid items; free items hide it.
                            if (mInfobean.isFdIsCharge()) {
                                findViewById(R.id.detail_buy_layout)
                                        .setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.detail_buy_layout)
                                        .setVisibility(View.GONE);
                            }
                        }
                    }
                });
    }

}
