/*
 * Holds one attached photo: its source path, its decoded bitmap and the Base64 text cached by
 * whoever encodes it. The plain setters change any one of these without touching the others.
 * ensureLoaded fills the bitmap from the path only when no bitmap is held, and it decodes in two
 * passes so that a large file is never read at full size.
 */
package zty.sdk.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One attached photo: a bitmap from the camera, or a file picked in the album that is decoded on
 * first use. The Base64 text is kept once encoded.
 */
public class PhotoItem {

	/** Long side in pixels a picked file is decoded to at most. */
	private static final int MAX_SIDE = 1024;

	private String path;
	private Bitmap bitmap;
	private String base64;

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public String getBase64() {
		return base64;
	}

	public void setBase64(String base64) {
		this.base64 = base64;
	}

	/**
	 * Decodes the picked file when there is no bitmap yet, scaled down by powers of two until its
	 * long side fits MAX_SIDE.
	 */
	public void ensureLoaded() {
		// A bitmap that is already set, such as a camera shot, wins over the path, and with
		// neither there is nothing to load.
		if (bitmap != null || path == null) {
			return;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first pass reads only outWidth and outHeight and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the integer-divided long side fits. For 4000x3000: 4000 > 1024,
		// then 2000 > 1024, then 1000 fits, so the sample is 4 and the result is about 1000x750. A
		// file whose bounds cannot be read reports -1 and never enters the loop.
		while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		// decodeFile returns null for an unreadable file, which leaves bitmap null, so a later
		// call tries again.
		bitmap = BitmapFactory.decodeFile(path, options);
	}
}
