/*
 * Keeps the attached photos in one static, mutable list that every screen reads and edits
 * directly. Nothing here enforces MAX, so any cap comes from the callers.
 */
package zty.sdk.image;

import java.util.ArrayList;

/**
 * The photos attached to the feedback form, shared by the form, the album and the gallery.
 */
public class PhotoStore {

	/** The form takes at most this many photos. */
	public static final int MAX = 4;

	public static ArrayList<PhotoItem> photos = new ArrayList<PhotoItem>();
}
