package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Polygon: its fill colour, a(colour) and removal a(). */
public class j {
	private int fillColor;
	private final List<j> map;

	public j(k options, List<j> map) {
		this.fillColor = options.fillColor;
		this.map = map;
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
