package zty.sdk.activity;

import android.os.Bundle;

/**
 * 账号升级和实名认证的页面宿主, 与登录界面相同; 未指定页面时为实名认证页。
 */
public class BindActivity extends LoginActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (!getIntent().hasExtra(PAGE)) {
			getIntent().putExtra(PAGE, "app.login.RealNameAltFragment");
		}
		super.onCreate(savedInstanceState);
	}
}
