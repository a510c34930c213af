package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Polygon: its points and fill colour, a(colour) and removal a(). */
public class j {
	private final List<LatLng> points;
	private int fillColor;
	private final List<j> map;

	public j(k options, List<j> map) {
		this.points = options.points;
		this.fillColor = options.fillColor;
		this.map = map;
	}

	public List<LatLng> getPoints() {
		return points;
	}

	public int getFillColor() {
		return fillColor;
	}

	/** setFillColor */
	public void a(int color) {
		fillColor = color;
	}

	/** remove */
	public void a() {
		map.remove(this);
	}
}
