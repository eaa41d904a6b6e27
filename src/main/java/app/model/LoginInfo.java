package app.model;

/**
 * The password is held as a plain string with no masking.
 */
public class LoginInfo {

		private String password;
		private String account;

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
	}
