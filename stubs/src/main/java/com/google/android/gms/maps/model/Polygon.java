package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Polygon: its fill colour, and its removal. */
public class Polygon {
	private int fillColor;
	private final List<Polygon> map;

	public Polygon(PolygonOptions options, List<Polygon> map) {
		this.fillColor = options.fillColor;
		this.map = map;
	}

	public int getFillColor() {
		return fillColor;
	}

	public void setFillColor(int color) {
		fillColor = color;
	}

	public void remove() {
		map.remove(this);
	}
}
