/*
 * Reports success or failure, each carrying only a message string.
 */
package app.callback2;

public interface StringCallback {
    public void onSuccess(String message);
    
    public void onFailure(String message);
}
