/*
 * A layout that tracks its position against a visible height while its parent scrolls, and queues
 * its AnimView children for showing. After a stop, the first onScroll records the position and the
 * thresholds. Each onScroll then picks a direction by comparing top with the previous value and
 * passes it to onScrollChild. onScrollStop resets that state, so the next onScroll starts over.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.nortaza.medical.android.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;

public abstract class BaseItem extends LinearLayout {

	public BaseItem(Context context) {
		super(context);
	}

	public BaseItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaseItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private ArrayList<AnimView> mItems = new ArrayList<AnimView>();

	/**
	 * MIN_VALUE marks that no scroll has been seen since the last stop.
	 */
	private int mLastY = Integer.MIN_VALUE;
	protected int mShowPos = -1;
	private int mHidePos = -1;
	private volatile LinkedList<AnimView> mQueueHide = new LinkedList<AnimView>();
	private volatile LinkedList<AnimView> mQueueShow = new LinkedList<AnimView>();

	public void addItem(AnimView item) {
		mItems.add(item);
	}

	public void onScroll(int height) {
		int top = getTop();
		int bottom = getBottom();
		// Acts only when the item is at least partly visible: it crosses the top edge, crosses the
		// bottom edge, or lies wholly within 0 to height.
		if ((top < 0 && bottom > 0) || (top < height && bottom > height)
				|| (top >= 0 && bottom <= height)) {
			if (mLastY == Integer.MIN_VALUE) {
				mLastY = top;
				// Thresholds come from the visible height, e.g. height 800 gives a show line at
				// 600 and a hide line at 480.
				mShowPos = ((height * 3) / 4);
				mHidePos = ((height * 3) / 5);
				// Only the first item is checked here, and only when this whole layout sits above
				// the hide line.
				if ((mItems.size() > 0) && (bottom < mHidePos)) {
					Iterator<AnimView> it = mItems.iterator();
					if (it.hasNext()) {
						AnimView item = it.next();
						if (!item.isShown() && !item.isInShowAnim()) {
							item.startShowAnim(AnimationUtils.loadAnimation(
									getContext(), R.anim.intro_item_show), null);
						}
					}
				}
			}
			// A smaller top than last time means the layout moved up, the only direction that
			// queues items to show.
			if (top < mLastY) {
				onScrollChild(height, true);
			} else {
				onScrollChild(height, false);
			}
			mLastY = top;
		}
	}

	public void onScrollChild(int height, boolean show) {
		int top = getTop();
		if (show && mItems.size() > 0) {
			Iterator<AnimView> it = mItems.iterator();
			while (it.hasNext()) {
				AnimView item = it.next();
				if (mQueueHide.contains(item)) {
					mQueueHide.remove(item);
				}
				if ((item.getType() == AnimView.TYPE_LAMP)) {

				}
				// The item's top is relative to this layout, so adding top gives its position in
				// the scrolling area.
				if (((top + item.getTop()) < mShowPos)
						&& (!mQueueShow.contains(item))) {
					mQueueShow.add(item);
				}
			}
		}
	}

	public void onScrollStop() {
		mLastY = Integer.MIN_VALUE;
		mShowPos = -1;
		mHidePos = -1;
	}

	public void startRepeatAnim() {
	}

	public void stopRepeatAnim() {

	}
}
