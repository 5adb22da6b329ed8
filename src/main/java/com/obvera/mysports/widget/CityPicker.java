package com.obvera.mysports.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Three linked wheel columns for province, city and district (the same wheels as DataPicker).
 * The city list is looked up by the province name and the district list by the city name; a name
 * with no entry gives an empty column.
 */
public class CityPicker extends LinearLayout {

	private ArrayList<String> province_list = new ArrayList<String>();

	private HashMap<String, ArrayList<String>> city_map = new HashMap<String, ArrayList<String>>();

	private HashMap<String, ArrayList<Cityinfo>> couny_map = new HashMap<String, ArrayList<Cityinfo>>();

	private ScrollerNumberPicker provincePicker, cityPicker, counyPicker;

	private String province_name = "";

	private String city_name = "";

	private String couny_name = "";

	private int tempProvinceIndex, tempCityIndex;

	private OnSelectingListener onSelectingListener;

	public CityPicker(Context context) {
		super(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProvince_list(ArrayList<String> province_list) {
		this.province_list = province_list != null ? province_list : new ArrayList<String>();
	}

	public void setCity_map(HashMap<String, ArrayList<String>> city_map) {
		this.city_map = city_map != null ? city_map : new HashMap<String, ArrayList<String>>();
	}

	public void setCouny_map(HashMap<String, ArrayList<Cityinfo>> couny_map) {
		this.couny_map = couny_map != null ? couny_map : new HashMap<String, ArrayList<Cityinfo>>();
	}

	/** 当前选中的省市区，连在一起 */
	public String getCity_string() {
		return province_name + city_name + couny_name;
	}

	/**
	 * Call after the list and maps are set. The wheels start on the first province, its first
	 * city and that city's first district.
	 */
	public void initView(Activity activity) {
		View view = LayoutInflater.from(activity).inflate(R.layout.city_picker, null);
		this.addView(view, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));

		provincePicker = (ScrollerNumberPicker) view.findViewById(R.id.province);
		cityPicker = (ScrollerNumberPicker) view.findViewById(R.id.city);
		counyPicker = (ScrollerNumberPicker) view.findViewById(R.id.couny);

		provincePicker.setData(province_list);
		provincePicker.setDefault(0);
		province_name = provincePicker.getSelectedText();
		tempProvinceIndex = 0;
		loadCities();

		provincePicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (tempProvinceIndex != id) {
					province_name = text;
					loadCities();
				}
				tempProvinceIndex = id;
				notifySelected();
			}
		});

		cityPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				if (tempCityIndex != id) {
					city_name = text;
					loadCounies();
				}
				tempCityIndex = id;
				notifySelected();
			}
		});

		counyPicker.setOnSelectListener(new ScrollerNumberPicker.OnSelectListener() {
			@Override
			public void selecting(int id, String text) {
			}

			@Override
			public void endSelect(int id, String text) {
				if (text == null || text.equals(""))
					return;
				couny_name = text;
				notifySelected();
			}
		});
	}

	/** Fills the city wheel for province_name and selects its first city. */
	private void loadCities() {
		cityPicker.setData(city_map.get(province_name));
		cityPicker.setDefault(0);
		city_name = cityPicker.getSelectedText();
		tempCityIndex = 0;
		loadCounies();
	}

	/** Fills the district wheel for city_name and selects its first district. */
	private void loadCounies() {
		ArrayList<String> names = new ArrayList<String>();
		ArrayList<Cityinfo> counies = couny_map.get(city_name);
		if (counies != null) {
			for (Cityinfo info : counies) {
				names.add(info.getCity_name());
			}
		}
		counyPicker.setData(names);
		counyPicker.setDefault(0);
		couny_name = counyPicker.getSelectedText();
	}

	/**
	 * The province data carries names only, so the code argument is empty.
	 */
	private void notifySelected() {
		if (onSelectingListener != null) {
			onSelectingListener.selected(true, province_name, city_name, couny_name, "");
		}
	}

	public void setOnSelectingListener(OnSelectingListener onSelectingListener) {
		this.onSelectingListener = onSelectingListener;
	}

	public interface OnSelectingListener {

		public void selected(boolean selected, String province_name, String city_name,
				String couny_name, String city_code);
	}
}
