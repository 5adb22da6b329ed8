/*
 * Renders a chat row that asks the user to confirm an order. The constructor inflates the layout,
 * finds its views, then reads the message's "parameters" JSON attribute to fill in the name, head
 * image, title, time, place and fee. The sender's name and head come from the top-level object.
 * The order fields and the trainer's name and head come from a nested JSON string stored under
 * "extraContent". Incoming messages show the sender's name and head, and outgoing ones show the
 * trainer's. setUpView later stores a message and listener and wires click and long-click on the
 * info block to that listener.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.obvera.mysports.R;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天的信息的确认类
 */
public class ChatOrderInfo extends LinearLayout {
	
	private ImageView headIv;
	
	protected LayoutInflater inflater;
	protected Context context;
	protected EMMessage message;
	protected int position;
	protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

	private TextView timestamp;	//时间
	private TextView tipsTv;	//要友情提示的话
	private TextView orderName;
	private TextView timeTv;
	private TextView addTv;
	private TextView moneyTv;
	
	private LinearLayout infoLayout;


    /**
     * initView must run before initData, because initData writes into the views that initView
     * looks up.
     */
    public ChatOrderInfo(Context context, EMMessage message, int position) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        inflater = LayoutInflater.from(context);

        initView();
        initData();
    }

	/**
	 * Only the stored message and listener change here; the displayed text still comes from the
	 * message passed to the constructor. With a null listener no handlers are set, so any earlier
	 * ones stay on infoLayout.
	 */
	public void setUpView(EMMessage message, int position,
                          EaseChatMessageList.MessageListItemClickListener itemClickListener) {
		this.message = message;
		this.position = position;
		this.itemClickListener = itemClickListener;
		if (itemClickListener != null) {
			infoLayout.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Reads the fields at click time, so it reports whatever message the latest
					// setUpView stored.
					ChatOrderInfo.this.itemClickListener.onBubbleClick(ChatOrderInfo.this.message);
				}
			});

			infoLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ChatOrderInfo.this.itemClickListener.onBubbleLongClick(ChatOrderInfo.this.message);
					// Returning true consumes the long press, so no plain click follows it.
					return true;
				}
			});
		}
	}
	
	private void initView() {
		inflater.inflate(R.layout.chat_order_info, this);
		tipsTv = (TextView) findViewById(R.id.chat_order_msg);
		timestamp = (TextView) findViewById(R.id.timestamp);
		orderName = (TextView) findViewById(R.id.chat_order_name);
		headIv = (ImageView) findViewById(R.id.chat_order_head);
		timeTv = (TextView) findViewById(R.id.chat_order_time);
		addTv = (TextView) findViewById(R.id.chat_order_add);
		moneyTv = (TextView) findViewById(R.id.chat_order_money);
		infoLayout = (LinearLayout) findViewById(R.id.chat_order_info_layout);
	}
	
	/**
	 * Parsed values default to empty strings, so a missing key, or a parse that fails midway,
	 * leaves blank text rather than null in the rows below.
	 */
	String yonghuName = "";
	String yongHead = "";
	String dasNmae = "";
	String dasHeade = "";
	
	String orderId = "";
	String ordername = "";
	String orderTime = "";
	String orderAdd = "";
	String orderMoney = "";

    private void initData() {

        timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
	    try {
	    	JSONObject json = message.getJSONObjectAttribute("parameters");
			if(json.has("sendHead")){
				yongHead = json.getString("sendHead");
			}
			if(json.has("sendName")){
				yonghuName = json.getString("sendName");
			}
			if(json.has("extraContent")){
				String extraContent = json.getString("extraContent");
				// extraContent holds a JSON document as a string, so it is parsed a second time;
				// optString yields an empty string for any absent key.
				JSONObject orderJson = new JSONObject(extraContent);
				orderId = orderJson.optString("orderId");
				ordername = orderJson.optString("ordertitle");
				orderTime = orderJson.optString("orderTime");
				orderAdd = orderJson.optString("orderAdd");
				orderMoney = orderJson.optString("orderMoney");
				dasNmae = orderJson.optString("dashiName");
				dasHeade = orderJson.optString("dashiHead");
			}
		} catch (HyphenateException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
	    } catch (Exception e) {
		    PLog.d("e----->" + e);
	    } finally {

		    // This runs in finally, so the views are filled even when reading the attribute or
		    // parsing throws, using whatever fields were set before the failure.
		    if (message.direct() == EMMessage.Direct.RECEIVE) {
			    tipsTv.setText(yonghuName + "正在与您确认以下订单信息");
			    // Glide shows default_head while loading, and GlideRoundTransform rounds the
			    // loaded image.
			    Glide.with(context).load(yongHead).bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(headIv);
		    }else {
			    tipsTv.setText("您正在与陪练师"+dasNmae+"确认以下订单信息");

			    Glide.with(context).load(dasHeade).bitmapTransform(new GlideRoundTransform(context)).placeholder(R.drawable.default_head).into(headIv);

		    }
		    orderName.setText(ordername);
		    timeTv.setText("时间："+orderTime);
		    addTv.setText("地点："+orderAdd);
		    moneyTv.setText("佣金："+orderMoney);
	    }
    }
}
