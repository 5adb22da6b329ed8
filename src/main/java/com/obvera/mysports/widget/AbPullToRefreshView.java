package com.obvera.mysports.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 下拉刷新、上拉加载: a vertical layout around the list, grid or scroll view declared inside it.
 * Pulling down while the content is at its top shows the header, and releasing it far enough
 * starts a refresh (onHeaderRefresh); pushing up at the bottom does the same with the footer
 * (onFooterLoad). The screen ends each state with onHeaderRefreshFinish / onFooterLoadFinish.
 * setNodata hides the content and shows a "no data" text instead.
 */
public class AbPullToRefreshView extends LinearLayout {

	private static final int MODE_NONE = 0;
	private static final int MODE_PULL_DOWN = 1;
	private static final int MODE_PULL_UP = 2;

	private LinearLayout headerView;
	private TextView headerTv;
	private ProgressBar headerProgress;

	private LinearLayout footerView;
	private TextView footerTv;
	private ProgressBar footerProgress;

	private TextView nodataTv;

	/** Content children that setNodata hid, shown again by setHaveData. */
	private final List<View> hiddenByNodata = new ArrayList<View>();

	/** Height the header or footer keeps while refreshing or loading, and the pull that starts it. */
	private int barHeight;

	private int touchSlop;

	private boolean pullRefreshEnable = true;
	private boolean loadMoreEnable = true;
	private boolean headerRefreshing = false;
	private boolean footerLoading = false;

	private float downY;
	private int mode = MODE_NONE;

	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterLoadListener onFooterLoadListener;

	public AbPullToRefreshView(Context context) {
		super(context);
		init(context);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		barHeight = (int) (50 * getResources().getDisplayMetrics().density);

		headerProgress = new ProgressBar(context);
		headerTv = new TextView(context);
		headerView = buildBar(context, headerProgress, headerTv);
		addView(headerView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, 0));

		nodataTv = new TextView(context);
		nodataTv.setGravity(Gravity.CENTER);
		nodataTv.setTextColor(Color.GRAY);
		nodataTv.setText("暂无数据");
		nodataTv.setVisibility(View.GONE);
		addView(nodataTv, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		footerProgress = new ProgressBar(context);
		footerTv = new TextView(context);
		footerView = buildBar(context, footerProgress, footerTv);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
	}

	private LinearLayout buildBar(Context context, ProgressBar progress, TextView text) {
		LinearLayout bar = new LinearLayout(context);
		bar.setOrientation(HORIZONTAL);
		bar.setGravity(Gravity.CENTER);
		int size = (int) (20 * getResources().getDisplayMetrics().density);
		progress.setVisibility(View.GONE);
		bar.addView(progress, new LayoutParams(size, size));
		text.setTextColor(Color.GRAY);
		text.setPadding(size / 2, 0, 0, 0);
		bar.addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		return bar;
	}

	/**
	 * The children declared in XML are added after the header; the no-data text and the footer
	 * are moved behind them here.
	 */
	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		removeView(nodataTv);
		removeView(footerView);
		addView(nodataTv);
		addView(footerView);
	}

	private boolean isContent(View child) {
		return child != headerView && child != footerView && child != nodataTv;
	}

	/** The first visible child declared in XML, or null. */
	private View getContentView() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isContent(child) && child.getVisibility() == View.VISIBLE) {
				return child;
			}
		}
		return null;
	}

	private boolean isContentAtTop() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(-1);
	}

	private boolean isContentAtBottom() {
		View content = getContentView();
		return content == null || !content.canScrollVertically(1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			mode = MODE_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (headerRefreshing || footerLoading) {
				break;
			}
			if (dy > touchSlop && pullRefreshEnable && isContentAtTop()) {
				mode = MODE_PULL_DOWN;
				downY = ev.getY();
				return true;
			}
			if (dy < -touchSlop && loadMoreEnable && isContentAtBottom()) {
				mode = MODE_PULL_UP;
				downY = ev.getY();
				return true;
			}
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reached only when no child took the touch, e.g. over the no-data text.
			downY = event.getY();
			mode = MODE_NONE;
			return pullRefreshEnable || loadMoreEnable;
		case MotionEvent.ACTION_MOVE: {
			float dy = event.getY() - downY;
			if (mode == MODE_NONE && !headerRefreshing && !footerLoading) {
				if (dy > touchSlop && pullRefreshEnable && isContentAtTop()) {
					mode = MODE_PULL_DOWN;
				} else if (dy < -touchSlop && loadMoreEnable && isContentAtBottom()) {
					mode = MODE_PULL_UP;
				}
			}
			// The bar follows the finger at half speed.
			if (mode == MODE_PULL_DOWN) {
				int h = (int) Math.max(0, dy / 2);
				setBarHeight(headerView, h);
				headerTv.setText(h >= barHeight ? "松开刷新" : "下拉刷新");
			} else if (mode == MODE_PULL_UP) {
				int h = (int) Math.max(0, -dy / 2);
				setBarHeight(footerView, h);
				footerTv.setText(h >= barHeight ? "松开加载更多" : "上拉加载更多");
			}
			return true;
		}
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mode == MODE_PULL_DOWN) {
				if (headerView.getLayoutParams().height >= barHeight) {
					headerRefreshing();
				} else {
					setBarHeight(headerView, 0);
				}
			} else if (mode == MODE_PULL_UP) {
				if (footerView.getLayoutParams().height >= barHeight) {
					footerLoading();
				} else {
					setBarHeight(footerView, 0);
				}
			}
			mode = MODE_NONE;
			return true;
		default:
			return true;
		}
	}

	private void setBarHeight(View bar, int height) {
		LayoutParams lp = (LayoutParams) bar.getLayoutParams();
		lp.height = height;
		bar.setLayoutParams(lp);
	}

	/**
	 * Shows the header as refreshing and calls the header listener. A new refresh shows again the
	 * content that an earlier setNodata hid; the screen calls setNodata again if it finds nothing.
	 */
	public void headerRefreshing() {
		setHaveData();
		headerRefreshing = true;
		setBarHeight(headerView, barHeight);
		headerProgress.setVisibility(View.VISIBLE);
		headerTv.setText("正在刷新...");
		if (onHeaderRefreshListener != null) {
			onHeaderRefreshListener.onHeaderRefresh(this);
		}
	}

	/** Shows the footer as loading and calls the footer listener. */
	public void footerLoading() {
		footerLoading = true;
		setBarHeight(footerView, barHeight);
		footerProgress.setVisibility(View.VISIBLE);
		footerTv.setText("正在加载...");
		if (onFooterLoadListener != null) {
			onFooterLoadListener.onFooterLoad(this);
		}
	}

	public void onHeaderRefreshFinish() {
		headerRefreshing = false;
		headerProgress.setVisibility(View.GONE);
		setBarHeight(headerView, 0);
	}

	public void onFooterLoadFinish() {
		footerLoading = false;
		footerProgress.setVisibility(View.GONE);
		setBarHeight(footerView, 0);
	}

	public boolean isPullRefresing() {
		return headerRefreshing;
	}

	public void setPullRefreshEnable(boolean enable) {
		this.pullRefreshEnable = enable;
	}

	public void setLoadMoreEnable(boolean enable) {
		this.loadMoreEnable = enable;
	}

	/** Hides the content and shows text in its place. */
	public void setNodata(String text) {
		nodataTv.setText(text);
		nodataTv.setVisibility(View.VISIBLE);
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (isContent(child) && child.getVisibility() == View.VISIBLE) {
				child.setVisibility(View.GONE);
				hiddenByNodata.add(child);
			}
		}
	}

	public void setNodata() {
		setNodata("暂无数据");
	}

	/** Hides the no-data text and shows again the content that setNodata hid. */
	public void setHaveData() {
		nodataTv.setVisibility(View.GONE);
		for (View child : hiddenByNodata) {
			child.setVisibility(View.VISIBLE);
		}
		hiddenByNodata.clear();
	}

	public void showList() {
		setHaveData();
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.onHeaderRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		this.onFooterLoadListener = listener;
	}

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}
}
