package com.google.android.gms.location;

import android.location.LocationManager;

import com.google.android.gms.common.api.GoogleApiClient;

/** Stand-in for Play services' fused location provider: it asks Android's LocationManager. */
public class FusedLocationProviderApi {
	/** High accuracy is the GPS provider, anything else the network. */
	public void requestLocationUpdates(GoogleApiClient client, LocationRequest request, LocationListener listener) {
		String provider = request.priority == LocationRequest.PRIORITY_HIGH_ACCURACY
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
		client.requestLocationUpdates(provider, request.interval, request.smallestDisplacement, listener);
	}
}
