/*
 * Collects activities passed to addActivity so exit() can finish each one and then stop the
 * process; getInstance returns a stored instance, creating it on the first call.
 */
package com.calnevio;

import android.app.Activity;
import android.app.Application;

import java.util.LinkedList;
import java.util.List;

/**
 * 管理所有的Activity
 */
public class MyApp extends Application {

	private List<Activity> activityList = new LinkedList<Activity>();
	private static MyApp app;

	public static MyApp getInstance() {
		if (app == null) {
			app = new MyApp();
		}
		return app;
	}

	public void addActivity(Activity ac) {
		activityList.add(ac);
	}

	public void exit() {
		for (Activity ac : activityList) {
			ac.finish();
		}
		System.exit(0);
	}
}
