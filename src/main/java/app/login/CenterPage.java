/*
 * Base for simple personal-center pages that show the fixed title and notice given to the
 * constructor, and leave through the page that back() returns. Subclasses supply back() and may
 * swap the layout or handle extra clicks, passing the rest up to onClick here.
 */
package app.login;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.sdk.utils.ResUtils;
import zty.sdk.activity.LoginActivity;

/**
 * 个人中心里只有标题、说明和返回的页面 (layout center_page); 返回、返回键都打开 back() 给的页面。
 */
public abstract class CenterPage extends BaseLoginFragment implements View.OnClickListener, LoginActivity.LoginCallback {

	private String title;
	private String notice;

	/**
	 * Both texts are shown unchanged in onActivityCreated.
	 */
	protected CenterPage(String title, String notice) {
		this.title = title;
		this.notice = notice;
	}

	/** 返回时打开的页面 */
	protected abstract BaseLoginFragment back();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(ResUtils.getLayoutId(activity, "center_page"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_title"))).setText(title);
		((TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_notice"))).setText(notice);
		// Only lin_back gets this listener here, so any click reaching this onClick is treated as
		// going back.
		findViewOrNull(ResUtils.getIdId(activity, "lin_back")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		openFragment(back());
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeated back events are consumed too, and each one opens a new instance of the back
		// page.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			openFragment(back());
			return true;
		}
		return false;
	}
}
