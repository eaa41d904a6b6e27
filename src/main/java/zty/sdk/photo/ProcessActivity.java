/*
 * Runs without a layout: onCreate decodes the picture, writes it, sets a result and finishes, all
 * in one pass. The caller sees only the result code and, on RESULT_OK, the file left in
 * AccountController's processedImage field. The decode reuses PhotoItem.ensureLoaded, so the long
 * side is at most 1024 pixels.
 */
package zty.sdk.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.config.AccountController;
import zty.sdk.image.PhotoItem;

/**
 * Prepares a picture for upload: the image at the extra "path" is decoded scaled down as an attached
 * photo is (PhotoItem) and saved as a JPEG in the cache. The file is handed on through the hub's
 * processedImage with RESULT_OK; an image that can't be read gives RESULT_CANCELED.
 */
public class ProcessActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The output has a fixed name in the cache directory, so each run overwrites the previous
		// output.
		File out = new File(getCacheDir(), "processed_image.jpg");
		if (process(getIntent().getStringExtra("path"), out)) {
			// The shared field is set before setResult and finish, so it already names the new
			// file when the caller handles RESULT_OK. On failure the field is left as it was.
			AccountController.getInstance().processedImage = out;
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	private static boolean process(String path, File out) {
		// A path extra that is absent gives RESULT_CANCELED without touching the file system.
		if (path == null) {
			return false;
		}
		PhotoItem picture = new PhotoItem();
		picture.setPath(path);
		picture.ensureLoaded();
		Bitmap bitmap = picture.getBitmap();
		if (bitmap == null) {
			return false;
		}
		try {
			FileOutputStream stream = new FileOutputStream(out);
			try {
				// compress's own boolean becomes the result, so an encode that fails also cancels.
				// The inner finally closes the stream on either outcome.
				return bitmap.compress(Bitmap.CompressFormat.JPEG, 90, stream);
			} finally {
				stream.close();
			}
		} catch (IOException e) {
			// An IOException from opening or closing the stream is logged with the path and
			// reported as a failure.
			Log.w("ProcessActivity", path, e);
			return false;
		}
	}
}
