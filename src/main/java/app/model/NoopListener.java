/*
 * onStringEvent has an empty body, so every string event passed in is ignored.
 */
package app.model;

public class NoopListener {
    public void onStringEvent(String event) {}
}
