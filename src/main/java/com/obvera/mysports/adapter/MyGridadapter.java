/*
 * Fills a grid of image thumbnails from ImageBean URLs and, on a tap, opens a full-size pager over
 * all the images starting at the tapped one. The parent view, pager widget and main layout given
 * to the constructor are handed unchanged to ImageBigUtil, which performs the zoom from the
 * thumbnail.
 */
package com.obvera.mysports.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.bean.ImageBean;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.List;

public class MyGridadapter extends BaseAdapter{
	
	private Context context;
	
	private ViewGroup parentView ;
	private List<ImageBean> imglist;
	private MyViewpage myViewpage;
	private View mainFrameLayout; //主布局
	
	public MyGridadapter(Context context,ViewGroup parentView,List<ImageBean> imglist,MyViewpage myViewpage ,View mainFrameLayout){
		this.context = context;
		this.imglist = imglist;
		this.parentView = parentView;
		this.myViewpage = myViewpage;
		this.mainFrameLayout = mainFrameLayout;
	}

	@Override
	public int getCount() {
		return imglist == null ? 0 : imglist.size();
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
	public View getView(final int pos, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on every call and convertView is not reused, so each cell has
		// its own final ImageView for the click listener to capture.
		View gridview = LayoutInflater.from(context).inflate(R.layout.dynamic_gridview_item, null);
		
		// Square cells one third of the grid's width less AppUtil.dip2px(context, 4); for example
		// a 720-pixel-wide grid with that call returning 8 gives 232 by 232.
		gridview.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3 - AppUtil.dip2px(context, 4) , parent.getWidth() / 3 - AppUtil.dip2px(context, 4)  ));
		
		final ImageView iv = (ImageView) gridview.findViewById(R.id.gridview_itemIV);
		
		ImageBean imageBean = imglist.get(pos);
		
		Glide.with(context).load(imageBean.getFdImageUrl()).placeholder(R.drawable.default_smallpic).into(iv);
		
		iv.setOnClickListener(new View.OnClickListener() {
		    public void onClick(View v){
		    	// The URL list is rebuilt at click time from the current imglist, so the pager
		    	// gets every image in grid order and pos indexes into it.
		    	List<String> picList = new ArrayList<String>();
		    	for(int i=0;i<imglist.size();i++){
		    		picList.add(imglist.get(i).getFdImageUrl());
		    	}
		    	ImageBigUtil imageBigUtil = new ImageBigUtil(context, mainFrameLayout, parentView, myViewpage, picList);
		    	imageBigUtil.setCanLongClick(true);
		    	imageBigUtil.zoomImageFromThumb(iv, pos);
		    }
		});
		return gridview;
	}
}
