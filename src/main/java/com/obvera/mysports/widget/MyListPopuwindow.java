/*
 * Wraps a focusable, outside-touchable PopupWindow that holds a height-capped list and is built
 * once in the constructor. Callers fill it either with their own adapter and click listener
 * through setData, or with a TypeBean list through setList. setList uses the inner adapter to
 * build one text row per item, highlights rows whose bean is selected, and forwards clicks by
 * position only.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.PLog;

import java.util.List;

public class MyListPopuwindow {

	private PopupWindow listPopupWindow;

	private Context context;

	private MastHeigListView listview;

	private View popupwindow;

	public MyListPopuwindow(Context context) {
		super();
		this.context = context;
		this.buildView();
	}

	/**
	 * The constructor already calls this; calling it again replaces the window, content view and
	 * list, dropping any adapter set before.
	 */
	public PopupWindow buildView() {
		popupwindow = LayoutInflater.from(context).inflate(
				R.layout.layout_listpopupwindow, null);
		listPopupWindow = new PopupWindow(popupwindow,
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		listPopupWindow.setBackgroundDrawable(new ColorDrawable(context
				.getResources().getColor(R.color.my_black_bg)));
		listview = (MastHeigListView) popupwindow.findViewById(R.id.popup_listview);
		// Caps the list height at 300, passed through AppUtil.dip2px before use.
		listview.setListViewHeight(AppUtil.dip2px(context, 300));
		listPopupWindow.setFocusable(true);
		// With a background drawable set, focus plus outside touch lets a tap outside the window
		// dismiss it.
		listPopupWindow.setOutsideTouchable(true); 
		return listPopupWindow;
	}

	public void setTouchable(Boolean b) {
		listPopupWindow.setTouchable(b);
	}

	public boolean isShow() {
		return listPopupWindow.isShowing();
	}

	public void startDownAnimation() {
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.dowm_view);
		// Animates only the content view; it neither shows nor hides the window.
		popupwindow.startAnimation(animation);
	}

	public void showAsDropDown(View view) {
		PLog.d("listPopupWindow:"+listPopupWindow+". view:"+view);
		// A null anchor is ignored and the window stays hidden.
		if (view!=null) {
			listPopupWindow.showAsDropDown(view);
		}
	}

	public void dismiss() {
		listPopupWindow.dismiss();
	}

	public void setData(BaseAdapter adapter,
			AdapterView.OnItemClickListener listener) {
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(listener);
	}

	/**
	 * onclick must not be null; it runs on every dismissal, whether from dismiss() or an outside
	 * tap.
	 */
	public void setDissListening(final OnDissClick onclick) {
		listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				onclick.onDissclick();
			}
		});
	}

	

	/**
	 * Replaces any adapter set by setData; a null list shows no rows and a null onlistitemclick
	 * makes clicks do nothing.
	 */
	public void setList(final List<TypeBean> list,final OnlistItemClick onlistitemclick) {
		MyAdapter myAdapter = new MyAdapter(list);
		listview.setAdapter(myAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(onlistitemclick!=null){
					onlistitemclick.onItemClick(position);
				}
			}
		});
	}

	/**
	 * getItem returns null and getItemId 0, so click handlers can rely only on the position.
	 */
	class MyAdapter extends BaseAdapter {
		
		private List<TypeBean> list;
		
		public MyAdapter(List<TypeBean> list){
			this.list=list;
		}

		@Override
		public int getCount() {
			return list == null ? 0 :list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Builds a new TextView for every row without reusing convertView; its final color
			// comes from the selection check below.
			TextView text = new TextView(context);
			text.setText(list.get(position).getFdName());
			text.setTextSize(16);
			text.setClickable(false);
			text.setTextColor(context.getResources().getColor(R.color.white_weak));
			// Padding values are raw pixels, not converted for screen density.
			text.setPadding(50, 15, 250, 15);
			TypeBean typeBean = list.get(position);
			if(typeBean.isSelect()){
				text.setTextColor(context.getResources().getColor(R.color.yellow_menu));
			}
			else{
				text.setTextColor(context.getResources().getColor(R.color.white_weak));
			}
			return text;
		}

	}

	public interface OnDissClick {
		public void onDissclick();
	}
	public interface OnlistItemClick{
		public void onItemClick(int position);
	}
}
