/*
 * Loads the ticket options for an event from the server, shows each as a CouponCard, then gathers
 * the chosen tickets and opens SignUpInfoActivity with their totals. onCreate reads the event bean
 * and time range from the intent, initView binds the container, and initData posts the event id; a
 * successful reply goes to addData, which rebuilds the cards. When the event's ticket type is "1",
 * a tapped card alone goes to toNext with one ticket; otherwise the action-bar text sends all
 * cards through toNext. A result of 1 from the sign-up screen is handed back to the caller with
 * the original position.
 */
package com.obvera.mysports.activity.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.Infobean;
import com.obvera.mysports.bean.NewsDetailBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.NewsDetailResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.CouponCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择门票
 */

public class SelectTicketsActivity extends BaseActivity {

    private LinearLayout llSignUp;
    private TextView tvNoData;

    /**
     * Event passed in under "info"; its id is posted to the server, and it is forwarded unchanged
     * to the sign-up screen.
     */
    private Infobean mInfobean;
    /**
     * Cards built by the last addData call, in server order; null until a reply arrives, which
     * toNext treats as nothing selected.
     */
    private List<CouponCard> mCardList;
    /**
     * View ids generated for cards in tap-to-select mode, so onClick can tell a card tap from
     * other clicks; stays empty in the other mode.
     */
    private List<Integer> mCardIdList;
    /**
     * Stock of the card being built; reset for each ticket in addData, so after the loop it holds
     * only the last ticket's value.
     */
    private int mStock=0;

    /**
     * Recomputed from zero on every toNext call and sent on as a string, e.g. "40.0".
     */
    private Float totalPrice;
    private String mTimeRange="";

    /**
     * Request code for the sign-up screen, matched in onActivityResult.
     */
    public static final int TO_PAY=4;

    private HashMap<String, String> mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activities_select_tickets);
        setBarTitle("报名");
        setLastTvGone();
        // Must be present, because initData calls getId on it directly.
        mInfobean= (Infobean) getIntent().getSerializableExtra("info");
        mTimeRange=getIntent().getStringExtra("timeRange");
        initView();
        initData();
    }

    private void initView(){
        llSignUp=(LinearLayout)findViewById(R.id.llSignUp);
        tvNoData=(TextView)findViewById(R.id.tvNoData);
    }

    private void initData(){
        Map<String,String> params=new HashMap<String,String>();
        params.put("fdNewsId",mInfobean.getId());
        // The reply is parsed as NewsDetailResponse and onResponse runs only after the request
        // completes, so the cards appear asynchronously while pDialog is handed to the callback.
        OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/news/getNewsDetail.ajax", params, new MyResultCallback<NewsDetailResponse>(this,pDialog){

            @Override
            public void onError(Request request, Exception e) {
                super.onError(request, e);
            }

            @Override
            public void onResponse(NewsDetailResponse response) {
                // Only a successful reply with at least one ticket builds cards; an empty list
                // shows the no-data text instead, and a failed reply leaves the screen unchanged
                // here.
                if(ResponseUtil.isSuccess(SelectTicketsActivity.this,response)) {
                    if(null==response.getInfo()||null==response.getInfo()||response.getInfo().size()<=0){
                        tvNoData.setVisibility(View.VISIBLE);
                    }else{
                        tvNoData.setVisibility(View.GONE);
                        if("1".equals(mInfobean.getFdTikectType())){//点击门票直接进入下一步，不显示"下一步"
                            setLastTvGone();
                        }else{
                            setLastText("下一步");
                        }
                        addData(response.getInfo());
                    }
                }
            }
        });
    }

    private void addData(List<NewsDetailBean> list){
        // Both lists and the container are reset first, so a repeated reply replaces the cards
        // instead of appending duplicates.
        mCardList=new ArrayList<>();
        mCardIdList=new ArrayList<>();
        llSignUp.removeAllViews();
        for(NewsDetailBean newsDetailBean:list){
            PLog.i("SelectTickets",newsDetailBean.toString());
            CouponCard card=new CouponCard(this);
            // totalTicket为库存
            if(newsDetailBean.getFdStock()>0){
                mStock=newsDetailBean.getFdStock();
            }else{
                mStock=0;
            }
            card.setTotalTicket(mStock);

            // Free tickets and charged ones without a price both get 0; a charged price string
            // goes through Float.parseFloat, so a non-numeric value throws here.
            if(newsDetailBean.isFdIsCharge()){
                if(newsDetailBean.getFdPrice()!=null){
                    Float price=Float.parseFloat(newsDetailBean.getFdPrice());
                    card.setPrice(price);
                }
                else{
                    card.setPrice(0f);
                }
            }
            else{
                card.setPrice(0f);
            }

            card.setType(newsDetailBean.getFdName());
            card.setDesc(newsDetailBean.getFdRemark());
            card.setTicketId(newsDetailBean.getId());

            if("1".equals(mInfobean.getFdTikectType())){//隐藏数量选择，点击卡片即选中一张
                card.setSelectorVisibility(View.GONE);
                // Generated ids are kept in mCardIdList so onClick recognises these cards; the
                // activity itself is their click listener.
                int id=AppUtil.generateViewId();
                mCardIdList.add(id);
                card.setId(id);
                card.setOnClickListener(this);
            }

            LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // 12dp gap above each card, converted to pixels for this device.
            lp.topMargin= AppUtil.dip2px(this,12);
            card.setLayoutParams(lp);
            mCardList.add(card);
            llSignUp.addView(card);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The action-bar text sends every card's chosen count through toNext; a tap on a
        // tap-to-select card is handled by the id check below.
        switch (v.getId()){
            case R.id.actionbar_lastTv:
                toNext(null);
                break;
        }
        // A tapped card is set to one ticket before toNext, so its total equals its price, e.g.
        // 25.0 for a 25.0 card.
        if(mCardIdList!=null&&mCardIdList.contains(v.getId())){
            ((CouponCard)v).setTicketNum(1);
            toNext((CouponCard)v);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result 1 from the sign-up screen closes this screen; the caller gets result 1 with
        // the "pos" extra it passed in, or -1 if none was given.
        if(requestCode== TO_PAY&&resultCode==1){
            Intent intent=new Intent();
            intent.putExtra("pos",getIntent().getIntExtra("pos",-1));
            setResult(1,intent);
            finish();
        }

    }



    private void toNext(CouponCard card){
        // Reset here because the field keeps its value between calls; a cancelled earlier attempt
        // would otherwise add to the new total.
        totalPrice=0f;//初始化总价
        int totalNum=0;
        JsonArray ticketsJoa=new JsonArray();

        // A null card means the action-bar path, which sums every card with a positive count.
        if(null==card){
            if (null == mCardList) {
                MyToast.showMessage(this, "请选择门票~");
                return;
            }

            for (CouponCard couponCard : mCardList) {

                // Example: cards at 20.0 × 2 and 0 × 1 give totalNum 3 and totalPrice 40.0; cards
                // with a count of 0 are left out of the JSON array.
                if (couponCard.getTicketNum() > 0) {
                    totalNum += couponCard.getTicketNum();
                    totalPrice += couponCard.getPrice() * couponCard.getTicketNum();

                    JsonObject jo = new JsonObject();
                    jo.addProperty("id",couponCard.getTicketId());
                    jo.addProperty("name",couponCard.getType());
                    // Price and number are stored as strings in this path.
                    jo.addProperty("price",couponCard.getPrice() + "");
                    jo.addProperty("number",couponCard.getTicketNum() + "");
                    jo.addProperty("desc",couponCard.getDesc());
                    ticketsJoa.add(jo);


                }
            }

            // If no card has a positive count, or there are no cards, a prompt is shown and the
            // next screen is not opened.
            if (totalNum <= 0) {
                MyToast.showMessage(this, "请选择门票~");
                return;
            }
        }else{
            // Card path from onClick, where the count was set to 1 just before the call.
            if (card.getTicketNum() <= 0) {
                MyToast.showMessage(this, "请选择门票~");
                return;
            }

            totalNum += card.getTicketNum();
            totalPrice += card.getPrice() * card.getTicketNum();

            JsonObject jo = new JsonObject();
            jo.addProperty("id",card.getTicketId());
            jo.addProperty("name",card.getType());
            jo.addProperty("price",card.getPrice());
            jo.addProperty("number",card.getTicketNum());
            jo.addProperty("desc",card.getDesc());
            ticketsJoa.add(jo);

        }





        // The sign-up screen receives the event, time range, total price as text, ticket count and
        // the tickets JSON array, and is started under TO_PAY so its outcome returns to
        // onActivityResult.
        Intent intent=new Intent(this,SignUpInfoActivity.class);
        intent.putExtra("info",mInfobean);
        intent.putExtra("timeRange",mTimeRange);
        intent.putExtra("totalPrice",totalPrice+"");
        intent.putExtra("ticketNum",totalNum);
        intent.putExtra("ticketsInfo",ticketsJoa.toString());
        startActivityForResult(intent,TO_PAY);
    }


}
