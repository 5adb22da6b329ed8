/*
 * Fills a team ranking list from RankBean records, one recycled row per team showing rank, name,
 * losses, wins, win rate and logo. The rank number is the list position plus one, so the order of
 * the list given is the order shown. updataView swaps in a new list and redraws.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.RankBean;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class RankingAdapter extends BaseAdapter {

    private Context mContext;
    private List<RankBean> list;

    public RankingAdapter(Context mContext, List<RankBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public void updataView(List<RankBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Rows are inflated once and their views are cached in a ViewHolder kept as the tag, then
        // reused on later calls.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ranking_item, null);
            vh.rankPositon = (TextView) convertView.findViewById(R.id.rank_position);
            vh.nameTv = (TextView) convertView.findViewById(R.id.rank_name);
            vh.failTv = (TextView) convertView.findViewById(R.id.rank_fail);
            vh.winTv = (TextView) convertView.findViewById(R.id.rank_win);
            vh.rateTv = (TextView) convertView.findViewById(R.id.rank_rate);
            vh.logoIv = (ImageView) convertView.findViewById(R.id.rank_logo);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        // Positions 0 to 2 (ranks 1 to 3) get a yellow rank number, and every other text is white
        // in both branches. Colours are set on each bind because a recycled row may come from a
        // top-three position.
        if (position < 3) {
            vh.rankPositon.setTextColor(mContext.getResources().getColor(R.color.yellow_menu));
            vh.nameTv.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.failTv.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.winTv.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.rateTv.setTextColor(mContext.getResources().getColor(R.color.white));
        } else {
            vh.rankPositon.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.nameTv.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.failTv.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.winTv.setTextColor(mContext.getResources().getColor(R.color.white));
            vh.rateTv.setTextColor(mContext.getResources().getColor(R.color.white));
        }
        RankBean info = list.get(position);
        vh.rankPositon.setText(position + 1 + "");
        vh.nameTv.setText(info.getFdTeamName());
        vh.failTv.setText("" + info.getFdLoseNum());
        vh.winTv.setText("" + info.getFdWinNum());
        // Win rate is wins over total games, truncated to a whole percent. For example, 3 wins and
        // 1 loss give 75%, and 2 wins and 1 loss give 66%.
        double win = Double.valueOf(info.getFdWinNum());
        double fail = Double.valueOf(info.getFdLoseNum());
        double winRate = win + fail;
        int rate = 0;
        // With no games played the total is 0, so the division is skipped and 0% is shown.
        if (winRate >0.0){
            rate = (int) (win / winRate * 100);
        }

        vh.rateTv.setText(rate + "%");
        // The team logo loads through Glide with a default image while loading and a
        // rounded-corner transform.
        Glide.with(mContext).load(info.getFdTeamLogo())
                .placeholder(R.drawable.default_team)
                .bitmapTransform(new GlideRoundTransform(mContext))
                .into(vh.logoIv);
        return convertView;
    }

    class ViewHolder {
        TextView rankPositon;
        ImageView logoIv;
        TextView nameTv;
        TextView failTv;
        TextView winTv;
        TextView rateTv;
    }
}
