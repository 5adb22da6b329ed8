/*
 * Shows one coach's profile, fetched by the id passed in the launching intent, and lets the user
 * follow or unfollow that coach, share the profile, or open the coach's courses. onCreate reads
 * the id and, only when it is non-empty, binds the views and posts a request whose callback fills
 * the header, up to two course rows and the resume text. The loaded CoachBean is kept in info and
 * shared by the click handlers and the follow callbacks, which edit its status and popularity
 * count in place; clicks other than back are ignored until it has arrived. When the screen is
 * closed, the popularity count and the list position go back to the caller as the activity result.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.CoachBean;
import com.obvera.mysports.bean.CourseRow;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CoachResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.MyScrollView;
import com.obvera.mysports.widget.PictureAndTextEditorView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Title: CoachDetailActivity.java
 * @Description: 教练详情界面
 */
public class CoachDetailActivity extends BaseActivity {
	private TextView attentionTv;
	private TextView		nameTv;
	private ImageView		headView;
	private ImageView		sexIv;
	private TextView		itemTv;
	private TextView		otherTv;
	private TextView		courseNumTv;
	private PictureAndTextEditorView  remarkTv;
	/**
	 * Coach from the last successful load; null until then, and every click handler except back
	 * reads it.
	 */
	private CoachBean info;
	private LinearLayout courseLayout;
	private LinearLayout courseListlayout;
	private LinearLayout moreLayout;
	private LinearLayout remarkLayout;
	private String id;
	private ImageView img;
	/**
	 * Set when the share screen is launched, so onPause shows the background image only for that
	 * transition; onResume hides it again.
	 */
	private boolean isShare;
	/**
	 * Index supplied by the caller (-1 when absent), echoed back unchanged in the result.
	 */
	private int position;
	/**
	 * Popularity count kept current through follow and unfollow so the caller can be told the new
	 * value; stays 0 if no load succeeds.
	 */
	private int fdVoteNum=0;
	private RelativeLayout topLayout;
	private ColorDrawable colorDrawable;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_coach_detail);
		actionBar.hide();
		id = getIntent().getStringExtra("id");
		position = getIntent().getIntExtra("position",-1);
		// Without an id, no views are bound and no request is sent, leaving the layout's defaults
		// on screen.
		if(!TextUtils.isEmpty(id)){
			initUI();
			initData();
		}	
	}

	private void initUI(){
		remarkLayout = (LinearLayout) findViewById(R.id.coach_detail_remark_layout);
		findViewById(R.id.coach_detail_share).setOnClickListener(this);
		findViewById(R.id.coach_detail_back).setOnClickListener(this);
		attentionTv = (TextView) findViewById(R.id.coach_detail_attention);
		attentionTv.setOnClickListener(this);
		// The follow button is hidden when the viewed coach is the logged-in user.
		if(id.equals(mSportApplication.getUserid())) attentionTv.setVisibility(View.GONE);
		headView = (ImageView) findViewById(R.id.coach_detail_headimg);
		
		nameTv = (TextView) findViewById(R.id.coach_detail_name);
		sexIv = (ImageView) findViewById(R.id.coach_detail_sex);
		itemTv = (TextView) findViewById(R.id.coach_detail_item);
		otherTv = (TextView) findViewById(R.id.coach_detail_other);
		courseNumTv = (TextView) findViewById(R.id.coach_detail_course_num);
		courseListlayout = (LinearLayout) findViewById(R.id.coach_detail_course_list_layout);
		courseLayout = (LinearLayout) findViewById(R.id.coach_detail_course_layout);
		moreLayout = (LinearLayout) findViewById(R.id.coach_detail_more_course_lyout);
		moreLayout.setOnClickListener(this);
		remarkTv = (PictureAndTextEditorView) findViewById(R.id.coach_detail_remark);
		img = (ImageView)findViewById(R.id.coach_detail_imgbg);
		topLayout = (RelativeLayout) findViewById(R.id.caoch_detail_toplayout);
		MyScrollView scrollview = (MyScrollView) findViewById(R.id.coach_detail_scrollview);
		// One drawable is reused for every scroll event; only its alpha changes.
		colorDrawable  = new ColorDrawable(getResources().getColor(R.color.black));
		// Fade the top bar in over the first 300px of scrolling
		scrollview.setOnScrollListener(new MyScrollView.OnScrollListener() {
			
			public void onScroll(int scrollY) {
				// Example: scrollY 150 gives dex 0.5 and alpha (int)127.5 = 127; any scrollY of
				// 300 or more is clamped to fully opaque 255.
				double dex = (double)scrollY/300;
				int alpha = 0;
				if(dex < 1){
					alpha = (int) (255*dex);
				}else{
					alpha = 255;
				}
				colorDrawable.setAlpha(alpha);
				topLayout.setBackgroundDrawable(colorDrawable);
			}
		});
	}

	private void initData(){
		OkHttpClientManager.Param[] params = new OkHttpClientManager.Param[]{new OkHttpClientManager.Param("id", id)};
		// The callback is tied to the progress dialog pDialog, and views are filled only when
		// ResponseUtil accepts the response.
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/trainers/selectBaseTrainers.ajax", params, new MyResultCallback<CoachResponse>(this,pDialog) {

			@Override
			public void onResponse(CoachResponse response) {
				if(ResponseUtil.isSuccess(CoachDetailActivity.this, response)){
					info = response.getInfo();
					nameTv.setText(info.getFdName());
					Glide.with(CoachDetailActivity.this)
					.load(info.getFdHeadImage())
					.placeholder((R.drawable.default_head))
					.bitmapTransform(new GlideRoundTransform(CoachDetailActivity.this))
					.into(headView);
					if("F".equals(info.getFdSex())){//F为女
						sexIv.setImageResource(R.drawable.ico_woman);
					}
					itemTv.setText(info.getFdTag());
					// Builds "address | years of teaching | popularity"; the follow and unfollow
					// callbacks rebuild the same format with the updated count.
					String otherStr = "";
					otherStr += info.getFdAddress()+" | ";
					otherStr += info.getFdAge()+"年教龄 | ";
					otherStr += info.getFdVoteNum()+"人气";
					fdVoteNum = info.getFdVoteNum();
					otherTv.setText(otherStr);
					List<CourseRow> courseslist = info.getCourses();
					// The course section is shown only when the response has at least one course;
					// the header count comes from getCount, not from the list size.
					if(courseslist!=null && courseslist.size()>0){
						courseLayout.setVisibility(View.VISIBLE);
						courseNumTv.setText("共"+info.getCount()+"个课程");
						// The more-courses entry is hidden when the total count is 2 or fewer,
						// since up to two rows are drawn here.
						if(info.getCount()<=2) moreLayout.setVisibility(View.GONE);
						toinitCourseLayout(courseslist);
					}else{
						courseLayout.setVisibility(View.GONE);
					}

					String fdResume = info.getFdResume();
					// An empty resume hides the section and is replaced with an empty string
					// before being handed to the editor view.
					if(TextUtils.isEmpty(fdResume)){
						fdResume = "";
						remarkLayout.setVisibility(View.GONE);
					}
					remarkTv.setLineSpacing(10f, 1f);
					remarkTv.setTextSize(15f);
					remarkTv.setTextImage(fdResume);
					
					if("1".equals(info.getStatus())){//0未关注  1已关注
						attentionTv.setText("已关注");
						attentionTv.setCompoundDrawables(null, null, null, null);
					}
				}

			}
		});
	}

	@Override
    public void onBackPressed() {
			// Result code 11 carries the original position and the possibly changed popularity, so
			// the caller can update that row.
			Intent intent = new Intent();
			intent.putExtra("position", position);
			intent.putExtra("fdVoteNum", fdVoteNum);
			setResult(11, intent);
	        super.onBackPressed();
     }
	protected void toinitCourseLayout(List<CourseRow> list) {
		// Existing rows are cleared first so that a reload after login does not append duplicates.
		courseListlayout.removeAllViews();
		for(int i=0;i<list.size();i++ ){
			// At most the first two courses are drawn, matching the more-courses threshold.
			if(i>=2){
				break;
			}
			View itemlayout = getLayoutInflater().inflate(R.layout.coach_detail_course_layout, null);
			ImageView line = (ImageView)itemlayout.findViewById(R.id.coach_detail_course_line);
			ImageView courseImg = (ImageView)itemlayout.findViewById(R.id.coach_detail_course_img);
			TextView nameTv =(TextView) itemlayout.findViewById(R.id.coach_detail_course_name);
			TextView priceTv = (TextView)itemlayout.findViewById(R.id.coach_detail_course_price);
			final CourseRow row = list.get(i);
			Glide.with(this).load(row.getFdImage()).
			placeholder((R.drawable.default_smallpic)).into(courseImg);
			nameTv.setText(row.getFdName());
			double fdMinPrice = row.getFdMinPrice();
			double fdMaxPrice = row.getFdMaxPrice();
			// A min and max of 80 and 80 show a single per-person price, while 80 and 120 show a
			// from–to range; each value goes through AppUtil.doubleTrans.
			if(fdMinPrice==fdMaxPrice){
				priceTv.setText("￥"+AppUtil.doubleTrans(fdMinPrice)+"/人");
			}else{
				priceTv.setText("￥"+AppUtil.doubleTrans(fdMinPrice)+"/人—￥"+AppUtil.doubleTrans(fdMaxPrice)+"/人");
			}
			// The divider is hidden only when this row is the list's last element.
			if(i==list.size()-1) line.setVisibility(View.GONE);
			// row is final, so each row's listener opens the course that row was built from.
			itemlayout.setOnClickListener(new View.OnClickListener() {
				public void onClick(View arg0) {
					Intent intent = new Intent(CoachDetailActivity.this,CourseDetailActivity.class);
					intent.putExtra("id", row.getId());
					intent.putExtra("coachId", id);
					intent.putExtra("coachName", info.getFdName());
					intent.putExtra("courseName", row.getFdName());
					startActivity(intent);
				}
			});

			courseListlayout.addView(itemlayout);
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Before the coach has loaded, only the back button works, so the cases below can read
		// info without a null check.
		if(info == null && v.getId() != R.id.coach_detail_back) return;
		switch (v.getId()) {
		case R.id.coach_detail_more_course_lyout:
			Intent intent = new Intent(this,CourseListActivity.class);
			intent.putExtra("fdTrainerId", id);
			intent.putExtra("coachName", info.getFdName());
			startActivity(intent);
			break;
		case R.id.coach_detail_back:
			onBackPressed();
			break;
		case R.id.coach_detail_share:
			isShare = true;
			Intent intent2 = new Intent(this, ShareActivity.class);
			intent2.putExtra("from", "coachshare");
			intent2.putExtra("title","悦运动教练"+info.getFdName());
			intent2.putExtra("shareicon",info.getFdHeadImage());
			intent2.putExtra("id",info.getId());
			startActivity(intent2);
			break;
		case R.id.coach_detail_attention:
			// Login is checked first, passing true; the else belongs to the status test, so a
			// coach with any status other than "0" is unfollowed.
			if(AppUtil.isLogin(CoachDetailActivity.this, true)) if("0".equals(info.getStatus())) toAttention();
			else toCallAttention();
			break;

		default:
			break;
		}
	}
	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only request code 997 is handled. If the user is now logged in, the profile is reloaded
		// to refresh the follow status, and the follow button's visibility is recomputed against
		// the current user id.
		if(arg0==997){
			if(AppUtil.isLogin(CoachDetailActivity.this, false)) {
				initData();
				if(id.equals(mSportApplication.getUserid())) attentionTv.setVisibility(View.GONE);
				else attentionTv.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		if(isShare){
			img.setVisibility(View.VISIBLE);
			isShare=false;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// img is null when onCreate skipped initUI for a missing id, hence the check.
		if(img != null) img.setVisibility(View.GONE);
	}
	private void toAttention() {
		Map<String, String> params = new HashMap<String, String>();
		params.put("attentionUserId", id);
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/attention.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {
			@Override
			public void onResponse(BaseBean response) {
				if(ResponseUtil.isSuccess(CoachDetailActivity.this, response)){
					// Status and count are updated locally on the server's success without
					// refetching; the count goes up by one, e.g. 12 becomes 13.
					info.setStatus("1");
					MyToast.showMessage(CoachDetailActivity.this, "关注成功");
					attentionTv.setCompoundDrawables(null, null, null, null);
					fdVoteNum = info.getFdVoteNum()+1;
					info.setFdVoteNum(fdVoteNum);
					String otherStr = "";
					otherStr += info.getFdAddress()+" | ";
					otherStr += info.getFdAge()+"年教龄 | ";
					otherStr += fdVoteNum+"人气";
					otherTv.setText(otherStr);
					attentionTv.setText("已关注");
				}
			}
		});
	}
	private void toCallAttention(){
		Map<String, String> params = new HashMap<String, String>();
		params.put("attentionUserId", id);
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/cancelAttention.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {
			@Override
			public void onResponse(BaseBean response) {
				if(ResponseUtil.isSuccess(CoachDetailActivity.this, response)){
					info.setStatus("0");
					MyToast.showMessage(CoachDetailActivity.this, "取消关注成功");
					// Bounds must be set explicitly, because setCompoundDrawables draws nothing
					// for a drawable with empty bounds.
					Drawable attention = getResources().getDrawable(R.drawable.icon_attention);
					attention.setBounds(0, 0, attention.getMinimumWidth(), attention.getMinimumHeight());
					attentionTv.setCompoundDrawables(attention, null, null, null);
					// Mirror of follow: status goes to "0" and the count drops by one, e.g. 13
					// back to 12.
					fdVoteNum = info.getFdVoteNum()-1;
					info.setFdVoteNum(fdVoteNum);
					String otherStr = "";
					otherStr += info.getFdAddress()+" | ";
					otherStr += info.getFdAge()+"年教龄 | ";
					otherStr += fdVoteNum+"人气";
					otherTv.setText(otherStr);
					attentionTv.setText("关注");
				}
			}
		});
	}
}
