/*
 * BaseActivity that tells its registered observers about its create, start, stop and destroy
 * steps, each time after the framework and BaseActivity have handled the step.
 */
package com.tencent.authsdk.activity;

import android.os.Bundle;

import java.util.ArrayList;

public abstract class ObservableActivity extends BaseActivity {
	
	private final ArrayList<ActivityObserver> observers = new ArrayList<ActivityObserver>();
	
	public void addObserver(ActivityObserver observer) {
		// Duplicates, compared by equals, are ignored, so an observer gets each event once.
		if ( observers.contains(observer) ) return;
		observers.add(observer);
	}
	
	public void removeObserver(ActivityObserver observer) {
		observers.remove(observer);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Observers added after this point miss the create event. Adding or removing observers
		// inside a callback would break this iteration.
		for (ActivityObserver observer: observers) {
			observer.onActivityCreated(this);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (ActivityObserver observer: observers) {
			observer.onActivityDestroyed(this);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		for (ActivityObserver observer: observers) {
			observer.onActivityStarted(this);
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		for (ActivityObserver observer: observers) {
			observer.onActivityStopped(this);
		}
	}
	
}
