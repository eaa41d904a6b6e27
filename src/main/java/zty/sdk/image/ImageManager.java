/*
 * Lists the device's image files through the media store and picks the folder that saved photos go
 * to. Both go through the application context that init stores in a static field. images() and
 * folder() dereference that field, so calling either before init throws a NullPointerException.
 */
package zty.sdk.image;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's images for the album and the folder photos are saved to. init is called by the
 * page that attaches photos, before the album or the saver is used.
 */
public class ImageManager {

	private static Context context;

	public static void init(Context ctx) {
		// Keeping the application context rather than the one passed in means the static field
		// does not hold the calling page alive after it closes.
		context = ctx.getApplicationContext();
	}

	/** The image files in the device's media store, newest first. */
	static List<String> images() {
		List<String> paths = new ArrayList<String>();
		Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media.DATA }, null, null,
				MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor means the provider could not be queried; it gives an empty list instead of
		// failing.
		if (cursor == null) {
			return paths;
		}
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				// Rows whose path is null, or whose file no longer exists, are skipped, so every
				// returned path pointed at an existing file when it was listed.
				if (path != null && new File(path).exists()) {
					paths.add(path);
				}
			}
		} finally {
			cursor.close();
		}
		return paths;
	}

	/** The app's own pictures folder. */
	static File folder() {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// getExternalFilesDir returns null when shared storage is unavailable, so the app's
		// internal files directory is used instead.
		if (dir == null) {
			dir = new File(context.getFilesDir(), Environment.DIRECTORY_PICTURES);
		}
		// The folder is created on every call; a folder that already exists is left as it is.
		dir.mkdirs();
		return dir;
	}
}
