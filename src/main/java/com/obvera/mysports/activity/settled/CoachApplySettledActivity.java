/*
 * Collects a coach's profile in a form and saves it to the server, either as a new application to
 * join or as an edit of an existing coach record. The intent extra "isFix" picks the mode: it
 * controls which rows are shown, the title bar text and what happens after a successful save. Sex,
 * area and teaching projects are chosen in bottom popup windows that share one overlay image, img,
 * which each popup's dismiss listener hides again. Every clickable view routes to the single
 * onClick switch by view id. tosubmit checks the fields in a fixed order and posts them as form
 * parameters.
 */
package com.obvera.mysports.activity.settled;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.manage.ProFileActivity;
import com.obvera.mysports.adapter.ProjectAdapter;
import com.obvera.mysports.asyncTask.GetCityListAsyncTask;
import com.obvera.mysports.asyncTask.GetCityListAsyncTask.LoadFinshListener;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.Cityinfo;
import com.obvera.mysports.bean.CoachBean;
import com.obvera.mysports.bean.TypeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.CoachResponse;
import com.obvera.mysports.util.AppUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.CityPicker;
import com.obvera.mysports.widget.CityPicker.OnSelectingListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CoachApplySettledActivity extends BaseActivity
{
    private EditText nameEt;
    private EditText institutionsEt;
    private EditText schoolEt;
    private EditText teachAgeEt, tagEt;
    private TextView projectTv;
    private TextView sexTv;
    private TextView areaTv;
    private EditText professionEt;
    private TextView tip;
    private EditText phoneEt;
    
    private CheckBox cb;
    
    private List<String> items;
    
    private View popView;
    private CityPicker cityPicker;
    private PopupWindow addWindow;
    private PopupWindow projectWindow;
    
    private ArrayList<String> province_list;
    private HashMap<String, ArrayList<String>> city_map;
    private HashMap<String, ArrayList<Cityinfo>> couny_map;
    
    /**
     * Province, city and county names joined with no separator; stays null until initaddWindow has
     * built the city picker, and the area row refuses to open while it is null.
     */
    private String selectCity;
    private PopupWindow sexwindow;
    /**
     * Three states: null means no sex chosen yet, true means male and false means female. The
     * popup buttons set it, and tosubmit rejects null.
     */
    private Boolean SexSelect;
    private TextView btnMan;
    private TextView btnWoman;
    private int graycolor;
    private int whitecolor;
    private ProjectAdapter projectAdapter;
    private ImageView img;
    /**
     * Names of the chosen sport types in the order they were picked. The list click handler keeps
     * it at five entries or fewer, and projectSure joins it with ";" into the project label.
     */
    private List<String> selecttypelist = new ArrayList<String>();
    
    /**
     * Fetched only when the project row is first tapped and then reused, so the category request
     * runs at most once per successful load.
     */
    private List<TypeBean> sportTypeList;
    
    /**
     * GONE in edit mode and VISIBLE otherwise; initView applies it to the rows that only belong to
     * a new application.
     */
    private int visiable;
    
    /**
     * isFix selects edit mode. ischange is read only outside edit mode, where it means an existing
     * coach is applying again, so saved data is loaded and fdStatus is sent.
     */
    private boolean isFix, ischange;
    private CoachBean coachBean;
    /**
     * Raw ";"-separated project string from the loaded coach record; kept as "" until
     * initCoachData runs.
     */
    private String fdItem = "";
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coach_apply_settled);
        
        graycolor = getResources().getColor(R.color.gray);
        whitecolor = getResources().getColor(R.color.white_weak);
        
        // isFix must be read before initView, because initView uses both isFix and visiable to
        // decide which rows appear and whether the name is editable.
        isFix = getIntent().getBooleanExtra("isFix", false);
        visiable = isFix ? View.GONE : View.VISIBLE;
        initView();
        // init runs after initView so that the city popup is built on top of views that already
        // exist.
        init();
        
        if (isFix)
        {// 修改提交
            setBarTitle("教练信息");
            // In edit mode the caller may pass a CoachBean. When it is absent, getCoachData falls
            // back to fetching the record by user id.
            coachBean = (CoachBean) getIntent().getSerializableExtra("coachBean");
            setLastText("保存");
            getCoachData();
        }
        else
        {
            setLastText("提交");
            setBarTitle("教练申请入驻");
            // Reapplying loads the saved record the same way as editing, but the bar text stays as
            // a submission.
            ischange = getIntent().getBooleanExtra("change", false);
            if (ischange)
                getCoachData();
        }
    }
    
    private void init()
    {
        // City data is cached on the application object. When the cache is empty, an async task
        // loads it and CityLoaded builds the picker later; until then addWindow and selectCity
        // stay null.
        if (mSportApplication.allCityList == null)
        {
            new GetCityListAsyncTask(this, new CityLoaded()).execute();
        }
        else
        {
            province_list = mSportApplication.getProvince_list();
            city_map = mSportApplication.city_map;
            couny_map = mSportApplication.couny_map;
            initaddWindow();
        }
    }
    
    /** 获取教练数据 */
    private void getCoachData()
    {
        // A bean passed in by the intent is shown without a request; otherwise one request by the
        // user id fills coachBean and then the form.
        if (coachBean != null)
            initCoachData();
        else
        {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", mSportApplication.getUserid());
            OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/trainers/selectBaseTrainers.ajax", params,
                    new MyResultCallback<CoachResponse>(this, pDialog) {
                        
                        @Override
                        public void onResponse(CoachResponse response)
                        {
                            // The form is filled only after the response passes ResponseUtil's
                            // success check, so a failed load leaves coachBean null and the fields
                            // empty.
                            if (ResponseUtil.isSuccess(CoachApplySettledActivity.this, response))
                            {
                                coachBean = response.getInfo();
                                initCoachData();
                            }
                        }
                    });
        }
    }
    
    /** 初始化教练基本信息 */
    private void initCoachData()
    {
        nameEt.setText(coachBean.getFdName());
        // Anything other than "F", including null, is shown as male; for example "M" gives true
        // and "F" gives false. This matches the M/F mapping tosubmit uses when sending.
        SexSelect = !"F".equals(coachBean.getFdSex());
        sexTv.setText(SexSelect ? "男" : "女");
        phoneEt.setText(coachBean.getFdPhone());
        areaTv.setText(coachBean.getFdAddress());
        areaTv.setTextColor(whitecolor);
        sexTv.setTextColor(whitecolor);
        // Appending "" turns the age value into text whatever its type.
        teachAgeEt.setText(coachBean.getFdAge() + "");
        professionEt.setText(coachBean.getFdMajor());
        institutionsEt.setText(coachBean.getFdOrg());
        schoolEt.setText(coachBean.getFdCollage());
        tagEt.setText(coachBean.getFdTag());
        fdItem = coachBean.getFdItem();
        // Splitting on ";" fills selecttypelist so the project picker opens with these entries
        // already marked; for example "Yoga;Golf" gives two entries.
        String[] item = fdItem.split(";");
        for (int i = 0; i < item.length; i++)
        {
            selecttypelist.add(item[i]);
        }
        items = Arrays.asList(fdItem.split(";"));
        projectTv.setText(fdItem);
        projectTv.setTextColor(whitecolor);
    }
    
    /** 获取所有的运动类型 */
    private void getSportType()
    {
        // The category request is a GET with no parameters. If it fails, a toast is shown and the
        // whole activity finishes rather than just leaving the picker closed.
        OkHttpClientManager.getAsyn("http://www.sports.example/web-app/app/index/category.ajax",
                new MyResultCallback<String>(this, pDialog) {
                    @Override
                    public void onError(Request request, Exception e)
                    {
                        super.onError(request, e);
                        MyToast.showMessage(CoachApplySettledActivity.this, "获取运动类型失败");
                        finish();
                    }
                    
                    @Override
                    public void onResponse(String response)
                    {
                        if (ResponseUtil.isSuccess(CoachApplySettledActivity.this, response))
                        {
                            try
                            {
                                JSONObject mj = new JSONObject(response);
                                // Expected shape is info.categoryList.rows. When "info" is missing
                                // nothing happens, and the picker stays unopened.
                                JSONObject mjj = mj.optJSONObject("info");
                                if (mjj != null)
                                {
                                    JSONObject mjj0 = mjj.optJSONObject("categoryList");
                                    // The anonymous TypeToken subclass keeps the generic
                                    // List<TypeBean> type at run time, which Gson needs to build
                                    // TypeBean elements instead of plain maps.
                                    Type type = new TypeToken<List<TypeBean>>()
                                    {
                                    }.getType();
                                    Gson gson = new Gson();
                                    sportTypeList = gson.fromJson(mjj0.getString("rows"), type);
                                    // Opening the picker straight after parsing means the first
                                    // tap on the project row both loads the list and shows it.
                                    initProjectView();
                                }
                            }
                            catch (JSONException e)
                            {
                                e.printStackTrace();
                            }
                            catch (Exception e)
                            {
                                e.printStackTrace();
                            }
                        }
                    }
                    
                    @Override
                    public void onAfter()
                    {
                        super.onAfter();
                    }
                });
    }
    
    /** 初始化页面 */
    private void initView()
    {
        // Only the sex, area, project, profile and agreement rows and the overlay image get click
        // listeners; the other looked-up layouts are not wired to anything.
        LinearLayout name = (LinearLayout) findViewById(R.id.coach_apply_settled_name_layout);
        nameEt = (EditText) findViewById(R.id.coach_apply_settled_name_et);
        LinearLayout sex = (LinearLayout) findViewById(R.id.coach_apply_settled_sex_layout);
        sexTv = (TextView) findViewById(R.id.coach_apply_settled_sex_tv);
        LinearLayout phone = (LinearLayout) findViewById(R.id.coach_apply_settled_phone_layout);
        phoneEt = (EditText) findViewById(R.id.coach_apply_settled_phone_et);
        LinearLayout area = (LinearLayout) findViewById(R.id.coach_apply_settled_area_layout);
        areaTv = (TextView) findViewById(R.id.coach_apply_settled_area_tv);
        LinearLayout project = (LinearLayout) findViewById(R.id.coach_apply_settled_project_layout);
        projectTv = (TextView) findViewById(R.id.coach_apply_settled_project_tv);
        
        LinearLayout teachAge = (LinearLayout) findViewById(R.id.coach_apply_settled_teach_age_layout);
        teachAgeEt = (EditText) findViewById(R.id.coach_apply_settled_teach_age_et);
        LinearLayout teachPro = (LinearLayout) findViewById(R.id.coach_apply_settled_teach_professional_layout);
        professionEt = (EditText) findViewById(R.id.coach_apply_settled_teach_professional_et);
        LinearLayout teachIns = (LinearLayout) findViewById(R.id.coach_apply_settled_teach_institutions_layout);
        institutionsEt = (EditText) findViewById(R.id.coach_apply_settled_teach_institutions_et);
        LinearLayout teachSch = (LinearLayout) findViewById(R.id.coach_apply_settled_teach_school_layout);
        schoolEt = (EditText) findViewById(R.id.coach_apply_settled_teach_school_et);
        tagEt = (EditText) findViewById(R.id.coach_apply_settled_tag);
        
        cb = (CheckBox) findViewById(R.id.coach_apply_settled_agreement_check);
        tip = (TextView) findViewById(R.id.coach_apply_settled_agreement);
        
        img = (ImageView) findViewById(R.id.coach_apply_blackimg);
        img.setOnClickListener(this);
        sex.setOnClickListener(this);
        area.setOnClickListener(this);
        project.setOnClickListener(this);
        
        // visiable hides split1, tips1 and apply_layout in edit mode and shows them for a new
        // application.
        findViewById(R.id.split1).setVisibility(visiable);
        findViewById(R.id.tips1).setVisibility(visiable);
        findViewById(R.id.apply_layout).setVisibility(visiable);
        // Edit mode shows the profile and tag rows and locks the name field. A new application
        // hides both rows, so the tag is sent empty unless it was filled in while in edit mode.
        if (isFix)
        {
            findViewById(R.id.coach_apply_settled_profile_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.split3).setVisibility(View.VISIBLE);
            findViewById(R.id.coach_apply_settled_profile_layout).setOnClickListener(this);
            findViewById(R.id.coach_apply_settled_tag_layout).setVisibility(View.VISIBLE);
            nameEt.setEnabled(false);
        }
        else
        {
            findViewById(R.id.coach_apply_settled_profile_layout).setVisibility(View.GONE);
            findViewById(R.id.split3).setVisibility(View.GONE);
            findViewById(R.id.coach_apply_settled_tag_layout).setVisibility(View.GONE);
        }
        // Sets the phone keypad for input; it does not check the number's format.
        phoneEt.setInputType(InputType.TYPE_CLASS_PHONE);
        String preStr = "<HtmL>同意 <font color=\"#ff9500\">《悦运动入驻协议》</font></a><Html>";
        // Html.fromHtml renders the agreement title in the given colour. Tapping the text opens
        // the agreement page through onClick.
        tip.setText(Html.fromHtml(preStr));
        tip.setOnClickListener(this);
        
        projectTv.setHint("教练项目");
    }
    
    /**
     * Every popup button and row registers this activity as its listener, so this switch is the
     * only click dispatcher. super.onClick runs first so BaseActivity can handle its own views.
     */
    @Override
    public void onClick(View v)
    {
        super.onClick(v);
        switch (v.getId()) {
            // The title bar's right-hand text, set by setLastText to save or submit, triggers
            // validation and upload.
            case R.id.actionbar_lastTv:
                tosubmit();
                break;
            case R.id.coach_apply_settled_sex_layout:// 选择性别
                AppUtil.closeSoftInput(this);
                initSexView(sexTv.getText().toString());
                break;
            case R.id.coach_apply_settled_area_layout:// 选择区域
                AppUtil.closeSoftInput(this);
                // A null selectCity means the city picker has not been built, usually because the
                // city list is still loading.
                if (selectCity == null)
                {
                    MyToast.showMessage(CoachApplySettledActivity.this, "获取地区数据异常");
                }
                else
                {
                    img.setVisibility(View.VISIBLE);
                    showAddWindow();
                }
                
                break;
            case R.id.coach_apply_settled_project_layout:// 选择项目
                AppUtil.closeSoftInput(this);
                // An empty or missing category list triggers a fetch, and the fetch opens the
                // picker itself once it succeeds.
                if (sportTypeList != null && sportTypeList.size() > 0)
                    initProjectView();
                else
                    getSportType();
                break;
            case R.id.coach_apply_settled_profile_layout:// 简介
                // The profile editor needs coachBean for its current resume. Request code 3 ties
                // its result to onActivityResult.
                if (coachBean == null)
                {
                    MyToast.showMessage(this, "教练信息获取失败");
                    break;
                }
                Intent intent = new Intent(this, ProFileActivity.class);
                intent.putExtra("profile", coachBean.getFdResume());
                startActivityForResult(intent, 3);
                break;
            
            case R.id.coach_apply_settled_agreement:
                Intent intent1 = new Intent(CoachApplySettledActivity.this, DetailActivity.class);
                intent1.putExtra("url", "http://www.sports.example/web-app/H5/teachServer.html");
                intent1.putExtra("title", "教练协议");
                intent1.putExtra("type", "7");
                CoachApplySettledActivity.this.startActivity(intent1);
                break;
            // Tapping the overlay closes whichever popups exist; each dismiss listener then hides
            // the overlay.
            case R.id.coach_apply_blackimg:
                if (sexwindow != null)
                    sexwindow.dismiss();
                if (addWindow != null)
                    addWindow.dismiss();
                if (projectWindow != null)
                    projectWindow.dismiss();
                break;
            case R.id.selectcity_call:
                addWindow.dismiss();
                break;
            case R.id.selectcity_sure:
                // selectCity holds the latest value reported by the picker listener, or the
                // picker's starting value when the wheel was never moved.
                areaTv.setText(selectCity);
                areaTv.setTextColor(whitecolor);
                addWindow.dismiss();
                break;
            case R.id.selectproject_call:
                projectWindow.dismiss();
                break;
            case R.id.selectproject_sure:
                projectSure();
                break;
            case R.id.selectsex_call:
                sexwindow.dismiss();
                break;
            case R.id.selectsex_sure:
                // Confirming without choosing a sex just closes the popup and leaves the label
                // unchanged.
                if (SexSelect == null)
                    sexwindow.dismiss();
                else
                {
                    if (SexSelect)
                        sexTv.setText("男");
                    else
                        sexTv.setText("女");
                    sexTv.setTextColor(whitecolor);
                    sexwindow.dismiss();
                }
                
                break;
            // The sex buttons only record the choice and recolour themselves; the label changes
            // only when "sure" is pressed.
            case R.id.button_man:
                btnWoman.setTextColor(graycolor);
                btnMan.setTextColor(whitecolor);
                SexSelect = true;
                break;
            case R.id.button_woman:
                btnMan.setTextColor(graycolor);
                btnWoman.setTextColor(whitecolor);
                SexSelect = false;
                break;
            default:
                break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must be 3. The new resume is kept only in
        // coachBean and reaches the server as fdResume on the next save.
        if (requestCode == 3 && resultCode == 3 && data != null)
        {
            String profile = data.getStringExtra("profile");
            coachBean.setFdResume(profile);
        }
    }
    
    /**
     * Joins the non-empty entries of selecttypelist with ";" in the order they were selected; for
     * example ["Yoga", "", "Golf"] gives "Yoga;Golf". When nothing remains, the label is cleared
     * so the hint shows again.
     */
    private void projectSure()
    {
        projectWindow.dismiss();
        
        String sparringSportType = "";
        for (int i = 0; i < selecttypelist.size(); i++)
        {
            String type = selecttypelist.get(i);
            if (TextUtils.isEmpty(type))
            {
                continue;
            }
            
            // A separator is added only before the second and later names, so the result never
            // starts or ends with ";".
            if (!"".equals(sparringSportType))
                sparringSportType += ";";
            
            sparringSportType += type;
        }
        
        projectTv.setText(sparringSportType);
        projectTv.setTextColor(whitecolor);
        
        if ("".equals(sparringSportType))
        {
            projectTv.setHint("教练项目");
            projectTv.setText("");
            projectTv.setTextColor(whitecolor);
        }
    }
    
    /**
     * Checks run in a fixed order, and the first failure shows a toast and returns without any
     * request. Sex is checked with SexSelect rather than with the label text.
     */
    private void tosubmit()
    {
        AppUtil.closeSoftInput(this);
        String name = nameEt.getText().toString().trim();
        sexTv.getText().toString();
        String phone = phoneEt.getText().toString().trim();
        String area = areaTv.getText().toString();
        String project = projectTv.getText().toString().trim();
        String teachAge = teachAgeEt.getText().toString().trim();
        String profession = professionEt.getText().toString().trim();
        String institution = institutionsEt.getText().toString().trim();
        String school = schoolEt.getText().toString().trim();
        
        if ("".equals(name))
        {
            MyToast.showMessage(this, "请填写姓名");
            return;
        }
        if (SexSelect == null)
        {
            MyToast.showMessage(this, "请填写性别");
            return;
        }
        if ("".equals(phone))
        {
            MyToast.showMessage(this, "请填写手机号");
            return;
        }
        // The area counts as missing only while its label still reads this literal. Any other
        // text, even an empty string, passes.
        if ("所在地省市区".equals(area))
        {
            MyToast.showMessage(this, "请填写地区");
            return;
        }
        if ("".equals(project))
        {
            MyToast.showMessage(this, "请填写项目");
            return;
        }
        if ("".equals(teachAge))
        {
            MyToast.showMessage(this, "请填写教龄");
            return;
        }
        if ("".equals(profession))
        {
            MyToast.showMessage(this, "请填写专业");
            return;
        }
        if ("".equals(institution))
        {
            MyToast.showMessage(this, "请填写机构");
            return;
        }
        if ("".equals(school))
        {
            MyToast.showMessage(this, "请填写院校");
            return;
        }
        // The user id is checked as well because it becomes the "id" parameter that identifies the
        // record on the server.
        if (TextUtils.isEmpty(mSportApplication.getUserid()))
        {
            MyToast.showMessage(this, "用户ID为空");
            return;
        }
        // The agreement checkbox must be ticked in both modes before anything is sent.
        if (!cb.isChecked())
        {
            MyToast.showMessage(this, "请同意入驻协议");
            return;
        }
        
        // M and F mirror the mapping initCoachData uses, so a loaded record saves back with the
        // same sex value.
        String isex = "";
        if (SexSelect)
            isex = "M";
        else
            isex = "F";
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", mSportApplication.getUserid());
        params.put("fdName", name);
        params.put("fdSex", isex);
        params.put("fdPhone", phone);
        params.put("fdAddress", area);
        params.put("fdItem", project);
        params.put("fdAge", teachAge);
        params.put("fdMajor", profession);
        // The tag is sent untrimmed and is never checked, so it may be empty.
        params.put("fdTag", tagEt.getText().toString());
        params.put("fdOrg", institution);
        params.put("fdCollage", school);
        // fdStatus is sent only when reapplying and is left out in edit mode and for a first
        // application.
        if (ischange)
            params.put("fdStatus", "1");
        // Without a loaded record the resume is sent as an empty string; otherwise it is whatever
        // onActivityResult last stored.
        if (coachBean == null)
            params.put("fdResume", "");
        else
            params.put("fdResume", coachBean.getFdResume());
        
        OkHttpClientManager.postAsyn("http://www.sports.example/web-app/app/trainers/save.ajax", params,
                new MyResultCallback<BaseBean>(this, pDialog) {
                    @Override
                    public void onResponse(BaseBean response)
                    {
                        if (ResponseUtil.isSuccess(CoachApplySettledActivity.this, response))
                        {
                            // A new application opens the success screen with state 0. An edit
                            // shows a toast and returns result code 11 to the caller. Both paths
                            // finish this activity, but only after the server reports success.
                            if (!isFix)
                            {
                                Intent intent = new Intent(CoachApplySettledActivity.this, SubmitSuccessActivity.class);
                                intent.putExtra("state", 0);
                                startActivity(intent);
                            }
                            else
                            {
                                MyToast.showMessage(CoachApplySettledActivity.this, "保存成功");
                                setResult(11);
                            }
                            
                            finish();
                        }
                    }
                });
        
    }
    
    /**
     * 教练性别
     */
    private void initSexView(String sexLabel)
    {
        img.setVisibility(View.VISIBLE);
        if (sexwindow == null)
        {
            View sexView = LayoutInflater.from(this).inflate(R.layout.editdata_selectsex, null);
            sexwindow = new PopupWindow(sexView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            sexwindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
            TextView call = (TextView) sexView.findViewById(R.id.selectsex_call);
            TextView sure = (TextView) sexView.findViewById(R.id.selectsex_sure);
            btnMan = (TextView) sexView.findViewById(R.id.button_man);
            btnMan.setOnClickListener(this);
            btnWoman = (TextView) sexView.findViewById(R.id.button_woman);
            btnWoman.setOnClickListener(this);
            call.setOnClickListener(this);
            sure.setOnClickListener(this);
            if ("女".equals(sexLabel))
            {
                btnMan.setTextColor(graycolor);
                btnWoman.setTextColor(whitecolor);
            }
            else if ("男".equals(sexLabel))
            {
                btnWoman.setTextColor(graycolor);
                btnMan.setTextColor(whitecolor);
            }
            else
            {
                btnWoman.setTextColor(graycolor);
                btnMan.setTextColor(graycolor);
            }
            
            sexwindow.setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss()
                {
                    img.setVisibility(View.GONE);
                }
            });
        }
        
        // Making the popup focusable lets it take key and touch focus. Because outside touches are
        // not passed to it, the overlay image is what closes it.
        sexwindow.setFocusable(true);
        sexwindow.setOutsideTouchable(false);
        sexwindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * 初始化教练项目
     */
    public void initProjectView()
    {
        img.setVisibility(View.VISIBLE);
        if (projectWindow == null)
        {
            View projectview = getLayoutInflater().inflate(R.layout.editdata_selectproject, null);
            projectWindow = new PopupWindow(projectview, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            projectWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
            projectview.findViewById(R.id.selectproject_call).setOnClickListener(this);
            projectview.findViewById(R.id.selectproject_sure).setOnClickListener(this);
            final ListView projectlv = (ListView) projectview.findViewById(R.id.selectproject_listview);
            
            projectAdapter = new ProjectAdapter(this, sportTypeList);
            projectlv.setAdapter(projectAdapter);
            
            // Marks the rows whose names are already in selecttypelist, for example the projects
            // loaded from a saved record, by matching fdName.
            for (int i = 0; i < sportTypeList.size(); i++)
            {
                String fdName = sportTypeList.get(i).getFdName();
                if (selecttypelist.contains(fdName))
                    projectAdapter.upSelect(i);
            }
            
            projectlv.setOnItemClickListener(new OnItemClickListener() {
                
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // A tap toggles the project. A selected name is removed; an unselected one is
                    // added only while fewer than five are chosen. With five chosen, a sixth tap
                    // shows a toast and changes nothing. upSelect is called on both add and
                    // remove, so the adapter's marks follow the list.
                    String fdName = sportTypeList.get(position).getFdName();
                    if (selecttypelist.contains(fdName))
                    {
                        projectAdapter.upSelect(position);
                        selecttypelist.remove(fdName);
                    }
                    else
                    {
                        if (selecttypelist.size() < 5)
                        {
                            projectAdapter.upSelect(position);
                            selecttypelist.add(fdName);
                        }
                        else
                            MyToast.showMessage(CoachApplySettledActivity.this, "最多只能选择5个");
                    }
                }
            });
            
            projectWindow.setOnDismissListener(new OnDismissListener() {
                
                @Override
                public void onDismiss()
                {
                    img.setVisibility(View.GONE);
                }
            });
        }
        
        projectWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        projectWindow.setFocusable(true);
        projectWindow.setOutsideTouchable(false);
        projectWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
    }
    
    /**
     * 初始化地址选择器
     */
    private void initaddWindow()
    {
        popView = LayoutInflater.from(this).inflate(R.layout.editdata_selectcity, null);
        addWindow = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addWindow.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.home_bg)));
        cityPicker = (CityPicker) popView.findViewById(R.id.selectcity_cityper);
        TextView call = (TextView) popView.findViewById(R.id.selectcity_call);
        TextView sure = (TextView) popView.findViewById(R.id.selectcity_sure);
        
        cityPicker.setProvince_list(province_list);
        cityPicker.setCity_map(city_map);
        cityPicker.setCouny_map(couny_map);
        cityPicker.initView(this);
        call.setOnClickListener(this);
        sure.setOnClickListener(this);
        
        // Seeding selectCity with the picker's starting value makes the area row usable, and
        // "sure" meaningful, even if the wheel is never moved.
        selectCity = cityPicker.getCity_string();
        
        cityPicker.setOnSelectingListener(new OnSelectingListener() {
            @Override
            public void selected(boolean selected, String province_name, String city_name, String couny_name, String city_code)
            {
                // The names are joined with no separator; for example "ProvinceX", "CityY" and
                // "CountyZ" give "ProvinceXCityYCountyZ", which is the address text that is sent.
                selectCity = province_name + city_name + couny_name;
                Log.d("CoachApplySettled", "selectCity:" + selectCity);
            }
        });
        addWindow.setOnDismissListener(new OnDismissListener() {
            
            @Override
            public void onDismiss()
            {
                img.setVisibility(View.GONE);
            }
        });
    }
    
    /** 弹起地址选择 */
    private void showAddWindow()
    {
        if (addWindow == null)
        {
            Log.i("CoachApplySettled", "addwindow  is null");
            return;
        }
        else
        {
            addWindow.setFocusable(true);
            addWindow.setOutsideTouchable(false);
            addWindow.showAtLocation(findViewById(R.id.main), Gravity.BOTTOM, 0, 0);
        }
    }
    
    /**
     * 城市数据加载完成
     */
    class CityLoaded implements LoadFinshListener
    {
        @Override
        public void loadisFinsh()
        {
            province_list = mSportApplication.getProvince_list();
            city_map = mSportApplication.city_map;
            couny_map = mSportApplication.couny_map;
            initaddWindow();
        }
    }
    
}
