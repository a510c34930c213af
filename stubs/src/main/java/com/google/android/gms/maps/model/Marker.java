package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Marker: its icon, and its removal. */
public class Marker {
	private final MarkerOptions options;
	private final List<Marker> map;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public int getIcon() {
		return options.icon;
	}

	public void remove() {
		map.remove(this);
	}
}
