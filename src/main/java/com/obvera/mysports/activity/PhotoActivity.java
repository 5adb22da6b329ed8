/*
 * Full-screen viewer that pages through one or more image URLs. onCreate fills the list either
 * from a single imgurl extra or from a bundle holding a string list or serialized ImageBean items.
 * initUI then builds a pager whose adapter makes one PhotoFragment per URL, plus a row of dot
 * indicators. The pos extra picks both the first page shown and the first highlighted dot.
 * onPageSelected moves the highlight as the user swipes.
 */
package com.obvera.mysports.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.ImageBean;
import com.obvera.mysports.fragment.PhotoFragment;
import com.obvera.mysports.util.NormalUtil;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: PhotoActivity.java
 * @Description: 查看图片界面 （可多图，可单图）
 */
public class PhotoActivity extends BaseActivity implements
        ViewPager.OnPageChangeListener {
    private MyViewpage photopage;
    /**
     * The adapter and the indicator row both read this list. It must be filled before initUI,
     * because the dots are built only once, from its size at that moment.
     */
    private List<String> list = new ArrayList<String>();
    private LinearLayout indicaotrLayout;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo);
        setBarTitle("查看图片");
        actionBar.hide();
        /**是否是单张图片*/
        boolean simple = getIntent().getBooleanExtra("Simple", false);
        if (simple) {
            String url = getIntent().getStringExtra("imgurl");
            list.add(url);
        }
        /**多张图片*/
        else {
           getPhotoNum();
        }
        initUI();
    }
    /**获取图片地址列表*/
    private void getPhotoNum() {
        // With no bundle the list stays empty, giving a pager with no pages and no dots.
        Bundle bundle = getIntent().getBundleExtra("bundle");
        if (bundle!= null) {
            boolean isStringList = bundle.getBoolean("isStringList", false);
            if (isStringList) {
               // This replaces the list object outright. If the key is absent, the activity is
               // told to finish and gets an empty list so that initUI still has a list to read.
               list = bundle.getStringArrayList("stringList");
           if (list==null) {
               list = new ArrayList<String>();
               finish();
           }
            }else {
                List<ImageBean>  imageBeans = (List<ImageBean>) bundle.getSerializable("list");
                list.clear();
                // A null ImageBean list leaves the list empty. Otherwise each bean adds its image
                // URL, in order.
                for (int i = 0; imageBeans!= null && i < imageBeans.size(); i++) {
                    list.add(imageBeans.get(i).getFdImageUrl());
                }
            }
        }
    }


    /**
     * 初始化UI
     */
    private void initUI() {
        photopage = (MyViewpage) findViewById(R.id.iv_viewpager);
        photopage.setAdapter(new FramepagerAdater(getSupportFragmentManager()));
        photopage.setOnPageChangeListener(this);
        // pos defaults to 0. For example, pos 2 with four URLs highlights the third dot and opens
        // on the third page.
        int pos = getIntent().getIntExtra("pos", 0);
        int with = NormalUtil.dip2px(this, 10.0F);
        indicaotrLayout = (LinearLayout) findViewById(R.id.LinearLayout_indicator);
        for (int i = 0; i < list.size(); i++) {
            LinearLayout.LayoutParams params;
            ImageView img = new ImageView(this);
            // Every dot gets the same id, 1000. onPageSelected calls findViewById on each dot
            // itself, which returns that same view, so the shared id never mixes dots up.
            img.setId(1000);
            if (i == pos) {
                img.setImageResource(R.drawable.ico_circle_white);
            } else {
                img.setImageResource(R.drawable.ico_circle_gray);
            }
            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // A 10dp padding on every side spaces the dots apart.
            img.setPadding(with, with, with, with);
            img.setLayoutParams(params);
            indicaotrLayout.addView(img);
        }
        photopage.setCurrentItem(pos);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Walks every dot and whitens only the one at the selected index.
        for (int i = 0; i < indicaotrLayout.getChildCount(); i++) {
            ImageView img = (ImageView) indicaotrLayout.getChildAt(i).findViewById(1000);
            if (i == position) {
                img.setImageResource(R.drawable.ico_circle_white);
            } else {
                img.setImageResource(R.drawable.ico_circle_gray);
            }
        }

    }

    class FramepagerAdater extends FragmentPagerAdapter {

        public FramepagerAdater(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each page gets its position and URL through its arguments bundle, and receives this
            // activity through the constructor.
            Fragment fragment = new PhotoFragment(PhotoActivity.this);
            Bundle args = new Bundle();
            args.putInt("position", position);
            args.putString("imgUrl", (String) list.get(position));
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return list.size();
        }


    }

}
