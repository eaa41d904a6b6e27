/*
 * Hosts one page fragment at a time in the content view: onCreate picks the first page from the
 * PAGE extra, defaulting to app.login.HomeFragment, and showFragment swaps pages. A key press goes
 * first to the current page if it implements LoginCallback and falls back to Activity handling
 * when that returns false.
 */
package zty.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import app.login.BaseLoginFragment;

/**
 * 登录界面: 显示SDK的页面, 并把按键交给当前页面。
 */
public class LoginActivity extends Activity {

	/** Intent 参数: 首先显示的页面的类名, 没有时为个人中心 */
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
			String page = getIntent().getStringExtra(PAGE);
			// The named class must extend BaseLoginFragment, or the cast throws
			// ClassCastException.
			showFragment((BaseLoginFragment) Fragment.instantiate(this, page != null ? page : "app.login.HomeFragment"));
		}
	}

	public void showFragment(final BaseLoginFragment fragment) {
		// 每个页面一步, 排在已发给它的消息之后: 紧接着打开的两页 (如保存账号图片, 欢迎) 都各自走完创建。
		// 先移走当前页再加新页: 页面在 Activity 里按 id 找控件, 不能找到上一页的同名控件
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Fragment shown = getFragmentManager().findFragmentById(android.R.id.content);
				if (shown != null) {
					getFragmentManager().beginTransaction().remove(shown).commitAllowingStateLoss();
					// Runs the removal immediately, so the old page's views are gone before the
					// add below.
					getFragmentManager().executePendingTransactions();
				}
				// commitAllowingStateLoss lets a queued swap still run after state was saved; such
				// a change is not restored if the activity is then rebuilt.
				getFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitAllowingStateLoss();
				getFragmentManager().executePendingTransactions();
			}
		});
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
