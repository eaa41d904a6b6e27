package app.model;

/**
 * The password is held as a plain string with no masking. As the hub's loginState it also carries
 * the mode for AutoLoginFragment (0 register, 1 login) and the state 4 of the agreement path.
 */
public class LoginInfo {

		private String password;
		private String account;
		private int mode;
		private int state;
		private int bindMode;
		private boolean loginFlag;

		public String getPassword() {
			return password;
		}

		public String getAccount() {
			return account;
		}

		public void setPassword(String password) {
			this.password = password;
		}

		public void setAccount(String account) {
			this.account = account;
		}

		public int getMode() {
			return mode;
		}

		public void setMode(int mode) {
			this.mode = mode;
		}

		public int getState() {
			return state;
		}

		public void setState(int state) {
			this.state = state;
		}

		public void setBindMode(int bindMode) {
			this.bindMode = bindMode;
		}

		public void setLoginFlag(boolean loginFlag) {
			this.loginFlag = loginFlag;
		}
	}
