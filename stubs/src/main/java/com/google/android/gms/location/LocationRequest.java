package com.google.android.gms.location;

/** Stand-in for Play services' LocationRequest: the values that LocationManager can use. */
public class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;

	long interval;
	int priority;
	float smallestDisplacement;

	/** create */
	public static LocationRequest c() {
		return new LocationRequest();
	}

	/** setInterval */
	public LocationRequest b(long millis) {
		interval = millis;
		return this;
	}

	/** setFastestInterval: LocationManager has no such limit, so it is not kept. */
	public LocationRequest a(long millis) {
		return this;
	}

	/** setPriority */
	public LocationRequest a(int priority) {
		this.priority = priority;
		return this;
	}

	/** setSmallestDisplacement in metres */
	public LocationRequest a(float meters) {
		smallestDisplacement = meters;
		return this;
	}
}
