package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.Arrays;

/** Stand-in for Google Maps' PolygonOptions: a(points), a(stroke width), a(fill colour). */
public class k {
	final ArrayList<LatLng> points = new ArrayList<LatLng>();
	int fillColor;

	public k a(LatLng... points) {
		this.points.addAll(Arrays.asList(points));
		return this;
	}

	/** The stand-in draws no outline, so the width is not kept. */
	public k a(float width) {
		return this;
	}

	public k a(int color) {
		fillColor = color;
		return this;
	}
}
