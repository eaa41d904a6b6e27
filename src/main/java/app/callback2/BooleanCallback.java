/*
 * Single-method listener that receives one boolean result.
 */
package app.callback2;

public interface BooleanCallback {
    public void onResult(boolean flag);
}
