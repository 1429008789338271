/*
 * ListView with a pull-to-refresh header and a load-more footer. Touch events drive a four-state
 * machine (NONE, PULL, RELEASE, REFRESHING), and refreshHeaderViewByState mirrors the state into
 * the header's top padding and tip text. Releasing in RELEASE calls the refresh listener, and the
 * host must call onRefreshComplete to return to NONE. When scrolling stops with the last row
 * visible, the footer switches to loading and the load listener fires; the host ends this with
 * onLoadComplete and reports the page it received through setResultSize. A load is never started
 * while a refresh is running.
 */
package com.braberio.ehomemanage.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.braberio.ehomemanage.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {

	// 下拉刷新的状态
	private static final int NONE = 0; // 正常
	private static final int PULL = 1; // 下拉中，未到刷新距离
	private static final int RELEASE = 2; // 已到刷新距离，松开刷新
	private static final int REFRESHING = 3; // 正在刷新

	// 手指移动距离与头部下拉距离的比例
	private static final int RATIO = 2;

	private View header;
	private TextView headerTip;
	private ProgressBar headerProgress;
	/**
	 * Measured once in initView. The header is hidden by a top padding of minus this value, and a
	 * scaled pull of at least this many pixels reaches RELEASE.
	 */
	private int headerHeight;

	private View footer;
	private TextView footerTip;
	private ProgressBar footerProgress;

	private int state = NONE;
	/**
	 * Set only when the press lands while position 0 (the header) is visible; whenMove ignores
	 * moves otherwise, so a pull can only start from the top.
	 */
	private boolean isRecord = false; // 是否在顶部按下，记录了起点
	private int startY;

	private boolean isLoading = false; // 是否正在加载更多
	/**
	 * While true the scroll listener starts no loads; only setResultSize sets or clears it.
	 */
	private boolean isLoadFull = false; // 是否已全部加载
	private int pageSize = 10; // 每页记录数

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context) {
		super(context);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	//初始化头部和底部
	private void initView(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);

		header = inflater.inflate(R.layout.auto_listview_header, this, false);
		headerTip = (TextView) header.findViewById(R.id.auto_listview_header_tip);
		headerProgress = (ProgressBar) header.findViewById(R.id.auto_listview_header_progress);
		// UNSPECIFIED specs give the header's natural height before any layout pass has run, which
		// the hiding padding needs.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = header.getMeasuredHeight();
		topPadding(-headerHeight);
		// The header becomes list position 0 and is not selectable; getDataCount subtracts it from
		// the adapter count.
		addHeaderView(header, null, false);

		footer = inflater.inflate(R.layout.auto_listview_footer, this, false);
		footerTip = (TextView) footer.findViewById(R.id.auto_listview_footer_tip);
		footerProgress = (ProgressBar) footer.findViewById(R.id.auto_listview_footer_progress);
		addFooterView(footer, null, false);

		setOnScrollListener(this);
	}

	//下拉刷新监听
	public interface OnRefreshListener {
		public void onRefresh();
	}

	//加载更多监听
	public interface OnLoadListener {
		public void onLoad();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 设置每页记录数，默认10
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	/**
	 * 刷新结束
	 */
	public void onRefreshComplete() {
		state = NONE;
		refreshHeaderViewByState();
	}

	/**
	 * 加载更多结束（加载失败时底部恢复为“加载更多”）
	 */
	public void onLoadComplete() {
		// When a load was running the footer goes back to the load-more text, so a host that also
		// calls setResultSize must call it after this, or its text is replaced.
		if (isLoading) {
			footerProgress.setVisibility(View.GONE);
			footerTip.setText("加载更多");
		}
		isLoading = false;
	}

	/**
	 * 设置本页返回的记录数，据此显示底部文字
	 * @param resultSize
	 */
	public void setResultSize(int resultSize) {
		footerProgress.setVisibility(View.GONE);
		// With pageSize 10: 0 rows on an empty list shows no data, 4 rows marks the last page, and
		// 10 rows leaves loading open. Both full cases stop further loads.
		if (resultSize == 0 && getDataCount() == 0) {
			isLoadFull = true;
			footerTip.setText("暂无数据");
		} else if (resultSize < pageSize) {
			isLoadFull = true;
			footerTip.setText("已全部加载");
		} else {
			isLoadFull = false;
			footerTip.setText("加载更多");
		}
	}

	//列表中数据的条数（不含头部、底部）
	private int getDataCount() {
		ListAdapter adapter = getAdapter();
		if (adapter == null) {
			return 0;
		}
		// Once header or footer views are added the adapter counts them too; with one header, one
		// footer and 12 rows, getCount is 14 and this returns 12.
		return adapter.getCount() - getHeaderViewsCount() - getFooterViewsCount();
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停止滑动且底部可见时加载更多（正在刷新时不加载）
		if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull
				&& state != REFRESHING
				&& view.getLastVisiblePosition() == view.getCount() - 1) {
			onLoad();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (getFirstVisiblePosition() == 0) {
				isRecord = true;
				startY = (int) ev.getY();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			whenMove(ev);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (state == PULL) {
				state = NONE;
				refreshHeaderViewByState();
			} else if (state == RELEASE) {
				state = REFRESHING;
				refreshHeaderViewByState();
				onRefresh();
			}
			isRecord = false;
			break;
		}
		// Always passing the event to super keeps normal scrolling working; the pull only adjusts
		// the header padding alongside it.
		return super.onTouchEvent(ev);
	}

	//下拉时根据距离改变状态
	private void whenMove(MotionEvent ev) {
		if (!isRecord || state == REFRESHING) {
			return;
		}
		// Press at y=100 and move to y=300 and space is 100. With an 80 px header that means
		// RELEASE and padding 20; with a 120 px header it means PULL and padding -20.
		int space = ((int) ev.getY() - startY) / RATIO;
		// Dragging back to or above the start point collapses the header, so a release at that
		// point does nothing.
		if (space <= 0) {
			if (state != NONE) {
				state = NONE;
				refreshHeaderViewByState();
			}
			return;
		}
		state = space < headerHeight ? PULL : RELEASE;
		refreshHeaderViewByState();
		// At space 0 the header is fully hidden; at space equal to headerHeight it is fully shown.
		topPadding(space - headerHeight);
	}

	//根据状态改变头部
	private void refreshHeaderViewByState() {
		switch (state) {
		case NONE:
			topPadding(-headerHeight);
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("下拉刷新");
			break;
		case PULL:
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("下拉刷新");
			break;
		case RELEASE:
			headerProgress.setVisibility(View.GONE);
			headerTip.setText("松开刷新");
			break;
		case REFRESHING:
			// REFRESHING pins the header fully visible until onRefreshComplete. PULL and RELEASE
			// leave the padding to whenMove.
			topPadding(0);
			headerProgress.setVisibility(View.VISIBLE);
			headerTip.setText("正在刷新...");
			break;
		}
	}

	private void topPadding(int topPadding) {
		header.setPadding(header.getPaddingLeft(), topPadding,
				header.getPaddingRight(), header.getPaddingBottom());
		header.invalidate();
	}

	private void onRefresh() {
		if (onRefreshListener != null) {
			onRefreshListener.onRefresh();
		}
	}

	private void onLoad() {
		// isLoading stays true until onLoadComplete, so the scroll listener will not fire another
		// load in the meantime.
		isLoading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerTip.setText("正在加载...");
		if (onLoadListener != null) {
			onLoadListener.onLoad();
		}
	}
}
