/*
 * Picks a fling scroller by platform level and hides the difference behind one small API: create
 * returns an OverScroller-backed wrapper on Gingerbread and later, and a Scroller-backed one
 * before it. Callers start a fling, then call computeScrollOffset repeatedly and read currentX and
 * currentY while it returns true; forceFinished stops the motion early.
 */
package zty.sdk.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.widget.OverScroller;
import android.widget.Scroller;

public abstract class ScrollerCompat {

	public abstract boolean computeScrollOffset();

	public abstract void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY);

	public abstract void forceFinished(boolean finished);

	public abstract int currentX();

	public abstract int currentY();

	/**
	 * Example: SDK_INT 8 is below Gingerbread's 9 and yields LegacyScroller, while 9 or above
	 * yields OverScrollerCompat.
	 */
	public static ScrollerCompat create(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			return new LegacyScroller(context);
		} else {
			return new OverScrollerCompat(context);
		}
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private static class OverScrollerCompat extends ScrollerCompat {

		private OverScroller scroller;

		public OverScrollerCompat(Context context) {
			scroller = new OverScroller(context);
		}

		@Override
		public boolean computeScrollOffset() {
			return scroller.computeScrollOffset();
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY, overX, overY);
		}

		@Override
		public void forceFinished(boolean finished) {
			scroller.forceFinished(finished);
		}

		@Override
		public int currentX() {
			return scroller.getCurrX();
		}

		@Override
		public int currentY() {
			return scroller.getCurrY();
		}
	}

	/**
	 * Fallback for platforms before Gingerbread, where OverScroller does not exist.
	 */
	private static class LegacyScroller extends ScrollerCompat {

		private Scroller scroller;

		public LegacyScroller(Context context) {
			scroller = new Scroller(context);
		}

		@Override
		public boolean computeScrollOffset() {
			return scroller.computeScrollOffset();
		}

		@Override
		public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY, int overX, int overY) {
			// Scroller has no overscroll support, so overX and overY are dropped and the fling
			// stops hard at the min and max bounds.
			scroller.fling(startX, startY, velocityX, velocityY, minX, maxX, minY, maxY);
		}

		@Override
		public void forceFinished(boolean finished) {
			scroller.forceFinished(finished);
		}

		@Override
		public int currentX() {
			return scroller.getCurrX();
		}

		@Override
		public int currentY() {
			return scroller.getCurrY();
		}
	}
}
