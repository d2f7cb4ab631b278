/*
 * Callbacks that ObservableActivity sends to each registered observer after its own create, start,
 * stop and destroy steps.
 */
package com.tencent.authsdk.activity;

public interface ActivityObserver {
	
	public void onActivityCreated(ObservableActivity activity);
	public void onActivityDestroyed(ObservableActivity activity);
	public void onActivityStarted(ObservableActivity activity);
	public void onActivityStopped(ObservableActivity activity);

}
