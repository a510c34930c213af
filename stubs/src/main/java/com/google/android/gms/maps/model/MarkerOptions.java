package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' MarkerOptions; the icon is kept as its drawable resource id. The
 * stand-in draws no map, so the place and title are not kept.
 */
public class MarkerOptions {
	int icon;

	public MarkerOptions position(LatLng position) {
		return this;
	}

	public MarkerOptions title(String title) {
		return this;
	}

	public MarkerOptions icon(BitmapDescriptor descriptor) {
		this.icon = descriptor.resourceId;
		return this;
	}
}
