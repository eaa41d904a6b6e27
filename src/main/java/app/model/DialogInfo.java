/*
 * Holds a notice type and its message. The type has no setter of its own and is filled through
 * setLoginOverTime.
 */
package app.model;

/**
 * Play-time notice: the server's LoginOverTime is the notice type ("0".."3") that
 * DialogActionCallback switches on.
 */
public class DialogInfo {

	private String type;
	private String message;

	public String getType() {
		return type;
	}

	/**
	 * For example, a reply whose LoginOverTime is "2" makes getType() return "2".
	 */
	public void setLoginOverTime(String loginOverTime) {
		this.type = loginOverTime;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
}
