/*
 * Binds a list of RowsBean posts to the rows of the home sports circle feed: author avatar,
 * nickname, publish time, text, either one large image or a grid of thumbnails, a like count and a
 * comment count. getView fills a cached ViewHolder for each row and gives it one click listener
 * that routes by view id to the author's page, the ImageBigUtil zoom viewer, the like and unlike
 * requests, the comment screen, the share screen or the delete dialog. The network callbacks in
 * isCollection, Cancellection and isDelete change the shared dynamicRow list or one of its beans,
 * then call notifyDataSetChanged so the rows are redrawn. The hosting activity passes comment
 * results back through changerow, and upData replaces the whole list.
 */
package com.obvera.mysports.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.CommentActivity;
import com.obvera.mysports.activity.my.MyPageActivity;
import com.obvera.mysports.activity.my.ShareActivity;
import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.ImageBean;
import com.obvera.mysports.bean.RowsBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.ImageBigUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.CustomProgressDialog;
import com.obvera.mysports.widget.GlideRoundTransform;
import com.obvera.mysports.widget.MyGridView;
import com.obvera.mysports.widget.MyViewpage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页运动圈的适配器
 *
 */

public class SportsCircleAdapter extends BaseAdapter {

    private Context context;
    /**
     * Backing list for every row. getView, isDelete and changerow index into it, and upData swaps
     * it out.
     */
    private List<RowsBean> dynamicRow;
    /**
     * Progress dialog that is handed to every MyResultCallback this adapter creates for its
     * network requests.
     */
    private CustomProgressDialog pDialog;
    /**
     * mainView, parentView and viewpage are only passed on unchanged to ImageBigUtil when the
     * single large image is tapped.
     */
    private View mainView;
    private ViewGroup parentView;
    public MyViewpage viewpage;
    private SportApplication mSportApplication;
    /**
     * Kept as a field so the confirm and cancel listeners can dismiss the dialog that isDelete
     * opened most recently.
     */
    private AlertDialog mTipDialg;
    /**
     * Request code for startActivityForResult when the comment screen opens, so the result arrives
     * at the hosting Activity's onActivityResult under this code.
     */
    private static final int toComment = 2;
    /**
     * Id of the current user. Only rows whose fdUserId equals it show the delete icon, and a null
     * id matches no row.
     */
    private String userid;

    public SportsCircleAdapter(String userid, Context context, List<RowsBean> dynamicRow,  CustomProgressDialog pDialog, View mainView, ViewGroup parentView, MyViewpage viewPager,SportApplication msportapplilcation) {
        this.userid = userid;
        this.context = context;
        this.dynamicRow = dynamicRow;
        this.pDialog = pDialog;
        this.mainView = mainView;
        this.parentView = parentView;
        this.viewpage = viewPager;
        this.mSportApplication = msportapplilcation;
    }
    /**
     * Redraws every row so the delete icons follow the new user id.
     */
    public void  setUserid(String userid){
        this.userid = userid;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dynamicRow == null ? 0 : dynamicRow.size();
    }

    @Override
    public Object getItem(int position) {
        // Always returns null and getItemId always returns 0, so callers cannot get a RowsBean
        // through the adapter API.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        // The layout is inflated and its views looked up only for a new row. A recycled row gets
        // its cached ViewHolder back from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.dynamic_list_item, null);
            vh = new ViewHolder();
            vh.headIv = (ImageView) convertView.findViewById(R.id.dynamic_headiv);
            vh.usernameTv = (TextView) convertView.findViewById(R.id.dynamic_username);
            vh.timeTv = (TextView) convertView.findViewById(R.id.dynamic_time);
            vh.deleteTv = (ImageView) convertView.findViewById(R.id.dynamic_delete);
            vh.msgTv = (TextView) convertView.findViewById(R.id.dynamic_msg);
            vh.mygridView = (MyGridView) convertView.findViewById(R.id.gridView_dynamic);
            vh.collectLL = (LinearLayout) convertView.findViewById(R.id.dynamic_collectionLL);
            vh.commitLL = (LinearLayout) convertView.findViewById(R.id.dynamic_commentsLL);
            vh.shareLL = (LinearLayout) convertView.findViewById(R.id.dynamic_shareLL);
            vh.collectTv = (TextView) convertView.findViewById(R.id.dynamic_collectionTv);
            vh.commitTv = (TextView) convertView.findViewById(R.id.dynamic_commentsTv);
            vh.dynamicIv = (ImageView) convertView.findViewById(R.id.dynamic_iv);
            vh.collectIv = (ImageView) convertView.findViewById(R.id.dynamic_collect_icon);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        // Kept final so the click listener can pass this view to ImageBigUtil as the starting
        // point of the zoom.
        final View thumbView = vh.dynamicIv;
        final RowsBean rowsBean = dynamicRow.get(position);
        final List<ImageBean> imglist = rowsBean.getImglist();
        // With exactly one image it is shown as a square three quarters of the list width (a 1080
        // px list gives 810 by 810). Any other count, zero included, uses the grid, and with zero
        // images the grid has no cells.
        if (imglist.size() == 1) {
            vh.dynamicIv.setLayoutParams(new LinearLayout.LayoutParams((parent.getWidth() * 3 / 4), parent.getWidth() * 3 / 4));
            vh.dynamicIv.setVisibility(View.VISIBLE);
            String imageUrl = imglist.get(0).getFdImageUrl();
            Glide.with(context).load(imageUrl).placeholder(R.drawable.default_bigpic).into(vh.dynamicIv);
            vh.mygridView.setVisibility(View.GONE);
        } else {
            vh.dynamicIv.setVisibility(View.GONE);
            // A new grid adapter is built on every bind, so a recycled row never shows the
            // previous post's thumbnails.
            vh.mygridView.setAdapter(new MyGridadapter(vh.mygridView, imglist));
            vh.mygridView.setVisibility(View.VISIBLE);
        }
        String fdUserId = rowsBean.getFdUserId();
        if (fdUserId.equals(userid)) {
            vh.deleteTv.setVisibility(View.VISIBLE);
        } else {
            vh.deleteTv.setVisibility(View.GONE);
        }
        String isfavor = rowsBean.getIsFavorite();
         int gray = context.getResources().getColor(R.color.gray);
         int  yellow = context.getResources().getColor(R.color.yellow_menu);
        // A null or "0" flag means not liked and shows the normal icon in gray. Any other value
        // shows the pressed icon and a yellow count.
        if(isfavor == null || isfavor.equals("0")){
            vh.collectIv.setImageResource(R.drawable.ico_support_normal);
            vh.collectTv.setTextColor(gray);
        }else{
            vh.collectIv.setImageResource(R.drawable.ico_support_press);
            vh.collectTv.setTextColor(yellow);
        }
        vh.collectTv.setText(rowsBean.getFavoriteCount() + "");
        vh.usernameTv.setText(rowsBean.getNickName());
        String sendtime = DateUtil.changeTime(Long.valueOf(rowsBean.getFdPublicDate()), "yyyy-MM-dd HH:mm");
        vh.timeTv.setText(sendtime);
        String fdDescription = rowsBean.getFdDescription();
        // An empty description hides the text view so the row leaves no blank gap.
        if (TextUtils.isEmpty(fdDescription)) {
            vh.msgTv.setVisibility(View.GONE);
        } else {
            vh.msgTv.setVisibility(View.VISIBLE);
        }
        vh.msgTv.setText(fdDescription);
        Glide.with(context).load(rowsBean.getHeadImage()).fitCenter().placeholder(R.drawable.default_head).bitmapTransform(new GlideRoundTransform(context)).into(vh.headIv);
        vh.headIv.setVisibility(View.VISIBLE);
        vh.commitTv.setText(rowsBean.getCommentCount());
        // Snapshot of the like flag at bind time. After a successful toggle, notifyDataSetChanged
        // rebinds the row and a new listener picks up the new value.
        final String isFavorite = rowsBean.getIsFavorite();
        // One listener per bind, shared by six views and dispatched on the clicked view's id. It
        // captures this bind's rowsBean, position and imglist.
        OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.dynamic_headiv:
                        Intent userintent = new Intent(context, MyPageActivity.class);
                        userintent.putExtra("id", rowsBean.getFdUserId()); //   用户ID
                        context.startActivity(userintent);
                       break;
                    case R.id.dynamic_iv:

                        // Builds the URL list of all the post's images for the viewer. This view
                        // is only visible for single-image posts, so the viewer opens at index 0.
                        List<String> picList = new ArrayList<>();
                        for (int i = 0; i < imglist.size(); i++) {
                            picList.add(imglist.get(i).getFdImageUrl());
                        }
                        ImageBigUtil imageBigUtil = new ImageBigUtil(context, mainView, parentView, viewpage, picList);
                        imageBigUtil.setCanLongClick(true);
                        imageBigUtil.zoomImageFromThumb(thumbView, 0);
                        break;
                    case R.id.dynamic_collectionLL:
                        // 收藏接口
                        if(!AppUtil.isLogin(context, null, true)) {
                            return;
                        } else {
                            // A null or "0" flag sends the like request. Any other value sends the
                            // unlike request.
                            if(isFavorite==null) {
                                isCollection(rowsBean, position);
                            }else {
                                if (isFavorite.equals("0")) {
                                    isCollection(rowsBean, position);
                                }else {
                                    Cancellection(rowsBean , position);
                                }
                            }
                        }
                        break;
                    case R.id.dynamic_commentsLL:
                        // 评论
                        if(!AppUtil.isLogin(context, null, true)) {
                            return;
                        } else {
                            Intent intent = new Intent(context, CommentActivity.class);
                            // The comment screen receives its list, send and delete endpoints, the
                            // post id under the key named by "idKey", and the row position that
                            // later identifies the row to changerow.
                            intent.putExtra("listUrl", "http://www.sports-app.example/web-app/app/comment/moodCommentList.ajax ");
                            intent.putExtra("sendUrl", "https://www.sports-app.example/web-app/app/filter/me/moodComment.ajax");
                            intent.putExtra("delectUrl", "https://www.sports-app.example/web-app/app/filter/me/deleteMoodComment.ajax");
                            intent.putExtra("myId", rowsBean.getId());
                            intent.putExtra("idKey", "moodId");
                            intent.putExtra("pos", position);
                            ((Activity) context).startActivityForResult(intent, toComment);
                        }
                        break;
                    case R.id.dynamic_shareLL:
                        // 分享
                        if(!AppUtil.isLogin(context, null, true)) {
                            return;
                        } else {
                            Intent shareintent = new Intent(context, ShareActivity.class);
                            // The share screen gets the post id under the "userid" key and a title
                            // built from the author's nickname.
                            shareintent.putExtra("from", "dynamic");
                            shareintent.putExtra("userid", rowsBean.getId());
                            shareintent.putExtra("title", "我是"+rowsBean.getNickName());
                            context.startActivity(shareintent);
                        }
                       break;
                    case R.id.dynamic_delete:
                        // 删除
                        isDelete(rowsBean, position);
                        break;
                }
            }
        };
        vh.dynamicIv.setOnClickListener(onClickListener);
        vh.deleteTv.setOnClickListener(onClickListener);
        vh.collectLL.setOnClickListener(onClickListener);
        vh.commitLL.setOnClickListener(onClickListener);
        vh.shareLL.setOnClickListener(onClickListener);
        vh.headIv.setOnClickListener(onClickListener);
        return convertView;
    }

    /**
     * Opens a confirm dialog. Confirming posts a delete request with the post id, and a response
     * code of 0 removes the row at the captured position and redraws the list.
     */
    protected void isDelete(final RowsBean rowsBean,final  int position) {
        mTipDialg = new AlertDialog.Builder(context).create();
        // The dialog is shown before its window is resized and given the custom layout, so that
        // layout replaces the default content the dialog installs when it is shown.
        mTipDialg.show();
        Window window = mTipDialg.getWindow();
        // Width is the screen width minus a quarter, which is three quarters of it. For example,
        // 1080 - 270 = 810 px.
        int screWidth = context.getResources().getDisplayMetrics().widthPixels- context.getResources().getDisplayMetrics().widthPixels/4;
        window.setLayout(screWidth, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setContentView(R.layout.diaglog_view);
        Button dialog_call = (Button) window.findViewById(R.id.dialog_call);
        Button dialog_sure = (Button) window.findViewById(R.id.dialog_sure);
        TextView dialog_titl = (TextView) window.findViewById(R.id.dialog_title);
        TextView dialog_msg = (TextView) window.findViewById(R.id.dialog_message);
        dialog_titl.setText("确定删除该条发布的动态吗？");
        dialog_msg.setVisibility(View.GONE);
        dialog_sure.setText("确定");
        dialog_sure.setTextColor(Color.RED);
        // TextView.setHeight takes pixels, so the button is 50 px high on every screen density.
        dialog_sure.setHeight(50);
        dialog_sure.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTipDialg.dismiss();
                Map<String, String> params = new HashMap<String, String>();
                params.put("id", rowsBean.getId());
                OkHttpClientManager.postAsyn("http://www.sports-app.example/web-app/app/filter/me/delUserMood.ajax", params, new MyResultCallback<BaseBean>(context, pDialog) {
                    @Override
                    public void onResponse(BaseBean response) {
                        // The server message is always shown as a toast. The list only changes
                        // when the response code is 0.
                        MyToast.showMessage(context, response.getMessage());
                        if(response.getCode()== 0) {
                            dynamicRow.remove(position);
                            notifyDataSetChanged();
                        }
                    }
                });
            }
        });
        dialog_call.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                mTipDialg.dismiss();
            }
        });
    }

    /**
     * Sends the unlike request with the post id and type "3". When both ResponseUtil.isSuccess and
     * code 0 hold, it clears the flag to "0" and lowers the count parsed from text, for example
     * from "5" to "4", before redrawing.
     */
    protected void Cancellection(final RowsBean rowsBean, final int position) {
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("id", rowsBean.getId()), new OkHttpClientManager.Param("type", "3")};

        OkHttpClientManager.postAsyn("https://www.sports-app.example/web-app/app/filter/me/cancelFavorite.ajax", params, new MyResultCallback<BaseBean>(context, pDialog) {


            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(context, response)) {
                    if(response.getCode() == 0) {
                        rowsBean.setIsFavorite("0");
                        int i = Integer.valueOf(rowsBean.getFavoriteCount());int nowi = i-1;
                        rowsBean.setFavoriteCount(nowi+"");//点赞数少1
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }

    /**
     * Mirrors Cancellection for the like request. On success it sets the flag to "1" and raises
     * the count, for example from "5" to "6", then redraws.
     */
    protected void isCollection(final RowsBean rowsBean, final int position) {
        OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param("id", rowsBean.getId()), new OkHttpClientManager.Param("type", "3")};

        OkHttpClientManager.postAsyn("https://www.sports-app.example/web-app/app/filter/me/favorite.ajax", params, new MyResultCallback<BaseBean>(context, pDialog) {


            @Override
            public void onResponse(BaseBean response) {
                if (ResponseUtil.isSuccess(context, response)) {
                    if(response.getCode() == 0) {
                        rowsBean.setIsFavorite("1");
                        int i = Integer.valueOf(rowsBean.getFavoriteCount());int nowi = i+1;
                        rowsBean.setFavoriteCount(nowi+"");//点赞数加1
                        notifyDataSetChanged();
                    }
                }
            }
        });

    }

    public void upData(List<RowsBean> newDynamicRow) {
        // Keeps the caller's list reference, so later removals in isDelete also change the
        // caller's list.
        dynamicRow = newDynamicRow;
        notifyDataSetChanged();

    }

    public void changerow(String commentNum,int moodPos) {
        // A moodPos of -1 means no row to update. Any other index has its comment count replaced
        // and the list redrawn.
        if(moodPos != -1){
            dynamicRow.get(moodPos).setCommentCount(commentNum);
            notifyDataSetChanged();
        }
    }

    /**
     * Holds the views looked up once per inflated row and stored in the row's tag.
     */
    class ViewHolder {
        ImageView headIv;
        TextView usernameTv;
        TextView timeTv;
        ImageView deleteTv;
        TextView msgTv;
        MyGridView mygridView;
        LinearLayout collectLL;
        TextView collectTv;
        LinearLayout commitLL;
        TextView commitTv;
        LinearLayout shareLL;
        ImageView dynamicIv;
        ImageView collectIv;
    }

    /**
     * Thumbnail grid for posts without exactly one image. Each cell opens the zoom viewer at its
     * own index.
     */
    class MyGridadapter extends BaseAdapter {
        private List<ImageBean> imglist;
        /**
         * Holds the grid view itself, passed in from getView. It shadows the outer parentView, so
         * ImageBigUtil receives the grid here.
         */
        private ViewGroup parentView;

        public MyGridadapter(ViewGroup parentView, List<ImageBean> imglist) {
            this.imglist = imglist;
            this.parentView = parentView;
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
        public View getView(final int pos, View recycled, ViewGroup parent) {
            // Cells are never recycled. Each call inflates a fresh view and ignores the recycled
            // one.
            View gridview = LayoutInflater.from(context).inflate(R.layout.dynamic_gridview_item, null);

            // Each cell is a square one third of the grid width minus 4 dp. For example, 990 px at
            // density 3 gives 330 - 12 = 318 px.
            gridview.setLayoutParams(new AbsListView.LayoutParams(parent.getWidth() / 3 - dip2px(context, 4), parent.getWidth() / 3 - dip2px(context, 4)));
            final ImageView iv = (ImageView) gridview.findViewById(R.id.gridview_itemIV);
            ImageBean imageBean = imglist.get(pos);
            Glide.with(context)
                    .load(imageBean.getFdImageUrl())
                    .placeholder(R.drawable.default_smallpic)
                    .into(iv);
            iv.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    List<String> picList = new ArrayList<>();
                    for (int i = 0; i < imglist.size(); i++) {
                        picList.add(imglist.get(i).getFdImageUrl());
                    }
                    ImageBigUtil imageBigUtil = new ImageBigUtil(context, mainView, parentView, viewpage, picList);
                    imageBigUtil.setCanLongClick(true);
                    // The viewer starts at the tapped cell's index pos, with the full URL list of
                    // the post.
                    imageBigUtil.zoomImageFromThumb(iv, pos);
                }
            });
            return gridview;
        }

    }


    /**
     * Multiplies by the screen density and adds 0.5 before the int cast truncates, which rounds to
     * the nearest pixel. For example, 4 dp at density 2.75 gives 11.5, which becomes 11.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
