/*
 * Lists match records from the point of view of one team, fdTeamId. In each row that team is
 * placed on the left and its opponent on the right, whichever side it had in the record. The
 * result label reads win or loss by comparing the record's winner with fdTeamId. Tapping either
 * logo opens TeamDetailActivity for that team, and updataView replaces the list and redraws.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.team.TeamDetailActivity;
import com.obvera.mysports.bean.RecordInfo;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class RecordAdapter extends BaseAdapter {

    private Context mContext;
    private List<RecordInfo> list;
    /**
     * The team whose matches are shown; it decides the left/right placement and the win/loss label
     * for every row.
     */
    private String fdTeamId;

    public RecordAdapter(Context context, List<RecordInfo> list, String fdTeamId) {
        this.mContext = context;
        this.list = list;
        this.fdTeamId = fdTeamId;
    }

    public void updataView(List<RecordInfo> list) {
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
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // Row views are inflated once and cached in a ViewHolder tag for reuse.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.record_item, null);
            vh.teamType = (TextView) convertView.findViewById(R.id.record_type);
            vh.aLogoIv = (ImageView) convertView.findViewById(R.id.record_a_logo);
            vh.aTeamName = (TextView) convertView.findViewById(R.id.record_a_name);
            vh.aTeamScore = (TextView) convertView.findViewById(R.id.record_a_score);
            vh.bLogoIv = (ImageView) convertView.findViewById(R.id.record_b_logo);
            vh.bTeamName = (TextView) convertView.findViewById(R.id.record_b_name);
            vh.bTeamScore = (TextView) convertView.findViewById(R.id.record_b_score);
            vh.playTime = (TextView) convertView.findViewById(R.id.record_time);
            vh.winner = (TextView) convertView.findViewById(R.id.record_winner);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();

        }
        RecordInfo info = list.get(position);
        String fdItem = info.getFdItem();
        // Only item code "1" sets a league label here; no other code changes this text.
        if ("1".equals(fdItem)) {
            vh.teamType.setText("篮球联赛");
        }
        String lhead, rhead, lname, rname, lscore, rscore, lid, rid;
        // When fdTeamId is team A, the record is shown as stored; otherwise B's logo, name, score
        // and id move to the left views. For example, with fdTeamId equal to the B team and an
        // A-to-B score of 2 to 3, the row shows 3 on the left and 2 on the right.
        if (fdTeamId.equals(info.getFdATeam())) {
            lhead = info.getFdATeamLogo();
            rhead = info.getFdBTeamLogo();
            lname = info.getFdATeamName();
            rname = info.getFdBTeamName();
            lscore = info.getFdAScore() + "";
            rscore = info.getFdBScore() + "";
            lid = info.getFdATeam();
            rid = info.getFdBTeam();
        } else {
            lhead = info.getFdBTeamLogo();
            rhead = info.getFdATeamLogo();
            lname = info.getFdBTeamName();
            rname = info.getFdATeamName();
            lscore = info.getFdBScore() + "";
            rscore = info.getFdAScore() + "";
            lid = info.getFdBTeam();
            rid = info.getFdATeam();
        }
        Glide.with(mContext).load(lhead).
                placeholder(R.drawable.default_teamhead)
                .bitmapTransform(new GlideRoundTransform(mContext))
                .into(vh.aLogoIv);
        Glide.with(mContext).load(rhead).
                placeholder(R.drawable.default_teamhead)
                .bitmapTransform(new GlideRoundTransform(mContext))
                .into(vh.bLogoIv);
        vh.aTeamName.setText(lname);
        vh.aTeamScore.setText(lscore);
        vh.bTeamName.setText(rname);
        vh.bTeamScore.setText(rscore);
        // fdPlayTime is parsed as a long and formatted by DateUtil with the pattern yyyy-MM-dd. A
        // non-numeric value throws NumberFormatException here.
        vh.playTime.setText(DateUtil.changeBirhtTime(Long.valueOf(info.getFdPlayTime()), "yyyy-MM-dd"));
        // The win label is shown in yellow when the winner id equals fdTeamId; any other value
        // shows the loss label in the split gray colour.
        if (info.getFdWinner().equals(fdTeamId)) {
            vh.winner.setText("胜");
            vh.winner.setTextColor(mContext.getResources().getColor(R.color.yellow_menu));
        } else {
            vh.winner.setText("负");
            vh.winner.setTextColor(mContext.getResources().getColor(R.color.my_gray_split));
        }
        // Final copies let the anonymous listener capture this row's team ids. The listener is
        // rebuilt on each bind, so a recycled row opens the teams it now shows.
        final String lteamId = lid;
        final String rteamId = rid;
        View.OnClickListener ll = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, TeamDetailActivity.class);
                // One listener serves both logos, so the clicked view's id picks which team id
                // goes into the fdTeamId extra.
                switch (v.getId()) {
                    case R.id.record_a_logo:
                        intent.putExtra("fdTeamId", lteamId);
                        mContext.startActivity(intent);
                        break;
                    case R.id.record_b_logo:
                        intent.putExtra("fdTeamId", rteamId);
                        mContext.startActivity(intent);
                        break;
                }
            }
        };
        vh.aLogoIv.setOnClickListener(ll);
        vh.bLogoIv.setOnClickListener(ll);
        return convertView;
    }

    class ViewHolder {
        TextView teamType;
        ImageView aLogoIv;
        TextView aTeamName;
        TextView aTeamScore;
        ImageView bLogoIv;
        TextView bTeamName;
        TextView bTeamScore;
        TextView playTime;
        TextView winner;
    }
}
