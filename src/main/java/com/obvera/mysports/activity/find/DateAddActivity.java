/*
 * Lets the user pick a training venue from the list passed in as "venueList", or type one, and
 * returns the chosen name to the caller under "strAdd" with result code 2. The text field starts
 * with the "dress" extra. A list tap and the confirm button both end the screen the same way, and
 * the list section is hidden when no venues were passed.
 */
package com.obvera.mysports.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.VenuesBean;
import com.obvera.mysports.listener.MyTextWatcher;
import com.obvera.mysports.util.MyToast;

import java.util.List;

public class DateAddActivity extends BaseActivity {

	private ListView lv;
	private EditText addEt;
	/**
	 * Venues from the intent; may be null, in which case the adapter reports zero rows.
	 */
	private List<VenuesBean> addList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBarTitle("约练场地");
		setContentView(R.layout.activity_date_add);
		addList = (List<VenuesBean>) getIntent().getSerializableExtra("venueList");
		setLastText("确定");
		initView();
		// 没有场馆列表时隐藏
		if (addList == null || addList.size() <= 0) {
			findViewById(R.id.date_add_layout).setVisibility(View.GONE);
		}
		String dress = getIntent().getStringExtra("dress");
		addEt.setText(dress);
		// The watcher is attached after the initial text is set, so the prefill does not trigger
		// it.
		addEt.addTextChangedListener(new MyTextWatcher(addEt, this));
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		// Both action-bar ids confirm the typed text; an empty field only shows a prompt and keeps
		// the screen open.
		case R.id.actionbar_lastTv:
		case R.id.actionbar_last:
			String strAdd = addEt.getText().toString();
			if (TextUtils.isEmpty(strAdd)) {
				MyToast.showMessage(this, "请输入约练场地");
			} else {
				Intent intent = new Intent();
				intent.putExtra("strAdd", strAdd);
				setResult(2, intent);
				finish();
			}
			break;
		}
	}

	/**
	 * 初始化控件
	 */ 
	private void initView() {
		addEt = (EditText) findViewById(R.id.date_add_et);
		lv = (ListView) findViewById(R.id.date_add_lv);
		lv.setAdapter(new MyAdapter());
		lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				// A list tap returns the venue's name, not its id, under the same key and result
				// code as typed text.
				intent.putExtra("strAdd", addList.get(position).getFdName());
				setResult(2, intent);
				finish();
			}
		});

	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return addList == null ? 0 : addList.size();
		}

		@Override
		public Object getItem(int position) {
			return addList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are reused when convertView is given, and the name is set every time because a
			// reused row still shows its previous venue.
			if (convertView == null) {
				convertView = LayoutInflater.from(DateAddActivity.this).inflate(R.layout.date_add_item, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.date_add_name);
			name.setText(addList.get(position).getFdName());
			return convertView;
		}

	}

}
