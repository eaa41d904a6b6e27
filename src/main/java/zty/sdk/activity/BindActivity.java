/*
 * Reuses LoginActivity's page hosting; when the intent names no page, it selects
 * app.login.RealNameAltFragment and sets the controller's closable flag before super.onCreate
 * reads the extra.
 */
package zty.sdk.activity;

import android.os.Bundle;

import app.config.AccountController;

/**
 * 账号升级和实名认证的页面宿主, 与登录界面相同; 未指定页面时为实名认证页 (如登录后的实名页, 可关闭)。
 */
public class BindActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra(PAGE)) {
			getIntent().putExtra(PAGE, "app.login.RealNameAltFragment");
			AccountController.getInstance().closable = true;
		}
		super.onCreate(savedInstanceState);
	}
}
