/*
 * Keeps the running Application in a static field so other code can reach it through getInstance,
 * and holds a screen width set through setWidth.
 */
package com.calnevio;

import android.app.Application;

/**
 * 应用的Application，保存全局数据（如屏幕宽度）
 */
public class AppApplication extends Application {

	private static AppApplication instance;

	/**
	 * 屏幕宽度（像素），由主界面启动时写入
	 */
	private int width;

	@Override
	public void onCreate() {
		super.onCreate();
		// getInstance returns null until this line has run.
		instance = this;
	}

	public static AppApplication getInstance() {
		return instance;
	}

	public void setWidth(int width) {
		this.width = width;
	}
}
