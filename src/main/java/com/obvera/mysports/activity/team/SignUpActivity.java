/*
 * Enrolls a team in a competition, or updates an existing enrollment. The user picks a play type
 * and, when fdScope is "1", a college. onCreate reads the team, competition, member count and
 * scope from the Intent, and initData then loads the competition's play types into typelist. The
 * inner adapter shows these as single-choice checkboxes. Rendering a row and checking a box both
 * write the shared fields fdtype, checkpos and isOk, and toGo reads those fields to validate
 * before posting either a save or an update. On success the activity returns result code 10 and
 * finishes.
 */
package com.obvera.mysports.activity.team;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.PlayTypeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.PlayTypeResponse;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignUpActivity extends BaseActivity {

    private TextView collegeTv;
    private RelativeLayout collegeRl;
    private CheckBox cb3;
    private CheckBox cb5;
    private TextView textViewsign;
    private String fdScope;
    private ListView listview;
    private String teamID;
    private String gameID;
    private boolean isUpdate;
    private String gameEnrollId;
    private int menbers;
    private Myadapter myadapter;
    private List<PlayTypeBean> typelist = new ArrayList<PlayTypeBean>();
    private StringBuffer sBuffer = new StringBuffer();
    /**
     * Play type code that is sent on submit; an empty string means nothing is selected and blocks
     * toGo.
     */
    private String fdtype = "3";
    /**
     * Index of the checked row, or -1 when the checked row was unticked; the first row starts out
     * checked.
     */
    private int checkpos = 0;

    private int isOk=0;//0:ok,-1:人数不足,1:人数多余

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        setBarTitle("报名");
        initView();
        // The extras must be read before initData runs, because it sends gameID as competitionId.
        teamID = getIntent().getStringExtra("teamID");
        gameID = getIntent().getStringExtra("gameID");
        menbers = getIntent().getIntExtra("menbers",0);
        fdScope = getIntent().getStringExtra("fdScope");
        isUpdate = getIntent().getBooleanExtra("Update",false);
        gameEnrollId = getIntent().getStringExtra("gameEnrollId");
        // Scope "0" hides the college picker; toGo requires a college only when the scope is "1".
        if("0".equals(fdScope)){
            collegeRl.setVisibility(View.GONE);
        }
        initData();
    }

    private void initData() {
        Map<String, String> params = new HashMap<>();
        params.put("competitionId",gameID);
        OkHttpClientManager.postAsyn("http://api.sportsapp.example/web-app/app/competition/getPlayType.ajax", params, new MyResultCallback<PlayTypeResponse>(this,pDialog){
            @Override
            public void onResponse(PlayTypeResponse response) {
                if(ResponseUtil.isSuccess(SignUpActivity.this,response)){
                    List<PlayTypeBean> info = response.getInfo();
                    if(info!=null){
                        // The list is replaced in place so that the adapter, which reads typelist
                        // directly, sees the new rows.
                        typelist.clear();
                        typelist.addAll(info);
                        myadapter.notifyDataSetChanged();
                        typelist.size();
                    }
                }
            }
        });
    }

    private void initView() {
        collegeTv = (TextView) findViewById(R.id.signup_colleges);
        textViewsign = (TextView) findViewById(R.id.textView_sign);
        collegeTv.setText("");
        listview = (ListView) findViewById(R.id.signup_listview);
        myadapter = new Myadapter();
        listview.setAdapter(myadapter);
        collegeRl = (RelativeLayout) findViewById(R.id.rl_signup_select);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code and the "college" extra are checked; the request code 11 is not
        // compared.
        if(resultCode==2&&data!=null){//返回选中的院校名称
            String college = data.getStringExtra("college");
            collegeTv.setText(college);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.signup_ok:
                toGo();
                break;
            case R.id.rl_signup_select:
                Intent intent = new Intent(this,AllCollegeActivity.class);
                startActivityForResult(intent,11);
                break;
        }
    }

    private void toGo() {
        String collegeString = collegeTv.getText().toString().trim();
        // Checks run in this order: play type, then college (only for scope "1"), then team size
        // through isOk. For example, menbers 3 with a limit of "5,10" gives isOk -1 and the
        // too-few toast.
        if("".equals(fdtype)) {
            MyToast.showMessage(this, "请选择参赛类型");
            return;
        }
        if("".equals(collegeString)&&"1".equals(fdScope)){
            MyToast.showMessage(this, "请选择院校");
            return;
        }
        if(isOk==-1){
            MyToast.showMessage(this, "您的战队人数不足，快去邀请队友~");
            return;
        }
        if(isOk==1){
            MyToast.showMessage(this, "您的战队人数超过限制，只能壮士断腕了~");
            return;
        }
        //根据是否是更新判断调用哪个接口
        if(isUpdate){//更新
            toUpDate(collegeString);
        }else{//报名
            Map<String, String> params = new HashMap<>();
            params.put("fdTeamId", teamID);
            params.put("fdCompetitionId", gameID);
            params.put("fdCollege", collegeString);
            params.put("fdPlayType", fdtype);
            // The server message is shown whether or not the call succeeds; result 10 tells the
            // caller that the enrollment changed.
            OkHttpClientManager.postAsyn("http://api.sportsapp.example/web-app/app/gameEnroll/filter/save.ajax", params, new MyResultCallback<BaseBean>(this,pDialog){
                @Override
                public void onResponse(BaseBean response) {
                    MyToast.showMessage(SignUpActivity.this,response.getMessage());
                    if(ResponseUtil.isSuccess(SignUpActivity.this,response)){
                        setResult(10);
                        finish();
                    }
                }
            });
        }
    }

    private void toUpDate(String college) {
        // Without an enrollment id, nothing is sent and the user gets no message; it is only
        // logged.
        if(TextUtils.isEmpty(gameEnrollId)){
            Log.i("----signUpdatailActivity----", "报名ID为空");
        }else {
            Map<String, String> params = new HashMap<>();
            params.put("fdTeamId", teamID);
            params.put("fdCompetitionId", gameID);
            params.put("fdCollege", college);
            params.put("fdPlayType", fdtype);
            params.put("id", gameEnrollId);//唯一码
            OkHttpClientManager.postAsyn("http://api.sportsapp.example/web-app/app/gameEnroll/filter/update.ajax", params, new MyResultCallback<BaseBean>(this,pDialog){
                @Override
                public void onResponse(BaseBean response) {
                    MyToast.showMessage(SignUpActivity.this,response.getMessage());
                    if(ResponseUtil.isSuccess(SignUpActivity.this,response)){
                        setResult(10);
                        finish();
                    }
                }
            });
        }
    }

    /**
     * Renders one row per play type, with its name, its member limit and a checkbox. Every call
     * inflates a new row view, so each listener is bound to a new checkbox.
     */
    class Myadapter extends BaseAdapter{

        @Override
        public int getCount() {
            return typelist.size();
        }

        @Override
        public Object getItem(int arg0) {
            return null;
        }

        @Override
        public long getItemId(int arg0) {
            return 0;
        }

        @Override
        public View getView(final int position, View arg1, ViewGroup arg2) {
            View inflate = getLayoutInflater().inflate(R.layout.signup_type_item, null);
            final CheckBox cb = (CheckBox)inflate.findViewById(R.id.signup_cb);
            TextView name = (TextView)inflate.findViewById(R.id.signup_name);
            TextView type = (TextView)inflate.findViewById(R.id.signup_type);
            final PlayTypeBean playTypeBean = typelist.get(position);
            name.setText(playTypeBean.getFdName());
            final String fdRemark = playTypeBean.getFdRemark();
            // 人数限制格式为 "最少,最多"
            if(fdRemark.contains(",")){
                String[] split = fdRemark.split(",");
                if(split.length==2){
                    String s = "(人员限制:" + split[0]+"-"+split[1] + "人)";
                    type.setText(s);
                }
            }
            // The checked state is set before the listener is attached, so this call does not fire
            // it or change checkpos.
            if(checkpos==position){
                cb.setChecked(true);
            }else{
                cb.setChecked(false);
            }
            // Drawing the checked row also recomputes fdtype and isOk, so they match the default
            // selection (row 0) without any tap. For example, menbers 6 with "3,5" gives isOk 1.
            if(cb.isChecked()){
                fdtype = playTypeBean.getFdCode();
                if(fdRemark.contains(",")){
                    String[] limit = fdRemark.split(",");
                    if(limit.length==2){
                        // Bounds that are not numbers set isOk to 0, so a limit that cannot be
                        // parsed never blocks the submit.
                        try{
                            int min = Integer.valueOf(limit[0]);
                            int max = Integer.valueOf(limit[1]);
                            if(menbers<min){
                                isOk=-1;
                            }else if(menbers>max){
                                isOk=1;
                            }else{
                                isOk=0;
                            }
                        }catch (Exception e){
                            isOk=0;
                        }
                    }else{
                        isOk=0;
                    }
                }else{
                    isOk=0;
                }
            }
            cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton arg0, boolean arg1) {
                    // Checking a row stores it in checkpos, and notifyDataSetChanged then redraws
                    // so that only this row stays checked.
                    if(cb.isChecked()){
                        fdtype = playTypeBean.getFdCode();
                        checkpos = position;
                        if(fdRemark.contains(",")){
                            String[] limit = fdRemark.split(",");
                            if(limit.length==2){
                                try{
                                    int min = Integer.valueOf(limit[0]);
                                    int max = Integer.valueOf(limit[1]);
                                    if(menbers<min){
                                        isOk=-1;
                                    }else if(menbers>max){
                                        isOk=1;
                                    }else{
                                        isOk=0;
                                    }
                                }catch (Exception e){
                                    isOk=0;
                                }
                            }else{
                                isOk=0;
                            }
                        }else{
                            isOk=0;
                        }
                    }else{
                        // Unticking the checked row leaves nothing selected; the empty fdtype
                        // makes toGo ask for a play type.
                        checkpos=-1;
                        fdtype = "";
                        isOk=0;
                    }
                    notifyDataSetChanged();
                }
            });
            return inflate;
        }
        
    }

}
