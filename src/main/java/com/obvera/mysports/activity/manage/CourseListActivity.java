/*
 * Shows one trainer's courses as a pull-to-refresh list, fetched eight per page from the server. A
 * header pull resets currentpage to 1 and reloads. A footer pull increments it and appends rows.
 * loadData's callback clears the list only for page 1, and rolls currentpage back when a later
 * page is empty or the request fails, so the next footer pull asks for the same page again.
 * Tapping a row opens CourseDetailActivity, and if that screen returns result code 1 this list
 * closes too.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.CourseRow;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CourseListResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseListActivity extends BaseActivity {
    private AbPullToRefreshView abPtrview;
    private ArrayList<CourseRow> courselist = new ArrayList<>();
    private CourseListAdapter adapter;
    /**
     * Trainer id from the fdTrainerId extra; it is the filter for every page request and is passed
     * on as coachId.
     */
    private String id;
    private String coachName;
    /**
     * 1-based number of the last page requested; loadData's rollback keeps it matched to the rows
     * actually loaded.
     */
    private int currentpage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pull_listview_only);
        setBarTitle("课程列表");
        initView();
        id = getIntent().getStringExtra("fdTrainerId");
        coachName = getIntent().getStringExtra("coachName");

        // Without a trainer id no request is made and the list stays empty.
        if(id!=null){
            loadData();
        }
    }

    private void loadData(){
        Map<String, String> params = new HashMap<String, String>();
        // currentPage and pageSize together choose the window: page 3 with size 8 asks for rows 17
        // to 24.
        params.put("currentPage", ""+currentpage);
        params.put("pageSize", "8");
        params.put("fdTrainerId", id);
        params.put("fdStatus", "1");
        OkHttpClientManager.postAsyn("http://www.mysports.example/web-app/app/courses/list.ajax", params,
                new MyResultCallback<CourseListResponse>(this, pDialog) {
                    @Override
                    public void onResponse(CourseListResponse response) {
                        // Both pull indicators are stopped first, so the spinner ends even when
                        // the response is not a success.
                        abPtrview.onHeaderRefreshFinish();
                        abPtrview.onFooterLoadFinish();
                        if (ResponseUtil.isSuccess(CourseListActivity.this, response)) {
                            // Page 1 replaces the list; any later page is appended to it.
                            if(currentpage==1){
                                courselist.clear();
                            }
                            List<CourseRow> rows = response.getInfo().getRows();
                            // An empty page beyond the first means the end was reached: after a
                            // footer pull moved currentpage from 3 to 4 and got no rows, it goes
                            // back to 3 and the user is told there is no more data.
                            if(rows.size()<=0&&currentpage>1){
                                currentpage--;
                                MyToast.showMessage(CourseListActivity.this,"没有更多数据");
                            }else{
                                courselist.addAll(rows);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }

                    @Override
                    public void onError(Request request, Exception e) {
                        super.onError(request, e);
                        // Undoes the footer pull's increment so a retry requests the failed page;
                        // page 1 is never lowered.
                        if(currentpage>1){
                            currentpage--;
                        }
                        abPtrview.onHeaderRefreshFinish();
                        abPtrview.onFooterLoadFinish();
                    }
                });
    }
    private void initView() {
        abPtrview = (AbPullToRefreshView) findViewById(R.id.only_pulltorefresh);
        ListView listview = (ListView) findViewById(R.id.only_listview);
        adapter = new CourseListAdapter();
        listview.setAdapter(adapter);
        abPtrview.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {
            @Override
            public void onHeaderRefresh(AbPullToRefreshView abPullToRefreshView) {
                currentpage = 1;
                loadData();
            }
        });
        abPtrview.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {
            @Override
            public void onFooterLoad(AbPullToRefreshView abPullToRefreshView) {
                // Incremented before the request; loadData's callback decrements it again if the
                // page is empty or fails.
                currentpage++;
                loadData();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(CourseListActivity.this, CourseDetailActivity.class);
                intent.putExtra("id", courselist.get(position).getId());
                // The listener's own id parameter shadows the field, so the trainer id is reached
                // through the outer instance.
                intent.putExtra("coachId",CourseListActivity.this.id);
                intent.putExtra("coachName",coachName);
                intent.putExtra("courseName",courselist.get(position).getFdName());
                // Request code 1 is the one matched in onActivityResult.
                startActivityForResult(intent,1);
            }
        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 1 from the detail screen closes this list as well; other results leave
        // it open.
        if (requestCode == 1 && resultCode == 1) {
            finish();
        }
    }
    /**
     * Binds courselist rows, looking them up by position directly in courselist rather than
     * through getItem.
     */
    class CourseListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return courselist == null ? 0 : courselist.size();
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
            ViewHolder vh;
            // New rows inflate the layout once and cache their child views in a ViewHolder tag;
            // recycled rows reuse that holder.
            if (convertView == null) {
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.coach_detail_course_layout, null);
                vh.line = (ImageView) convertView.findViewById(R.id.coach_detail_course_line);
                vh.courseImg = (ImageView) convertView.findViewById(R.id.coach_detail_course_img);
                vh.nameTv = (TextView) convertView.findViewById(R.id.coach_detail_course_name);
                vh.priceTv = (TextView) convertView.findViewById(R.id.coach_detail_course_price);
                convertView.setTag(vh);
            } else {
                vh = (ViewHolder) convertView.getTag();
            }
            CourseRow course = courselist.get(position);
            // The separator line of the shared row layout is always hidden in this list.
            vh.line.setVisibility(View.GONE);
            Glide.with(CourseListActivity.this).load(course.getFdImage()).placeholder(R.drawable.default_smallpic).into(vh.courseImg);
            vh.nameTv.setText(course.getFdName());
            double minPrice = course.getFdMinPrice();
            double maxPrice = course.getFdMaxPrice();
            // Equal prices show one per-person price, otherwise a min–max range such as
            // ￥min/人—￥max/人, each number formatted by AppUtil.doubleTrans.
            if (minPrice == maxPrice) {
                vh.priceTv.setText("￥" + AppUtil.doubleTrans(minPrice) + "/人");
            } else {
                vh.priceTv.setText("￥" + AppUtil.doubleTrans(minPrice) + "/人—￥" + AppUtil.doubleTrans(maxPrice) + "/人");
            }
            return convertView;
        }
    }

    class ViewHolder {
        ImageView line;
        ImageView courseImg;
        TextView nameTv;
        TextView priceTv;
    }


}
