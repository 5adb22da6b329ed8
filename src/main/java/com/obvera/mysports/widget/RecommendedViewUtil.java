/*
 * Builds the child views of a recommendation strip: one item view per DashiBean with avatar,
 * nickname and sex icon, a trailing more button, and a one-pixel divider. The caller adds them to
 * its container; clicks are reported through the onChildClick and onMoreClick callbacks, which
 * carry no arguments.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.DashiBean;
import com.obvera.mysports.util.AppUtil;

public class RecommendedViewUtil {

	public static View initLinelayoutChildView(DashiBean dashiBean , Context context ,  onChildClick onchildclick){
		
		// Inflating with a null root drops the layout params of the item's XML root, so the
		// caller's container decides its size.
		View childview = LayoutInflater.from(context).inflate(R.layout.layout_recommended_item, null);
		
		ImageView headview = (ImageView) childview.findViewById(R.id.recommend_headview);
		
		TextView nameTv = (TextView) childview.findViewById(R.id.recommend_partner_name);
		
		ImageView sexIv = (ImageView) childview.findViewById(R.id.recommend_partner_sex);
		
		// Fixes the avatar at 80dp square regardless of its XML size.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(AppUtil.dip2px(context, 80), AppUtil.dip2px(context, 80));
		
		headview.setLayoutParams(lp);
		
		// The default picture shows while loading; the image is passed through
		// GlideRound2Transform with 5.
		Glide.with(context).load(dashiBean.getFdHeadImage()).placeholder(R.drawable.default_smallpic)
        .transform(new BitmapTransformation[]{new GlideRound2Transform(context,5)})
        .into(headview);
		
		nameTv.setText(dashiBean.getFdNickName());
		
		// Only the exact value F picks the woman icon; anything else, including null, shows the
		// man icon.
		if("F".equals(dashiBean.getFdSex())){
			sexIv.setImageResource(R.drawable.ico_woman);
		}else{
			sexIv.setImageResource(R.drawable.ico_man);
		}
		
		childview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The callback has no parameters, so the caller must capture which bean the
				// listener belongs to.
				if(onchildclick!=null){
					onchildclick.onClick();
				}
			}
		});
		
		return childview;
	}
	
	public static View  setRecommendedMoreView(Context context,onMoreClick onmoreclick){
		
		ImageView moreTv = new ImageView(context);
		moreTv.setImageResource(R.drawable.icon_more);
		// Same 80dp square as the avatars.
		LinearLayout.LayoutParams morelp = new LinearLayout.LayoutParams(AppUtil.dip2px(context, 80), AppUtil.dip2px(context, 80));
		moreTv.setLayoutParams(morelp);
		moreTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(onmoreclick!=null){
					onmoreclick.onClick();
				}
			}
		});
		
		return moreTv;
	}
	
	public static View getRecommendedLayoutSpritView(Context context){
		View view = new View(context);
		view.setBackgroundColor(context.getResources().getColor(R.color.split_gray));
		// One pixel wide and as tall as the parent.
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(1, ViewGroup.LayoutParams.MATCH_PARENT);		
		view.setLayoutParams(lp);
		
		return view;
	}
	
	
	public interface onChildClick {
		public void onClick() ;
	}
	
	public interface onMoreClick {
		public void onClick() ;
	}

}
