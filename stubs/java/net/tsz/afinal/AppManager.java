/** Stand-in for the afinal library's AppManager: a singleton list of open activities that can finish them all. */
package net.tsz.afinal;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * addActivity here skips null and already-listed activities, whereas afinal's pushes every
 * activity onto its stack unchecked.
 */
public class AppManager {
	private static final AppManager INSTANCE = new AppManager();
	private final List<Activity> activities = new ArrayList<Activity>();

	private AppManager() {
	}

	public static AppManager getAppManager() {
		return INSTANCE;
	}

	public synchronized void addActivity(Activity activity) {
		if (activity != null && !activities.contains(activity)) activities.add(activity);
	}

	public synchronized void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public void finishAllActivity() {
		List<Activity> copy;
		synchronized (this) {
			copy = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (Activity a : copy) {
			if (!a.isFinishing()) a.finish();
		}
	}
}
