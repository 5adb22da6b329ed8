/*
 * Lets the user pick one meal package from the list passed in the meal extra, and returns the
 * chosen position. selectposition holds the highlighted row: -1 for none, or the selectMealNum
 * extra. Tapping a row moves it and redraws the list, and the confirm button returns it as the pos
 * extra with result code selectMeal. Each row's side label is 套餐 stacked one character per line,
 * followed by the 1-based row number in Chinese numerals from test.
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

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.Mealbean;
import com.obvera.mysports.util.MyToast;

import java.util.List;

public class SelectMealActivity  extends BaseActivity {
    /**
     * Result code sent on confirm, for the caller to match.
     */
    public static final int selectMeal = 2;

    private List<Mealbean> meallist;
    /**
     * -1 means nothing is selected yet; confirm is refused until a row is tapped.
     */
    private int selectposition = -1;
    private MealListAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview_only);
        setBarTitle("套餐选择");
        setLastText("确定");
        meallist = (List<Mealbean>) getIntent().getSerializableExtra("meal");
        selectposition = getIntent().getIntExtra("selectMealNum",-1);
        initView();
    }

    private void initView(){
        ListView listview = (ListView) findViewById(R.id.only_listview);
        listview.setDividerHeight(0);
        listview.setDivider(null);
        adapter = new MealListAdapter();
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectposition = position;
                // A full redraw is needed because both the old and the new selected row change
                // their icon state.
                adapter.notifyDataSetChanged();
            }
        });

    }
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()){
            case R.id.actionbar_lastTv:
                // Without a selection the user is prompted and the screen stays open.
                if(selectposition==-1){
                    MyToast.showMessage(this,"请选择套餐");
                    return;
                }
                Intent data = new Intent();
                data.putExtra("pos", selectposition);
                setResult(selectMeal, data);
                finish();
                break;
        }
    }

    class MealListAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return meallist == null ? 0 : meallist.size();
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
            if(convertView==null){
                vh = new ViewHolder();
                convertView = getLayoutInflater().inflate(R.layout.list_item_select_meal,null);
                vh.typeTv = (TextView) convertView.findViewById(R.id.select_meal_type);
                vh.nameTv = (TextView) convertView.findViewById(R.id.select_meal_name);
                vh.timeTv = (TextView) convertView.findViewById(R.id.select_meal_time);
                vh.priceTv = (TextView) convertView.findViewById(R.id.select_meal_price);
                vh.iv = (ImageView) convertView.findViewById(R.id.select_meal_iv);
                vh.numTv = (TextView) convertView.findViewById(R.id.select_meal_num);
                convertView.setTag(vh);
            }else{
                vh = (ViewHolder) convertView.getTag();
            }
            Mealbean meal = meallist.get(position);
            String type = meal.getFdType();
            // Types "0" and "1" get fixed labels; for any other value this code sets no name text.
            if("0".equals(type)){
                vh.nameTv.setText("私教 (一对一)");
            }else if("1".equals(type)){
                vh.nameTv.setText("团体");
            }

            vh.timeTv.setText("单课时长: "+meal.getFdTime()+"分钟");
            vh.priceTv.setText("￥"+meal.getFdPrice()+"元/人");
            vh.numTv.setText("包含课次: "+meal.getFdQuantity()+"次");
            // Row index 1 gives test(2) = 二, so the label becomes 套, 餐, 二, one character per line.
            String numTest=test(position+1);
            String test="套\n餐";
            for(int i=0;i<numTest.length();i++){
                char ca = numTest.charAt(i);
                test+="\n"+ca;
            }
            vh.typeTv.setText(test);
            // Only the row at selectposition shows the selected icon; every other row is reset,
            // which matters for recycled views.
            if(position==selectposition){
                vh.iv.setSelected(true);
            }else{
                vh.iv.setSelected(false);
            }
            return convertView;
        }
    }

    /**
     * Turns each decimal digit into its Chinese numeral, then inserts unit characters from the
     * right. For 12 the digits give 一二; inserting the empty unit at index 2 and then 十 at index 1
     * yields 一十二. A single digit gets only the empty unit, so 5 gives 五.
     */
    public String test(int d) {
        String[] str = { "零", "一", "二", "三", "四", "五", "六", "七", "八","九" };
        // Place units indexed by distance from the last digit, so index 0 is the ones place and
        // carries no unit.
        String[] ss = { "", "十", "百", "千", "万", "十", "百", "千", "亿" };
        String s = String.valueOf(d);
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            String index = String.valueOf(s.charAt(i));
            sb = sb.append(str[Integer.parseInt(index)]);
        }
        String sss = String.valueOf(sb);
        for (int i = 0, j = sss.length(); j > 0; i++, j--) {
            sb = sb.insert(j, ss[i]);
        }
        return sb.toString();
    }
    class ViewHolder{
        TextView typeTv;
        TextView nameTv;
        TextView timeTv;
        TextView priceTv;
        TextView numTv;
        ImageView iv;
    }

}
