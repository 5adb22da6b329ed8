/*
 * Lets the user rate and review a completed order, then sends the score and text to the server.
 * initView reads the OrderInfo, list position and navigation flag from the launching Intent, fills
 * the header, and wires up the rating bar and text box. The rating listener keeps score in whole
 * stars, and the commit click checks the score and text before toSubmit posts them. On success the
 * activity returns result code 1 with status "5" and the incoming position, first opening the
 * order detail screen when asked to.
 */
package com.obvera.mysports.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.OrderInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.HashMap;
import java.util.Map;

public class ToEvaluateActivity extends BaseActivity {

	private TextView nameTv;
	private TextView dataTv;
	private TextView moneyTv;
	private ImageView headIv;
	private EditText evaluate_et;
	
	/**
	 * Shows how many of the 60 allowed characters remain; the text watcher updates it.
	 */
	private TextView evaluate_et_number;

	/**
	 * Shows the word label for the current whole-star score.
	 */
	private TextView evaluate_text;

	private RatingBar ratingBar;
	
	/**
	 * Whole-star rating from 1 to 5. It stays 0 until the rating bar first reports a change, and
	 * commit refuses to submit while it is 0.
	 */
	private int score=0;

	/**
	 * Order being rated, taken from the "OrderInfo" extra; without it the screen finishes at once.
	 */
	private OrderInfo info;

	/**
	 * Time text for the header: the "sportTime" extra if one was supplied, otherwise built from
	 * the order's own date and time slot.
	 */
	private String dateString;
	/**
	 * List position from the caller, sent back in both the result Intent and the order detail
	 * Intent.
	 */
	private int position;
	/**
	 * When true, a successful submit also opens the order detail screen before finishing.
	 */
	private boolean isNeedIntent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_toevaluate);
		setBarTitle("评价");
		initView();
	}

	private void initView() {
		nameTv= (TextView) findViewById(R.id.order_name);
		dataTv= (TextView) findViewById(R.id.order_data);
		headIv= (ImageView) findViewById(R.id.order_head);
		moneyTv= (TextView) findViewById(R.id.evaluate_money);
		evaluate_et_number=(TextView) findViewById(R.id.evaluate_et_number);
		evaluate_et=(EditText) findViewById(R.id.evaluate_et);
		evaluate_text= (TextView) findViewById(R.id.evaluate_text);

		findViewById(R.id.evaluate_commit).setOnClickListener(this);
		findViewById(R.id.evaluate_score_explain).setOnClickListener(this);

		info= (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
		position=getIntent().getIntExtra("position", 0);
		isNeedIntent = getIntent().getBooleanExtra("isNeedIntent", false);
		
		ratingBar=(RatingBar) findViewById(R.id.evaluate_roomRatingBar);

		// The click listeners are already set above, but everything below depends on info, so a
		// missing extra ends the screen here.
		if(info==null){
			finish();
		}else{
			moneyTv.setText("￥"+info.getFdTotalPrice()+"元");
			dateString = getIntent().getStringExtra("sportTime");
			if (dateString==null) {
				String first;
				// The time field may list slots separated by ";" or ","; only the first slot is
				// used, as the start hour. For "9;10" with quantity 2, the header reads the date
				// followed by "  9:00 - 11:00".
				if (info.getFdTime().contains(";")) {
					first = info.getFdTime().split(";")[0];
				}else {
					first = info.getFdTime().split(",")[0];
				}
				// The first slot must be a plain integer hour, because it is parsed and then added
				// to the quantity.
				int intTime = Integer.valueOf(first);
				String time = "  "+intTime+":00 - " + (info.getFdQuantity()+intTime) +":00";
				dateString = info.getFdDateTime()+time;
			}
			dataTv.setText(dateString);
			nameTv.setText(info.getFdNickName());

			Glide.with(this).load(info.getFdHeadImage()).bitmapTransform(new GlideRoundTransform(this)).into(headIv);

			ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
				
				@Override
				public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
					PLog.d("ratingbar change,rating:"+rating+"int rating="+(int)(rating+0.5));
					// Rounds half up to a whole star: 3.5 becomes 4 and 2.4 becomes 2. Values
					// outside 1..5 leave the label unchanged.
					score = (int) (rating+0.5);
					switch (score) {
					case 1:
						evaluate_text.setText("极差");
						break;
					case 2:
						evaluate_text.setText("失望");
						break;
					case 3:
						evaluate_text.setText("一般");
						break;
					case 4:
						evaluate_text.setText("满意");
						break;
					case 5:
						evaluate_text.setText("惊喜");
						break;

					default:
						break;
					}
				}
			});

			ratingBar.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					float rating = ratingBar.getRating();
					// Scales to tenths so that a half star leaves a remainder: 2.5 gives 25, 25 %
					// 10 is 5, and the rating is raised to 3.0.
					int ratings=(int)(rating*10);
					PLog.d("clickListener ratings:"+rating);
					if (ratings%10!=0) {
						ratingBar.setRating(ratingBar.getRating()+0.5f);
					}
				}
			});

			evaluate_et.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before,
						int count) {

				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Setting the truncated text below fires this watcher again with exactly 60
					// characters, which takes the else branch and shows 0 remaining.
					String input=evaluate_et.getText().toString();
					int inputLong=input.length();
					if (60 < inputLong) {
						evaluate_et.setText(input.subSequence(0, 60));
						// setText moves the cursor to the start, so it is put back at the end of
						// the 60 characters.
						evaluate_et.setSelection(60);
						evaluate_et_number.setText("0");
					}else {
						evaluate_et_number.setText(""+(60 - inputLong));
					}
				}
			});
		}
		
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.evaluate_score_explain:
			Intent scoreIntent = new Intent(this, DetailActivity.class);
			scoreIntent.putExtra("url", "http://www.sports.example/web-app/H5/integra_Help.html");
			scoreIntent.putExtra("title", "积分说明");
			scoreIntent.putExtra("type", "7");
			startActivity(scoreIntent);
			break;
		case R.id.evaluate_commit:
			// Both a star score and non-empty text are required before anything is sent.
			if (score==0) {
				MyToast.showMessage(this, "先评个星级呗~");
			}else {
				String content=evaluate_et.getText().toString();
				if (TextUtils.isEmpty(content)) {
					MyToast.showMessage(this, "给点意见和建议呗");
				}else {
					toSubmit(content);
				}
			}
			break;

		default:
			break;
		}
	}

	private void toSubmit(String content) {
		// Sends the envoy id, review text, order id and score as form fields.
		Map<String, String> params = new HashMap<String, String>();
		params.put("envoyId", info.getFdEnvoyId());
		params.put("content", content);
		params.put("fdOrderId", info.getId());
		params.put("fdScore", score+"");
		OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/filter/me/envoyAssess.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {

			@Override
			public void onResponse(BaseBean response) {
				if (ResponseUtil.isSuccess(ToEvaluateActivity.this, response)) {
					MyToast.showMessage(ToEvaluateActivity.this, "感谢您的评分，去看看其他优质陪练师吧!");
					// The detail screen is launched, but this activity still finishes right after,
					// so the caller receives the result set below.
					if (isNeedIntent) {
						Intent orderIntent = new Intent(ToEvaluateActivity.this, OrderDetailActivity.class);
						orderIntent.putExtra("orderId", info.getId());
						orderIntent.putExtra("prefix", "selectByUser");
						orderIntent.putExtra("position", position);
						startActivityForResult(orderIntent, 2);
					}
					Intent intent = new Intent();
					intent.putExtra("status", "5");
					intent.putExtra("position", position);
					// Result code 1 carries status "5" and the original position back to the
					// caller.
					setResult(1, intent);
					finish();
				}
			}
		});
		
	}
}
