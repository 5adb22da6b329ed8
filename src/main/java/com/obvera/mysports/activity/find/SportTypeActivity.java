/*
 * Shows a single-choice list of sport type names passed in by the caller and returns the tapped
 * one. The intent extra "gameType" supplies the names and "selectType" names the row to mark as
 * current. A tap sends the chosen name back in the "typeName" extra and closes the screen.
 */
package com.obvera.mysports.activity.find;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;

public class SportTypeActivity extends BaseActivity {
	private String[] gameTypes;
	private String selectType;
	private ListView listView;
	private MyAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sport_type);
		setBarTitle("约练项目");
		initView();
	}

	private void initView() {
		listView = (ListView) findViewById(R.id.sport_type_list);
		// Both extras are read once here and shared by the click listener and the adapter.
		gameTypes = getIntent().getStringArrayExtra("gameType");
		selectType = getIntent().getStringExtra("selectType");
		adapter = new MyAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String typeName = gameTypes[position];
				Intent intent = new Intent();
				intent.putExtra("typeName", typeName);
				// The result code is 0, the same value as Activity.RESULT_CANCELED, so a caller
				// has to read the "typeName" extra rather than test for RESULT_OK.
				setResult(0, intent);
				finish();
			}
		});
	}

	class MyAdapter extends BaseAdapter {
		class ViewHolder {
			TextView name;
			ImageView selectmark;

		}

		@Override
		public int getCount() {
			// A missing "gameType" extra gives an empty list instead of a crash in the adapter.
			return gameTypes == null ? 0 : gameTypes.length;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the name; the click listener reads gameTypes
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// Inflates only when no recycled row is offered and caches the two child views in the
			// tag for reuse.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = LayoutInflater.from(SportTypeActivity.this)
						.inflate(R.layout.type_item, null);
				vh.name = (TextView) convertView.findViewById(R.id.name);
				vh.selectmark = (ImageView) convertView
						.findViewById(R.id.select_mark);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder) convertView.getTag();
			}
			String typeName = gameTypes[position];
			// A null entry is shown as empty text.
			vh.name.setText(typeName == null ? "" : typeName);
			// Every row whose name equals selectType gets the mark, so duplicate names are all
			// marked. Other rows hide it with GONE.
			if (selectType.equals(typeName)) {
				vh.selectmark.setVisibility(View.VISIBLE);
			} else {
				vh.selectmark.setVisibility(View.GONE);
			}
			return convertView;
		}

	}

}
