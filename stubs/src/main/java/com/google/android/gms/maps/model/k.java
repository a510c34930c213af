package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' PolygonOptions: a(points), a(stroke width), a(fill colour). The
 * stand-in draws no map, so only the fill colour is kept.
 */
public class k {
	int fillColor;

	public k a(LatLng... points) {
		return this;
	}

	public k a(float width) {
		return this;
	}

	public k a(int color) {
		fillColor = color;
		return this;
	}
}
