package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;

import java.util.ArrayList;

/**
 * Stand-in for Google Maps' GoogleMap: it keeps the camera, the markers and the polygons
 * that are on it, and draws nothing.
 */
public class GoogleMap {
	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private CameraPosition cameraPosition = new CameraPosition.Builder().build();
	private final ArrayList<Marker> markers = new ArrayList<Marker>();
	private final ArrayList<Polygon> polygons = new ArrayList<Polygon>();
	private OnMarkerClickListener markerClickListener;

	public void moveCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	/** The stand-in draws nothing, so the padding changes nothing. */
	public void setPadding(int left, int top, int right, int bottom) {
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public Polygon addPolygon(PolygonOptions options) {
		Polygon polygon = new Polygon(options, polygons);
		polygons.add(polygon);
		return polygon;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		markerClickListener = listener;
	}

	/** A tap on a marker, as the real map reports it. */
	public boolean click(Marker marker) {
		return markerClickListener != null && markerClickListener.onMarkerClick(marker);
	}

	public ArrayList<Marker> getMarkers() {
		return markers;
	}

	public ArrayList<Polygon> getPolygons() {
		return polygons;
	}
}
