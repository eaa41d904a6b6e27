/*
 * Writes a bitmap as a quality-90 JPEG into ImageManager.folder(), replacing any file of the same
 * name. An I/O error is only logged, so the caller gets no sign that nothing was written.
 */
package zty.sdk.image;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a photo as a JPEG file named fileName + ".jpg" in ImageManager's folder.
 */
public class ImageSaver {

	public static void save(Bitmap bitmap, String fileName) {
		File file = new File(ImageManager.folder(), fileName + ".jpg");
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			Log.w("ImageSaver", file.getPath(), e);
		} finally {
			// out stays null when the file could not be opened, and then there is nothing to
			// close.
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
