/*
 * Process-wide singleton that keeps activities in one list in the order they were added.
 * getInstance is synchronized, so concurrent first calls share one instance.
 */
package base.ui.app.stack;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录支付过程中打开的Activity
 */
public class ActivityStack {
	private static ActivityStack instance;
	private final List<Activity> activities = new ArrayList<Activity>();

	private ActivityStack() {
	}

	public static synchronized ActivityStack getInstance() {
		if (instance == null) {
			instance = new ActivityStack();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}
}
