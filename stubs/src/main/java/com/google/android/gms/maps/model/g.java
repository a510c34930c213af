package com.google.android.gms.maps.model;

import java.util.List;

/** Stand-in for Google Maps' Marker: where it is, its title and icon, and its removal (b). */
public class g {
	private final MarkerOptions options;
	private final List<g> map;

	public g(MarkerOptions options, List<g> map) {
		this.options = options;
		this.map = map;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public int getIcon() {
		return options.icon;
	}

	/** remove */
	public void b() {
		map.remove(this);
	}
}
