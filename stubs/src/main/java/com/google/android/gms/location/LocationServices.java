package com.google.android.gms.location;

/**
 * Stand-in for Play services' LocationServices: its API, and its fused location provider, which
 * hands each request on to Android's LocationManager through the client.
 */
public class LocationServices {
	public static final Object API = "LocationServices.API";
	public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}
