/*
 * Shows a ranked list of TeamInfo teams, each with a rounded logo, name, college and popularity
 * value. The rank shown is the list position plus one, and the first three rows get yellow text
 * and a hot icon beside the popularity value. updataView replaces the list and redraws it.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.TeamInfo;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

/**
 * 获取球队列表的适配器
 *
 */
public class TeamListAdapter extends BaseAdapter {
    private List<TeamInfo> teamList;
    private Context mContext;
    /**
     * Loaded once in the constructor. Its bounds are set to its minimum size because
     * setCompoundDrawables only draws a drawable that has bounds.
     */
    private Drawable hotDrawable;

    public TeamListAdapter(Context context, List<TeamInfo> list) {
        this.mContext = context;
        this.teamList = list;
        this.hotDrawable = mContext.getResources().getDrawable(R.drawable.ico_hot);
        hotDrawable.setBounds(0, 0,hotDrawable.getMinimumWidth(), hotDrawable.getMinimumHeight());
    }

    public void updataView(List<TeamInfo> list) {
        this.teamList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return teamList == null ? 0 : teamList.size();
    }

    @Override
    public Object getItem(int position) {
        return teamList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // The layout is inflated once per row view and its looked-up views are cached in the tag
        // for reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.team_list_item, null);
            vh.logo = (ImageView) convertView.findViewById(R.id.team_list_item_logo);
            vh.name = (TextView) convertView.findViewById(R.id.team_list_item_name);
            vh.number = (TextView) convertView.findViewById(R.id.team_list_item_positon);
            vh.shchool = (TextView) convertView.findViewById(R.id.team_list_item_school);
            vh.support = (TextView) convertView.findViewById(R.id.team_list_item_supports);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        TeamInfo teamInfo = teamList.get(position);
        vh.name.setText(teamInfo.getFdTeamName());
        // Rank is derived from the position, so position 0 shows "1".
        vh.number.setText(""+(position+1));
        // Positions 0 to 2 are the top three. Both branches set the colours and the drawable, so a
        // recycled row never keeps another row's highlight.
        if(position<3){
            vh.number.setTextColor(mContext.getResources().getColor(R.color.yellow_menu));
            vh.support.setTextColor(mContext.getResources().getColor(R.color.yellow_menu));
            vh.support.setCompoundDrawables(hotDrawable, null, null, null);
        }else{
            vh.number.setTextColor(mContext.getResources().getColor(R.color.my_gray_split));
            vh.support.setCompoundDrawables(null, null, null, null);
            vh.support.setTextColor(mContext.getResources().getColor(R.color.my_gray_split));
        }
        vh.shchool.setText(teamInfo.getFdCollege());
        // The popularity value is concatenated into a string before it is displayed.
        vh.support.setText(""+teamInfo.getFdPopularityValue());
        Glide.with(mContext).load(teamInfo.getFdTeamLogo()).fitCenter().placeholder(R.drawable.default_team).bitmapTransform(new GlideRoundTransform(mContext)).into(vh.logo);
        return convertView;
    }

    class ViewHolder {
        ImageView logo;
        TextView name;
        TextView number;
        TextView shchool;
        TextView support;
    }
}
