/*
 * Renders a chat notice that reports the outcome of an order. The constructor inflates the layout,
 * finds the time, text and container views, then fills them from the message. The text depends on
 * two things: the "isPass" flag and title read from the JSON string under "extraContent" of the
 * "parameters" attribute, and whether the message was received or sent. setUpView later stores a
 * message and listener and routes click and long-click on the container to the listener.
 */
package com.hyphenate.easeui.widget.chatrow;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;
import com.hyphenate.easeui.widget.EaseChatMessageList;
import com.hyphenate.exceptions.HyphenateException;
import com.hyphenate.util.DateUtils;
import com.obvera.mysports.R;
import com.obvera.mysports.util.PLog;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天的信息的友情提示类
 */
public class ChatOrderMsg extends LinearLayout {

	protected LayoutInflater inflater;
	protected Context context;
	protected EMMessage message;
	protected int position;
	protected EaseChatMessageList.MessageListItemClickListener itemClickListener;

	private TextView timestamp;	//时间
	private TextView contentTv;	//要友情提示的话
	private LinearLayout infoLayout;

    public ChatOrderMsg(Context context, EMMessage message, int position) {
        super(context);
        this.context = context;
        this.message = message;
        this.position = position;
        inflater = LayoutInflater.from(context);

        initView();
        initData();
    }

	/**
	 * Only the stored message and listener change here; the text shown was set from the
	 * constructor's message. A null listener leaves any existing handlers in place.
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
					ChatOrderMsg.this.itemClickListener.onBubbleClick(ChatOrderMsg.this.message);
				}
			});

			infoLayout.setOnLongClickListener(new OnLongClickListener() {

				@Override
				public boolean onLongClick(View v) {
					ChatOrderMsg.this.itemClickListener.onBubbleLongClick(ChatOrderMsg.this.message);
					// Returning true consumes the long press, so no plain click follows it.
					return true;
				}
			});
		}
	}
	
	private void initView() {
		inflater.inflate(R.layout.chat_order_msg, this);
		timestamp = (TextView) findViewById(R.id.timestamp);
		infoLayout = (LinearLayout) findViewById(R.id.chat_order_msg_layout);
		contentTv = (TextView) findViewById(R.id.chat_order_msg);
	}
	

    private void initData() {
        //消息时间的赋值
       timestamp.setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
	    try {
	    	JSONObject json = message.getJSONObjectAttribute("parameters");
		    // Without extraContent the text view keeps whatever the layout gives it.
		    if(json.has("extraContent")){
			    String extraContent = json.getString("extraContent");
			    JSONObject orderJson = new JSONObject(extraContent);
			    orderJson.optString("orderId");
			    String orderTiel = orderJson.optString("orderTitle");
			    // optBoolean yields false when the key is absent, so a missing flag takes the
			    // refusal wording.
			    boolean isPass = orderJson.optBoolean("isPass");
			    // Example: isPass true on a received message titled Tennis says the Tennis order
			    // was confirmed and adds an orange prompt to go and pay. The same flag on a sent
			    // message says the user confirmed the Tennis order.
			    if (isPass){
				    if (message.direct() == EMMessage.Direct.RECEIVE){
					    String msg = "<html>亲~，您的"+orderTiel+"订单已被确认，<font color=#ff9500>请前往付款></font></html>";
					    // Html.fromHtml turns the font tag into a coloured span in the TextView.
					    contentTv.setText(Html.fromHtml(msg));
					    
					    
				    }else {
					    contentTv.setText("您已确认了"+orderTiel+"的订单。");
				    }
			    }else {
				    // For a refusal, a received message says the trainer turned the order down,
				    // while a sent one says the user refused it.
				    if (message.direct() == EMMessage.Direct.RECEIVE){
					    contentTv.setText("您的"+orderTiel+"订单已被陪练师拒绝。");

				    }else {
					    contentTv.setText("您已拒绝了"+orderTiel+"的订单。");
				    }
			    }
		    }
	    } catch (HyphenateException e) {
		    e.printStackTrace();
	    } catch (JSONException e) {
		    e.printStackTrace();
	    } catch (Exception e) {
		    // Any other exception is only logged through PLog, and the text view keeps its current
		    // text.
		    PLog.d("e----->" + e);
	    }
    }


}
