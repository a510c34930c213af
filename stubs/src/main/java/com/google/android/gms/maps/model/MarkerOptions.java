package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' MarkerOptions; the icon is a drawable resource id. */
public class MarkerOptions {
	LatLng position;
	String title;
	int icon;

	public MarkerOptions position(LatLng position) {
		this.position = position;
		return this;
	}

	public MarkerOptions title(String title) {
		this.title = title;
		return this;
	}

	public MarkerOptions icon(int drawableId) {
		this.icon = drawableId;
		return this;
	}
}
