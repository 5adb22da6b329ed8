/*
 * Lists account trade records: each row shows a label for the trade type followed by the amount,
 * the trade date and the trade name. getView reuses recycled rows through a ViewHolder kept in the
 * view's tag, and updata replaces the list and redraws.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.TradeLogBean;
import com.obvera.mysports.util.DateUtil;

import java.util.List;

public class MyTradeLogAdapter extends BaseAdapter {
	
	private List<TradeLogBean> tradeLogList;
	private Context context;
	
	public MyTradeLogAdapter(Context context,List<TradeLogBean> tradeLogList) {
		this.context = context;
		this.tradeLogList = tradeLogList;
	}

	@Override
	public int getCount() {
		return tradeLogList == null ? 0 : tradeLogList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.my_tradelog_list_item, null);
            vh.name = (TextView) convertView.findViewById(R.id.my_tradelog_item_name);
            vh.time = (TextView) convertView.findViewById(R.id.my_tradelog_item_time);
            vh.event = (TextView) convertView.findViewById(R.id.my_tradelog_item_event);
            convertView.setTag(vh);
        } else{
            vh = (ViewHolder)convertView.getTag();
        }
        
        TradeLogBean tradeLogBean = tradeLogList.get(position);
        
        int fdTradeType = tradeLogBean.getFdTradeType();
        // Type codes 0 to 4 map to recharge, balance transfer out, expense, income and refund
        // labels; any other code leaves the prefix empty, so only the amount is shown.
        String type = "";
        
        switch(fdTradeType){
        case 0 :
        	type = "充值: ";
        	break;
        case 1 :
        	type = "余额转出: ";
        	break;
        case 2 :
        	type = "支出: ";
        	break;
        case 3 :
        	type = "收入: ";
        	break;
        case 4 :
        	type = "退款: ";
        	break;
        }
        
        vh.name.setText(type + tradeLogBean.getFdTradeAmount());
        // Full date with year, down to the minute.
        String strtime = DateUtil.getStringByFormat(tradeLogBean.getFdTradeDate(), "yyyy-MM-dd HH:mm" );
        vh.time .setText(strtime);
        vh.event.setText(tradeLogBean.getFdTradeName());
		return convertView;
	}
	
	 class ViewHolder{
	        TextView name, time , event;
	    }
	 
	 /**
	  * Keeps the given list by reference; a null list shows no rows because getCount returns 0.
	  */
	 public void updata(List<TradeLogBean> tradeLogList){
		 this.tradeLogList = tradeLogList;
		 notifyDataSetChanged();
	 }

}
