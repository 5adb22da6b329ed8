/*
 * Parses a province/city/district XML document with SAX into three results: the list of province
 * names, a map from each province to its city names, and a map from each city to its district
 * Cityinfo objects. startElement creates the current province's city list and the current city's
 * district list, and fills them. endElement stores those lists in the maps under the names held in
 * currentProvice and currentCity. The getters are meant to be read after parsing finishes.
 */
package com.obvera.mysports.util;

import com.obvera.mysports.bean.Cityinfo;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 读取省市区的xml文件
 */
public class XmlPareserHandler extends DefaultHandler {
    /**
     * 存储所有的解析对象
     */
    private ArrayList<String> province_list = new ArrayList<String>();
    /**
     * Same list object that is stored in city_map, so cities added after the first put still show
     * up in the map.
     */
    private ArrayList<String> cityList;
    private ArrayList<Cityinfo>  counyList;
    private HashMap<String,ArrayList<String>> city_map = new HashMap<String, ArrayList<String>>();
    private HashMap<String,ArrayList<Cityinfo>> couny_map = new HashMap<String, ArrayList<Cityinfo>>();

    public ArrayList<String>getProvince_list()
    {
        return province_list;
    }

    public HashMap<String, ArrayList<String>> getCity_map()
    {
    	return city_map;
    }

    public HashMap<String, ArrayList<Cityinfo>> getCouny_map() {
		return couny_map;
	}

	@Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
    }

    private String currentProvice;
    private String currentCity;

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {

        // 判断当前标签是什么，执行相应的初始化动作
        if (qName.equals("province"))
        {    //省
            // Reads the first attribute of the element as its name.
            String strProvince = attributes.getValue(0);
            
            // Drops the last character whenever 省 appears anywhere in the name, e.g. "广东省" (length
            // 3) becomes "广东".
            if(strProvince.indexOf("省")!=-1)
                strProvince = strProvince.substring(0, strProvince.length()-1);
            
            province_list.add(strProvince);
            currentProvice = strProvince;
            cityList = new ArrayList<String>();
        }
        else if (qName.equals("city"))
        {	//市
        	String srtCity = attributes.getValue(0);
        	if(srtCity.indexOf("市")!=-1)
        		srtCity = srtCity.substring(0, srtCity.length()-1);
            // A province element must come first, otherwise cityList is still null here.
            cityList.add(srtCity);
            counyList = new ArrayList<Cityinfo>();
            currentCity = srtCity;
        }
        else if (qName.equals("district"))
        {	//区，跳过“其他”
        	String srtCounty = attributes.getValue(0);
        	// Skipped districts still reach endElement, which stores the list again.
        	if(!srtCounty.equals("其他"))
        	{
        		Cityinfo  cityinfo = new Cityinfo();  
        		cityinfo.setCity_name(srtCounty);
        		counyList.add(cityinfo);
        	}
        }
        

    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if (qName.equals("province"))
        {
            
        }
        else if (qName.equals("city"))
        {
            // Put again at every city end, so a province with no city element gets no entry.
            city_map.put(currentProvice, cityList);
        }
        else if (qName.equals("district"))
        {
        	// A city with no district element gets no entry here.
        	couny_map.put(currentCity, counyList);
        }
    }

    @Override
    public void startDocument() throws SAXException {
    }

}
