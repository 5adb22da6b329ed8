/*
 * Binds a list of OrderInfo records to order rows in a ListView, using buyer-side or other-side
 * wording depending on the type string given at construction. getView reuses rows through a
 * ViewHolder and fills in the name, time slot, price, sport chips and avatar. It then picks the
 * status label and shows or hides the two action buttons from the order's status code. Clicks go
 * back through ItemClickListener as an action code plus the row position, and updataView swaps the
 * whole list and redraws.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.OrderInfo;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

public class OrderAdapter extends BaseAdapter {

    private Context mContext;
    private List<OrderInfo> dataList;
    private ItemClickListener listener;
    /**
     * Only the exact value "buyer" selects the buyer branch in getView; any other value, including
     * null, falls through to the other branch.
     */
    private String type;

    public OrderAdapter(Context context, String type, List<OrderInfo> list, ItemClickListener listener) {
        this.mContext = context;
        this.dataList = list;
        this.listener = listener;
        this.type = type;
    }

    public void updataView(List<OrderInfo> list) {
        this.dataList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList == null ? 0 : dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means no row is free to recycle, so the layout is inflated once and
        // its child views are cached in a ViewHolder kept as the view's tag; later calls read the
        // tag back.
        if (convertView == null) {
            vh = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fragment_order_item, null);
            vh.headIv = (ImageView) convertView.findViewById(R.id.item_head);
            vh.nameTv = (TextView) convertView.findViewById(R.id.item_name);
            vh.statusTv = (TextView) convertView.findViewById(R.id.item_status);
            vh.timeTv = (TextView) convertView.findViewById(R.id.item_time);
            vh.momeyTv = (TextView) convertView.findViewById(R.id.item_money);
            vh.statusLayout = (RelativeLayout) convertView.findViewById(R.id.item_status_layout);
            vh.disPayTv = (TextView) convertView.findViewById(R.id.item_status_dispay);
            vh.toPayTv = (TextView) convertView.findViewById(R.id.item_status_topay);
            vh.sportTypeLayout = (LinearLayout) convertView.findViewById(R.id.item_game);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        OrderInfo info = dataList.get(position);
        vh.nameTv.setText(info.getFdNickName());
        String timeString;
        // fdTime holds one or more hour values separated by ';' or ','. Only the first is used as
        // the start hour, so "9;10;11" gives "9".
        if (info.getFdTime().contains(";")) {
            timeString = info.getFdTime().split(";")[0];
        } else {
            timeString = info.getFdTime().split(",")[0];
        }
        int time_start = 0;
        try {
            time_start = Integer.valueOf(timeString);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        // The end hour is the start hour plus fdQuantity, so start 9 with quantity 2 shows "  9:00
        // - 11:00". No wrap past 24 is applied.
        int time_end = info.getFdQuantity() + time_start;
        String timePeriod = "  " + time_start + ":00 - " + time_end + ":00";
        String day = info.getFdDateTime();
        String time = "";
        // Only a value with exactly three dash-separated parts and more than five characters is
        // trimmed. substring(5) drops the first five characters, which for a yyyy-MM-dd value
        // leaves MM-dd. Any other value shows only the time slot.
        if (day.split("-").length == 3 && day.length() > 5) {
            time = day.substring(5);
        }
        vh.timeTv.setText(time + timePeriod);
        vh.momeyTv.setText("￥" + info.getFdTotalPrice());
        //待确认0 待支付1 待陪练2 已陪练3 待评价4 已完成5 已关闭6

        String myStatu = info.getFdStatus();
        vh.toPayTv.setTag(myStatu);
        // A recycled row may still have a bar or button hidden for an earlier order, so both are
        // made visible again before the branches below hide what this status does not need.
        vh.statusLayout.setVisibility(View.VISIBLE);
        vh.toPayTv.setVisibility(View.VISIBLE);
        // Buyer side: status 0 shows only the left button, 1 shows both, and 2 to 4 show only the
        // right button with a status-specific label. Statuses 5 and 6 hide the whole button bar.
        if ("buyer".equals(type)) {
            if ("0".equals(myStatu)) {
                vh.statusTv.setText("待确认");
                vh.toPayTv.setVisibility(View.GONE);
                vh.disPayTv.setVisibility(View.VISIBLE);
            } else if ("1".equals(myStatu)) {
                vh.statusTv.setText("待支付");
                vh.disPayTv.setVisibility(View.VISIBLE);
                vh.toPayTv.setText("去支付");
                vh.disPayTv.setText("取消预约");
            } else if ("2".equals(myStatu)) {
                vh.statusTv.setText("待陪练");
                vh.disPayTv.setVisibility(View.GONE);
                vh.toPayTv.setText("练完确认");
            } else if ("3".equals(myStatu)) {
                vh.statusTv.setText("已陪练");
                vh.disPayTv.setVisibility(View.GONE);
                vh.toPayTv.setText("陪练确认");
            } else if ("4".equals(myStatu)) {
                vh.statusTv.setText("待评价");
                vh.disPayTv.setVisibility(View.GONE);
                vh.toPayTv.setText("评价得积分");
            } else if ("5".equals(myStatu)) {
                vh.statusTv.setText("已完成");
                vh.statusLayout.setVisibility(View.GONE);
            } else if ("6".equals(myStatu)) {
                vh.statusTv.setText("已关闭");
                vh.statusLayout.setVisibility(View.GONE);
            }
        } else {
            // Other side: status 0 offers both accept and reject, 1 keeps only the left cancel
            // button, 2 shows cancel plus the finish confirmation, and 3 keeps only cancel.
            // Statuses 4 and 5 both read as finished and, like 6, hide the button bar.
            if ("0".equals(myStatu)) {
                vh.statusTv.setText("待确认");
                vh.disPayTv.setVisibility(View.VISIBLE);
                vh.toPayTv.setVisibility(View.VISIBLE);
                vh.disPayTv.setText("拒绝预约");
                vh.toPayTv.setText("接受预约");
            } else if ("1".equals(myStatu)) {
                vh.statusTv.setText("待支付");
                vh.disPayTv.setVisibility(View.VISIBLE);
                vh.toPayTv.setVisibility(View.GONE);
                vh.disPayTv.setText("取消预约");
                vh.toPayTv.setText("接受预约");
            } else if ("2".equals(myStatu)) {
                vh.statusTv.setText("待陪练");
                vh.disPayTv.setVisibility(View.VISIBLE);
                vh.toPayTv.setVisibility(View.VISIBLE);
                vh.disPayTv.setText("取消订单");
                vh.toPayTv.setText("练完确认");
            } else if ("3".equals(myStatu)) {
                vh.statusTv.setText("已陪练");
                vh.disPayTv.setVisibility(View.VISIBLE);
                vh.disPayTv.setText("取消订单");
                vh.toPayTv.setVisibility(View.GONE);
            } else if ("4".equals(myStatu) || "5".equals(myStatu)) {
                vh.statusTv.setText("已完成");
                vh.statusLayout.setVisibility(View.GONE);
            } else if ("6".equals(myStatu)) {
                vh.statusTv.setText("已关闭");
                vh.statusLayout.setVisibility(View.GONE);
            }
        }

        String sportType = info.getFdSportType();
        // Chips from the previous order are cleared first, because the recycled layout would
        // otherwise keep them. Each ';'-separated entry becomes one chip, and each chip after the
        // first gets 10 px of left padding, so "A;B" gives two chips with a gap.
        vh.sportTypeLayout.removeAllViews();
        if (!TextUtils.isEmpty(sportType)) {
            String[] sports = sportType.split(";");
            for (int i = 0; i < sports.length; i++) {
                View trueView = LayoutInflater.from(mContext).inflate(R.layout.sport_type_item,null);
                TextView name = (TextView) trueView.findViewById(R.id.name);
                name.setText(sports[i]);
                if (i != 0){
                    trueView.setPadding(10, 0, 0, 0);
                }
                vh.sportTypeLayout.addView(trueView);

            }
        }

        Glide.with(mContext).load(info.getFdHeadImage())
                .placeholder(R.drawable.image_fragme_148)
                .bitmapTransform(new GlideRoundTransform(mContext))
                .into(vh.headIv);
        // Listeners are set again on every bind so that the captured position matches the order
        // now shown in a recycled row. Action 2 is the left button, 3 is the right button, and 1
        // is a tap on the row or its sport strip.
        vh.disPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclik(2, position);
            }
        });
        vh.toPayTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onclik(3, position);
            }
        });

        vh.sportTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclik(1, position);
                }
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onclik(1, position);
                }
            }
        });
        return convertView;
    }

    class ViewHolder {
        ImageView headIv;
        TextView nameTv;
        TextView statusTv;
        TextView timeTv;
        TextView momeyTv;
        RelativeLayout statusLayout;
        TextView disPayTv;
        TextView toPayTv;
        LinearLayout sportTypeLayout;
    }

    /**
     * Row callback: action is 1, 2 or 3 as set in getView, and position indexes the adapter's
     * current list.
     */
    public interface ItemClickListener {
        void onclik(int action, int position);
    }

}
