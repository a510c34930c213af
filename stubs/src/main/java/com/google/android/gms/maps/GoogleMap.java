package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.g;
import com.google.android.gms.maps.model.j;
import com.google.android.gms.maps.model.k;

import java.util.ArrayList;

/**
 * Stand-in for Google Maps' GoogleMap: it keeps the camera, the markers (g) and the polygons (j)
 * that are on it, and draws nothing.
 */
public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(g marker);
	}

	private CameraPosition cameraPosition = new CameraPosition.Builder().build();
	private final ArrayList<g> markers = new ArrayList<g>();
	private final ArrayList<j> polygons = new ArrayList<j>();
	private OnMarkerClickListener markerClickListener;

	/** moveCamera */
	public void b(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** The stand-in draws nothing, so the padding changes nothing. */
	public void setPadding(int left, int top, int right, int bottom) {
	}

	/** addMarker */
	public g a(MarkerOptions options) {
		g marker = new g(options, markers);
		markers.add(marker);
		return marker;
	}

	/** addPolygon */
	public j a(k options) {
		j polygon = new j(options, polygons);
		polygons.add(polygon);
		return polygon;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on a marker, as the real map reports it. */
	public boolean click(g marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public ArrayList<g> getMarkers() {
		return markers;
	}

	public ArrayList<j> getPolygons() {
		return polygons;
	}
}
