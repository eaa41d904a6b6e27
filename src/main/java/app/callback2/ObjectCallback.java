/*
 * Single-method listener receiving an untyped Object result that receivers must cast.
 */
package app.callback2;

public interface ObjectCallback {
    public void onResponse(Object result);
}
