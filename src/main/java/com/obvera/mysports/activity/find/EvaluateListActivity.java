/*
 * Shows the ratings for the id passed in the "myId" extra as a list, fetched ten rows per page
 * from a POST endpoint. Pulling down reloads page 1 and replaces the rows, and pulling up appends
 * the next page. `getData` moves `currentPage` forward before each request, and its callbacks move
 * it back when a footer load brings nothing, so the next pull-up asks for the same page again.
 * `MyAdapter` renders whatever is in `datalist`, and the callbacks refresh it after each change.
 */
package com.obvera.mysports.activity.find;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.EvaluateInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.EvaluateListResponse;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.GlideRoundTransform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvaluateListActivity extends BaseActivity {
    private String envoyId;
    private AbPullToRefreshView pullToRefreshView;
    private ListView listView;
    MyAdapter adapter;
    /**
     * Page most recently requested, starting from 1; shared by both load types and adjusted inside
     * the async callbacks.
     */
    private int currentPage = 1;
    private List<EvaluateInfo> datalist = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_listview_only);
        envoyId = getIntent().getStringExtra("myId");
        setBarTitle("评价");
        initView();
        // Triggers the header listener, so the first screen is filled through getData(1) like any
        // later pull-down.
        pullToRefreshView.headerRefreshing();
    }

    private void initView() {
        pullToRefreshView = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
        listView = (ListView) findViewById(R.id.only_listview);
        adapter = new MyAdapter();
        listView.setAdapter(adapter);
        pullToRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView view) {
                getData(1);
            }
        });
        pullToRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView view) {
                getData(2);
            }
        });
    }

    // type 1 reloads from the first page, any other type loads the next page
    private void getData(final int type) {
        if (type == 1) {
            currentPage = 1;
        } else {
            currentPage++;
        }
        Map<String, String> params = new HashMap<String, String>();
        params.put("envoyId", envoyId);
        params.put("currentPage", currentPage + "");
        params.put("pageSize", "10");
        // The final `type` is captured so each callback knows whether to close the header or
        // footer indicator and how to treat the rows.
        OkHttpClientManager.postAsyn("http://app.example/web-app/app/comment/envoyAssessList.ajax", params, new MyResultCallback<EvaluateListResponse>(this, pDialog) {
            @Override
            public void onResponse(EvaluateListResponse response) {
                if (type == 1) {
                    pullToRefreshView.onHeaderRefreshFinish();
                } else {
                    pullToRefreshView.onFooterLoadFinish();
                }
                if (ResponseUtil.isSuccess(EvaluateListActivity.this, response)) {
                    // Missing info or an empty row list means no data. On refresh, the old rows
                    // are cleared and the no-data message is shown. On a footer load, the shown
                    // rows stay, the page steps back and a toast says there is no more data.
                    if (response.getInfo() != null && response.getInfo().getCommentList() != null && response.getInfo().getCommentList().getRows().size() > 0) {
                        // Only a refresh drops old rows; a footer load appends. Example: page 2
                        // holds rows 11-20 and a pull-up adds rows 21-30 after them.
                        if (type == 1) {
                            datalist.clear();
                        }
                        datalist.addAll(response.getInfo().getCommentList().getRows());
                        adapter.notifyDataSetChanged();
                    } else {
                        if (type == 1) {
                            datalist.clear();
                            adapter.notifyDataSetChanged();
                            pullToRefreshView.setNodata("暂无评价");
                        } else {
                            // Example: at page 2 a pull-up requests page 3, gets no rows, and
                            // steps back to 2, so the next pull-up asks for page 3 again.
                            currentPage--;
                            MyToast.showMessage(EvaluateListActivity.this,R.string.no_more_data);
                        }
                    }
                } else if (type != 1) {
                    // A footer load the server reports as failed also steps back, so the same page
                    // is retried; a refresh keeps page 1.
                    currentPage--;
                }
            }

            @Override
            public void onError(Request request, Exception e) {
                if (type == 1) {
                    pullToRefreshView.onHeaderRefreshFinish();
                } else {
                    pullToRefreshView.onFooterLoadFinish();
                    // Steps back after a failed footer load, never below 1. Example: a failed
                    // request for page 3 leaves 2, and a failed request for page 1 keeps 1.
                    currentPage = currentPage - 1;
                    if (currentPage <= 0) {
                        currentPage = 1;
                    }
                }
                // Runs after the indicator is closed, so the pull view is released whatever the
                // shared callback then does.
                super.onError(request, e);
            }
        });
    }

    public class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 if the list is null; `getItem` and `getView` index the same list, so they
            // see the same rows.
            return datalist == null ? 0 : datalist.size();
        }

        @Override
        public Object getItem(int i) {
            return datalist.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Child views are looked up once per inflated row and kept in the tag; recycled rows
            // reuse them and are only rebound.
            ViewHodler viewHodler;
            if (convertView == null) {
                viewHodler = new ViewHodler();
                convertView = LayoutInflater.from(EvaluateListActivity.this).inflate(R.layout.evaluate_item, null);
                viewHodler.contentTv = ((TextView) convertView.findViewById(R.id.evaluate_item_context));
                viewHodler.headIv = ((ImageView) convertView.findViewById(R.id.evaluate_item_head));
                viewHodler.nameTv = ((TextView) convertView.findViewById(R.id.evaluate_item_name));
                viewHodler.ratingBar = (RatingBar) convertView.findViewById(R.id.evaluate_item_roomRatingBar);
                viewHodler.timeTv = (TextView) convertView.findViewById(R.id.evaluate_item_time);
                convertView.setTag(viewHodler);
            } else {
                viewHodler = (ViewHodler) convertView.getTag();
            }
            // Every field is set again on each call, because a recycled row still shows the values
            // from its previous position.
            EvaluateInfo evaluateInfo = datalist.get(i);
            viewHodler.contentTv.setText(evaluateInfo.getFdContent());
            viewHodler.nameTv.setText(evaluateInfo.getNickName());
            // The stored creation time goes through Long.valueOf and DateUtil, so only the day is
            // shown, in the pattern yyyy-MM-dd.
            viewHodler.timeTv.setText(DateUtil.changeTime(Long.valueOf(evaluateInfo.getFdCreateTime()), "yyyy-MM-dd"));
            viewHodler.ratingBar.setRating(evaluateInfo.getFdScore());
            // The placeholder shows until the avatar arrives, and the image is loaded again
            // whenever a row is rebound to a new position.
            Glide.with(EvaluateListActivity.this)
                    .load(evaluateInfo.getHeadImage())
                    .placeholder(R.drawable.image_fragme_72)
                    .bitmapTransform(new GlideRoundTransform(EvaluateListActivity.this))
                    .into(viewHodler.headIv);
            return convertView;
        }

        class ViewHodler {
            TextView contentTv;
            TextView nameTv;
            TextView timeTv;
            ImageView headIv;
            RatingBar ratingBar;
        }
    }
}
