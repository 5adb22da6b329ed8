/*
 * Lets the user pick weekly course time slots on a grid of 16 rows by 8 columns, then returns them
 * to the calling screen grouped by weekday. Incoming CourseTimeBean entries from the intent are
 * flattened into grid positions in selectPositions. GridViewAdapter draws the cells and toggles
 * them against that list, and toSumbit folds the positions back into one CourseTimeBean per
 * weekday. Column 0 holds hour labels from 07:00 to 22:00 and columns 1–7 are the weekday values,
 * so position = week + (hour - 7) * 8. When the intent extra canClick is false, the grid is
 * read-only and no save action is shown.
 */
package com.obvera.mysports.activity.manage;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.CourseTimeBean;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述：设置课程时间
 */

public class SetTimaActivity extends BaseActivity {
    private GridView gv;
    /**
     * Screen width in pixels, read in onCreate before the adapter is attached; every cell is made
     * one eighth of this value tall.
     */
    private int sereenWidth;
    /**
     * Selected grid positions are stored as decimal strings, so contains and remove compare
     * strings and every lookup builds its key with "" + position.
     */
    private List<String> selectPositions = new ArrayList<>();
    /**
     * Set on any cell toggle, even one that is later toggled back, and makes onBackPressed ask
     * before leaving.
     */
    private boolean isChange = false;//数据是否修改
    private MyAlertDialog dialog;
    /**
     * Holds the list received from the intent, and is replaced in toSumbit by the rebuilt list
     * that is returned.
     */
    private List<CourseTimeBean> times;
    /**
     * Defaults to true when the intent has no canClick extra; false hides the save action and
     * leaves every cell without a click listener.
     */
    private boolean canClick;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settime);
        setBarTitle("时间安排");
        canClick = getIntent().getBooleanExtra("canClick",true);
        sereenWidth = getResources().getDisplayMetrics().widthPixels;
        initView();
        // The save text is shown only in editable mode; its clicks reach onClick as
        // actionbar_lastTv and call toSumbit.
        if(canClick)
        setLastText("保存");
    }

    private void initView() {
        gv = (GridView) findViewById(R.id.gv);
        //获取数据
        times = (List<CourseTimeBean>) getIntent().getSerializableExtra("CourseTimeBean");
        //format
        if (times != null) {
            // Each bean's time is a comma-separated list of hours; for example, week 3 with "9,10"
            // gives positions 3 + 2*8 = 19 and 3 + 3*8 = 27. A non-numeric piece makes
            // Integer.valueOf throw, and hours outside 7–22 give positions that no cell shows but
            // that are still written back on save.
            for (int i = 0; i < times.size(); i++) {
                CourseTimeBean bean = times.get(i);
                int week = bean.getWeek();
                String[] hour = bean.getTime().split(",");
                for (int j = 0; j < hour.length; j++) {
                    int intHour = Integer.valueOf(hour[j]);
                    selectPositions.add((week + (intHour - 7) * 8) + "");
                }

            }
        }
        // The adapter is set only after selectPositions is filled, so the first layout already
        // shows the incoming selections.
        gv.setAdapter(new GridViewAdapter());
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.actionbar_lastTv:
                toSumbit();
                break;
        }
    }

    /**
     * 保存修改
     */
    private void toSumbit() {
        // With nothing selected, no result is set and the screen stays open with a prompt.
        if (selectPositions.size() != 0) {
            times = new ArrayList<>();
            for (int i = 0; i < selectPositions.size(); i++) {
                // Inverts the grid formula: position 27 gives week 27 % 8 = 3 and hour 27 / 8 + 7
                // = 10.
                int position = Integer.valueOf(selectPositions.get(i));
                int week = position % 8;
                int time = position / 8 + 7;
                //判读是否已存在此week时间
                boolean isSave = false;
                // Linear search for a bean with this weekday; on a match the hour is appended, so
                // the hours inside a bean follow selection order, not clock order.
                for (int j = 0; j < times.size(); j++) {
                    CourseTimeBean bean = times.get(j);
                    if (bean.getWeek() != week)
                        continue;
                    String mytime = bean.getTime();
                    bean.setTime(mytime + "," + time);
                    times.set(j, bean);
                    isSave = true;
                    break;
                }
                // First hour seen for this weekday, so a new bean is started with just that hour.
                if (!isSave) {
                    CourseTimeBean benBean = new CourseTimeBean();
                    benBean.setTime(time + "");
                    benBean.setWeek(week);
                    times.add(benBean);
                }
            }

            Intent intent = new Intent();
            intent.putExtra("CourseTimeBean", (Serializable) times);
            // Result code 12, with the list under the same CourseTimeBean key that the screen was
            // opened with.
            setResult(12, intent);
            finish();
        } else {
            MyToast.showMessage(this,"请选择课程时间安排");
        }

    }

    private class GridViewAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // 16 hour rows (07:00 through 22:00) times 8 columns.
            return 16 * 8;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId are placeholders; getView works only from the position and
            // selectPositions.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new TextView is built on every call and convertView is ignored, so each cell's
            // listener always captures its own position.
            final TextView tView = new TextView(SetTimaActivity.this);
            tView.setLayoutParams(new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, sereenWidth / 8));
            tView.setGravity(Gravity.CENTER);
            tView.setTextColor(getResources().getColor(R.color.white));
            // Column 0 is the hour label: row i reads i + 7, zero-padded below 10, so position 16
            // is row 2 and reads 09:00.
            if (position % 8 == 0) {
                tView.setBackgroundColor(getResources().getColor(R.color.my_black_bg));
                int i = position / 8;
                int timeInt = i + 7;
                if (timeInt < 10) {
                    tView.setText("0" + (timeInt) + ":00");
                } else
                    tView.setText((timeInt) + ":00");
            } else {
                tView.setBackgroundColor(getResources().getColor(R.color.black_dark));
            }
            // Selection state sets the final background, overriding the colour chosen above.
            if (selectPositions.contains("" + position)) {
                tView.setSelected(true);
                tView.setBackgroundColor(getResources().getColor(R.color.yellow_menu));
            } else {
                tView.setSelected(false);
                tView.setBackgroundColor(getResources().getColor(R.color.black_dark));
            }

            // Label cells never get a listener, so they can't be selected; each tap toggles the
            // position in selectPositions and repaints only this view.
            if (canClick && position % 8 != 0) {
                tView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isChange = true;
                        if (selectPositions.contains("" + position)) {
                            tView.setSelected(false);
                            tView.setBackgroundColor(getResources().getColor(R.color.black_dark));
                            selectPositions.remove("" + position);
                        } else {
                            tView.setSelected(true);
                            selectPositions.add("" + position);
                            tView.setBackgroundColor(getResources().getColor(R.color.yellow_menu));
                        }
                    }
                });
            }
            return tView;
        }
    }

    @Override
    public void onBackPressed() {
        // Confirming finishes the activity directly, so no result is delivered; cancelling keeps
        // the screen open.
        if (isChange) {
            dialog = new MyAlertDialog(this, "温馨提示",
                    "未保存内容将丢失，确定要关闭页面吗？", null,
                    new MyAlertDialog.DialogClickListener() {

                        @Override
                        public void onResult(boolean confirmed, Bundle bundle) {
                            if (confirmed)
                                finish();
                        }
                    }, true);

            dialog.show();
        } else
            super.onBackPressed();
    }
}
