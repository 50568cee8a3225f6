/*
 * Draws the current section's header over the top of the list. onMyScroll is called by the owner
 * from its scroll listener. It asks the adapter for the section of the first visible row and
 * fetches that section's header view, reusing the last one when the view type matches. It measures
 * the header to the list width and works out an upward offset when the next row starts a new
 * section. dispatchDraw paints the header after the rows at that offset.
 */
package com.nortaza.medical.android.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * ListView that keeps the header of the top row's section pinned at its top; the next section's
 * header pushes it up. The owner passes its scroll events on through onMyScroll.
 */
public class PinnedHeaderListView extends ListView {

	public interface PinnedSectionedHeaderAdapter {
		boolean isSectionHeader(int position);

		int getSectionForPosition(int position);

		View getSectionHeaderView(int section, View convertView, ViewGroup parent);

		int getSectionHeaderViewType(int section);
	}

	private View mHeader;
	/**
	 * View type of mHeader, so the old header is only passed back as convertView for a section of
	 * the same type; -1 before the first header.
	 */
	private int mHeaderType = -1;
	private int mHeaderOffset;

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void onMyScroll(AbsListView view, PinnedSectionedHeaderAdapter adapter, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// With no adapter, no visible rows or no width yet, nothing is pinned.
		if (adapter == null || visibleItemCount == 0 || getWidth() == 0) {
			mHeader = null;
			return;
		}
		int section = adapter.getSectionForPosition(firstVisibleItem);
		int type = adapter.getSectionHeaderViewType(section);
		mHeader = adapter.getSectionHeaderView(section, type == mHeaderType ? mHeader : null, this);
		mHeaderType = type;
		mHeader.measure(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeader.layout(0, 0, mHeader.getMeasuredWidth(), mHeader.getMeasuredHeight());
		mHeaderOffset = 0;
		if (visibleItemCount > 1 && adapter.isSectionHeader(firstVisibleItem + 1)) {
			// Push-up offset: when the second visible row is a section header, the pinned header
			// moves up by how far that row's top overlaps it. Example: a header 40 tall and a next
			// header with top 25 give -15; a top of 60 gives 0.
			mHeaderOffset = Math.min(0, view.getChildAt(1).getTop() - mHeader.getMeasuredHeight());
		}
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The header is drawn after the rows so that it covers them.
		super.dispatchDraw(canvas);
		if (mHeader != null) {
			canvas.save();
			canvas.translate(0, mHeaderOffset);
			mHeader.draw(canvas);
			canvas.restore();
		}
	}
}
