/*
 * Shows sport types as centred text rows, yellow when selected and gray otherwise. upSelect flips
 * one entry's flag and redraws so the colour change appears.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.util.AppUtil;

import java.util.List;

public class ProjectAdapter extends BaseAdapter {
    private Context context;
    private List<TypeBean> sportTypeList;

    private int gray,yellow;

    public ProjectAdapter(Context context, List<TypeBean> sportTypeList) {
        this.context = context;
        this.sportTypeList = sportTypeList;
        // Both colours are resolved once here instead of on each getView call.
        gray = context.getResources().getColor(R.color.gray);
        yellow = context.getResources().getColor(R.color.yellow_menu);

    }

    @Override
    public int getCount() {
        return sportTypeList == null ? 0 : sportTypeList.size();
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
    public View getView(int position, View view, ViewGroup parent) {
        TypeBean typeBean = sportTypeList.get(position);
        // A fresh TextView, 50 dp tall, is built for each row and convertView is not used, so the
        // colour always matches the current flag.
        TextView textView = new TextView(context);
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtil.dip2px(context, 50));
        textView.setLayoutParams(layoutParams);
        textView.setTextSize(15);
        textView.setGravity(Gravity.CENTER);
        boolean select = typeBean.isSelect();
        if (select){
            textView.setTextColor(yellow);
        }else {
            textView.setTextColor(gray);
        }
        textView.setText(typeBean.getFdName());
        return textView;
    }
    /**
     * Toggles only the entry at pos, so several types can be selected at once. Calling it twice on
     * the same position restores the original state.
     */
    public void upSelect(int pos){
        boolean select = sportTypeList.get(pos).isSelect();

        sportTypeList.get(pos).setSelect(!select);
        notifyDataSetChanged();
    }
}
