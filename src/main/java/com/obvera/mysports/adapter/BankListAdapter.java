/*
 * Shows bank cards, each row with a Glide-loaded bank image, the bank name and the card number.
 * The row at position 0 shows the check mark and every other row hides it. updata swaps in a new
 * list, and deleteCard removes one entry from the held list; both redraw.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.BankInfo;

import java.util.List;

/**
 *   银行列表的适配器
 */
public class BankListAdapter extends BaseAdapter {
	
	private Context context;
	private List<BankInfo> bankCardList;

	public BankListAdapter(Context context,List<BankInfo> bankCardList) {
		this.context = context;
		this.bankCardList = bankCardList;
	}
	
	public int getCount() {
		return bankCardList == null ? 0 : bankCardList.size();
	}

	/**
	 * Returns null and a fixed id, so callers must read cards from their own list by position.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	
	class ViewHolder{
		ImageView img;
		ImageView ok;
		TextView name;
		TextView cardno;
	}
	/**
	 * Rows are inflated once and reused through the ViewHolder in the tag. Every field is set
	 * again on each call.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder vh = null;
		if(convertView == null){
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.bank_list_item,null);
			vh.img = (ImageView)convertView.findViewById(R.id.bank_list_img);
			vh.ok = (ImageView)convertView.findViewById(R.id.bank_list_ok);
			vh.name = (TextView)convertView.findViewById(R.id.bank_list_name);
			vh.cardno = (TextView)convertView.findViewById(R.id.bank_list_cardno);
			convertView.setTag(vh);
		}else{
			vh = (ViewHolder) convertView.getTag();
		}
		BankInfo bankInfo = bankCardList.get(position);
		Glide.with(context).load(bankInfo.getFdImage()).placeholder(R.drawable.default_head).into(vh.img);
		vh.name.setText(bankInfo.getFdBankName());
		vh.cardno.setText(bankInfo.getFdCardNo());
		// Both branches set visibility, because a recycled row may still show the mark from an
		// earlier position.
		if(position == 0){
			vh.ok.setVisibility(View.VISIBLE);
		}else{
			vh.ok.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}
	public void updata(List<BankInfo> allbankList) {
		bankCardList = allbankList;
		notifyDataSetChanged();
	}
	/**
	 * Removes from the list object the adapter holds, which is the same object the caller passed
	 * in. An index outside the list throws.
	 */
	public void deleteCard(int pos){
		bankCardList.remove(pos);
		notifyDataSetChanged();
	}

}
