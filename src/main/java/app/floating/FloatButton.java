/*
 * Shows a draggable floating button that turns a short touch into a click and a drag into a move
 * that ends docked at a screen edge. onTouchEvent records where the touch began and moves the
 * window by the finger's offset once it passes the touch slop. On release it either docks or
 * clicks. dock saves the edge place to FloatingPrefs, and restoreState reads it back.
 */
package app.floating;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;

/**
 * The floating button over the game: an icon that can be dragged, that docks at the nearer side
 * when it is let go and keeps that place through FloatingPrefs. A touch that does not drag is a
 * click for the listener.
 */
public class FloatButton extends FloatingView {
    private WindowManager.LayoutParams params;
    private WindowManager windowManager;
    private FloatingPrefs prefs;
    /**
     * The distance in pixels the finger must move before a touch counts as a drag.
     */
    private int touchSlop;
    private float downX;
    private float downY;
    private int startX;
    private int startY;
    // dragged away from its side and not docked yet
    private boolean expanded;

    /**
     * The button starts at the saved place (FloatingView sets up the params).
     */
    public FloatButton(Activity activity, WindowManager.LayoutParams params, WindowManager windowManager) {
        super(activity, params, windowManager);
        this.params = params;
        this.windowManager = windowManager;
        prefs = new FloatingPrefs(activity);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Puts the button back at its saved place; the popup overlay was laid out with the same params.
     */
    public void restoreState() {
        expanded = false;
        params.x = (int) prefs.getX();
        params.y = (int) prefs.getY();
        // updateViewLayout needs the view to be added to the window manager, so a detached button
        // only gets the new params for its next add.
        if (isAttachedToWindow()) {
            windowManager.updateViewLayout(this, params);
        }
    }

    public void setNoDuplicateClickListener(ClickThrottleListener listener) {
        setOnClickListener(listener);
    }

    /**
     * Called before the button is removed: it answers no more clicks.
     */
    public void release() {
        expanded = false;
        setOnClickListener(null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window moves under the finger, which
                // would shift view-relative ones.
                downX = event.getRawX();
                downY = event.getRawY();
                startX = params.x;
                startY = params.y;
                return true;
            case MotionEvent.ACTION_MOVE:
                int dx = (int) (event.getRawX() - downX);
                int dy = (int) (event.getRawY() - downY);
                // Once expanded is set, the slop no longer applies. With a slop of 16, a move of
                // dx 10 does nothing, dx 20 starts the drag, and a later dx 10 still moves the
                // button.
                if (expanded || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    expanded = true;
                    params.x = startX + dx;
                    params.y = startY + dy;
                    windowManager.updateViewLayout(this, params);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (expanded) {
                    dock();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    performClick();
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the button to the nearer side of the screen at the height it was let go, and saves
     * that place.
     */
    private void dock() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        // This compares the button's centre with the screen's. With a width of 1080 and a 120-wide
        // button, x 400 gives 460 and docks left at 0, while x 500 gives 560 and docks right at
        // 960.
        boolean right = params.x + getWidth() / 2 > screenWidth / 2;
        params.x = right ? screenWidth - getWidth() : 0;
        windowManager.updateViewLayout(this, params);
        prefs.setX(params.x);
        prefs.setY(params.y);
        prefs.setRight(right);
        expanded = false;
    }
}
