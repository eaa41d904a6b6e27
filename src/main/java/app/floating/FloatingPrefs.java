/*
 * Stores a floating icon's x and y position and a right-side flag in the private "prefer_floating"
 * preferences file, looking the file up again through the held Context on every get or set.
 */
package app.floating;

import android.content.Context;
import android.content.SharedPreferences;

public class FloatingPrefs {
    private Context context;

    public FloatingPrefs(Context context) {
        this.context = context;
    }

    private SharedPreferences.Editor getEditor() {
        return getPrefs().edit();
    }

    private SharedPreferences getPrefs() {
        return context.getSharedPreferences("prefer_floating", Context.MODE_PRIVATE);
    }

    public float getX() {
        // Returns 0 when no position has been saved yet, so a first-time icon starts at the
        // origin.
        return getPrefs().getFloat("float_x", 0);
    }

    public float getY() {
        return getPrefs().getFloat("float_y", 0);
    }

    public boolean isRight() {
        return getPrefs().getBoolean("is_right", false);
    }

    public void setRight(boolean isRight) {
        SharedPreferences.Editor editor = getEditor();
        editor.putBoolean("is_right", isRight);
        // commit writes synchronously; each setter commits its one key separately.
        editor.commit();
    }

    public void setX(float x) {
        SharedPreferences.Editor editor = getEditor();
        editor.putFloat("float_x", x);
        editor.commit();
    }

    public void setY(float y) {
        SharedPreferences.Editor editor = getEditor();
        editor.putFloat("float_y", y);
        editor.commit();
    }
}
