package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' PolygonOptions. The stand-in draws no map, so only the fill colour is
 * kept.
 */
public class PolygonOptions {
	int fillColor;

	public PolygonOptions add(LatLng... points) {
		return this;
	}

	public PolygonOptions strokeWidth(float width) {
		return this;
	}

	public PolygonOptions fillColor(int color) {
		fillColor = color;
		return this;
	}
}
