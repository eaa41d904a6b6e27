/*
 * Listener with one method for reporting an account switch; it holds no state.
 */
package app.callback;

public interface SwitchAccountCallback {

	public void onSwitchAccount();
}
