/*
 * Collects a six-digit payment password on an on-screen keypad and hands it back to the caller.
 * showList holds six slots that the keypad fills left to right and clears right to left; one
 * MyAdapter draws the slots as dots, another draws the twelve keys. Filling the sixth slot, or
 * tapping the confirm button once all are full, returns the digits in the "enterPass" extra with
 * result code 2.
 */
package com.obvera.mysports.activity.my;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.my.sparring.NoScrollGridView;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.NormalUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 输入密码
 * 
 * 
 */
public class EnterPassActivity extends BaseActivity {
	/**
	 * Twelve keys in a grid: positions 0-8 are 1-9, 9 is a blank cell, 10 is 0 and 11 is delete;
	 * the click handler and getView both rely on these positions.
	 */
	private List<String> btnList = new ArrayList<String>();
	/**
	 * An empty string marks an unfilled slot; the list size fixes the password length at six.
	 */
	private List<String> showList = new ArrayList<String>();
	private MyAdapter showAdapter,btnAdapter;
	
	private GridView passShowGv;
	private NoScrollGridView btnGv;
	private Button sureBtn, callBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.enterpass);
		setBarTitle("支付密码验证");
		initView();
		
		btnList.add("1");
		btnList.add("2");
		btnList.add("3");
		btnList.add("4");
		btnList.add("5");
		btnList.add("6");
		btnList.add("7");
		btnList.add("8");
		btnList.add("9");
		btnList.add("");
		btnList.add("0");
		btnList.add("<-");
		showList.add("");
		showList.add("");
		showList.add("");
		showList.add("");
		showList.add("");
		showList.add("");
	}

	private void initView() {
		passShowGv = (GridView) findViewById(R.id.passShow);
		btnGv = (NoScrollGridView) findViewById(R.id.inputBtn);
		sureBtn = (Button) findViewById(R.id.dialog_sure);
		callBtn = (Button) findViewById(R.id.dialog_call);

		sureBtn.setOnClickListener(this);
		callBtn.setOnClickListener(this);

		showAdapter = new MyAdapter(showList,false);
		btnAdapter = new MyAdapter(btnList,true);
		passShowGv.setAdapter(showAdapter);
		btnGv.setAdapter(btnAdapter);

		btnGv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// Delete clears the rightmost filled slot; with all slots empty nothing changes.
				if(position == 11){
					int temp = -1;
					for (int i = showList.size()-1; i >= 0; i--) {
						if(!showList.get(i).equals("")){
							showList.set(i,"");
							temp = i;
							break;
						}
					}
					if(temp!=-1){
						showAdapter.updataView(showList);
					}
					return;
				}
				if(position == 9){
					return;
				}
				String showText =  btnList.get(position);
				int temp = -1;
				// The digit goes into the leftmost empty slot; if all six are full, temp stays -1
				// and the tap is ignored.
				for (int i = 0; i < showList.size(); i++) {
					if(showList.get(i).equals("")){
						showList.set(i, showText);
						temp = i;
						break;
					}
				}
				if(temp!=-1){
					showAdapter.updataView(showList);
				}
				// Example: entering 1, 2, 3, 4, 5 fills slots 0-4; the next digit lands in slot 5
				// and submits at once.
				if(temp == 5){
					toSure();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Handles the back arrow itself instead of calling super.onClick; the cancel button closes
		// without setting a result.
		switch (v.getId()) {
		case R.id.actionbar_first:
			onBackPressed();
			break;
		case R.id.dialog_sure:
			toSure();
			break;
		case R.id.dialog_call:
			finish();
			break;
		}
	}

	private void toSure() {
		// Any empty slot aborts, so the confirm button does nothing until all six digits are
		// entered.
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < showList.size(); i++) {
			if(showList.get(i).equals("")){
				return;
			}
			sb.append(showList.get(i));
		}
		String pass = sb.toString();
		Intent intent = new Intent();
		intent.putExtra("enterPass", pass);
		setResult(2, intent);
		finish();
	}

	/**
	 * Builds a fresh view for every item: keypad keys when isBtn is true, password slots
	 * otherwise.
	 */
	class MyAdapter extends BaseAdapter {
		private List<String> list;
		private boolean isBtn;

		public MyAdapter(List<String> showList,boolean b) {
			list = showList;
			isBtn = b;
		}

		/**
		 * Re-assigns the list and redraws; callers pass the same showList they already modify in
		 * place.
		 */
		public void updataView(List<String> showList) {
			list = showList;
			notifyDataSetChanged();
		}
		@Override
		public int getCount() {
			return list.size();
		}
		@Override
		public Object getItem(int position) {
			return null;
		}
		@Override
		public long getItemId(int position) {
			return 0;
		}
		@SuppressWarnings("deprecation")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			TextView tView = new TextView(EnterPassActivity.this);
			tView.setGravity(Gravity.CENTER);
			tView.setTextColor(getResources().getColor(R.color.yellow_menu));
			tView.setTextSize(NormalUtil.dip2px(EnterPassActivity.this, 10));
			if (isBtn) {
				tView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,AppUtil.dip2px(EnterPassActivity.this, 70)));
				tView.setTextColor(getResources().getColor(R.color.gray));
				tView.setVisibility(View.VISIBLE);
				tView.setText(list.get(position));
				tView.setPadding(10, 10, 10, 10);
				tView.setTextSize(40);
				// The blank key keeps the text style with empty text; the delete key is replaced
				// by an ImageView showing the delete icon.
				if(position==9){
					tView.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
				}else if(position==11){
					tView.setVisibility(View.GONE);
					ImageView view1 = new ImageView(EnterPassActivity.this);
					view1.setScaleType(ImageView.ScaleType.CENTER);
					view1.setLayoutParams(new AbsListView.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,AppUtil.dip2px(EnterPassActivity.this, 70)));
					view1.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
					view1.setImageResource(R.drawable.btn_del);
					view = view1;
					return view;
				}else{
					tView.setVisibility(View.VISIBLE);
					tView.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
				}		
			}else{
				tView.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
				tView.setPadding(5, 10, 5, 10);
				// A filled slot shows a dot instead of the digit.
				if(!list.get(position).equals("")){
					tView.setText("●");
				}else{
					tView.setText("");
				}
			}
			view = tView;
			return view;
		}
	}
}
