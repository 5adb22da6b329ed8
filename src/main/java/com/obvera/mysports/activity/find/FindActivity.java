/*
 * Hosts four discovery pages in a ViewPager (position 0 uses `dsListFragment`, 1 venues, 2 sports
 * circle, 3 activities) under five tab labels, a sliding underline image and two action bar icons.
 * A tap on a label goes through `initTabColor`, which marks the label and moves the pager. Every
 * page change comes back through `MyOnPageChangeListener`, which marks the label again, resets the
 * icons for that page and slides the underline. A click on an icon opens a different screen
 * depending on the current page. Results of screens started here are passed to the fragment of the
 * page current when they return. The fifth label only shows a "coming soon" toast.
 */
package com.obvera.mysports.activity.find;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.LoginActivity;
import com.obvera.mysports.activity.SPSearchActivity;
import com.obvera.mysports.activity.SearchActivity;
import com.obvera.mysports.activity.my.SendMessageActivity;
import com.obvera.mysports.activity.my.sparring.SparringApplyInfoActivity;
import com.obvera.mysports.activity.my.sparring.SparringDataActivity;
import com.obvera.mysports.fragment.find.ActiviteFragment;
import com.obvera.mysports.fragment.find.DslistFragment;
import com.obvera.mysports.fragment.find.SportsCircleFragment;
import com.obvera.mysports.fragment.find.VenueFragment;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.SharedUtil;

import java.util.ArrayList;
import java.util.List;

public class FindActivity extends BaseActivity implements View.OnClickListener {
    private DslistFragment dsListFragment;
    private VenueFragment venutFragment;
    public SportsCircleFragment sportsCircleFragement;

    private Fragment shopFragment;
    private Fragment ActiviteFragment;

    /**
     * Underline under the tab labels; it is sized in initImageView and moved by the page listener.
     */
    private ImageView slider;
    private ViewPager viewpager;
    private FindActivity parentActivity;
    private ImageView searchIv;
    private ImageView addIv;
    public boolean mHasLoadedOnce = false;
    /**
     * Start page read from the "index" extra, 0 when the extra is absent.
     */
    private int index;
    /**
     * Underline width in pixels, one fifth of the usable screen width.
     */
    private int bmpW;
    private int offset = 0;
    /**
     * Page the underline currently sits under; it picks the start point of the next slide
     * animation.
     */
    private int currIndex = 0;
    /**
     * Label order matches page positions 0-3, and the fifth label stands for the shop.
     */
    private List<TextView> tabList = new ArrayList<TextView>();
    /**
     * Time of the last tap on the bar in milliseconds, used for double-tap detection.
     */
    private long currentTime = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_new_find);
        setBarTitle("发现");
        initView();
        index = getIntent().getIntExtra("index", 0);
        // For a non-zero start page this fires the page listener, which sets the icons; page 0 is
        // already current, so the delayed block below sets them.
        viewpager.setCurrentItem(index);
        viewpager.postDelayed(new Runnable() {
            @Override
            public void run() {
                switch (index) {
                    case 0:
                        // A logged-in user whose preference "isEncoy"+userid is true gets the edit
                        // icon; everyone else, including a guest, gets the add icon.
                        if (mSportApplication.getUserid() != null) {
                            if (SharedUtil.getBoolean(FindActivity.this,"isEncoy"+mSportApplication.getUserid(),false)) {
                                setAddRes(R.drawable.tab_edit);
                            } else {
                                setAddRes(R.drawable.ds_list_add);
                            }
                        } else{
                            setAddRes(R.drawable.ds_list_add);
                        }
                        // actionLast2 is the same view as searchIv, as initView assigns them.
                        actionLast2.setImageResource(R.drawable.ds_list_search);
                        break;
                    case 1:
                        searchIv.setVisibility(View.VISIBLE);
                        addIv.setVisibility(View.GONE);
                        setLastTvGone();
                        break;
                    case 2:
                        searchIv.setVisibility(View.GONE);
                        addIv.setImageResource(R.drawable.ds_list_add);
                        addIv.setVisibility(View.VISIBLE);
                        setLastTvGone();
                        break;
                    case 3:
                        searchIv.setVisibility(View.GONE);
                        setLastText("发活动");
                        break;
                }
            }
        },500);


    }

    private void initView() {
        slider = (ImageView) findViewById(R.id.home_goods_slider);
        // Must run before the page listener is built below, because that listener copies `offset`
        // and `bmpW` into its fields when it is constructed.
        initImageView();
        // The pager is found before findPage is called, because findPage builds its tags from the
        // pager id.
        viewpager = (ViewPager) findViewById(R.id.find_viewpager);
        FragmentManager fm = getSupportFragmentManager();
        dsListFragment = (DslistFragment) findPage(fm, 0, new DslistFragment());
        venutFragment = (VenueFragment) findPage(fm, 1, new VenueFragment());
        sportsCircleFragement = (SportsCircleFragment) findPage(fm, 2, new SportsCircleFragment());
        ActiviteFragment = findPage(fm, 3, new ActiviteFragment());
        // A limit of 6 is more than the four pages, so every page fragment stays alive once
        // created and keeps its state while switching.
        viewpager.setOffscreenPageLimit(6);
        viewpager.setAdapter(new TabPagerAdapter(fm));
        viewpager.setOnPageChangeListener(new MyOnPageChangeListener());
        // The base activity's two action bar icons are reused here, with actionLast2 for search
        // and actionLast for add or edit.
        searchIv = actionLast2;
        addIv = actionLast;
        searchIv.setVisibility(View.VISIBLE);
        addIv.setVisibility(View.VISIBLE);
        searchIv.setOnClickListener(this);
        addIv.setOnClickListener(this);
        findViewById(R.id.find_bar).setOnClickListener(this);

        tabList.clear();
        tabList.add((TextView) findViewById(R.id.find_dashi));
        tabList.add((TextView) findViewById(R.id.find_venue));
        tabList.add((TextView) findViewById(R.id.find_sport));
        tabList.add((TextView) findViewById(R.id.find_activite));
        tabList.add((TextView) findViewById(R.id.find_shopping));
        for (int i = 0; i < tabList.size(); i++) {
            tabList.get(i).setOnClickListener(this);
        }
        // Marks the first label and moves the pager to 0; onCreate then moves it to the requested
        // start page.
        initTabColor(0);
    }

    /**
     * FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager id>:<position>".
     * After the activity is recreated, the restored fragment is found under that tag and reused,
     * so the fields point at the attached instances and not at detached copies. The fallback is
     * built on every call but is only returned when no tagged fragment exists.
     */
    private Fragment findPage(FragmentManager fm, int position, Fragment fallback) {
        Fragment page = fm.findFragmentByTag("android:switcher:" + viewpager.getId() + ":" + position);
        return page != null ? page : fallback;
    }

    public void setAddRes(int res){
        addIv.setVisibility(View.VISIBLE);
        addIv.setImageResource(res);
    }
    private void initImageView() {
        // The underline is 10 px high and one fifth of the usable width wide. `offset` works out
        // to 0 because `bmpW` already equals screenW / 5, so the matrix translation is 0. Example:
        // for screenW 1080, bmpW is 216.
        LinearLayout.LayoutParams para = (LinearLayout.LayoutParams) slider.getLayoutParams();
        para.height = 10;
        para.leftMargin = AppUtil.dip2px(this, 0);
        DisplayMetrics dm = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW =  dm.widthPixels - AppUtil.dip2px(this, 0)*5;
        para.width =screenW / 5;
        bmpW = screenW / 5;
        slider.setLayoutParams(para);
        offset = (screenW / 5 - bmpW) / 5;
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        slider.setImageMatrix(matrix);
    }

    /**
     * Tab 4 has no page, so it only shows the toast and leaves the current label and page alone.
     * Other values mark exactly one label and move the pager to it.
     */
    private void initTabColor(int tab) {
        if (tab == 4) {
            MyToast.showMessage(this, "积分商城即将开放中，敬请期待...");
        } else {
            for (int i = 0; i < tabList.size(); i++) {
                if (i == tab) {
                    tabList.get(i).setSelected(true);
                    viewpager.setCurrentItem(i);
                } else {
                    tabList.get(i).setSelected(false);
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (viewpager != null) {
            // Only the fragment of the page showing now gets the result. So a result from a screen
            // opened on page 1 reaches the venue fragment only if page 1 is still current when it
            // returns.
            switch (viewpager.getCurrentItem()) {
                case 0:
                    dsListFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 1:
                    venutFragment.onActivityResult(requestCode, resultCode, data);
                    break;
                case 2:
                    sportsCircleFragement.onActivityResult(requestCode, resultCode, data);
                    break;
                case 3:
                    ActiviteFragment.onActivityResult(requestCode, resultCode, data);
                    break;
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Intent intent;
        Intent logintent;
        switch (v.getId()) {
            // The text action is shown on page 3 and opens the activity-publishing web page in
            // DetailActivity with type "7".
            case R.id.actionbar_lastTv:
                Intent scoreIntent = new Intent(this, DetailActivity.class);
                scoreIntent.putExtra("url", "http://app.example/web-app/app/index/activity.htm");
                scoreIntent.putExtra("title", "发布活动");
                scoreIntent.putExtra("type", "7");
                startActivity(scoreIntent);
                break;
            case R.id.actionbar_last:
                // The meaning of this icon depends on the page: on page 0 it is login or a
                // sparring screen, on page 2 login or a new post, and on page 3 the publish page.
                // Page 1 hides it.
                if (viewpager.getCurrentItem() == 0) {
                    boolean isLogin = AppUtil.isLogin(this, null, false);
                    if (!isLogin) {
                        logintent = new Intent(this, LoginActivity.class);
                        logintent.putExtra("isMyFagment", true);
                        // Request code 20 marks a login; its result is forwarded to the current
                        // page's fragment through onActivityResult.
                        startActivityForResult(logintent, 20);
                    } else {
                        // The same "isEncoy"+userid preference that chose the icon picks the
                        // screen, so the edit icon leads to SparringApplyInfoActivity and the add
                        // icon to SparringDataActivity.
                        if (SharedUtil.getBoolean(this,"isEncoy"+mSportApplication.getUserid(),false)) {
                            startActivity(new Intent(this, SparringApplyInfoActivity.class));
                        } else {
                            startActivity(new Intent(this, SparringDataActivity.class));
                        }
                    }
                    // Runs whether or not the user was logged in, right after the next screen is
                    // started.
                    dsListFragment.initSelectLocation();
                } else if (viewpager.getCurrentItem() == 2) {
                    boolean isLogin = AppUtil.isLogin(this, null, false);
                    if (!isLogin) {
                        Intent intent1 = new Intent(this, LoginActivity.class);
                        startActivityForResult(intent1, 20);
                    } else {
                        Intent intent1 = new Intent(this, SendMessageActivity.class);
                        // Request code 30 lets the sports circle fragment tell, through the
                        // forwarded result, that a post screen has returned.
                        startActivityForResult(intent1, 30);
                    }
                } else if (viewpager.getCurrentItem() == 3) {
                    Intent activeIntent = new Intent(this, DetailActivity.class);
                    activeIntent.putExtra("url", "http://app.example/web-app/app/index/activity.htm");
                    activeIntent.putExtra("title", "发布活动");
                    activeIntent.putExtra("type", "7");
                    startActivity(activeIntent);
                }
                break;
            case R.id.actionbar_last2:
                if (viewpager.getCurrentItem() == 0) {
                    intent = new Intent(this, SPSearchActivity.class);
                    intent.putExtra("fdActiveId", mSportApplication.getActiveId());
                    startActivity(intent);
                    dsListFragment.initSelectLocation();
                } else if (viewpager.getCurrentItem() == 1) {
                    intent = new Intent(this,SearchActivity.class);
                    intent.putExtra("type", 2);
                    intent.putExtra("FromSparring", false);
                    // The venue search runs with type 2 and request code 13, and its result is
                    // forwarded while page 1 is still current.
                    startActivityForResult(intent, 13);
                    venutFragment.initSelectLocation();
                }

                break;
            case R.id.find_bar:
                // two taps within 500 ms count as a double tap for the current page
                if (System.currentTimeMillis() - currentTime < 500) {
                    currentTime = 0;
                    // Only pages 0 to 2 react to a double tap; page 3 ignores it.
                    switch (viewpager.getCurrentItem()) {
                        case 0:
                            dsListFragment.ondoubleClick();
                            break;
                        case 1:
                            venutFragment.ondoubleClick();
                            break;
                        case 2:
                            sportsCircleFragement.ondoubleClick();
                            break;
                    }
                }
                currentTime = System.currentTimeMillis();
                break;
            case R.id.find_dashi:
                initTabColor(0);
                break;
            case R.id.find_venue:
                initTabColor(1);
                break;
            case R.id.find_sport:
                initTabColor(2);
                break;
            case R.id.find_activite:
                initTabColor(3);
                break;
            // The shop label never moves the pager; it only shows the notice.
            case R.id.find_shopping:
                MyToast.showMessage(this, "积分商城即将开放中，敬请期待...");
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // While the sports circle's full-screen photo pager is showing and carries its helper in
        // the tag, Back closes the photo at the current position instead of leaving the activity.
        if (sportsCircleFragement.photopage != null && sportsCircleFragement.photopage.getVisibility() == View.VISIBLE) {
            ImageBigUtil imageBigUtil = (ImageBigUtil) sportsCircleFragement.photopage.getTag();
            if (imageBigUtil != null) {
                imageBigUtil.closeView(sportsCircleFragement.photopage.getCurrentItem());
                return;
            }
        }
        super.onBackPressed();
    }

    class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Four pages, positions 0-3, each returning an instance built or restored in initView
         * instead of creating a new one.
         */
        @Override
        public int getCount() {
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = dsListFragment;
                    break;
                case 1:
                    fragment = venutFragment;
                    break;
                case 2:
                    fragment = sportsCircleFragement;
                    break;
                case 3:
                    fragment = ActiviteFragment;
                    break;
                case 4:
                    fragment = ActiviteFragment;
                    break;
            }
            return fragment;
        }
    }

    public void setCurrentItem(int pos) {
        if (viewpager != null) {
            viewpager.setCurrentItem(0);
        }

    }

    class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * The underline's x positions for pages 1-3, in multiples of one tab width; page 0 uses
         * `offset`. These are computed once, when the listener is created. Example: with bmpW 216
         * and offset 0, they are 216, 432 and 648.
         */
        int one = offset * 2 + bmpW;
        int two = one * 2;
        int three =  one * 3;

        @Override
        public void onPageSelected(int pos) {
           // A position of 4 shows the notice and marks the label of the page the underline is
           // still under.
           if (pos == 4) {
                MyToast.showMessage(FindActivity.this, "积分商城即将开放中，敬请期待...");
                initTabColor(currIndex);

            } else {
               // The back-swipe gesture is active only on page 0, presumably so sideways swipes on
               // the other pages go to the pager.
               if(pos == 0){
                   backLayout.setHaveGesture(true);
               }else{
                   backLayout.setHaveGesture(false);
               }
               initTabColor(pos);
               Animation animation = null;
               // Each case slides the underline from the previous page's x to the new page's x.
               // Example: moving from page 1 to 3 animates from one (216) to three (648). When
               // currIndex equals pos, no case matches and no animation runs.
               switch (pos) {
                    case 0:
                        if (currIndex == 1) {
                            animation = new TranslateAnimation(one, 0, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, 0, 0, 0);
                        } else if (currIndex == 3) {
                            animation = new TranslateAnimation(three, 0, 0, 0);
                        }

                        searchIv.setVisibility(View.VISIBLE);
                       setLastTvGone();
                        // The same icon choice as in onCreate, so page 0 looks the same whether it
                        // is reached at start or by swiping.
                        if (mSportApplication.getUserid() != null) {
                            if (SharedUtil.getBoolean(FindActivity.this,"isEncoy"+mSportApplication.getUserid(),false)) {
                                setAddRes(R.drawable.tab_edit);
                            } else {
                                setAddRes(R.drawable.ds_list_add);
                            }
                        } else{
                            setAddRes(R.drawable.ds_list_add);
                        }
                       addIv.setVisibility(View.VISIBLE);

                        break;
                    case 1:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, one, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, one, 0, 0);
                        } else if (currIndex == 3) {
                            animation = new TranslateAnimation(three, one, 0, 0);
                        }
                        searchIv.setVisibility(View.VISIBLE);
                        addIv.setVisibility(View.GONE);
                        setLastTvGone();
                        break;
                    case 2:
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, two, 0, 0);
                        } else if (currIndex == 1) {
                            animation = new TranslateAnimation(one, two, 0, 0);
                        } else if (currIndex == 3) {
                            animation = new TranslateAnimation(three, two, 0, 0);
                        }
                        searchIv.setVisibility(View.GONE);
                        addIv.setImageResource(R.drawable.ds_list_add);
                        addIv.setVisibility(View.VISIBLE);
                        setLastTvGone();
                        break;
                    case 3:
                        // Page 3 shows the text action "发活动"; the add icon keeps whatever state
                        // the previous page left it in.
                        searchIv.setVisibility(View.GONE);
                        setLastText("发活动");
                        if (currIndex == 0) {
                            animation = new TranslateAnimation(offset, three, 0, 0);
                        } else if (currIndex == 1) {
                            animation = new TranslateAnimation(one, three, 0, 0);
                        } else if (currIndex == 2) {
                            animation = new TranslateAnimation(two, three, 0, 0);
                        }
                        break;
                }
               // Updated only after the animation is chosen, because the start point depends on
               // the old value.
               currIndex = pos;
              if (animation != null) {
                  // TranslateAnimation moves only the drawing, so fill-after keeps the underline
                  // at the new tab after the 300 ms slide.
                  animation.setFillAfter(true);
                  animation.setDuration(300);
                  slider.startAnimation(animation);
              }
            }
        }


        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }


    }

}
