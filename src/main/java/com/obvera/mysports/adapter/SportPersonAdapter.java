/*
 * Binds DashiBean entries to list rows that show a Glide-loaded image, a shortened nickname and
 * college, and an abbreviated vote count. updataView swaps the backing list and triggers a redraw,
 * getView reuses rows through ViewHolder tags, and getShowText trims text against a weighted
 * character budget.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.util.Cn2SpellUtil;

import java.util.List;

/**
 * 达人
 */
public class SportPersonAdapter extends BaseAdapter {

    private List<DashiBean> envoyList;
    private Context mContext;
    private Drawable supportDrawable;
    private Drawable unSupportDrawable;
    public SportPersonAdapter(Context context, List<DashiBean> envoyList) {
        this.mContext = context;
        this.envoyList = envoyList;

        //投票
        supportDrawable = mContext.getResources().getDrawable(R.drawable.vote_love_press_out);
        supportDrawable.setBounds(0, 0, supportDrawable.getMinimumWidth(), supportDrawable.getMinimumHeight());
        unSupportDrawable = mContext.getResources().getDrawable(R.drawable.vote_love_normal_out);
        unSupportDrawable.setBounds(0, 0, unSupportDrawable.getMinimumWidth(), unSupportDrawable.getMinimumHeight());
    }

    /**
     * Replaces the list reference, then notifyDataSetChanged makes the list view call getCount and
     * getView again for the new data.
     */
    public void updataView(List<DashiBean> envoyList){
        this.envoyList = envoyList;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return  envoyList ==null ? 0 :  envoyList.size();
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
        ViewHolder vh ;
        // A row is inflated only when no recycled view is passed in; its child views are looked up
        // once and kept in the ViewHolder tag, so reused rows skip findViewById.
        if(convertView ==null){
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.sport_personal_item, null);
            vh.imageView = (ImageView) convertView.findViewById(R.id.person_image);
            vh.name = (TextView) convertView.findViewById(R.id.person_name);
            vh.school  = (TextView) convertView.findViewById(R.id.person_school);
            vh.support =(TextView) convertView.findViewById(R.id.person_support);
            convertView.setTag(vh);
        }else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Image height is three quarters of the parent's width, so a 400 px wide list gives 300 px
        // tall images, while the width wraps the content.
        LinearLayout.LayoutParams paramsImg = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, parent.getWidth() *3/4);
        vh.imageView.setLayoutParams(paramsImg);
        DashiBean itemInfo = envoyList.get(position);
        Glide.with(mContext).load(itemInfo.getFdImageUrl()).placeholder(R.drawable.default_sport).into(vh.imageView);

        vh.name.setText(getShowText(itemInfo.getFdNickName(),3));
        vh.school.setText(getShowText(itemInfo.getFdCollege(),4));

        String fdVoteNum = itemInfo.getFdVoteNum();
        String num=null;
        // Shortens the vote count by its digit count: "123" stays as is, "1234" becomes "1千",
        // "12345" becomes "1万", "123456" becomes "12万", and "1234567" drops its last four digits
        // to become "123万". Lower digits are truncated, not rounded.
        if(fdVoteNum.length() <=3){
            num = fdVoteNum;
        }else  if(fdVoteNum.length() ==4){
            num = fdVoteNum.substring(0, 1)+"千";
        }else  if(fdVoteNum.length() ==5){
            num = fdVoteNum.substring(0, 1)+"万";
        }else  if(fdVoteNum.length() ==6){
            num = fdVoteNum.substring(0,2)+"万";
        }else  if(fdVoteNum.length() >6){
            num = fdVoteNum.substring(0,fdVoteNum.length()-4)+"万";
        }
        vh.support.setText(num);
        return convertView;
    }
    /**
     * Returns text unchanged when it has at most length characters. Otherwise it rebuilds the text
     * one character at a time against a budget of length*2 units, where a character that
     * Cn2SpellUtil.isChninase accepts costs two units and any other character costs one.
     */
    private String getShowText(String text, int length) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        String substring = "";
        if (text.length() > length) {
            int count = 0;
            for (int i = 0; i < text.length(); i++) {
                String cString = text.substring(i, i + 1);
                if (Cn2SpellUtil.isChninase(cString)) {
                    count = count + 2;
                } else {
                    count = count + 1;
                }
                // Once the budget is exceeded, ".." replaces the remaining characters, so length 3
                // and "abcdefg" keep "abcdef" (6 units) and end as "abcdef..". A longer string
                // such as "abcd" still fits the 6 units and comes back whole.
                if (count > length * 2) {
                    substring = substring + "..";
                    break;
                } else {
                    substring = substring + cString;
                }
            }
        } else {
            substring = text;
        }
        return substring;
    }

    class ViewHolder{
        TextView school;
        TextView name;
        ImageView imageView;
        TextView support;
    }
}
