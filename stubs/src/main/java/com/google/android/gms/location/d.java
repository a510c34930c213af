package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.f;

/**
 * Stand-in for Play services' LocationServices: c is its API, d its fused location provider,
 * which hands each request on to Android's LocationManager through the client.
 */
public class d {
	public static final Object c = "LocationServices.API";
	public static final FusedLocationApi d = new FusedLocationApi();

	public static class FusedLocationApi {
		/** requestLocationUpdates: high accuracy is the GPS provider, anything else the network. */
		public void a(f client, LocationRequest request, c listener) {
			String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
					? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
			client.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, listener);
		}
	}
}
