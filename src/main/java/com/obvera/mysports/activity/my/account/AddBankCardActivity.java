/*
 * Collects bank card details and submits them to bind a new card. The bank name is chosen from a
 * popup list that getBank fills, the region comes from a CityPicker popup built once city data is
 * available, and the holder name, card number and branch are typed in. toAddBank checks every
 * field and posts them; on a successful reply with code 0 it returns result code 100 with the
 * launching Intent and finishes. The image view img is shown whenever a popup opens and hidden
 * again by each popup's dismiss listener.
 */
package com.obvera.mysports.activity.my.account;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.asyncTask.GetCityListAsyncTask;
import com.obvera.mysports.bean.BankRows;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.Cityinfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.BankResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.CityPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddBankCardActivity extends BaseActivity {

	private PopupWindow fromWindow;
	private PopupWindow addWindow;
	private ImageView img;

	private CityPicker cityPicker;
	private EditText nameEt;
	private EditText cardEt;
	private EditText branchesEt;
	private TextView fromTv;
	private TextView whereTv;

	private String selectCity;
	
	private View popView;
	
	private RelativeLayout fromRl;
	private RelativeLayout whereRl;

	/**
	 * 全部城市
	 **/
	public ArrayList<String> province_list;

	/**
	 * Province, city and county data copied from the application object, either at once or when
	 * the city loading task finishes. The picker in the region popup is fed from these fields.
	 */
	public HashMap<String, ArrayList<String>> city_map;

	public HashMap<String, ArrayList<Cityinfo>> couny_map;
	
	/**
	 * BankAdapter holds this same list instance, so getBank refills it in place rather than
	 * replacing it.
	 */
	private List<BankRows> banklist = new ArrayList<BankRows>();
	
	private BankAdapter bankAdapter;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_bankcard);
		setBarTitle("添加银行卡");
		initUI();
		initData();
		getBank();
		
	}

	/**
	 * On success, clears banklist and refills it; a null row list leaves it empty. If the bank
	 * popup already exists its adapter is told to redraw; otherwise the adapter created later sees
	 * the filled list.
	 */
	private void getBank() {
		OkHttpClientManager.getAsyn("http://www.sports.example/web-app/app/index/queryBankList.ajax",
				new MyResultCallback<BankResponse>(this,pDialog) {

					@Override
					public void onResponse(BankResponse response) {
						if (ResponseUtil.isSuccess(AddBankCardActivity.this, response)) {
							List<BankRows> rows = response.getInfo().getBankList().getRows();
							banklist.clear();
							if (rows != null) {
								banklist.addAll(rows);
							}
							if (bankAdapter != null) {
								bankAdapter.notifyDataSetChanged();
							}
						}
					}
		});
	}
	
	private void initData() {
		// City data is loaded once for the whole app. While it is missing, an async task fetches
		// it and CityLoaded builds the region popup afterwards, so addWindow stays null until
		// then.
		if(mSportApplication.allCityList==null){
        	new GetCityListAsyncTask(this,new CityLoaded()).execute();
        }else{
        	province_list = mSportApplication.getProvince_list();
    		city_map = mSportApplication.city_map;
    		couny_map = mSportApplication.couny_map;
    		
    		initaddWindow();
        }
		
	}

	private void initUI() {
		fromRl = (RelativeLayout) findViewById(R.id.add_bankcard_from_rl);
		fromTv = (TextView) findViewById(R.id.add_bankcard_from);
		nameEt = (EditText) findViewById(R.id.add_bankcaor_name_et);
		cardEt = (EditText) findViewById(R.id.add_bankcaor_card_et);
		branchesEt = (EditText) findViewById(R.id.add_bankcaor_branches_et);
		whereRl = (RelativeLayout) findViewById(R.id.add_bankcard_where_rl);
		whereTv = (TextView) findViewById(R.id.add_bankcard_where);
		img = (ImageView) findViewById(R.id.add_bankcard_img);
		Button btnOk = (Button) findViewById(R.id.add_bankcard_ok);
		btnOk.setOnClickListener(this);
		whereRl.setOnClickListener(this);
		fromRl.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.add_bankcard_from_rl:
			showFromWindow();
			break;
		case R.id.add_bankcard_where_rl:
			showAddWindow();
			break;
		
		case R.id.add_bankcard_ok:
			toAddBank();
			break;

		// These two ids belong to the region popup, whose cancel and confirm views use this
		// activity as their click listener.
		case R.id.selectcity_call:
			addWindow.dismiss();
			break;
		case R.id.selectcity_sure:
			// Writes the latest picker selection, which starts as the picker's current city and is
			// replaced on each change.
			whereTv.setText(selectCity);
			whereTv.setTextColor(getResources().getColor(R.color.white_weak));
			addWindow.dismiss();
			break;

		default:
			break;
		}
	}

	private void toAddBank() {
		String from = fromTv.getText().toString();
		// Validation relies on placeholder text: if the bank label still shows its initial prompt,
		// no bank was picked. The region label is compared with its own prompt the same way, so
		// these literals must match whatever text the labels start with.
		if (from.equals("请选择")) {
			MyToast.showMessage(this, "请填写完整信息");
		}else {
			String name = nameEt.getText().toString();
			String card = cardEt.getText().toString();
			String branches = branchesEt.getText().toString();
			// Only fields that are exactly empty are rejected; text made only of spaces passes.
			if ("".equals(name) || "".equals(card) || "".equals(branches)) {
				MyToast.showMessage(this, "请填写完整信息");
			}else {
				String where = whereTv.getText().toString();
				if ("请选择开户地区".equals(where)) {
					MyToast.showMessage(this, "请填写完整信息");
				}else {
					Map<String, String> params = new HashMap<String, String>();
					params.put("bankName", from);
					params.put("cardNo", card);
					params.put("branch", branches);
					params.put("area", where);
					params.put("accountName", name);
					
					OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/filter/me/addBankDetail.ajax", params, new MyResultCallback<BaseBean>(this,pDialog) {
						
						@Override
						public void onResponse(BaseBean response) {
							if (ResponseUtil.isSuccess(AddBankCardActivity.this, response)) {
								// Both the shared success check and a code of exactly 0 are needed
								// before the screen returns result code 100 with the original
								// Intent.
								if (response.getCode()==0) {
									Intent data = getIntent();
									setResult(100, data);
									finish();
								}
							}
						}
					});
				}
			}
		}
		
	}

	private void showFromWindow() {
		// The bank popup is built on first use and reused afterwards.
		if (fromWindow==null) {
			initFromWindow();
		}
		fromWindow.showAtLocation(img, Gravity.CENTER, 0, 0);
		img.setVisibility(View.VISIBLE);
	}

	private void initFromWindow() {
		int width = getResources().getDisplayMetrics().widthPixels;
		// Leaves 40 pixels of margin in total; on a 1080-pixel-wide screen the popup is 1040
		// pixels wide.
		int ScreWidth = width-40;
		View fromView = getLayoutInflater().inflate(R.layout.add_bank_from_window, null);
		fromWindow = new PopupWindow(fromView, ScreWidth,
				 ViewGroup.LayoutParams.WRAP_CONTENT);

		fromWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.transparent)));

		View cancel = fromView.findViewById(R.id.from_close);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				fromWindow.dismiss();
			}

		});
		fromWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				img.setVisibility(View.GONE);
			}

		});
		
		ListView fromlistview = (ListView) fromView.findViewById(R.id.from_list);
		// The adapter wraps banklist itself, so rows loaded before or after this point appear
		// without creating a new adapter.
		bankAdapter = new BankAdapter(banklist);
		fromlistview.setAdapter(bankAdapter);
		fromlistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos,
					long arg3) {
				// The chosen bank's name replaces the prompt text, which is the value toAddBank
				// later checks.
				String from = banklist.get(pos).getFdName();
				fromTv.setTextColor(getResources().getColor(R.color.white_weak));
				fromTv.setText(from);
				fromWindow.dismiss();
			}

		});
	}

	private void initaddWindow() {

		popView = LayoutInflater.from(this).inflate(
				R.layout.editdata_selectcity, null);
		addWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		addWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
		
		cityPicker = (CityPicker) popView
				.findViewById(R.id.selectcity_cityper);
		TextView call = (TextView) popView.findViewById(R.id.selectcity_call);
		
		TextView sure = (TextView) popView.findViewById(R.id.selectcity_sure);
		cityPicker.setProvince_list(province_list);
		cityPicker.setCity_map(city_map);
		cityPicker.setCouny_map(couny_map);
		cityPicker.initView(this);
		call.setOnClickListener(this);
		sure.setOnClickListener(this);

		// Seeds the selection so that confirming without moving the picker still gives a value.
		selectCity = cityPicker.getCity_string();

		/**
		 * 点击选中内容回调函数
		 */
		cityPicker.setOnSelectingListener(new CityPicker.OnSelectingListener() {
			@Override
			public void selected(boolean selected, String province_name,
					String city_name, String couny_name, String city_code) {
				// Province, city and county names are joined with no separator.
				selectCity = province_name+city_name+couny_name;
				Log.d("lcc", "selectCity:"+selectCity);
			}
		});
		addWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				img.setVisibility(View.GONE);
			}

		});
	}
	
	/**
	 * Does nothing but log while city data is still loading, because the popup is only built after
	 * the data arrives.
	 */
	private void showAddWindow() {
		if (addWindow==null) {
			Log.i("lcc", "addwindow  is null");
		}else {
			addWindow.showAtLocation(img, Gravity.BOTTOM, 0, 0);
			addWindow.setFocusable(true);
			addWindow.setOutsideTouchable(false);

			addWindow.showAtLocation(img, Gravity.BOTTOM, 0, 0);
			img.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Callback from GetCityListAsyncTask that does the same copy and popup build as the cached
	 * branch of initData.
	 */
	class CityLoaded implements GetCityListAsyncTask.LoadFinshListener{
        @Override
        public void loadisFinsh(){
        	province_list = mSportApplication.getProvince_list();
    		city_map = mSportApplication.city_map;
    		couny_map = mSportApplication.couny_map;
    		
    		initaddWindow();
    		
        }
    }
	
	class BankAdapter extends BaseAdapter{

		private List<BankRows> banklist ;
		
		public BankAdapter(List<BankRows> banklist) {
			this.banklist = banklist;
		}

		@Override
		public int getCount() {
			// A null list counts as empty.
			return banklist==null?0:banklist.size();
		}

		/**
		 * Returns null; the item click handler reads banklist directly by position instead.
		 */
		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			// Each row is a new TextView showing the bank name in 20 sp text with pixel padding;
			// the recycled view argument is not used.
			TextView textView = new TextView(AddBankCardActivity.this);
			textView.setText(banklist.get(position).getFdName());
			textView.setTextColor(getResources().getColor(R.color.gray));
			textView.setTextSize(20);
			textView.setPadding(15,25,15,25);
			return textView;
		}
		
	}
	
	
}
