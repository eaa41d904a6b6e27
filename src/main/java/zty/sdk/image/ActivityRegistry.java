/*
 * A static mutable list of activities shared by every caller, with no logic of its own to add or
 * remove entries.
 */
package zty.sdk.image;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activities of the photo flow, kept by the pages that open it.
 */
public class ActivityRegistry {

	public static List<Activity> activities = new ArrayList<Activity>();
}
