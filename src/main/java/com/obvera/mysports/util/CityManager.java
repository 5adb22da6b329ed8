/*
 * Loads province, city and county data from the province_data.xml asset with a SAX handler. It
 * stores the results in its own fields and on the SportApplication, and builds a flat list of
 * every city tagged with an uppercase initial and sorted. The getters prefer the application's
 * copies, so data loaded once is reused. getProvinceList and getALlCityList call LoadCity when
 * that copy is null, while getCityMap and getCounyMap only fall back to local fields. The nested
 * JSONParser turns JSON strings into lists and maps.
 */
package com.obvera.mysports.util;

import android.app.Activity;
import android.content.Context;

import com.obvera.mysports.app.SportApplication;
import com.obvera.mysports.bean.Cityinfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.SAXException;

//处理城市信息
public class CityManager {

    private Context context;

    //XML解析到三个变量
    private ArrayList<String> province_list = new ArrayList<>();
    private HashMap<String, ArrayList<String>> city_map = new HashMap<>();
    private HashMap<String, ArrayList<Cityinfo>> couny_map = new HashMap<>();
    private ArrayList<Cityinfo> allCityList = new ArrayList<>();
    private SportApplication mSportApplication;//全局数据存放处

    private JSONParser parser;

    public CityManager(Context context) {
        this.context = context;
        // The context must be an Activity, because the cast is how the application object is
        // reached; any other Context throws ClassCastException.
        mSportApplication = (SportApplication) ((Activity) context).getApplication();
        parser = new JSONParser();
    }

    /**
     * 解析XML文件
     *
     * @return 是否解析成功
     */
    public boolean LoadCity() {
        // Any I/O, parser-setup or SAX failure returns false before the fields or the application
        // are assigned, so previously loaded data stays in place.
        try {
            InputStream input = context.getAssets().open("province_data.xml");
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlPareserHandler handler = new XmlPareserHandler();
            parser.parse(input, handler);
            input.close();
            province_list = handler.getProvince_list();
            city_map = handler.getCity_map();
            couny_map = handler.getCouny_map();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
            return false;
        } catch (SAXException e) {
            e.printStackTrace();
            return false;
        }
        //存入全局变量
        mSportApplication.setProvince_list(province_list);
        mSportApplication.city_map = city_map;
        mSportApplication.couny_map = couny_map;

        //整理全部城市数据
        Iterator<String> keys = city_map.keySet().iterator();
        while (keys.hasNext()) {
            String key = keys.next();
            ArrayList<String> vaule = city_map.get(key);
            for (int i = 0; i < vaule.size(); i++) {
                Cityinfo cityinfo = new Cityinfo();
                cityinfo.setCity_name(vaule.get(i));
                allCityList.add(cityinfo);
            }
        }
        // The application receives the new sorted list returned by filledData, not the list filled
        // above.
        allCityList = filledData(allCityList);
        mSportApplication.allCityList = allCityList;
        return true;
    }

    /**
     * get Functions
     */
    public ArrayList<String> getProvinceList() {
        // When the application has no list yet, LoadCity runs and the local field is returned,
        // which stays the initial empty list if loading fails.
        if (mSportApplication.getProvince_list() != null) {
            return mSportApplication.getProvince_list();
        }
        LoadCity();
        return province_list;
    }

    public HashMap<String, ArrayList<String>> getCityMap() {
        // Never loads; before a successful LoadCity the fallback is the empty map the field starts
        // with.
        return mSportApplication.city_map != null ? mSportApplication.city_map : city_map;
    }


    public HashMap<String, ArrayList<Cityinfo>> getCounyMap() {
        return mSportApplication.couny_map != null ? mSportApplication.couny_map : couny_map;
    }

    public ArrayList<Cityinfo> getALlCityList() {
        if (mSportApplication.allCityList != null) {
            return mSportApplication.allCityList;
        }
        LoadCity();
        return allCityList;
    }

    /**
     * 填充首字母并按首字母排序
     */
    private ArrayList<Cityinfo> filledData(List<Cityinfo> list) {

        // Fresh Cityinfo objects carry only the name plus a first letter, so other fields of the
        // input entries are not kept.
        ArrayList<Cityinfo> newList = new ArrayList<Cityinfo>();
        AbCharacterParser characterParser = AbCharacterParser.getInstance();
        for (int i = 0; i < list.size(); i++) {
            Cityinfo cityinfo = new Cityinfo();
            cityinfo.setCity_name(list.get(i).getCity_name());
            //汉字转换成拼音
            String pinyin = characterParser.getSelling(list.get(i)
                    .getCity_name());
            // Only the first pinyin character counts, uppercased: pinyin starting with "b" gives
            // "B", and one starting with a digit or symbol gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                cityinfo.setFirstLetter(sortString.toUpperCase());
            } else {
                cityinfo.setFirstLetter("#");
            }
            newList.add(cityinfo);
        }
        //按A-Z排序
        Collections.sort(newList);
        return newList;
    }


    static public class JSONParser {

        //获取1级结果（js中array结构）
        public ArrayList<String> getJSONParserResult(String JSONString, String key) {
            ArrayList<String> list = new ArrayList<String>();
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(JSONString);
                JSONArray data = dataJson.getJSONArray(key);
                for (int i = 0; i < data.length(); i++) {
                    list.add(data.getString(i));
                }
            } catch (JSONException e) {
                // Strings added before the error are kept and "失败" is appended, so {"p":["a","b"]}
                // with key "p" gives [a, b] but key "q" gives [失败].
                list.add("失败");
            }
            return list;
        }

        //获取2级结果（js中array.array结构）
        public HashMap<String, ArrayList<String>> getJSONParserResultArray(String JSONString, String key) {
            // The key must hold pairs [name, [item, ...]]: {"k":[["A",["x","y"]]]} gives {A=[x,
            // y]}. A repeated name replaces the earlier entry, and any JSONException makes the
            // whole result null.
            HashMap<String, ArrayList<String>> hashMap = new HashMap<String, ArrayList<String>>();
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(JSONString);
                JSONArray data = dataJson.getJSONArray(key);
                for (int i = 0; i < data.length(); i++) {
                    JSONArray cityinfo = (JSONArray) data.get(i);
                    JSONArray city = (JSONArray) cityinfo.get(1);
                    ArrayList<String> list = new ArrayList<String>();
                    for (int j = 0; j < city.length(); j++) {
                        list.add(city.getString(j));
                    }
                    hashMap.put("" + cityinfo.get(0), list);
                }
            } catch (JSONException e) {
                hashMap = null;
            }
            return hashMap;
        }

        public HashMap<String, ArrayList<Cityinfo>> getJSONParserResultArray2(String JSONString, String key) {
            // Same pair layout, but each inner item is a two-string array passed in order to the
            // Cityinfo constructor; failure also yields null.
            HashMap<String, ArrayList<Cityinfo>> hashMap = new HashMap<String, ArrayList<Cityinfo>>();
            JSONObject dataJson = null;
            try {
                dataJson = new JSONObject(JSONString);
                JSONArray data = dataJson.getJSONArray(key);
                for (int i = 0; i < data.length(); i++) {
                    JSONArray cityinfo = (JSONArray) data.get(i);
                    JSONArray city = (JSONArray) cityinfo.get(1);
                    ArrayList<Cityinfo> list = new ArrayList<Cityinfo>();
                    for (int j = 0; j < city.length(); j++) {
                        JSONArray couny = (JSONArray) city.get(j);
                        list.add(new Cityinfo(couny.getString(0), couny.getString(1)));
                    }
                    hashMap.put("" + cityinfo.get(0), list);
                }
            } catch (JSONException e) {
                hashMap = null;
            }
            return hashMap;
        }

        public ArrayList<String> toArrayList(ArrayList<Cityinfo> oldlist) {
            // Keeps input order and takes only each entry's city name.
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < oldlist.size(); i++) {
                list.add(oldlist.get(i).getCity_name());
            }
            return list;
        }
    }
}
