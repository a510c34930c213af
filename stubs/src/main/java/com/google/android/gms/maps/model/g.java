package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Marker: its icon, and its removal (b). */
public class g {
	private final MarkerOptions options;
	private final List<g> map;

	public g(MarkerOptions options, List<g> map) {
		this.options = options;
		this.map = map;
	}

	public int getIcon() {
		return options.icon;
	}

	/** remove */
	public void b() {
		map.remove(this);
	}
}
