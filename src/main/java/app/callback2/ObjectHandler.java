/*
 * Single-method handler receiving an untyped response Object, with the same signature as
 * ObjectCallback.
 */
package app.callback2;

public interface ObjectHandler {

    public void onResponse(Object response);

}
