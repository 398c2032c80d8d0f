/*
 * Exposes the running application through a static field that is set in onCreate and is null
 * before then.
 */
package com.dalretix.teamapp.app;

import android.app.Application;

/**
 * 应用：给没有 Context 的部件（如地图信息窗）提供 Context
 */
public class App extends Application {
	public static App instance;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
	}
}
