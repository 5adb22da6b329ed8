/*
 * Screen for moving wallet balance out to a bank card. onCreate reads the cached balance and fires
 * three asynchronous requests at once: the first bank card, the phone and trade-password binding
 * flags, and the fee bands. The text watcher checks each typed amount against the balance and
 * computes the fee from those bands. Pressing next routes the user to phone binding or password
 * setup if needed and enforces a 100 minimum, then opens password entry. onActivityResult hands
 * the password to checkTradePassword, which on success calls balanceToBank to submit the transfer
 * and update the cached balance.
 */
package com.obvera.mysports.activity.my.account;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.squareup.okhttp.Request;
import com.obvera.mysports.R;
import com.obvera.mysports.activity.BaseActivity;
import com.obvera.mysports.activity.DetailActivity;
import com.obvera.mysports.activity.my.EnterPassActivity;
import com.obvera.mysports.activity.setting.ToBindPhoneActivity;
import com.obvera.mysports.bean.BankInfo;
import com.obvera.mysports.bean.BankInfoList;
import com.obvera.mysports.bean.BaseBean;
import com.obvera.mysports.bean.FeeBean;
import com.obvera.mysports.listener.MyResultCallback;
import com.obvera.mysports.response.BankInfoResponse;
import com.obvera.mysports.response.FeeResponse;
import com.obvera.mysports.util.MD5Util;
import com.obvera.mysports.util.MyToast;
import com.obvera.mysports.util.OkHttpClientManager;
import com.obvera.mysports.util.PLog;
import com.obvera.mysports.util.ResponseUtil;
import com.obvera.mysports.widget.dialog.MyAlertDialog;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额转出
 */
public class BalanceTransferActivity extends BaseActivity {
	/**
	 * Enabled or disabled by the text watcher depending on whether the typed amount exceeds
	 * balance.
	 */
	private Button nextBtn;
	private LinearLayout bankll;
	private ImageView bankImg;
	private TextView fromTv;
	private TextView cardnoTv;
	private LinearLayout noBankll;
	private TextView allMoneyTv;
	private EditText editText;

	/**
	 * Rows from the bank detail request; with page size 1 at most the first card is used.
	 */
	private List<BankInfo> bankCardList;

	/**
	 * Parsed from fdBalance in onCreate; stays 0.0 if parsing fails, so any positive amount then
	 * disables the button.
	 */
	private double balance;
	/**
	 * Id of the shown card; while null or empty, toNext stops with a prompt to choose a card.
	 */
	private String bankId;

	/**
	 * Request codes matched in onActivityResult; the bank list screen uses the literal code 1.
	 */
	private static final int toEnterPass = 3;
	private static final int toBindPhone = 4;
	private static final int toSetPass = 5;

	/**
	 * -1 means the flags have not loaded yet, 0 unbound, 1 bound; toNext refetches instead of
	 * proceeding while either is -1.
	 */
	private int isBingTradepwd = -1;
	private int isBingTel = -1;
	private String fdBalance;

	private TextView poundageTv;
	/**
	 * Fee bands with min, max and percentage; empty until getFetch succeeds.
	 */
	private List<FeeBean> feelist = new ArrayList<>();
	/**
	 * Sent as withdrawFee; reassigned only when a band matches or the amount is below the first
	 * band's minimum, otherwise it keeps its previous value.
	 */
	private double myFee = 0.0;// 手续费
	private TextView actualTv;
	private DecimalFormat df = new DecimalFormat("######0.00");// 保留两位小数


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_balance_transfer);
		setBarTitle("余额转出");
		initUI();
		// Views are bound before the requests start because their callbacks write to those views.
		initData();
		getUserBing();
		getFetch();

		// 获取金额
		fdBalance = mSportApplication.getFdBalance();
		try {
			// A null string or bad text throws here and is caught, leaving balance at 0.0.
			balance = Double.valueOf(fdBalance);
		} catch (Exception e) {
			Log.e("---------", "金额格式错误");
		}
		if (TextUtils.isEmpty(fdBalance)) {
			allMoneyTv.setText("可转出余额: 0");
		} else {
			allMoneyTv.setText("可转出余额: " + fdBalance);
		}

	}

	/**
	 * 获取手续费用百分比
	 */
	private void getFetch() {
		// If the fee list cannot be loaded or the response is not a success, the screen closes.
		OkHttpClientManager.getAsyn("http://www.sportsapp.example/web-app/app/fetch/list.ajax",
				new MyResultCallback<FeeResponse>(this, pDialog) {
					@Override
					public void onResponse(FeeResponse response) {

						if (!ResponseUtil.isSuccess(BalanceTransferActivity.this,
								response)) {
							finish();
						} else {

							feelist = response.getInfo();

						}
					}

					@Override
					public void onError(Request request, Exception e) {
						super.onError(request, e);
						finish();
					}
				});
	}

	
	
	/**
	 * 判断用户是否绑定手机、交易密码 0表示未绑定 1表示已绑定
	 * 
	 * @isBingTradepwd 1 已设置 0未设置交易密码
	 * @isBingTel 1已绑定手机号 0表示未绑定
	 */
	private void getUserBing() {
		// Reads info.isBingTradepwd and info.isBingTel; optInt yields 0 for a missing key, so a
		// missing flag counts as unbound, and a missing info object throws inside the try, leaving
		// both flags unchanged.
		Map<String, String> params = new HashMap<String, String>();
		params.put("userId", mSportApplication.getUserid());
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/user/getUserBing.ajax", params,
				new MyResultCallback<String>(this, pDialog) {
					@Override
					public void onResponse(String response) {
						try {
							JSONObject jsonObject = new JSONObject(response);
							if (ResponseUtil.isSuccess2(
									BalanceTransferActivity.this, jsonObject)) {

								JSONObject infoJson = jsonObject
										.optJSONObject("info");

								isBingTradepwd = infoJson
										.optInt("isBingTradepwd");
								isBingTel = infoJson.optInt("isBingTel");
								PLog.d("isBingTradepwd=" + isBingTradepwd
										+ ".  isBingTel=" + isBingTel);

							}
						} catch (JSONException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
	}

	/**
	 * 获取银行卡信息
	 */
	private void initData() {
		Map<String, String> params = new HashMap<String, String>();

		// Only one card is requested, so only one can be shown.
		params.put("currentPage", "1");
		params.put("pageSize", "1");
		OkHttpClientManager.postAsyn("http://www.sportsapp.example/web-app/app/filter/me/myBankDetail.ajax", params,
				new MyResultCallback<BankInfoResponse>(this, pDialog) {
					@Override
					public void onResponse(BankInfoResponse response) {

						if (ResponseUtil.isSuccess(BalanceTransferActivity.this,
								response)) {
							BankInfoList list = response.getInfo().getList();

							bankCardList = list.getRows();
							// With no card, the no-bank layout is shown; clicking it opens the
							// bank list.
							if (bankCardList.size() <= 0) {
								bankll.setVisibility(View.GONE);
								noBankll.setVisibility(View.VISIBLE);
							} else {
								BankInfo bankinfo = bankCardList.get(0);
								bankId = bankinfo.getId();
								bankll.setVisibility(View.VISIBLE);

								noBankll.setVisibility(View.GONE);
								fromTv.setText(bankinfo.getFdBankName());

								cardnoTv.setText(bankinfo.getFdCardNo());

								Glide.with(BalanceTransferActivity.this)
										.load(bankinfo.getFdImage())
										.placeholder(R.drawable.default_head)
										.into(bankImg);

							}
						}

					}

					@Override
					public void onError(Request request, Exception e) {
						// A failed request shows the same no-bank layout as an empty list.
						bankll.setVisibility(View.GONE);
						noBankll.setVisibility(View.VISIBLE);
						super.onError(request, e);
					}

				});
	}

	private void initUI() {
		nextBtn = (Button) findViewById(R.id.balance_transfer_next);
		bankll = (LinearLayout) findViewById(R.id.balance_transfer_bank_ll);
		bankImg = (ImageView) findViewById(R.id.balance_transfer_img);
		fromTv = (TextView) findViewById(R.id.balance_transfer_from);
		cardnoTv = (TextView) findViewById(R.id.balance_transfer_cardno);
		noBankll = (LinearLayout) findViewById(R.id.balance_transfer_nobank_ll);
		allMoneyTv = (TextView) findViewById(R.id.balance_transfer_allmoney);
		editText = (EditText) findViewById(R.id.balance_transfer_et);
		poundageTv = (TextView) findViewById(R.id.balance_transfer_poundage);
		actualTv = (TextView) findViewById(R.id.balance_transfer_actual_amount);

		noBankll.setOnClickListener(this);
		editText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence c, int arg1, int arg2,
					int arg3) {
				String str = c.toString();
				Double money = null;
				try {
					// Empty or non-numeric text throws here and is caught at the end, leaving the
					// button and labels unchanged.
					money = Double.valueOf(str);
					
					// Example: balance 50 and input 60 greys out and disables the button and shows
					// a toast.
					if (money > balance) {

						nextBtn.setBackgroundResource(R.drawable.login_border);
						nextBtn.setTextColor(Color.GRAY);
						nextBtn.setEnabled(false);
						MyToast.showMessage(BalanceTransferActivity.this,
								"提现金额大于余额");

					} else {
						nextBtn.setBackgroundResource(R.drawable.yellow_round_solid_shape);
						nextBtn.setTextColor(Color.BLACK);
						nextBtn.setEnabled(true);
						FeeBean feeBean;
						// 用户输入金额最大值
						double maxAmount;
						// 用户输入金额最小值
						double fdMinAmount;
						// 手续费百分比
						double fdFee;
						// Every band is checked, so if bands overlap the last matching one sets
						// the fee. Example: band 100 to 5000 at 0.5 with input 200 gives 0.01 ×
						// 0.5 × 200 = 1.0, shown as "1.0 元".
						for (int i = 0; i < feelist.size(); i++) {
							feeBean = feelist.get(i);
							maxAmount = feeBean.getFdMaxAmount();
							fdMinAmount = feeBean.getFdMinAmount();
							fdFee = feeBean.getFdFee();

							// 遍历手续费表，判断是否满足符合的条件
							if (money >= fdMinAmount && money <= maxAmount) {
								myFee = 0.01 * fdFee * money;

								 // Rounds half up to two decimals, e.g. 0.01 × 0.6 × 333 = 1.998
								 // becomes 2.0.
								 BigDecimal rateDecimal = new BigDecimal(myFee);

								 BigDecimal num = rateDecimal.setScale(2,
								 BigDecimal.ROUND_HALF_UP);
								 myFee = num.doubleValue();
								 poundageTv.setText(myFee + " 元");

							}
						}

						// Exact decimal subtraction, e.g. 200 − 1.0 shows "199.0元".
						double actmoney = sub(money, myFee);	
						actualTv.setText(actmoney+"元");
						// Throws on an empty fee list, caught below, after the actual amount has
						// already been shown.
						feeBean = feelist.get(0);
						// 用户输入金额最小值
						fdMinAmount = feeBean.getFdMinAmount();
						// Amounts under the first band's minimum carry no fee, e.g. minimum 100
						// and input 50 show fee 0.00 and actual 50.0.
						if (money < fdMinAmount) {
							myFee = 0.0;
							poundageTv.setText("0.00  元");
							actualTv.setText(money + "元");
							return;
						}
					}

				} catch (Exception e) {
					Log.e("---------", "金额转化错误!!!!");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {

			}

			@Override
			public void afterTextChanged(Editable arg0) {

			}
		});

	}

	/**
	 * 保存两位小数
	 * 
	 * @param a
	 * @return
	 */
	public static double get2Double(double a) {
		// DecimalFormat rounds half-even by default; the result is the formatted text parsed back,
		// e.g. 1.239 gives 1.24.
		DecimalFormat df = new DecimalFormat("0.00");
		double num = new Double(df.format(a).toString());
		return num;
	}

	/**
	 * 此方法主要解决相减丢失
	 * 
	 * @param v1
	 * @param v2
	 * @return v1 - v2
	 */
	public static double sub(double v1, double v2) {
		// Going through Double.toString subtracts the shortest decimal forms, so 0.3 − 0.1 yields
		// 0.2 rather than 0.19999999999999998.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.balance_transfer_next:
			toNext();

			break;
		case R.id.balance_transfer_bank_ll:
		case R.id.balance_transfer_nobank_ll:
			Intent intent = new Intent(this, BankListActivity.class);
			// Request code 1 with result code 10 from the bank list triggers a reload in
			// onActivityResult.
			intent.putExtra("formBalance", true);
			startActivityForResult(intent, 1);
			break;
		case R.id.balance_transfer_poundage_instructions:
			// 手续费说明
			Intent scoreIntent = new Intent(this, DetailActivity.class);
			scoreIntent.putExtra("url", "http://www.sportsapp.example/web-app/app/fetch/payHelp.htm");
			scoreIntent.putExtra("title", "手续费说明");
			scoreIntent.putExtra("type", "7");
			startActivity(scoreIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 确认转出
	 */
	private void toNext() {

		// While flags are unknown, this only refetches them; the user has to press next again.
		if (isBingTel == -1 || isBingTradepwd == -1) {
			getUserBing();
			return;
		}
		double dmoney = 0;
		if (isBingTel == 0) {
			Intent intent = new Intent(this, ToBindPhoneActivity.class);
			intent.putExtra("From", "绑定手机");
			intent.putExtra("hasNext", true);
			startActivityForResult(intent, toBindPhone);
			MyToast.showMessage(BalanceTransferActivity.this, "请先绑定手机");
			return;
		} else if (isBingTradepwd == 0) {
			Intent intent = new Intent(this, ToBindPhoneActivity.class);
			intent.putExtra("From", "验证当前手机");
			intent.putExtra("hasNext", true);
			startActivityForResult(intent, toSetPass);
			MyToast.showMessage(BalanceTransferActivity.this, "请先设置支付密码");
			return;
		} else {
			String money = editText.getText().toString();
			if (TextUtils.isEmpty(money)) {
				MyToast.showMessage(BalanceTransferActivity.this, "请输入提现金额");
				return;
			}
			if (TextUtils.isEmpty(bankId)) {
				MyToast.showMessage(BalanceTransferActivity.this, "请选择银行卡");
				return;
			}
			try {
				
				 dmoney =Double.valueOf(money);
			} catch (Exception e) {
			}
			// dmoney stays 0 if parsing failed, so unparsable input also shows the 100 minimum
			// tip.
			if (dmoney < 100) {
				toTipShow();
				
			}else{
				// 输入交易密码
				Intent intent = new Intent(this, EnterPassActivity.class);
				startActivityForResult(intent, toEnterPass);
			}
		}
	}

	private MyAlertDialog dialog;

	/**
	 * 提示提现最低金额
	 */

	private void toTipShow() {
		// The listener does nothing; the dialog only informs.
		dialog = new MyAlertDialog(this, "提示", "提现最低金额是100元哦", null,
				new MyAlertDialog.DialogClickListener() {
					@Override
					public void onResult(boolean confirm, Bundle bundle) {

					}

				}, false);
		dialog.show();
		// Button text and colour are set after show.
		dialog.setSureText("确定", getResources().getColor(R.color.yellow_menu));
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A card chosen or added in the bank list reloads the card and the binding flags.
		if (requestCode == 1 && resultCode == 10) {
			initData();
			getUserBing();
		}
		// Flags are refetched whatever the result code, so a cancelled binding leaves them as they
		// were.
		if (requestCode == toBindPhone || requestCode == toSetPass) {
			getUserBing();
		}
		// A null result means password entry returned nothing and no check is made.
		if (requestCode == toEnterPass && data != null) {
			// 获得密码之后开始转化
			pass = data.getStringExtra("enterPass");
			checkTradePassword(pass);
		}
	}

	/**
	 * Kept so balanceToBank can send the same password with the transfer.
	 */
	private String pass;

	/**
	 * 检验交易密码
	 * 
	 * @param pass
	 */
	private void checkTradePassword(String pass) {
		Map<String, String> params = new HashMap<String, String>();
		// The password is sent as a lowercase MD5 hex digest, never as plain text.
		params.put("tradePassword",
				MD5Util.MD5Encode(pass, "utf-8").toLowerCase());
		OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/user/checkTradePassword.ajax", params,
				new MyResultCallback<BaseBean>(this, pDialog) {
					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(
								BalanceTransferActivity.this, response)) {
							// The transfer is submitted only after the password check succeeds.
							balanceToBank();
						}
					}
				});
	}

	/**
	 * 平台钱包到银行卡费用转出
	 */
	protected void balanceToBank() {

		// The amount is read again from the field at submit time, so an edit made after pressing
		// next is what gets sent.
		final String money = editText.getText().toString();
		Map<String, String> params = new HashMap<String, String>();
		params.put("money", money);
		params.put("withdrawFee", myFee + "");
		params.put("bankDetailId", bankId);
		params.put("tradePassword",
				MD5Util.MD5Encode(pass, "utf-8").toLowerCase());

		OkHttpClientManager.postAsyn("https://www.sportsapp.example/web-app/app/user/balanceToBank.ajax", params,
				new MyResultCallback<BaseBean>(this, pDialog) {
					@Override
					public void onResponse(BaseBean response) {
						if (ResponseUtil.isSuccess(BalanceTransferActivity.this,
								response)) {						
							try {
								Double dmoney = Double.valueOf(money);
								// The cached balance is reduced by the amount only, not the fee,
								// e.g. 500 − 200 stores "300.0".
								double nowmoney = sub(balance, dmoney);
								mSportApplication.setFdBalance(nowmoney + "");							
									
								Intent intent = new Intent();
								// Notifies receivers of the "account" action, with bank=false,
								// that the balance changed.
								intent.setAction("account");
								intent.putExtra("bank", false);
								sendBroadcast(intent);
								
							} catch (Exception e) {
								Log.e("余额转出", "金额类型转化错误");
							}

						
							// Runs even if the cached-balance update above failed to parse the
							// amount.
							Intent intent = new Intent(BalanceTransferActivity.this,
									WithdrawalSuccessActivity.class);
							startActivity(intent);
							finish();
						}
					}
				});

	}
}
