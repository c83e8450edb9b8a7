/*
 * Wraps a scrolling view created by the subclass between a top loading row and a bottom loading
 * row, and turns an over-pull at either end into a refresh. A pull is detected only when the view
 * cannot scroll further in that direction and the mode allows it. A release hint appears once the
 * finger has travelled far enough, and setRefreshing runs on release. While refreshing, touches go
 * straight to the inner view until the caller invokes onRefreshComplete.
 */
package com.jalravex.henanyupinhui.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalravex.henanyupinhui.R;

/**
 * 下拉刷新/上拉加载的容器，包着一个可滚动的视图(getRefreshableView)。
 * 视图到顶时下拉、到底时上拉，拉过一段距离松手即开始刷新并调用监听器；
 * 数据回来后由调用者调用onRefreshComplete结束刷新。
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		DISABLED, PULL_FROM_START, PULL_FROM_END, BOTH
	}

	/** 下拉、上拉都调用onRefresh */
	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	/** 下拉调用onPullDownToRefresh，上拉调用onPullUpToRefresh */
	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private T mRefreshableView;
	private View mHeaderLayout;	// 顶部加载行
	private View mFooterLayout;	// 底部加载行
	private Mode mMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;
	private int mTouchSlop;
	private int mPullDistance;	// 拉过这段距离松手才刷新
	private float mDownY;
	private Mode mPullFrom;		// 当前手势的拉动方向，null为没有在拉

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// This is 60dp in pixels; at density 2.0 a pull must cover 120px before releasing triggers
		// a refresh.
		mPullDistance = (int) (60 * getResources().getDisplayMetrics().density);
		mHeaderLayout = inflate(context, R.layout.pull_to_refresh_header, null);
		mFooterLayout = inflate(context, R.layout.pull_to_refresh_header, null);
		// 内部视图也读布局里的属性(分隔线、列数等)，id只留给本控件
		T view = createRefreshableView(context, attrs);
		view.setId(NO_ID);
		addLoadingRows(view, mHeaderLayout, mFooterLayout);
		// The field is assigned only after the rows are added, so addLoadingRows and any addView
		// override run while getRefreshableView still returns null.
		mRefreshableView = view;
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	/** 加载行放在视图的上下，子类可放进视图自己里面 */
	protected void addLoadingRows(T view, View header, View footer) {
		addView(header);
		// Height 0 with weight 1 lets the inner view take all the space left between the two rows.
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		addView(footer);
	}

	public T getRefreshableView() {
		return mRefreshableView;
	}

	public void setMode(Mode mode) {
		mMode = mode;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		// Setting either listener clears the other, so only one kind is ever called.
		mOnRefreshListener2 = null;
	}

	public void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}

	public boolean isRefreshing() {
		return mRefreshing;
	}

	public void onRefreshComplete() {
		mRefreshing = false;
		setRowState(mHeaderLayout, 0);
		setRowState(mFooterLayout, 0);
	}

	/**
	 * 从顶部(PULL_FROM_START)或底部(PULL_FROM_END)开始刷新，拉动松手时调用。
	 * Mode不允许这个方向或正在刷新时不做事。
	 */
	public void setRefreshing(Mode from) {
		// This check also blocks a second refresh until onRefreshComplete clears the flag.
		if (mRefreshing || !canPullFrom(from)) {
			return;
		}
		mRefreshing = true;
		// Any direction other than PULL_FROM_START shows the loading state in the footer row and
		// is reported as a pull-up.
		setRowState(from == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout, R.string.PullToRefresh_loading);
		if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		} else if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_START) {
				mOnRefreshListener2.onPullDownToRefresh(this);
			} else {
				mOnRefreshListener2.onPullUpToRefresh(this);
			}
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mDownY = ev.getY();
			mPullFrom = null;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			// The direction is recomputed from the original down point on every move, so a drag
			// that starts inside the touch slop keeps being rechecked until it leaves it.
			mPullFrom = pullDirection(ev.getY() - mDownY);
		}
		// 开始拉动后由onTouchEvent接手
		return mPullFrom != null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mMode == Mode.DISABLED || mRefreshing) {
			return false;
		}
		float dy = ev.getY() - mDownY;
		switch (ev.getActionMasked()) {
		// This case is reached when no child took the down event, so the start point is recorded
		// here instead.
		case MotionEvent.ACTION_DOWN:
			mDownY = ev.getY();
			mPullFrom = null;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mPullFrom == null) {
				mPullFrom = pullDirection(dy);
			}
			if (mPullFrom != null) {
				// Example with a 120px pull distance: at dy 50 the row stays collapsed, and at dy
				// 130 it shows the release text.
				setRowState(rowOf(mPullFrom), pulledEnough(dy) ? R.string.PullToRefresh_release : 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (mPullFrom != null) {
				setRowState(rowOf(mPullFrom), 0);
				// CANCEL only collapses the row, and an UP short of the pull distance does not
				// refresh either.
				if (ev.getActionMasked() == MotionEvent.ACTION_UP && pulledEnough(dy)) {
					setRefreshing(mPullFrom);
				}
			}
			mPullFrom = null;
			return true;
		}
		return false;
	}

	private boolean canPullFrom(Mode from) {
		return mMode == Mode.BOTH || mMode == from;
	}

	/** 顶部往下拉或底部往上拉时返回方向，否则null */
	private Mode pullDirection(float dy) {
		// Example: with touch slop 16, dy 10 gives null, while dy 20 on a view already at its top
		// gives PULL_FROM_START if the mode allows it.
		if (dy > mTouchSlop && canPullFrom(Mode.PULL_FROM_START) && !canScroll(-1)) {
			return Mode.PULL_FROM_START;
		}
		if (dy < -mTouchSlop && canPullFrom(Mode.PULL_FROM_END) && !canScroll(1)) {
			return Mode.PULL_FROM_END;
		}
		return null;
	}

	/** 视图还能往上(-1)/往下(1)滚动，不能即到了顶/底 */
	private boolean canScroll(int direction) {
		if (mRefreshableView instanceof AbsListView) {
			return ((AbsListView) mRefreshableView).canScrollList(direction);
		}
		return mRefreshableView.canScrollVertically(direction);
	}

	private boolean pulledEnough(float dy) {
		// The sign is flipped for pulls from the end, where dy is negative, so dy -130 counts as
		// 130.
		return (mPullFrom == Mode.PULL_FROM_START ? dy : -dy) >= mPullDistance;
	}

	private View rowOf(Mode from) {
		return from == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
	}

	/** 加载行显示textId的文字(正在加载时带进度圈)，0为收起(高度为0) */
	private void setRowState(View row, int textId) {
		TextView text = (TextView) row.findViewById(R.id.pull_to_refresh_text);
		text.setVisibility(textId == 0 ? GONE : VISIBLE);
		if (textId != 0) {
			text.setText(textId);
		}
		// The progress circle shows only with the loading text; the release text appears without
		// it.
		row.findViewById(R.id.pull_to_refresh_progress).setVisibility(
				textId == R.string.PullToRefresh_loading ? VISIBLE : GONE);
	}
}
