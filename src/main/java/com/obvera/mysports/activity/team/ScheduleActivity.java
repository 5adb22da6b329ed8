/*
 * Shows the competition schedule as one SecheduleFragment tab per match day. gameItemDate first
 * makes sure the application holds a competition id, fetching it and calling itself again when it
 * is missing. It then requests the list of dates and builds the tabs. A successful response with
 * no rows hides the tabs and shows the no-data text instead.
 */
package com.obvera.mysports.activity.team;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.CompetionInfo;
import com.obvera.mysports.bean.ItemDateInfo;
import com.obvera.mysports.fragment.SecheduleFragment;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CompetionResponse;
import com.obvera.mysports.response.ItemDateResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbSlidingTabView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ScheduleActivity extends BaseActivity {
    private AbSlidingTabView mAbSlidingTabView;
    private TextView tvNodata;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_schedule);
        setBarTitle("赛程");
        initView();
        gameItemDate();
    }

    private void initView() {
        mAbSlidingTabView = (AbSlidingTabView) findViewById(R.id.mAbSlidingTabView);

        // Keeps up to five pages on each side of the current one alive, so nearby date tabs are
        // not recreated when swiping.
        mAbSlidingTabView.getViewPager().setOffscreenPageLimit(5);
        mAbSlidingTabView.setTabTextColor(getResources().getColor(R.color.my_gray_split));
        mAbSlidingTabView.setTabSelectColor(getResources().getColor(R.color.yellow_menu));
        mAbSlidingTabView.setTabTextSize(34);
        mAbSlidingTabView.setTabLayoutBackgroundColor(getResources().getColor(R.color.my_black_bg));
        tvNodata = (TextView) findViewById(R.id.textView_nodata);
    }

    private void gameItemDate() {
        // Competition lookup with fdStatus set to 1. A non-empty id is stored and gameItemDate
        // runs again, this time taking the date-request branch. A success without an id shows the
        // no-data view, and errors are left to the base callback.
        if (mSportApplication.getFdGameId() == null) {
            OkHttpClientManager.Param[] params = {new OkHttpClientManager.Param
                    ("fdStatus", "1")};

            OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/competition/getCompetition.ajax", params, new MyResultCallback<CompetionResponse>(ScheduleActivity.this, pDialog) {
                @Override
                public void onResponse(CompetionResponse response) {
                    if (ResponseUtil.isSuccess(ScheduleActivity.this, response)) {
                        CompetionInfo info = response.getInfo();
                        if (info != null) {
                            String gameId = info.getId();
                            if (!TextUtils.isEmpty(gameId)) {
                                mSportApplication.setFdGameId(gameId);

                                gameItemDate();
                                return;
                            }

                        }
                        tvNodata.setVisibility(View.VISIBLE);
                        mAbSlidingTabView.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onError(Request request, Exception e) {

                    super.onError(request, e);
                }
            });
        } else {
            Map<String, String> params = new HashMap<>();
            params.put("fdGameId", mSportApplication.getFdGameId());
            PLog.d("请求地址：http://www.sportsapp.example/web-app/app/gameItem/gameItemDate.ajax");
            OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/gameItem/gameItemDate.ajax", params, new MyResultCallback<ItemDateResponse>(ScheduleActivity.this, pDialog) {
                @Override
                public void onResponse(ItemDateResponse response) {
                    if (ResponseUtil.isSuccess(ScheduleActivity.this, response)) {
                        // Each date row becomes a tab titled with its fdPlayTime formatted as
                        // month and day, and the raw time goes into the Day argument. Only the
                        // first fragment is told to load here.
                        if (response.getInfo() != null && response.getInfo().getRows().size() > 0) {
                            tvNodata.setVisibility(View.GONE);
                            List<ItemDateInfo> list = response.getInfo().getRows();
                            for (int i = 0; i < list.size(); i++) {
                                long fdPlayTime = list.get(i).getFdPlayTime();
                                SecheduleFragment fragment = new SecheduleFragment();
                                Bundle bundle = new Bundle();
                                bundle.putLong("Day", fdPlayTime);
                                fragment.setArguments(bundle);

                                mAbSlidingTabView.addItemView(DateUtil.changeBirhtTime(Long.valueOf(fdPlayTime), "MM月dd日"), fragment);

                                if (i == 0) {
                                    fragment.getData();
                                }
                                mAbSlidingTabView.setTabPadding(60, 15, 60, 15);
                            }


                            // The padding set inside the loop is overridden here. A single tab
                            // gets a left padding of 5 dp converted to pixels instead of 60, and
                            // any other count keeps 60 on both sides.
                            if (list != null && list.size() == 1) {
                                mAbSlidingTabView.setTabPadding(AppUtil.dip2px(ScheduleActivity.this, 5.0F), 15, 60, 15);
                            } else {
                                mAbSlidingTabView.setTabPadding(60, 15, 60, 15);
                            }
                        } else {
                            tvNodata.setVisibility(View.VISIBLE);
                            mAbSlidingTabView.setVisibility(View.GONE);
                        }

                    }

                }
            });
        }

    }


}
