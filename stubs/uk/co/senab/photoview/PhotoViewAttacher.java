// Stand-in for PhotoView's PhotoViewAttacher (not served): no zooming; passes taps on the image to its tap listener.
package uk.co.senab.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
	private OnViewTapListener viewTapListener;

	public PhotoViewAttacher(final ImageView imageView) {
		final GestureDetector detector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				if (viewTapListener != null) {
					viewTapListener.onViewTap(imageView, e.getX(), e.getY());
				}
				return true;
			}
		});
		imageView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				detector.onTouchEvent(event);
				return true;
			}
		});
	}

	public void setOnViewTapListener(OnViewTapListener listener) {
		viewTapListener = listener;
	}

	/**
	 * Empty in this stub, unlike PhotoView, where update() refits the image's display matrix after
	 * its drawable changes.
	 */
	public void update() {
	}

	public interface OnViewTapListener {
		void onViewTap(View view, float x, float y);
	}
}
