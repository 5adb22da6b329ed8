/*
 * Shows comments, each row with a Glide-loaded avatar, nickname, content and creation date.
 * getView inflates a new row on every call and ignores the recycled view. Tapping a row's comment
 * icon hands the row view and its position to the ItemCommentListener given at construction.
 * Tapping the avatar opens MyPageActivity with the commenter's user id. updataView swaps in a new
 * list and redraws.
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
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.bean.CommentInfo;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.List;

/**
 * 评论列表的适配器
 *
 */
public class CommentAdapter extends BaseAdapter {

	private List<CommentInfo> list;
	private ItemCommentListener commentListener;
	private Context mContext;

	public CommentAdapter(Context mContext,List<CommentInfo> list, ItemCommentListener mtList) {
		this.mContext = mContext;
		this.list = list;
		this.commentListener = mtList;
	}

	public void updataView(List<CommentInfo> list) {
		this.list = list;
		this.notifyDataSetChanged();
	}

	public int getCount() {
		return list == null ? 0 : list.size();
	}

	public Object getItem(int position) {
		// Returns the position itself, not the CommentInfo, so callers must look the comment up in
		// their own list.
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		ImageView head;
		TextView name;
		TextView content;
		TextView time;
		TextView commentIco;
	}

	/**
	 * The row is final so the comment-icon listener can hand this exact view to the callback.
	 */
	public View getView(final int position, View oldVie, ViewGroup parent) {
		final View convertView = LayoutInflater.from(mContext).inflate(R.layout.commnet_item, null);
		ViewHolder vh = new ViewHolder();
		vh.content = (TextView) convertView.findViewById(R.id.comment_item_context);
		vh.head = (ImageView) convertView.findViewById(R.id.comment_item_head);
		vh.name = (TextView) convertView.findViewById(R.id.comment_item_name);
		vh.time = (TextView) convertView.findViewById(R.id.comment_item_time);
		vh.commentIco = (TextView) convertView.findViewById(R.id.comment_item_ico);
		convertView.setTag(vh);
		final CommentInfo info = list.get(position);
		// Concatenating onto "" turns a null content into the text "null" rather than throwing.
		String context = "";
		context += info.getFdContent();
		vh.content.setText(context);
		vh.name.setText(info.getNickName());
		// Uses the head image when it is present and falls back to the other head image field when
		// it is null.
		String headurl = info.getHeadImage();
		if (headurl == null) {
			headurl = info.getFdHeadImage();
		}
		Glide.with(mContext)
				.load(headurl)
				.placeholder(R.drawable.default_head)
				.fitCenter()
				.bitmapTransform(new GlideRoundTransform(mContext))
				.into(vh.head);
		long crateTiem = info.getFdCreateTime();
		vh.time.setText(DateUtil.changeTime(Long.valueOf(crateTiem), "yyyy-MM-dd"));
		// Each call attaches new listeners that capture this row's position and comment. Clicks
		// therefore report the position the row was built for.
		vh.commentIco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commentListener.toComment(convertView, position);
			}
		});
		vh.head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Starts the profile page from the adapter's context, passing the commenter's user
				// id under the "id" extra.
				Intent intent = new Intent(mContext,MyPageActivity.class);
				intent.putExtra("id",info.getFdUserId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}
	public interface ItemCommentListener {
		void toComment(View view, int position);
		void clickHead(int position);
	}

}
