package zty.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.view.KeyEvent;

import app.login.BaseLoginFragment;

/**
 * 登录界面: 显示SDK的页面, 并把按键交给当前页面。
 */
public class LoginActivity extends Activity {

	/** Intent 参数: 首先显示的页面的类名 */
	public static final String PAGE = "page";

	/** 页面处理按键, 返回 true 表示已处理 */
	public interface LoginCallback {
		boolean onKeyDown(int keyCode, KeyEvent event);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 重建时由 FragmentManager 恢复页面
		if (savedInstanceState == null) {
			showFragment((BaseLoginFragment) Fragment.instantiate(this, getIntent().getStringExtra(PAGE)));
		}
	}

	public void showFragment(BaseLoginFragment fragment) {
		getFragmentManager().beginTransaction().replace(android.R.id.content, fragment).commitAllowingStateLoss();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Fragment page = getFragmentManager().findFragmentById(android.R.id.content);
		if (page instanceof LoginCallback && ((LoginCallback) page).onKeyDown(keyCode, event)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
