/*
 * No-op ActivityObserver, so a subclass can override only the lifecycle callbacks it needs instead
 * of all four.
 */
package com.tencent.authsdk.activity;

public class EmptyActivityObserver implements ActivityObserver {
	
	@Override
	public void onActivityCreated(ObservableActivity activity) {
	}

	@Override
	public void onActivityDestroyed(ObservableActivity activity) {
	}

	@Override
	public void onActivityStarted(ObservableActivity activity) {
	}

	@Override
	public void onActivityStopped(ObservableActivity activity) {
	}

}
