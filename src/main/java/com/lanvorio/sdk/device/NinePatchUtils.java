/*
 * Loads a raw nine-patch PNG from assets and turns it into a drawable that stretches like a
 * compiled one. decodeNinePatch decodes the image and asks buildNinePatchChunk to turn the
 * one-pixel black border markers into a binary chunk. If the platform accepts the chunk, the
 * border is cropped off and the chunk is set into the bitmap's private mNinePatchChunk field by
 * reflection. loadNinePatchDrawable then reads the padding back out of the chunk to build a
 * NinePatchDrawable. Every int in the chunk is little-endian.
 */
package com.lanvorio.sdk.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;

public class NinePatchUtils {
	/**
	 * Reads a little-endian 32-bit int, the inverse of writeIntAt; for example, bytes 05 00 00 00
	 * give 5.
	 */
	private static int readInt(byte[] bytes, int offset) {
		return ((bytes[offset + 0] & 0xff) | ((bytes[offset + 1] & 0xff) << 8) | ((bytes[offset + 2] & 0xff) << 16) | ((bytes[offset + 3] & 0xff) << 24));
	}

	/**
	 * Fills the padding ints at offsets 12, 16, 20 and 24 (left, right, top, bottom) from the
	 * black marks on the bottom row and right column, corners excluded. Only pure opaque black
	 * counts. For example, with 10 inner pixels black at 2..6, left = 2 and right = 10-6-1 = 3. A
	 * border with no black leaves those bytes unchanged, which from buildNinePatchChunk means
	 * zero.
	 */
	private static void computePadding(Bitmap bitmap, byte[] chunk) {
		int borderHeight = bitmap.getHeight() - 2;
		int borderWidth = bitmap.getWidth() - 2;

		int[] rowpixels = new int[borderWidth];
		bitmap.getPixels(rowpixels, 0, borderWidth, 1, bitmap.getHeight() - 1, borderWidth, 1);
		for (int i = 0; i < borderWidth; ++i) {
			if (Color.BLACK == rowpixels[i]) {
				writeIntAt(chunk, 12, i);
				break;
			}
		}
		for (int i = borderWidth - 1; i >= 0; --i) {
			if (Color.BLACK == rowpixels[i]) {
				writeIntAt(chunk, 16, borderWidth - i - 1);
				break;
			}
		}

		int[] colpixels = new int[borderHeight];
		bitmap.getPixels(colpixels, 0, 1, bitmap.getWidth() - 1, 1, 1, borderHeight);
		for (int i = 0; i < borderHeight; ++i) {
			if (Color.BLACK == colpixels[i]) {
				writeIntAt(chunk, 20, i);
				break;
			}
		}
		for (int i = borderHeight - 1; i >= 0; --i) {
			if (Color.BLACK == colpixels[i]) {
				writeIntAt(chunk, 24, borderHeight - i - 1);
				break;
			}
		}
	}

	private static void writeInt(OutputStream os, int v) throws IOException {
		os.write(0x00ff & (v >> 0));
		os.write(0x00ff & (v >> 8));
		os.write(0x00ff & (v >> 16));
		os.write(0x00ff & (v >> 24));
	}

	/**
	 * Overwrites four bytes in place, starting at offset, with value in little-endian order.
	 */
	private static void writeIntAt(byte[] buffers, int offset, int value) {
		buffers[offset + 0] = (byte) (value >> 0);
		buffers[offset + 1] = (byte) (value >> 8);
		buffers[offset + 2] = (byte) (value >> 16);
		buffers[offset + 3] = (byte) (value >> 24);
	}

	public static Drawable loadNinePatchDrawable(Context context,
			String assetName) {
		try {
			Bitmap bitmap = loadNinePatchBitmap(context, assetName);
			byte[] chunk = bitmap.getNinePatchChunk();
			// A bitmap without a chunk is wrapped as a plain BitmapDrawable with no stretching.
			if (chunk == null) return new BitmapDrawable(bitmap);

			Rect padding = new Rect();
			readPadding(chunk, padding);

			return new NinePatchDrawable(context.getResources(), bitmap, chunk, padding, null);
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, such as a missing asset or a reflection error, yields null rather than
			// an exception.
			return null;
		}
	}
	public static Bitmap decodeNinePatch(InputStream is)
			throws IOException, IllegalAccessException, NoSuchFieldException {
		Bitmap bitmap = BitmapFactory.decodeStream(is);

		byte[] chunk = buildNinePatchChunk(bitmap);
		// If the platform rejects the chunk, the bitmap is returned as decoded, with its marker
		// border still in place.
		if (NinePatch.isNinePatchChunk(chunk)) {
			// Crops one pixel from every side. The source is recycled immediately afterwards, so
			// it must not be used again.
			Bitmap newBitmap = Bitmap.createBitmap(bitmap, 1, 1,
					bitmap.getWidth() - 2, bitmap.getHeight() - 2);
			bitmap.recycle();

			// Throws NoSuchFieldException where the Bitmap class has no field by this name.
			Field mNinePatchChunk = newBitmap.getClass().getDeclaredField(
					"mNinePatchChunk");
			mNinePatchChunk.setAccessible(true);
			mNinePatchChunk.set(newBitmap, chunk);
			return newBitmap;
		} else {
			return bitmap;
		}
	}

	/**
	 * Layout: a 32-byte header, then the x div positions, the y div positions, and one int 1 per
	 * region. Header byte 0 is 1, bytes 1-3 hold the x-div, y-div and region counts, and bytes
	 * 12-27 hold the padding.
	 */
	public static byte[] buildNinePatchChunk(Bitmap bitmap) throws IOException {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();

		// 32-byte chunk header, filled in at the end
		for (int i = 0; i < 32; ++i) {
			// Placeholder bytes; the counts and padding are patched in after all the divs have
			// been written.
			bos.write(0x00);
		}

		// x-axis stretch divs from the top border
		int[] xPixels = new int[width - 2];
		// Reads the top row without its corner pixels, so index 0 is the first inner column.
		bitmap.getPixels(xPixels, 0, width, 1, 0, width - 2, 1);
		int xIdx = 0;
		int prevPixel = 0;
		boolean leadingPadding = false;
		boolean trailingPadding = false;

		if (xPixels[0] == Color.BLACK) {
			leadingPadding = true;
		}
		if (xPixels[xPixels.length - 1] == Color.BLACK) {
			trailingPadding = true;
		}
		// A div position is written at every colour change, starting from prevPixel 0. For
		// example, an inner row of transparent, black, black, transparent gives divs 1 and 3, and
		// a row starting black writes 0 at once.
		for (int i = 0; i < xPixels.length; ++i) {
			if (prevPixel != xPixels[i]) {
				++xIdx;
				writeInt(bos, i);
				prevPixel = xPixels[i];
			}
		}
		// A black run that reaches the right end gets a closing div at the row length, so every
		// run has both a start and an end.
		if (trailingPadding) {
			++xIdx;
			writeInt(bos, xPixels.length);
		}
		// Regions are one more than the divs, minus one for each edge where the black touches the
		// boundary. For example, divs 1 and 3 with neither edge black give 3 regions.
		int xRegions = xIdx + 1;
		if (leadingPadding) {
			--xRegions;
		}
		if (trailingPadding) {
			--xRegions;
		}
		// y-axis stretch divs from the left border
		int[] yPixels = new int[height - 2];
		// The same scheme, read down the left column without its corners.
		bitmap.getPixels(yPixels, 0, 1, 0, 1, 1, height - 2);
		int yIdx = 0;
		prevPixel = 0;
		boolean topPadding = false;
		boolean bottomPadding = false;
		if (yPixels[0] == Color.BLACK) {
			topPadding = true;
		}
		if (yPixels[yPixels.length - 1] == Color.BLACK) {
			bottomPadding = true;
		}

		for (int i = 0; i < yPixels.length; ++i) {
			if (prevPixel != yPixels[i]) {
				++yIdx;
				writeInt(bos, i);
				prevPixel = yPixels[i];
			}
		}
		if (bottomPadding) {
			++yIdx;
			writeInt(bos, yPixels.length);
		}
		int yRegions = yIdx + 1;
		if (topPadding) {
			--yRegions;
		}
		if (bottomPadding) {
			--yRegions;
		}
		int regions = xRegions * yRegions;
		// Writes the int 1 once for each region, x regions times y regions.
		for (int i = 0; i < regions; ++i) {
			writeInt(bos, 1);

		}
		byte[] bits = bos.toByteArray();

		bits[0] = 0x01;
		// Each count is stored in a single byte, so values above 255 do not fit.
		bits[1] = (byte) xIdx;
		bits[2] = (byte) yIdx;
		bits[3] = (byte) (regions);

		// Padding is written last, over the zeroed header bytes, using the bitmap that still has
		// its border.
		computePadding(bitmap, bits);
		return bits;
	}

	/**
	 * 从assets中读取图片文件并解析成Bitmap对象，点九图会去掉一像素边框并附上chunk
	 */
	public static Bitmap loadNinePatchBitmap(Context context, String assetName)
			throws IOException, IllegalAccessException, NoSuchFieldException {
		InputStream is = context.getAssets().open(assetName);
		try {
			return decodeNinePatch(is);
		} finally {
			// The stream is closed whether decoding returns or throws.
			is.close();
		}
	}

	/**
	 * Reads back the four ints written by computePadding into outRect as left, right, top and
	 * bottom.
	 */
	public static void readPadding(byte[] chunk, Rect outRect) {
		outRect.left = readInt(chunk, 12);
		outRect.right = readInt(chunk, 16);
		outRect.top = readInt(chunk, 20);
		outRect.bottom = readInt(chunk, 24);
	}
}
