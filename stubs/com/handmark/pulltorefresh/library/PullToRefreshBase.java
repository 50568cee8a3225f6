// Stand-in for the Android-PullToRefresh library (not served): a vertical LinearLayout holding the
// refreshable view; pullDownToRefresh()/pullUpToRefresh() stand for a finger's pull.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	public enum Mode {
		PULL_FROM_START, PULL_FROM_END, BOTH
	}

	public interface OnRefreshListener<V extends View> {
		void onRefresh(PullToRefreshBase<V> refreshView);
	}

	public interface OnRefreshListener2<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	/** Shown while refreshing; a subclass may place it itself in createRefreshableView. */
	protected final TextView mRefreshingView;
	private final T mRefreshableView;
	private Mode mCurrentMode = Mode.PULL_FROM_START;
	private boolean mRefreshing;
	private OnRefreshListener<T> mOnRefreshListener;
	private OnRefreshListener2<T> mOnRefreshListener2;

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		// A plain centered text line stands in for the library's animated loading layouts.
		mRefreshingView = new TextView(context);
		mRefreshingView.setText("正在刷新…");
		mRefreshingView.setGravity(Gravity.CENTER);
		mRefreshingView.setVisibility(GONE);
		mRefreshableView = createRefreshableView(context);
		if (mRefreshingView.getParent() == null)
			super.addView(mRefreshingView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected abstract T createRefreshableView(Context context);

	/** Children given in a layout go into the refreshable view. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		((ViewGroup) mRefreshableView).addView(child, index, params);
	}

	public final T getRefreshableView() {
		return mRefreshableView;
	}

	/** BOTH starts from PULL_FROM_START; each pull then sets the current mode. */
	public final void setMode(Mode mode) {
		mCurrentMode = mode == Mode.BOTH ? Mode.PULL_FROM_START : mode;
	}

	public final Mode getCurrentMode() {
		return mCurrentMode;
	}

	public final boolean isRefreshing() {
		return mRefreshing;
	}

	public final void setRefreshing() {
		refresh(mCurrentMode);
	}

	/**
	 * pullDownToRefresh and pullUpToRefresh exist only in this stub, to act out a finger's pull;
	 * the library has no such methods.
	 */
	public final void pullDownToRefresh() {
		refresh(Mode.PULL_FROM_START);
	}

	public final void pullUpToRefresh() {
		refresh(Mode.PULL_FROM_END);
	}

	private void refresh(Mode from) {
		if (mRefreshing)
			return;
		mRefreshing = true;
		mCurrentMode = from;
		mRefreshingView.setVisibility(VISIBLE);
		if (mOnRefreshListener2 != null) {
			if (from == Mode.PULL_FROM_END)
				mOnRefreshListener2.onPullUpToRefresh(this);
			else
				mOnRefreshListener2.onPullDownToRefresh(this);
		} else if (mOnRefreshListener != null) {
			mOnRefreshListener.onRefresh(this);
		}
	}

	public final void onRefreshComplete() {
		mRefreshing = false;
		mRefreshingView.setVisibility(GONE);
	}

	public final void setOnRefreshListener(OnRefreshListener<T> listener) {
		mOnRefreshListener = listener;
		mOnRefreshListener2 = null;
	}

	public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
		mOnRefreshListener2 = listener;
		mOnRefreshListener = null;
	}
}
