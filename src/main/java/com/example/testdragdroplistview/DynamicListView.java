package com.example.testdragdroplistview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A ListView whose rows are dragged by their handle to reorder the object list, whose tapped
 * closed rows reach the OnItemClickListener, and which reports its scrolling.
 */
public class DynamicListView<T> extends ListView {

	public interface OnReOrderListener {
		/**
		 * @param cancelled true when the drag was cancelled or left the order as it was
		 */
		void OnReOrderComplete(boolean cancelled);
	}

	public interface OnScrollDownListener {
		void OnScroll(int firstVisibleItem);

		void onScrollStateChanged(int scrollState);
	}

	private ArrayList<T> objectList;
	private OnReOrderListener reOrderListener;
	private OnScrollDownListener scrollDownListener;

	private final int touchSlop;
	private float downX;
	private float downY;
	private int downPosition = INVALID_POSITION;
	private boolean downOnClosedRow = false;

	private boolean dragging = false;
	private int startPosition = INVALID_POSITION; // where the dragged item was picked up
	private int mobilePosition = INVALID_POSITION; // where the dragged item is now
	private int startTop; // top of the dragged row when it was picked up
	private int hoverTop; // top of the dragged row under the finger

	public DynamicListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Without this, getChildDrawingOrder below is never consulted and the dragged row would be
		// drawn under the rows after it.
		setChildrenDrawingOrderEnabled(true);
		// This is the list's only scroll listener; a later setOnScrollListener call replaces it
		// and the OnScrollDownListener hears nothing more.
		setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if (scrollDownListener != null) {
					scrollDownListener.onScrollStateChanged(scrollState);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
					int totalItemCount) {
				if (scrollDownListener != null) {
					scrollDownListener.OnScroll(firstVisibleItem);
				}
			}
		});
	}

	public void setObjectList(ArrayList<T> objectList) {
		this.objectList = objectList;
	}

	public void setOnReOrderListener(OnReOrderListener listener) {
		reOrderListener = listener;
	}

	public void setOnScrollDownListener(OnScrollDownListener listener) {
		scrollDownListener = listener;
	}

	public boolean isDragging() {
		return dragging;
	}

	/**
	 * Slides the row's front view open and back, so that the buttons behind it show for a moment.
	 */
	public void animateItem(int position) {
		View row = getRow(position);
		if (row == null) {
			return;
		}
		final View frontView = row.findViewById(R.id.frontView);
		// Slides out 225dp over 400 ms, then slides back to 0 when that ends.
		ViewPropertyAnimator.animate(frontView)
				.translationX(FrontViewTouchListener.convertDpToPixel(225, getContext()))
				.setDuration(400).setListener(new AnimatorListenerAdapter() {
					@Override
					public void onAnimationEnd(Animator animation) {
						// The listener is cleared, or the end of the slide back would start yet
						// another slide back.
						ViewPropertyAnimator.animate(frontView).translationX(0).setListener(null);
					}
				});
	}

	// The rows' own touch listeners take their touches, so taps and drags are caught here
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			downY = event.getY();
			// INVALID_POSITION here makes getRow return null, so a down outside any row neither
			// drags nor taps.
			downPosition = pointToPosition((int) downX, (int) downY);
			View row = getRow(downPosition);
			// Every row must carry an Integer tag, with 0 marking a closed row; a row without a
			// tag fails on unboxing.
			downOnClosedRow = row != null && (Integer) row.getTag() == 0;
			// Intercepting the down sends the rest of the gesture to onTouchEvent instead of to
			// the row.
			if (row != null && startDrag(row)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
			View tapped = getRow(downPosition);
			// A tap is an up within touchSlop of the down on both axes, on the same row that was
			// closed at the down.
			if (downOnClosedRow && tapped != null && Math.abs(event.getX() - downX) < touchSlop
					&& Math.abs(event.getY() - downY) < touchSlop) {
				performItemClick(tapped, downPosition, getItemIdAtPosition(downPosition));
			}
			break;
		}
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!dragging) {
			return super.onTouchEvent(event);
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// The row follows the finger's vertical travel since the down: startTop 100, down at y
			// 130, now at y 190 gives hoverTop 160.
			hoverTop = startTop + (int) (event.getY() - downY);
			// A fast move can pass several rows in one event, so swaps repeat until none applies.
			while (swapIfPassed()) {
			}
			placeRows();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			endDrag(event.getActionMasked() == MotionEvent.ACTION_CANCEL);
			break;
		}
		// Every event of a drag is consumed, so the list neither scrolls nor clicks during it.
		return true;
	}

	// a drag starts on the handle of a row that the adapter lets move
	private boolean startDrag(View row) {
		View handle = row.findViewById(R.id.handle);
		if (handle == null || !handle.isShown() || !handle.isEnabled() || !canDrag(downPosition)) {
			return false;
		}
		// The handle's bounds, moved into list coordinates, must hold the down point; a down
		// elsewhere on the row starts no drag.
		Rect handleRect = new Rect(0, 0, handle.getWidth(), handle.getHeight());
		offsetDescendantRectToMyCoords(handle, handleRect);
		if (!handleRect.contains((int) downX, (int) downY)) {
			return false;
		}
		dragging = true;
		startPosition = mobilePosition = downPosition;
		startTop = hoverTop = row.getTop();
		return true;
	}

	// swaps the dragged item with its neighbour once the dragged row's edge passes the neighbour's middle
	private boolean swapIfPassed() {
		View mobileView = getRow(mobilePosition);
		if (mobileView == null) {
			return false;
		}
		View below = getRow(mobilePosition + 1);
		View above = getRow(mobilePosition - 1);
		int target;
		// Below's top 200 and height 60 put its middle at 230, so a 60 px dragged row swaps down
		// once hoverTop passes 170.
		if (below != null
				&& hoverTop + mobileView.getHeight() > below.getTop() + below.getHeight() / 2) {
			target = mobilePosition + 1;
		} else if (above != null && hoverTop < above.getTop() + above.getHeight() / 2) {
			target = mobilePosition - 1;
		} else {
			return false;
		}
		// A row the adapter will not move stops the dragged row in front of it.
		if (!canDrag(target)) {
			return false;
		}
		Collections.swap(objectList, mobilePosition, target);
		mobilePosition = target;
		((BaseAdapter) getAdapter()).notifyDataSetChanged();
		return true;
	}

	private void endDrag(boolean cancelled) {
		boolean unchanged = mobilePosition == startPosition;
		if (cancelled && !unchanged) {
			// One remove and insert undoes all the swaps: X moved from 2 to 5 in [a,b,X,c,d,e]
			// gives [a,b,c,d,e,X], and moving it back to 2 restores the order.
			objectList.add(startPosition, objectList.remove(mobilePosition));
			((BaseAdapter) getAdapter()).notifyDataSetChanged();
		}
		dragging = false;
		// Reset before placeRows so that every row, the dropped one included, gets translation 0
		// and the normal drawing order.
		mobilePosition = INVALID_POSITION;
		placeRows();
		if (reOrderListener != null) {
			reOrderListener.OnReOrderComplete(cancelled || unchanged);
		}
	}

	/**
	 * The adapter must be a StableArrayAdapter; an id of -1 marks a row that is neither dragged
	 * nor passed.
	 */
	private boolean canDrag(int position) {
		return ((StableArrayAdapter<?>) getAdapter()).getItemIdForDragAndDrop(position) != -1;
	}

	private View getRow(int position) {
		// Null when the position is off screen or invalid.
		return getChildAt(position - getFirstVisiblePosition());
	}

	// the dragged row follows the finger, every other row stays in its slot
	private void placeRows() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			boolean mobile = getFirstVisiblePosition() + i == mobilePosition;
			// The offset is taken from the row's laid-out top, so the dragged row sits at hoverTop
			// whatever slot the layout gave it.
			child.setTranslationY(mobile ? hoverTop - child.getTop() : 0);
		}
		invalidate();
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// A layout after notifyDataSetChanged can hand rows new views and tops, so the
		// translations are set again.
		placeRows();
	}

	// the dragged row is drawn last, over the rows it passes
	@Override
	protected int getChildDrawingOrder(int childCount, int i) {
		int mobile = mobilePosition - getFirstVisiblePosition();
		if (mobile < 0 || mobile >= childCount) {
			return i;
		}
		// With 5 children and the dragged one at 1, the order is 0, 2, 3, 4, 1.
		return i == childCount - 1 ? mobile : (i < mobile ? i : i + 1);
	}
}
