/*
 * Shows one tab of sparring orders as a paged, pull-to-refresh list, from the "buyer" side or from
 * the other side, with the tab index choosing which order status is queried. A header refresh
 * calls getData(1) to reload page one, and a footer load calls getData with 2 to append the next
 * page; both post to the order list endpoint and feed the shared dataList into OrderAdapter. Row
 * clicks from the adapter open the detail screen or run one of two buttons. What a button does
 * depends on the side and on the order's status, and it usually opens a confirm or reason dialog.
 * A confirmed dialog ends in changeStatus, which posts the new status, reloads the list, asks the
 * host activity to recount and sends a broadcast.
 */
package com.obvera.mysports.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.ToPayActivity;
import com.obvera.mysports.activity.find.ChatActivity;
import com.obvera.mysports.activity.my.OrderDetailActivity;
import com.obvera.mysports.activity.my.ToEvaluateActivity;
import com.obvera.mysports.activity.my.sparring.SparringListActivity;
import com.obvera.mysports.activity.my.sparring.SparringMyOrderActivity;
import com.obvera.mysports.adapter.OrderAdapter;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.OrderInfo;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.OrderListResponse;
import com.obvera.mysports.util.DateUtil;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.AbPullToRefreshView;
import com.obvera.mysports.widget.dialog.InputDialog;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SparringFragment extends BaseFragment {
	
	private static final int toEvaluate=11;
	/**
	 * Request code for ToPayActivity; onActivityResult only acts on code 2, so a result under this
	 * code leaves the list as it is.
	 */
	private static final int toPay=12;
	
	private ListView listView;
	private AbPullToRefreshView pullToRefreshView;

	/**
	 * Set on the first visible load so that setUserVisibleHint starts the automatic refresh only
	 * once per fragment instance.
	 */
	private boolean mHasLoadedOnce = false;
	/**
	 * Shared with the adapter, but getData swaps in a new list object on refresh, so every change
	 * is pushed through adapter.updataView.
	 */
	private List<OrderInfo> dataList=new ArrayList<OrderInfo>();
	private OrderAdapter adapter;
	/**
	 * Page index sent to the server, starting at 1; it is raised before a load-more and lowered
	 * again if that request errors.
	 */
	private int currentPage;//当前页数
	
	private MyAlertDialog dialog;
	private InputDialog inputDialog;
	private String type;//订单类型
	private int tabPosition;//当前tab索引
	private String status;//订单状态
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The fragment needs arguments holding "type" and "position"; without an arguments bundle
		// the getString call throws a NullPointerException.
		super.onCreateView(inflater, container, savedInstanceState);
		
		Bundle bundle=getArguments();
		type=bundle.getString("type");
		tabPosition=bundle.getInt("position");
		
		// status must be set before any request, because getData reads it to build the filter.
		initSattus();
		
		View view = inflater.inflate(R.layout.pull_listview_only, null);
		pullToRefreshView = (AbPullToRefreshView) view.findViewById(R.id.only_pulltorefresh);
		listView=(ListView)view.findViewById(R.id.only_listview);
		// initData runs after both views are looked up, because it attaches the adapter and the
		// refresh listeners to them.
		initData();
		// Tab 3 loads as soon as its view exists, while the other tabs wait until they first
		// become visible.
		if(tabPosition==3){
			pullToRefreshView.headerRefreshing();
		}
		return view;
	}
	
	/**
	 * Starting the header refresh fires the listener set in initData, which calls getData(1).
	 */
	public void setHeaderRefresh(){
		pullToRefreshView.headerRefreshing();
	}
	
	//根据订单类型和tab索引确定查询的订单状态
	private void initSattus(){
		if("buyer".equals(type)){
			switch(tabPosition){
			case 0:
				status="2";
				break;
			case 1:
				status="3";
				break;
			case 2:
				status="4";
				break;
			case 3:
				status=null;
				break;
			default:
				status=null;
				break;
			}
		}else{
			switch(tabPosition){
			case 0:
				status="0";
				break;
			case 1:
				status="2";
				break;
			case 2:
				status="3";
				break;
			case 3:
				status=null;
				break;
			default:
				status=null;
				break;
			}
		}
	}

	public void ScrollToTop() {
		// Does nothing if called before onCreateView has set listView.
		if(listView!=null){
			listView.smoothScrollToPositionFromTop(0, 0);
		}
	}
		
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isVisible() is false until the view is attached, so a hint that arrives earlier neither
		// loads nor sets the flag, and a later call can still trigger the load.
		if(this.isVisible() && isVisibleToUser && !mHasLoadedOnce){
			mHasLoadedOnce=true;
			PLog.d("type="+type+".  tabPosition="+tabPosition);
			// Tab 3 already refreshed in onCreateView, so it is skipped here to avoid a second
			// request.
			if(tabPosition!=3){
				pullToRefreshView.headerRefreshing();
			}
		}
	}

	private void initData(){
		
		adapter=new OrderAdapter(getActivity(), type, dataList,mItemClickListener);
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
				// Any value other than 1 means load-more to getData.
				getData(2);
			}
		});
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the detail and evaluate screens use code 2; they return the row position and its
		// new status, and a status of "-11" removes the row.
		if(requestCode==2&&data!=null){
			int positon=data.getIntExtra("position", -1);
			String status=data.getStringExtra("status");
			PLog.d("返回回来的position="+positon+". status="+status);
			// The bounds check covers a list that has shrunk, for example through a refresh, since
			// the other screen was opened.
			if(positon!=-1&&positon<dataList.size()){
				if("-11".equals(status)){
					dataList.remove(positon);
				}else{
					dataList.get(positon).setFdStatus(status);
				}
				adapter.updataView(dataList);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	private OrderAdapter.ItemClickListener mItemClickListener=new OrderAdapter.ItemClickListener() {
		
		@Override
		public void onclik(int clicktype, int position) {
			// Drops clicks whose position no longer matches the current list.
			if(position<0||position>=dataList.size()){
				return;
			}
			
			// clicktype 1 opens the detail screen, 2 runs the first button and 3 runs the second.
			switch (clicktype) {
			
			case 1:
				Intent intent=new Intent(getActivity(),OrderDetailActivity.class);
				intent.putExtra("orderId", dataList.get(position).getId());
				// The prefix tells the server which side's query to run; getData uses the same two
				// values.
				if("buyer".equals(type)){
					intent.putExtra("prefix", "selectByUser");
				}else{
					intent.putExtra("prefix", "selectByEnvoy");
				}
				intent.putExtra("position", position);
				
				startActivityForResult(intent, 2);
				break;
			case 2:
				handleBtn1(position);
				break;
				
			case 3:
				handleBtn2(position);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Every branch ends in status "6" with a typed reason. The buyer either cancels a status "1"
	 * order or revokes it through toChexiao. The other side cancels "1", refuses "0" with
	 * toRefuse, or cancels any other status with the order-cancel texts.
	 */
	private void handleBtn1(int position) {
		String status=dataList.get(position).getFdStatus();
		if("buyer".equals(type)){
			if("1".equals(status)){
				// changesttusSix only checks whether tips equals "1"; any other text, this one
				// included, selects the cancel-reservation prompts and is not itself shown.
				changesttusSix("\n您确定要取消预约，取消后本次订单将关闭~                    ", dataList.get(position));
			}else{
				toChexiao(dataList.get(position),position);
			}
		}else{
			if("1".equals(status)){
				changesttusSix("\n您确定要取消预约，取消后本次订单将关闭~                    ", dataList.get(position));
			}
			else if("0".equals(status)){
				toRefuse(dataList.get(position));
			}else{
				changesttusSix("1", dataList.get(position));
			}
		}
	}
	
	/**
	 * On the buyer side, "1" pays, "2" or "3" confirms the session is done (status "4") and "4"
	 * opens the evaluation. On the other side, "1" accepts (status "2"), "2" marks the session
	 * over (status "3") and "0" shows a safety tip before setting "1".
	 */
	private void handleBtn2(int position){
		String status=dataList.get(position).getFdStatus();
		if("buyer".equals(type)){
			if("1".equals(status)){
				Intent intent=new Intent(getActivity(), ToPayActivity.class);
				intent.putExtra("orderId", dataList.get(position).getId());
				intent.putExtra("totalPrice", dataList.get(position).getFdTotalPrice()+"");
				intent.putExtra("strName", "约"+dataList.get(position).getFdSportType());
				startActivityForResult(intent, toPay);
			}else if("2".equals(status)){
				toSurePeil(dataList.get(position).getId(), dataList.get(position));
			}
			else if("3".equals(status)){
				toSurePeil(dataList.get(position).getId(), dataList.get(position));
			}
			else if("4".equals(status)){//评价订单
				Intent intent=new Intent(getActivity(), ToEvaluateActivity.class);
				intent.putExtra("OrderInfo", dataList.get(position));
				intent.putExtra("position", position);
				intent.putExtra("isNeedIntent", true);
				
				// Uses code 2 so that onActivityResult applies the status or removal that the
				// evaluate screen returns.
				startActivityForResult(intent, 2);
			}
		}else{
			if("1".equals(status)){
				acceptYuyue(dataList.get(position));
			}
			else if("2".equals(status)){
				sparringOver(dataList.get(position).getId(), dataList.get(position));
			}
			else if("0".equals(status)){
				toShowTip(position);
			}
		}
	}
	
	private void toShowTip(int position){
		String msg = "建议您应等待对方付款后再赴约，同时不要轻易泄漏自己的联系方式，在陪练过程中如遭遇骚扰等应及时举报投诉。另为了确保安全，不要轻易私下完成交易，最好在平台上完成交易哦~";
		dialog = new MyAlertDialog(getActivity(), "温馨提醒",
				msg,
				null, new MyAlertDialog.DialogClickListener() {

					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if (confirmed) {
							// The row is read again when the user confirms, using the position
							// captured at click time.
							changeStatus("1", dataList.get(position));
						}
					}
				}, true);
		dialog.show();
		dialog.setSureText("确定", getResources().getColor(R.color.yellow_menu));
	}
	
	private void toRefuse(final OrderInfo info){
		// Blank reasons are rejected with a toast and the dialog stays open, because
		// setOkDismiss(false) is set below; it is closed by hand only after the request is sent.
		inputDialog =  new InputDialog(getActivity(), "请输入拒绝理由", "请输入拒绝理由");
		inputDialog.setUser(new InputDialog.InputDialogClickListener() {
			
			@Override
			public void onResult(boolean confirmed, String msg, Bundle mBundle) {
				if (confirmed) {
					// isEmpty catches null and "", and the trim test catches reasons made only of
					// spaces.
					if (TextUtils.isEmpty(msg)||msg.trim().equals("")) {
						MyToast.showMessage(getActivity(), "请输入拒绝的理由");
					}else{
						changeStatus("6", info, msg);
						inputDialog.dismiss();
					}
				} 
			}
		});
		inputDialog.show();
		//不要自动取消
		inputDialog.setOkDismiss(false);
	}

	private void toquxiao(final OrderInfo info){
		dialog = new MyAlertDialog(getActivity(), "提示",
				"您确定要取消预约，取消后款项将退回到您的账号中 ~",
				null, new MyAlertDialog.DialogClickListener() {

					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if (confirmed) {
							changeStatus("6", info);
						}
					}
				}, true);
		dialog.show();
	}
	/**
	 * Both prompt texts lead to status "6" with the typed reason; tips equal to "1" selects the
	 * order-cancel wording.
	 */
	private void changesttusSix(final String tips,final OrderInfo info){//改变状态为6的（还未接收和已经接收）
		String tipsmsg="请输入取消预约理由";
		String titleTips="请输入取消预约理由";
		if("1".equals(tips)){
			titleTips="您确定要取消订单，如果您有参加陪练将收不到陪练费~";
			tipsmsg="请输入取消订单理由";
		}
		inputDialog =  new InputDialog(getActivity(), titleTips, tipsmsg);
		inputDialog.setUser(new InputDialog.InputDialogClickListener() {
			
			@Override
			public void onResult(boolean confirmed, String msg, Bundle mBundle) {
				if (confirmed) {
					if (TextUtils.isEmpty(msg)||msg.trim().equals("")) {
						if("1".equals(tips)){
							MyToast.showMessage(getActivity(), "请输入取消订单理由");
						}else{
							MyToast.showMessage(getActivity(), "请输入取消预约理由");
						}
					}else{
						changeStatus("6", info, msg);
						inputDialog.dismiss();
					}
				} 
			}
		});
		inputDialog.show();
		//不要自动取消
		inputDialog.setOkDismiss(false);
	}
	
	/**
	 * The session end is the first hour slot of fdTime, split on ";" or else ",", plus fdQuantity
	 * hours. Example: fdTime "14,15" with quantity 2 gives " 16:00", which is appended to
	 * fdDateTime and parsed as "yyyy-MM-dd HH:mm".
	 */
	private void toSurePeil(String orderId,final OrderInfo info){
		String first;
		if(info.getFdTime().contains(";")){
			first=info.getFdTime().split(";")[0];
		}else{
			first=info.getFdTime().split(",")[0];
		}

		// Integer.valueOf throws NumberFormatException if the first slot is not a plain integer.
		int startTime=Integer.valueOf(first);
		
		String time=" "+(startTime+info.getFdQuantity())+":00";
		String endTime=info.getFdDateTime()+time;
		PLog.d("endTime==》"+endTime);
		long areTime=DateUtil.TimeArea(DateUtil.strDateToMilltion(endTime, "yyyy-MM-dd HH:mm"));
		PLog.d("areTime==》"+areTime);
		
		// A TimeArea result of zero or less counts as the session not yet being over, so the
		// confirmation is refused.
		if(areTime<=0){
			MyToast.showMessage(getActivity(), "请陪练时间结束后再确认");
			return;
		}
		dialog = new MyAlertDialog(getActivity(), "提示",
				"确定陪练完成后，款项将支付给陪练师~",
				null, new MyAlertDialog.DialogClickListener() {
					
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if (confirmed) {
							changeStatus("4", info);
						}
					}
				}, true);
		dialog.show();
	}
	
	private void changeStatus(String fdStatus,final OrderInfo info){
		changeStatus(fdStatus, info, null);
	}
	
	/**
	 * Sends fdStatus and fdOrderId, and adds "message" only when a reason is given. The callback
	 * refreshes the list rather than editing the row locally.
	 */
	private void changeStatus(final String fdStatus,final OrderInfo info,String msg){
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdStatus", fdStatus);
		params.put("fdOrderId", info.getId());
		if(msg!=null){
			params.put("message", msg);
		}
		
		OkHttpClientManager.postAsyn("http://www.sports-server.example/web-app/app/order/filter/changeStatus.ajax",
				params, new MyResultCallback<BaseBean>(getActivity(), pDialog) {

					@Override
					public void onResponse(BaseBean response) {
						// The response can arrive after the fragment has been detached, and the
						// steps below need an activity.
						if (getActivity() == null) {
							return;
						}
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							// info still holds the status from before the change, so this matches
							// the other side accepting ("1") or refusing ("6") an order that was
							// in "0". That side is then sent into a chat with an order card whose
							// isPass flag shows the outcome.
							if(!"buyer".equals(type)&&"0".equals(info.getFdStatus())){
								JSONObject json=new JSONObject();
								try {
									json.put("orderId", info.getId());
									json.put("orderTitle", "约"+info.getFdSportType());
									if("1".equals(fdStatus)){
										MyToast.showMessage(getActivity(), "接受订单成功");
										json.put("isPass", true);
									}else{
										MyToast.showMessage(getActivity(), "拒绝订单成功");
										json.put("isPass", false);
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
								Intent chatIntent=new Intent(getActivity(), ChatActivity.class);
								chatIntent.putExtra("userId", info.getFdUserId());
								chatIntent.putExtra("otherName", info.getFdNickName());
								chatIntent.putExtra("value", 12);
								chatIntent.putExtra("extraContent", json.toString());
								chatIntent.putExtra("sendImage", info.getFdHeadImage());
								chatIntent.putExtra("chatContent", "[订单信息]");
								chatIntent.putExtra("chatType", 1);
								chatIntent.putExtra("chatKey", "chat_info_type");
								chatIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
								startActivity(chatIntent);
							}
							pullToRefreshView.headerRefreshing();
							if("buyer".equals(type)){
								// The cast assumes buyer tabs live in SparringMyOrderActivity and
								// other tabs in SparringListActivity; any other host throws
								// ClassCastException.
								SparringMyOrderActivity tactivity = (SparringMyOrderActivity) getActivity();
								tactivity.initStatusNum();
							}else{
								SparringListActivity tactivity = (SparringListActivity) getActivity();
								tactivity.initStatusNum();
							}
							// Sent after every successful change, to any receiver registered for
							// the "islogin" action.
							Intent intent=new Intent ("islogin"); 
							getActivity().sendBroadcast(intent);
						}
					}
				});
	}
	
	/**
	 * Same reason dialog as toRefuse, ending in status "6" with the typed reason.
	 */
	private void toChexiao(final OrderInfo orderInfo,final int position){// 撤销订单
		
		inputDialog =  new InputDialog(getActivity(), "请输入撤销订单理由", "请输入撤销订单理由");
		inputDialog.setUser(new InputDialog.InputDialogClickListener() {
			
			@Override
			public void onResult(boolean confirmed, String msg, Bundle mBundle) {
				if (confirmed) {
					if (TextUtils.isEmpty(msg)||msg.trim().equals("")) {
						MyToast.showMessage(getActivity(), "请输入撤销订单理由");
					}else{
						changeStatus("6", orderInfo, msg);
						inputDialog.dismiss();
					}
				} 
			}
		});
		inputDialog.show();
		//不要自动取消
		inputDialog.setOkDismiss(false);
	
	}
	/**
	 * Deletes on the server, then removes the row at the captured position and redraws the list.
	 */
	private void delectOrder(String orderId,final int position){
		Map<String, String> params = new HashMap<String, String>();
		params.put("fdOrderId", orderId);
		
		OkHttpClientManager.postAsyn("http://www.sports-server.example/web-app/app/order/filter/delete.ajax",
				params, new MyResultCallback<BaseBean>(getActivity(), pDialog) {

					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							MyToast.showMessage(getActivity(), "订单撤销成功");
							dataList.remove(position);
							adapter.updataView(dataList);
						}
					}
				});
	}
	
	/**
	 * Confirming moves the order to status "2".
	 */
	private void acceptYuyue(final OrderInfo info){
		dialog = new MyAlertDialog(getActivity(), "提示",
				"接受预约后，请按时参加陪练~",
				null, new MyAlertDialog.DialogClickListener() {
					
					@Override
					public void onResult(boolean confirmed, Bundle bundle) {
						if (confirmed) {
							changeStatus("2", info);
						}
					}
				}, true);
		
		dialog.show();
	}
	
	/**
	 * Uses the same end-time rule as toSurePeil, but confirming here sets status "3" instead of
	 * "4".
	 */
	private void sparringOver(String orderId,final OrderInfo info){
		String first;
		if(info.getFdTime().contains(";")){
			first=info.getFdTime().split(";")[0];
		}else{
			first=info.getFdTime().split(",")[0];
		}

		int startTime=Integer.valueOf(first);
		
		String time=" "+(startTime+info.getFdQuantity())+":00";
		String endTime=info.getFdDateTime()+time;
		PLog.d("endTime==》"+endTime);
		long areTime=DateUtil.TimeArea(DateUtil.strDateToMilltion(endTime, "yyyy-MM-dd HH:mm"));
		PLog.d("areTime==》"+areTime);
		
		if(areTime<=0){
			MyToast.showMessage(getActivity(), "请陪练时间结束后再确认");
		}else{
			dialog = new MyAlertDialog(getActivity(), "提示",
					"确定陪练完成后，对方将在4天内确认支付~",
					null, new MyAlertDialog.DialogClickListener() {
						
						@Override
						public void onResult(boolean confirmed, Bundle bundle) {
							if (confirmed) {
								changeStatus("3", info);
							}
						}
					}, true);
			dialog.show();
		}
	}
	
	//requestType: 1 刷新, 其他 加载更多
	private void getData(final int requestType) {
		// A refresh resets to page 1 and re-enables load-more, which an earlier empty page may
		// have turned off.
		if (requestType ==1){
			currentPage = 1;
			pullToRefreshView.setLoadMoreEnable(true);
		}else{
			currentPage++;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("currentPage", currentPage+"");
		if("buyer".equals(type)){
			// Both sides send the current user's id; only the prefix decides which side's orders
			// come back.
			params.put("id", mSportApplication.getUserid());
			params.put("prefix", "selectByUser");
		}else{
			params.put("prefix", "selectByEnvoy");
			params.put("id", mSportApplication.getUserid());
		}
		// Pages always hold 6 rows.
		params.put("pageSize", "6");
		// A null status (tab 3) sends no fdStatus, so all statuses are returned.
		if(status!=null){
			params.put("fdStatus", status);
		}

		OkHttpClientManager.postAsyn("http://www.sports-server.example/web-app/app/order/filter/list.ajax",
				params, new MyResultCallback<OrderListResponse>(getActivity(), pDialog) {

					@Override
					public void onError(Request request, Exception e) {
						if (requestType == 1) {
							pullToRefreshView.onHeaderRefreshFinish();
						} else {
							// Rolls back the earlier increment so that the next load-more asks for
							// the same page again.
							currentPage--;
							pullToRefreshView.onFooterLoadFinish();
						}
						super.onError(request, e);
					}

					@Override
					public void onResponse(OrderListResponse response) {
						// The refresh or load indicator is stopped before the success check, so it
						// never keeps spinning after a reply.
						if (requestType == 1) {
							pullToRefreshView.onHeaderRefreshFinish();
						} else {
							pullToRefreshView.onFooterLoadFinish();
						}
						if (ResponseUtil.isSuccess(getActivity(), response)) {
							List<OrderInfo> tempList = response.getInfo()
									.getRows();
							// An empty refresh clears the list and shows the no-data text; an
							// empty load-more turns off further footer loads.
							if (tempList == null|| tempList.size() == 0) {
								if (requestType == 1) {
									dataList.clear();
									adapter.notifyDataSetChanged();
									
									if("buyer".equals(type)){
										pullToRefreshView.setNodata("您还没有相关订单");
									}else{
										pullToRefreshView.setNodata("您还没有相关订单");
									}
								} else {
									pullToRefreshView.setLoadMoreEnable(false);
									MyToast.showMessage(getActivity(),"没有更多陪练信息");
								}
							} 
							// A null page is replaced by an empty list so that the assignment or
							// addAll below never receives null.
							if (tempList == null) {
								tempList = new ArrayList<OrderInfo>();
							}
							
							// Example: a refresh returning 6 rows replaces the list, and a
							// load-more of page 2 with 6 rows appends them, giving 12.
							if (requestType == 1) {
								dataList = tempList;
							} else {
								dataList.addAll(tempList);
							}
							adapter.updataView(dataList);
						}
					}
				});

	}
	
}
