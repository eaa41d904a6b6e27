/*
 * A dialog that shows a message with a single confirm button. The layout and view ids are resolved
 * by name through ResUtils in onCreate. A click on confirm is reported to the listener; the dialog
 * never dismisses itself.
 */
package app.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class TipsDialog extends Dialog implements View.OnClickListener{

	private Activity activity;
	private OnResultListener listener;
	
	private String message;
	private TextView submitView;
	private TextView tipsView;
	
	LayoutInflater inflater;
	
	View rootView;
	
	/**
	 * When true, back presses cannot cancel the dialog.
	 */
	private boolean uncancelable = false;
	
	public TipsDialog(Activity context, String message, int theme, boolean uncancelable, OnResultListener listener) {
		super(context, theme);
		this.activity = context;
		this.listener = listener;
		this.message = message;
		this.uncancelable = uncancelable;
		inflater = LayoutInflater.from(activity);
	}
	
	/**
	 * Must run after setContentView, since findViewById finds nothing before the content is set.
	 */
	private void initViews() {
		if (uncancelable) {
			this.setCancelable(false);
		}
		tipsView = (TextView) findViewById(ResUtils.getIdId(activity, "dialog_tips_content"));
		submitView = (TextView) findViewById(ResUtils.getIdId(activity, "dialog_secret_submit"));
		submitView.setOnClickListener(this);
		
		tipsView.setText(message);
	}

	@Override
	public void onClick(View v) {
		// The id is resolved by name again on each click and compared with the clicked view.
		if(v.getId() == ResUtils.getIdId(activity, "dialog_secret_submit")) {
			if (listener != null) {
				// Always reports true; dismissing the dialog is left to the listener.
				listener.onResult(this, true);
			}
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Inflated with no parent, then set as the dialog's content.
		rootView = inflater.inflate(ResUtils.getLayoutId(activity, "dialog_commom_tips"), null);
		setContentView(rootView);
		initViews();
	}
	
	public static interface OnResultListener {
		public void onResult(Dialog dialog, boolean isOk);
	}
}
