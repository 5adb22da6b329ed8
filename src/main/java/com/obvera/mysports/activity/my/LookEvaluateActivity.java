/*
 * Shows a read-only view of the evaluation left on one order. The order arrives as a serialized
 * OrderInfo extra and the date as a separate string extra. initView fills the header from them,
 * then getData posts the order's user id and order id. On a successful reply it writes the
 * returned text, star score and score label into the views. getData depends on initView having set
 * info, which is why onCreate calls them in that order.
 */
package com.obvera.mysports.activity.my;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.OrderInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.LookEvaluateResponse;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.HashMap;
import java.util.Map;

public class LookEvaluateActivity extends BaseActivity {


        private ImageView headIv; //头像
        private TextView nameTv; // 名字
        private TextView dataTv; // 日期
        private TextView moneyTv; // 订单金额
        /**
         * Read from the intent in initView; null means the screen was opened without an order, and
         * both initView and getData stop early on it.
         */
        private OrderInfo info;

        private TextView evaluate_et;

        private TextView evaluate_text;
        private RatingBar ratingBar;
        private String dateString;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
                super.onCreate(savedInstanceState);
                setContentView(R.layout.activity_lookevaluate);

                setBarTitle("评价");

                // Must run before getData, because it is what assigns info, whose ids getData
                // sends in the request.
                initView();

                getData();

        }

        private void initView() {
                nameTv = (TextView) findViewById(R.id.order_name);
                dataTv = (TextView) findViewById(R.id.order_data);
                headIv = (ImageView) findViewById(R.id.order_head);
                moneyTv = (TextView) findViewById(R.id.evaluate_money);
                evaluate_et = (TextView) findViewById(R.id.evaluate_et);
                evaluate_text= (TextView) findViewById(R.id.evaluate_text);



                info = (OrderInfo) getIntent().getSerializableExtra("OrderInfo");
                ratingBar = (RatingBar) findViewById(R.id.evaluate_roomRatingBar);

                // finish() only schedules the close; onCreate still goes on to call getData, which
                // is why getData repeats the null check.
                if (info == null) {
                        finish();
                } else {
                        // A single space fills the content view until a successful reply replaces
                        // it in getData.
                        evaluate_et.setText(" ");
                        moneyTv.setText("￥"+info.getFdTotalPrice()+"元");
                        // The date is taken from its own extra, not from info.
                        dateString = getIntent().getStringExtra("sportTime");
                        dataTv.setText(dateString);
                        nameTv.setText(info.getFdNickName());
                        Glide.with(this).load(info.getFdHeadImage()).
                                bitmapTransform(new GlideRoundTransform(this)).into(headIv);

                }

        }
        /**
         * Maps a whole-star score to a label, 1 being the lowest and 5 the highest; any other
         * value, such as 0, leaves the label as it was.
         */
        private void toTips(int setp){
                switch (setp){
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

                }

        }
        private void getData() {
                if (info == null) {
                        return;
                }
                Map<String, String> params = new HashMap<String, String>();
                params.put("fdUserId", info.getFdUserId());
                params.put("fdOrderId", info.getId());
                PLog.d("fdUserId="+info.getFdUserId()+". fdOrderId="+info.getId());

                // Views are touched only when ResponseUtil reports success and the reply carries
                // an info object, so an empty reply leaves the placeholder text and the rating bar
                // at its layout default.
                OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/comment/filter/selectUserComment.ajax", params, new MyResultCallback<LookEvaluateResponse>(this, pDialog) {
                        @Override
                        public void onResponse(LookEvaluateResponse response) {
                                if (ResponseUtil.isSuccess(LookEvaluateActivity.this, response)) {
                                        if(response.getInfo()!=null) {
                                                evaluate_et.setText(response.getInfo().getFdContent());
                                                // One integer score drives both the bar, widened to
                                                // float, and the label; for example 4 gives four
                                                // stars and the fourth label in toTips.
                                                ratingBar.setRating(response.getInfo().getFdScore());
                                                toTips(response.getInfo().getFdScore());
                                        }
                                }
                        }
                });
        }
}
