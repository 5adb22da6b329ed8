/*
 * Holds process-wide state for the app: the logged-in user, team, balance, area, city and date
 * lists, and the last known location. onCreate stores the instance returned by getInstance and
 * initializes the HTTP client manager and DemoHelper, so getInstance returns null until the
 * framework has created the application. The user id, nickname and head URL are written to
 * SharedUtil as well as to fields, so they survive a restart; the other values live only in
 * memory. Logout removes the stored keys and resets part of the in-memory session.
 */
package com.obvera.mysports.app;

import android.app.Application;

import com.obvera.mysports.bean.Cityinfo;
import com.obvera.mysports.chat.DemoHelper;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.SharedUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SportApplication extends Application {
	// 全局Context
	private static SportApplication sportApplication = null;
	private static SportApplication instance;
	private String userid;
	private String activeId;
	private String tel;
	private String fdGameId;
	private String fdNickName;
	private String fdHeadUrl;

	public ArrayList<Cityinfo> allCityList;
	private ArrayList<String> province_list;
	//所有市的列表
	public HashMap<String, ArrayList<String>> city_map;
	public HashMap<String, ArrayList<Cityinfo>> couny_map;

	private ArrayList<String> year_list;
	private HashMap<String, ArrayList<String>> month_map;
	private HashMap<String, HashMap<String, ArrayList<String>>> day_map;

	private boolean haveTeam = false;
	private String areaId;
	private String fdBalance = "";
	private String city = "厦门";
	private String fdFrom = "";
	private String myTeamID;
	private boolean isLocation;
	private double latitude;
	private double longitude;
	/**
	 * Stays -1 until setEnvoyStatus is called.
	 */
	private int envoyStatus = -1;

	public boolean isIsbackgound() {
		return isbackgound;
	}

	public void setIsbackgound(boolean isbackgound) {
		this.isbackgound = isbackgound;
	}

	private boolean isbackgound = false;

	public String getMyTeamID() {
		return myTeamID;
	}

	public void setMyTeamID(String myTeamID) {
		this.myTeamID = myTeamID;
	}

	public String getAreaId() {
		return areaId;
	}

	public ArrayList<String> getYear_list() {
		return year_list;
	}

	public void setYear_list(ArrayList<String> year_list) {
		this.year_list = year_list;
	}

	public HashMap<String, ArrayList<String>> getMonth_map() {
		return month_map;
	}

	public void setMonth_map(HashMap<String, ArrayList<String>> month_map) {
		this.month_map = month_map;
	}

	public HashMap<String, HashMap<String, ArrayList<String>>> getDay_map() {
		return day_map;
	}

	public void setDay_map(HashMap<String, HashMap<String, ArrayList<String>>> day_map) {
		this.day_map = day_map;
	}

	/**
	 * 初始化
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		// 初始化创建Application
		instance = this;
		// 初始化创建OkHttpClientManager
		OkHttpClientManager.getInstance().setContext(getApplicationContext());

		DemoHelper.getInstance().init(this);
	}

	public static SportApplication getInstance() {
		return instance;
	}

	/**
	 * @return userid String，用户ID
	 */
	public String getUserid() {
		// Reads storage on every call, so a value written through SharedUtil elsewhere or removed
		// by Logout is seen at once; the field only caches the last read.
		userid = SharedUtil.getString(this,"userid");
		return userid;
	}

	/**
	 * 设置userid
	 *
	 * @param id String，用户ID
	 */
	public void setUserid(String id) {
		this.userid = id;
		// Writes both the field and storage so the id outlives the process.
		SharedUtil.putString(this, "userid",id);
	}

	public String getFdNickName() {
		fdNickName = SharedUtil.getString(this,"fdNickName");
		return fdNickName;
	}

	public void setFdNickName(String fdNickName) {
		this.fdNickName = fdNickName;
		SharedUtil.putString(this, "fdNickName",fdNickName);
	}

	public String getFdHeadUrl() {
		fdHeadUrl = SharedUtil.getString(this,"fdHeadUrl");
		return fdHeadUrl;
	}

	public void setFdHeadUrl(String fdHeadUrl) {
		this.fdHeadUrl = fdHeadUrl;
		SharedUtil.putString(this, "fdHeadUrl",fdHeadUrl);
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getActiveId() {
		return activeId;
	}

	public void setActiveId(String activeId) {
		this.activeId = activeId;
	}

	public String getFdGameId() {
		return fdGameId;
	}

	public void setFdGameId(String fdGameId) {
		this.fdGameId = fdGameId;
	}

	public void Logout(){
		// Only the userid field is nulled; the fdNickName and fdHeadUrl fields keep old values,
		// but their getters re-read storage, where those keys are now removed. Tokens are also
		// dropped from storage and DemoHelper is logged out.
		userid=null;
		SharedUtil.remove(this, "userid");
		SharedUtil.remove(this, "mToken");
		SharedUtil.remove(this, "refreshToken");
		SharedUtil.remove(this, "fdNickName");
		SharedUtil.remove(this, "fdHeadUrl");
		DemoHelper.getInstance().logout(true, null);
		tel=null;
		// Balance becomes "0" here, whereas a fresh instance starts with "".
		fdBalance = "0";
	}

	public ArrayList<String> getProvince_list() {
		// Once the list contains "全国", its first two entries are removed before it is returned;
		// this changes the stored list itself and happens again on each later call while "全国" is
		// still present.
		if(province_list!=null)
			if(province_list.contains("全国")) {
				province_list.remove(0);
				province_list.remove(0);
			}
		return province_list;
	}

	public void setProvince_list(ArrayList<String> province_list) {
		this.province_list = province_list;
	}

	public String getFdFrom() {
		return fdFrom;
	}

	public void setFdFrom(String fdFrom) {
		this.fdFrom = fdFrom;
	}

	/**
	 * 未捕获异常捕获器
	 */
	class MyUnCaughtExceptionHandler implements
			Thread.UncaughtExceptionHandler {
		@Override
		public void uncaughtException(Thread t, Throwable ex) {
			// Prints the trace, then kills this process and exits with status 1.
			ex.printStackTrace();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(1);
		}
	}

	public boolean isHaveTeam() {
		return haveTeam;
	}

	public void setHaveTeam(boolean haveTeam) {
		this.haveTeam = haveTeam;
	}

	public void setAreaId(String areaId) {
		this.areaId = areaId;
	}

	public void setFdBalance(String fdBalance) {
		this.fdBalance = fdBalance;
	}

	public String getFdBalance() {
		return fdBalance;
	}

	/**
	 * Starts as "厦门"; no method in this class changes it.
	 */
	public String getCity() {
		return city;
	}

	/**
     * 设置状态
     */
    public void setEnvoyStatus(int status){
		this.envoyStatus = status;
	}

	/**
	 * 获取状态
	 */
	public int getEnvoyStatus(){
		return envoyStatus;
	}

	/**
	 * 设置位置信息
	 */
	public void setLocation(boolean lbsinfo, double latitude, double longitude) {
		// The flag and coordinates are set together; VenuesAdapter shows distances only while the
		// flag is true.
		this.isLocation = lbsinfo;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	/**
	 * 获取位置信息
	 */
	public boolean isLocation(){
		return isLocation;
	}

	/**
	 * 获取纬度
	 */
	public double getLatitude(){
		return latitude;
	}

	/**
	 * 获取经度
	 */
	public double getLongitude(){
		return longitude;
	}


}
