/*
 * Shows a dialog whose body is a WebView loading a given URL, with a title and a confirm button
 * looked up by resource name through ResUtils. The layout is set and the views are bound in
 * onCreate, so a title passed to setDialogTitle must be set before the dialog is first shown.
 * Tapping the confirm button reports acceptance to the listener. The dialog never dismisses
 * itself, so the listener has to.
 */
package app.sdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

public class AgreementDialog extends Dialog implements View.OnClickListener {

	private Context context;
	private AgreementListener listener;
	private String url;
	private String submitText;
	private String titleText;
	private WebView webView;
	private TextView submitView;
	private TextView titleView;

	public AgreementDialog(Context context, int theme, String url, AgreementListener listener) {
		super(context, theme);
		this.context = context;
		this.url = url;
		this.listener = listener;
	}

	private void initViews() {
		webView = (WebView) findViewById(ResUtils.getIdId(context, "content"));
		titleView = (TextView) findViewById(ResUtils.getIdId(context, "title"));
		submitView = (TextView) findViewById(ResUtils.getIdId(context, "submit"));
		submitView.setOnClickListener(this);

		webView.loadUrl(url);
		// Empty or null texts keep whatever the layout already supplies.
		if (!TextUtils.isEmpty(submitText)) {
			submitView.setText(submitText);
		}
		if (!TextUtils.isEmpty(titleText)) {
			titleView.setText(titleText);
		}
	}

	public AgreementDialog setDialogTitle(String title) {
		this.titleText = title;
		return this;
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == ResUtils.getIdId(context, "submit")) {
			if (listener != null) {
				listener.onResult(this, true);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResUtils.getLayoutId(context, "dialog_commom"));
		// Touches outside the window do not cancel the dialog.
		setCanceledOnTouchOutside(false);
		initViews();
	}

	public interface AgreementListener {
		void onResult(Dialog dialog, boolean isAccepted);

	}
}
