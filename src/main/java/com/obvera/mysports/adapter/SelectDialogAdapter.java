/*
 * Adapts a list of strings to a dialog's list: one centred text row, 48dp high, per option, built
 * in code with no layout file.
 */
package com.obvera.mysports.adapter;

import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of a list dialog: one centred line of text per option.
 */
public class SelectDialogAdapter extends BaseAdapter {

    private List<String> data;

    public SelectDialogAdapter(List<String> data) {
        this.data = data;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows; getItem and getView assume the list exists.
        return data == null ? 0 : data.size();
    }

    @Override
    public String getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView;
        // A recycled row is reused only if it is a TextView, which is all this adapter creates.
        if (convertView instanceof TextView) {
            textView = (TextView) convertView;
        } else {
            textView = new TextView(parent.getContext());
            // 48dp converted to pixels: at a density of 3 this is 144 px.
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48,
                    parent.getResources().getDisplayMetrics());
            textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(Color.parseColor("#333333"));
        }
        textView.setText(data.get(position));
        return textView;
    }
}
