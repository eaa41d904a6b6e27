/*
 * Turns raw MotionEvents into drag, scale and fling callbacks, choosing by platform level among
 * three handlers that build on one another. SingleTouchHandler reports moves beyond the touch slop
 * as onDrag deltas and, on release, fires onFling when the tracked velocity reaches the system
 * minimum. MultiTouchHandler makes that same logic follow one active pointer. ScaleTouchHandler
 * also feeds every event to a ScaleGestureDetector before the drag logic runs. The owner forwards
 * each touch event to onTouchEvent and can call isInProgress to tell whether a pinch is active.
 */
package zty.sdk.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public abstract class TouchGestureHandler {

	public interface GestureCallback {

		void onDrag(float dx, float dy);

		void onScale(float scaleFactor, float focusX, float focusY);

		void onFling(float startX, float startY, float velocityX, float velocityY);
	}


	public abstract boolean onTouchEvent(MotionEvent event);

	public abstract boolean isInProgress();

	/**
	 * Package-private so the subclasses and the scale listener can reach it; create sets it after
	 * construction.
	 */
	GestureCallback listener;

	public static TouchGestureHandler create(Context context, GestureCallback listener) {
		TouchGestureHandler t = null;
		// Example: API 5 to 7 gets MultiTouchHandler, and API 8 and up gets ScaleTouchHandler,
		// which includes both lower layers through inheritance.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
			t = new SingleTouchHandler(context);
		} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
			t = new MultiTouchHandler(context);
		} else {
			t = new ScaleTouchHandler(context);
		}
		t.listener = listener;
		return t;
	}


	private static class SingleTouchHandler extends TouchGestureHandler {

		final float touchSlop, minFlingVelocity;

		public SingleTouchHandler(Context context) {
			final ViewConfiguration vc = ViewConfiguration.get(context);
			minFlingVelocity = vc.getScaledMinimumFlingVelocity();
			touchSlop = vc.getScaledTouchSlop();
		}

		/**
		 * Point of the last reported drag; each onDrag delta is measured from it, so it only
		 * advances when a drag is emitted.
		 */
		float lastX, lastY;
		private boolean dragging;
		private VelocityTracker velocityTracker;

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN: {
					velocityTracker = VelocityTracker.obtain();
					velocityTracker.addMovement(event);
					lastX = getEventX(event);
					lastY = getEventY(event);
					dragging = false;
					break;
				}
				case MotionEvent.ACTION_MOVE: {
					float x = getEventX(event),
							y = getEventY(event),
							dx = x - lastX,
							dy = y - lastY;
					if (!dragging) {
						// Dragging starts once the straight-line distance from the down point
						// reaches the slop, e.g. dx=3 and dy=4 give 5 px. It then stays true until
						// the next down, so every later small move is reported.
						dragging = (float) Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
					}
					if (dragging) {
						listener.onDrag(dx, dy);
						lastX = x;
						lastY = y;
						// The tracker is null after a cancel, or when moves arrive without a
						// preceding down.
						if (velocityTracker != null) {
							velocityTracker.addMovement(event);
						}
					}
					break;
				}
				case MotionEvent.ACTION_CANCEL:
					// Recycle Velocity Tracker
					if (null != velocityTracker) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
				case MotionEvent.ACTION_UP:
					if (dragging) {
						if (null != velocityTracker) {
							lastX = getEventX(event);
							lastY = getEventY(event);

							// Compute velocity in pixels per second
							velocityTracker.addMovement(event);
							// A unit of 1000 gives velocities in pixels per second, the same unit
							// as the scaled minimum fling velocity.
							velocityTracker.computeCurrentVelocity(1000);

							final float vX = velocityTracker.getXVelocity();
							final float vY = velocityTracker.getYVelocity();
							// If the velocity is greater than minVelocity, perform a fling
							if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
								// The velocities are passed negated, so a rightward swipe arrives
								// as a negative velocityX.
								listener.onFling(lastX, lastY, -vX, -vY);
							}
						}
					}
					// Recycle Velocity Tracker
					if (null != velocityTracker) {
						velocityTracker.recycle();
						velocityTracker = null;
					}
					break;
			}
			return true;
		}

		@Override
		public boolean isInProgress() {
			// A single-touch handler has no scale gesture, so this layer never reports one in
			// progress.
			return false;
		}

		float getEventX(MotionEvent event) {
			return event.getX();
		}

		float getEventY(MotionEvent event) {
			return event.getY();
		}
	}

	// MultiTouchHandler is an override of SingleTouchHandler which adds
	// minimal multi-touch functionality by tracking only the first
	// pointer to touch the view.
	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private static class MultiTouchHandler extends SingleTouchHandler {

		/**
		 * -1 means no pointer is tracked. The index is recomputed from the id on every event
		 * because pointer indices can shift as fingers go down and up.
		 */
		private int activePointerId = -1;
		private int activePointerIndex = 0;

		public MultiTouchHandler(Context context) {
			super(context);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			switch (event.getAction() & MotionEvent.ACTION_MASK) {
				case MotionEvent.ACTION_DOWN:
					activePointerId = event.getPointerId(0);
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					activePointerId = -1;
					break;
				case MotionEvent.ACTION_POINTER_UP:
					// Extract the index of the pointer that left the touch sensor
					int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
					int pointerId = event.getPointerId(pointerIndex);
					if (pointerId == activePointerId) {
						// This was our active pointer going up. Choose a new
						// active pointer and adjust accordingly.
						final int newPointerIndex = pointerIndex == 0 ? 1 : 0;
						activePointerId = event.getPointerId(newPointerIndex);
						lastX = event.getX(newPointerIndex);
						lastY = event.getY(newPointerIndex);
					}
					break;
			}
			// With no active pointer, the first pointer's id is looked up. If reading at the
			// resulting index throws, getEventX and getEventY fall back to the primary pointer's
			// coordinates.
			activePointerIndex = event.findPointerIndex(activePointerId != -1 ? activePointerId : 0);
			return super.onTouchEvent(event);
		}

		@Override
		float getEventX(MotionEvent event) {
			try {
				return event.getX(activePointerIndex);
			} catch (Exception e) {
				return event.getX();
			}
		}

		@Override
		float getEventY(MotionEvent event) {
			try {
				return event.getY(activePointerIndex);
			} catch (Exception e) {
				return event.getY();
			}
		}
	}

	// ScaleTouchHandler is an override of MultiTouchHandler which
	// adds scale gesture support
	@TargetApi(Build.VERSION_CODES.FROYO)
	private static class ScaleTouchHandler extends MultiTouchHandler {

		private final ScaleGestureDetector scaleDetector;
		/**
		 * onScaleBegin returns true so the detector proceeds with the gesture. onScale forwards
		 * each step's factor and focus point to the shared listener, and its true return makes the
		 * next factor relative to this event.
		 */
		private final ScaleGestureDetector.OnScaleGestureListener scaleListener = new ScaleGestureDetector.OnScaleGestureListener() {

			@Override
			public boolean onScaleBegin(ScaleGestureDetector detector) {
				return true;
			}

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				listener.onScale(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
		};

		public ScaleTouchHandler(Context context) {
			super(context);
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The detector's return value is ignored and the drag logic still runs, so a pinch can
			// produce both onScale and onDrag calls.
			scaleDetector.onTouchEvent(event);
			return super.onTouchEvent(event);
		}

		@Override
		public boolean isInProgress() {
			return scaleDetector.isInProgress();
		}
	}
}
