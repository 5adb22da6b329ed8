/*
 * Shows one ticket type as a card with its price, name, description and a counter that the user
 * changes with minus and plus buttons. Construction inflates the layout, reads any XML attributes,
 * then passes each value through its setter so the views match the fields. The count is kept
 * between zero and the total, and an optional listener is told after each change whether the
 * request fitted under the total. A status of 1 or a total of zero greys the card and hides the
 * counter.
 */
package com.obvera.mysports.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvera.mysports.R;

import java.math.BigDecimal;

public class CouponCard extends RelativeLayout implements android.view.View.OnClickListener
{
	private Float mPrice = 0f;
	/**
	 * Upper bound that setTicketNum clamps the count to.
	 */
	private int mTotal = 0;// 总数
	private int mStatus = 0;// 状态 选购中|0 已截止|1
	private int mTicketNum = 0;// 票数
	private TextView tvPrice;// 价格
	private String mType = "";// 票种
	private String mDesc = "";// 说明
	private TextView tvType, tvDesc;
	private TextView tvStatus;// 状态标签
	private RelativeLayout rlMain;
	private LinearLayout llBuyTicket;// 选票

	private OnTicketNumLeftListener mListener;// 用于判断是否还有余票

	private interface OnTicketNumLeftListener
	{
		void isLeft(boolean isleft);
	}

	/* 票数 ticketNum */
	private TextView tvTicketNum;
	private View viewLessTicket, viewMoreTicket;// 减票和加票按钮
	private String mTicketId = "";

	public String getTicketId()
	{
		return mTicketId;
	}

	public void setTicketId(String mTicketId)
	{
		this.mTicketId = mTicketId;
	}

	public int getTicketNum()
	{
		return mTicketNum;
	}

	public Float getPrice()
	{
		return mPrice;
	}

	public void setmPrice(Float mPrice)
	{
		this.mPrice = mPrice;
	}

	/**
	 * Clamps the request into 0..mTotal and updates the label; with mTotal 3, a request of 5
	 * stores 3 and reports false, -1 stores 0 and reports true, and 3 stores 3 and reports true.
	 */
	public void setTicketNum(int ticketNum)
	{
		boolean isLeft = true;
		if (ticketNum <= mTotal && ticketNum >= 0)
		{
			mTicketNum = ticketNum;
			tvTicketNum.setText(ticketNum + "");
		} else if (ticketNum > mTotal)
		{
			// 超过总数时限制为总数
			isLeft = false;
			mTicketNum = mTotal;
			tvTicketNum.setText(mTicketNum + "");
		} else if (ticketNum < 0)
		{
			// 小于零时限制为零
			isLeft = true;
			mTicketNum = 0;
			tvTicketNum.setText(mTicketNum + "");
		}
		if (mListener != null)
		{
			mListener.isLeft(isLeft);
		}
	}

	/**
	 * 设置监听(用于判断是否还有余票)
	 * 
	 * @param listener
	 */
	public void setOnTicketNumLeftListener(OnTicketNumLeftListener listener)
	{
		this.mListener = listener;
	}

	public void setPrice(Float price)
	{
		mPrice = price;
		if (price > 0)
		{
			// The string form of the Float is handed to getPrice so whole prices drop their
			// decimal part; zero or negative prices show "免费" instead.
			tvPrice.setText("￥" + getPrice("" + price));
		} else
		{
			tvPrice.setText("免费");
		}
	}

	/**
	 * 输入：price (25.0000) 输出：price(25) 输入：price (25.0001) 输出：price(25.0001)
	 * 输入：price (25.3000) 输出：price(25.3)
	 * 
	 * @param price
	 * @return
	 */
	private String getPrice(String price)
	{
		// Traced for "25.0": intValue gives 25 and doubleValue gives 25.0, whose BigDecimal equals
		// the one built from 25, so the result is "25".
		BigDecimal priceBD = new BigDecimal(price);
		priceBD.setScale(2, BigDecimal.ROUND_UP);
		BigDecimal intPrice = new BigDecimal(priceBD.intValue());
		BigDecimal doublePrice = new BigDecimal(priceBD.doubleValue());
		String priceReslut;
		// For "25.5" the two sides are 25 and 25.5, so they differ and the double text "25.5" is
		// returned.
		if (intPrice.equals(doublePrice))
		{// 是整数
			priceReslut = priceBD.intValue() + "";
		} else
		{
			priceReslut = priceBD.doubleValue() + "";
		}
		return priceReslut;
	}

	public String getType()
	{
		return mType;
	}

	public void setType(String type)
	{
		mType = type;

		// A null type read from attributes also falls back to "普通票".
		if (!TextUtils.isEmpty(type))
		{
			tvType.setText(type);
		} else
		{
			tvType.setText("普通票");
		}
	}

	public String getDesc()
	{
		return mDesc;
	}

	public void setDesc(String desc)
	{
		mDesc = desc;
		tvDesc.setText(desc);
	}

	/**
	 * 可视性即选票是否可见
	 * 
	 * @param status
	 */
	public void setSelectorVisibility(int status)
	{
		llBuyTicket.setVisibility(status);
	}

	/**
	 * 设置是否可选
	 * 
	 * @param status
	 */
	private void setStatus(int status)
	{
		mStatus = status;
		// Values other than 0 and 1 are still stored but leave the background and visibility
		// unchanged.
		switch (status)
		{
			case 0:
				rlMain.setBackgroundResource(R.drawable.bg_orange_city);
				tvStatus.setVisibility(View.INVISIBLE);
				setSelectorVisibility(View.VISIBLE);
				break;
			case 1:
				rlMain.setBackgroundResource(R.drawable.bg_gray_city);
				setSelectorVisibility(View.INVISIBLE);
				tvStatus.setText("已截止");
				tvStatus.setVisibility(View.VISIBLE);
				break;
			default:
				break;
		}
	}

	/**
	 * 设置总数
	 * 
	 * @param total
	 */
	public void setTotalTicket(int total)
	{
		// 只在未截止的时候才需要设置
		if (mStatus == 0)
		{
			// The stored count is not clamped again here, so a lower total only takes effect on
			// the next setTicketNum call.
			mTotal = total;
			// 总数为零的时候变成灰色
			if (total <= 0)
			{
				rlMain.setBackgroundResource(R.drawable.bg_gray_city);
				setSelectorVisibility(View.INVISIBLE);
				tvStatus.setText("已售完");
				tvStatus.setVisibility(View.VISIBLE);
			} else
			{
				rlMain.setBackgroundResource(R.drawable.bg_orange_city);
				tvStatus.setVisibility(View.INVISIBLE);
				setSelectorVisibility(View.VISIBLE);
			}
		}
	}

	public CouponCard(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// initView must run first because every setter called from initData writes to views that
		// it looks up.
		initView();
		initData(attrs);
	}

	public CouponCard(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initView();
		initData(attrs);
	}

	public CouponCard(Context context)
	{
		super(context);
		initView();
		initData(null);
	}

	/**
	 * 获控件资源
	 */
	private void initView()
	{
		// Passing this as the root attaches the inflated layout as children of this card.
		View view = View.inflate(getContext(), R.layout.coupon_card, this);
		viewLessTicket = view.findViewById(R.id.viewLessTicket);
		viewMoreTicket = view.findViewById(R.id.viewMoreTicket);
		tvTicketNum = (TextView) view.findViewById(R.id.tvTicketNum);
		tvPrice = (TextView) view.findViewById(R.id.tvPrice);
		tvType = (TextView) view.findViewById(R.id.tvType);
		tvDesc = (TextView) view.findViewById(R.id.tvDesc);
		tvStatus = (TextView) view.findViewById(R.id.tvStatus);
		rlMain = (RelativeLayout) view.findViewById(R.id.rlMain);
		llBuyTicket = (LinearLayout) view.findViewById(R.id.llBuyTicket);
		// 设置点击监听
		viewLessTicket.setOnClickListener(this);
		viewMoreTicket.setOnClickListener(this);
	}

	/**
	 * 解析数据
	 * 
	 * @param attrs
	 */
	private void initData(AttributeSet attrs)
	{
		if (attrs != null)
		{
			// Values are read by position in the styleable array, and any attribute that is absent
			// keeps the given default.
			TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.CouponCard);
			mPrice = ta.getFloat(2, 0);
			mTotal = ta.getInt(4, 0);
			mTicketNum = ta.getInt(5, 0);
			mType = ta.getString(0);
			mDesc = ta.getString(3);
			mStatus = ta.getInt(1, 0);
			// Returns the TypedArray to the system once all reads are done.
			ta.recycle();
		}
		// Runs after mTotal has been read, so an initial count from XML is already clamped to the
		// total.
		setTicketNum(mTicketNum);
		setPrice(mPrice);
		setType(mType);
		setDesc(mDesc);
		// setStatus must come before setTotalTicket because setTotalTicket acts only while the
		// status is 0, so a closed card keeps its "已截止" label.
		setStatus(mStatus);
		setTotalTicket(mTotal);
	}

	@Override
	public void onClick(View view)
	{
		switch (view.getId())
		{
			case R.id.viewLessTicket:
				// The pre-decrement changes the field before setTicketNum clamps it, so at 0 the
				// value drops to -1 and is set back to 0.
				setTicketNum(--mTicketNum);
				break;
			case R.id.viewMoreTicket:
				// At the total the increment overshoots by one, and setTicketNum restores the
				// total and reports false.
				setTicketNum(++mTicketNum);
				break;
			default:
				break;
		}
	}
}
