/*
 * An ImageView that shows a drawable found by name, whose constructor fills the caller's layout
 * params for a non-focusable overlay placed at the saved position.
 */
package app.floating;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.ImageView;

import app.sdk.utils.ResUtils;

public class FloatingView extends ImageView {
    private int iconResId;
    private FloatingPrefs prefs = null;

    public FloatingView(Context context, WindowManager.LayoutParams params, WindowManager windowManager) {
        super(context);
        iconResId = ResUtils.getDrawableId(context, "float_no_transparent");
        prefs = new FloatingPrefs(context);

        params.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        params.format = PixelFormat.RGBA_8888;
        // Keeps the caller's existing flags; NOT_FOCUSABLE with NOT_TOUCH_MODAL lets key input and
        // touches outside the icon reach the windows behind it.
        params.flags = params.flags
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_FULLSCREEN;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        // With LEFT|TOP gravity, x and y are offsets from the top-left corner; the saved floats
        // are truncated, so 12.7 becomes 12.
        params.x = (int) prefs.getX();
        params.y = (int) prefs.getY();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;

        prefs.isRight();
        setImageResource(iconResId);
    }
}
