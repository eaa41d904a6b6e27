/*
 * Shows the purchase-record web page by reusing RealNameFragment2 with a different URL and title.
 * A click on the real-name entry, its icon or its text opens a new RealNameFragment2 with message
 * 7 queued. Other clicks go to the parent, and going back opens HomeFragment.
 */
package app.login;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.sdk.utils.ResUtils;

/**
 * 消费记录 (个人中心的消费记录): 菜单的网页, 布局和页签同 RealNameFragment2, 载入 pageUrl (后接用户名和游戏编号);
 * 实名认证打开 RealNameFragment2 (返回编号 7); 返回个人中心。
 */
public class RecordFragment extends RealNameFragment2 {

	/** 消费记录网页的地址 */
	public static String pageUrl = "http://gm.game-sdk.example:8088/portal/payRecord/index.do";

	@Override
	protected String pageUrl() {
		return pageUrl;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		((TextView) findViewOrNull(ResUtils.getIdId(activity, "txt_title"))).setText(ResUtils.getStringId(activity, "record_title"));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == ResUtils.getIdId(activity, "lin_smrz") || v.getId() == ResUtils.getIdId(activity, "img_smrz") || v.getId() == ResUtils.getIdId(activity, "txt_smrz")) {
			RealNameFragment2 fragment = new RealNameFragment2();
			// The message is queued on the new fragment's handler before the fragment is opened.
			fragment.handler.sendEmptyMessage(7);
			openFragment(fragment);
		} else {
			super.onClick(v);
		}
	}

	@Override
	public void goBack() {
		openFragment(new HomeFragment());
	}
}
