/*
 * Untyped result listener: success passes any Object, so receivers must cast it.
 */
package app.callback2;

public interface GenericCallback {
    public void onSuccess(Object result);

    public void onError(int errorCode, String errorMsg);
}
