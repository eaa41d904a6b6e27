/*
 * Fills a layout with the current user's account name and password, renders that layout off-screen
 * into a bitmap, and saves it as a timestamped PNG on external storage once the activity is
 * created. It then shows a saved-account notice, which pressing back shows again. contentView, set
 * in onCreateView, is the shared state that the fill and capture steps draw from.
 */
package app.login;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import zty.sdk.activity.LoginActivity;
import app.sdk.utils.ResUtils;

public class SaveAccountFragment extends BaseLoginFragment implements LoginActivity.LoginCallback
{

	private View contentView = null;

	private void fillSavedCredentials()
	{
		final TextView textViewAccount = (TextView) findViewOrNull(ResUtils.getIdId(activity,
				"txt_save_account"));

		final TextView textViewPwd = (TextView) findViewOrNull(ResUtils.getIdId(activity,
				"txt_save_pwd"));
		String text = "";
		// The user name is preferred, and the account is used when the user name is null or empty.
		if (controller.currentUser.getUserName() == null || controller.currentUser.getUserName().equals("")) {
			text = controller.currentUser.getAccount();
		} else {
			text = controller.currentUser.getUserName();
		}
		textViewAccount.setText(text);
		textViewPwd.setText(controller.currentUser.getPassword());

	}

	// Renders the (hidden) layout into a bitmap and saves it as a PNG on external storage.
	@SuppressWarnings("deprecation")
	private void captureScreenshot() {
		contentView.setDrawingCacheEnabled(true);

		Rect statusBarFrame = new Rect();

		activity.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(statusBarFrame);
		Bitmap oriBitmap = null;

		if (contentView != null) {
			// Measuring with UNSPECIFIED on both axes lets the GONE, never-laid-out view take its
			// natural size, and layout gives it those bounds so the drawing cache has something to
			// draw.
			contentView.measure(View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			contentView.layout(0, 0, contentView.getMeasuredWidth(),
					contentView.getMeasuredHeight());

			contentView.buildDrawingCache();
			oriBitmap = contentView.getDrawingCache();
		}
		Bitmap bitmap = null;
		if (oriBitmap != null) {
			// The bitmap is cut to the measured size before the drawing cache is destroyed.
			bitmap = Bitmap.createBitmap(oriBitmap, 0, 0,
					contentView.getMeasuredWidth(),
					contentView.getMeasuredHeight());
			contentView.destroyDrawingCache();
		}

		if (bitmap != null) {
			// Names have one-second resolution, so two captures in the same second write to the
			// same file.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss",
					Locale.US);
			String date = sdf.format(new Date());
			String fileName = Environment.getExternalStorageDirectory() + "/" + date + ".png";
			System.out.println("--------------------" + fileName);
			try {
				FileOutputStream out = new FileOutputStream(fileName);
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.close();
				// The scan broadcast lets gallery apps list the new image.
				getActivity().sendBroadcast(
						new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + fileName)));
				System.out.println("file" + fileName + "outputdone.");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private void showSavedNotice() {
		controller.showMessage(getResources().getString(ResUtils.getStringId(activity, "save_usn_psd")));

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		contentView = inflater.inflate(ResUtils.getLayoutId(activity, "save_usn_psd"), container,
				false);

		// The layout is only rendered off-screen for the screenshot.
		contentView.setVisibility(View.GONE);
		return contentView;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// A repeat count of 0 shows the notice once per press, not for each repeat while the
			// key is held.
			if (event.getRepeatCount() == 0) {
				showSavedNotice();
			}
			break;

		default:
			break;
		}
		return false;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fillSavedCredentials();
		// Filling must come first so the captured image contains the credentials.
		captureScreenshot();

		showSavedNotice();

	}


}
