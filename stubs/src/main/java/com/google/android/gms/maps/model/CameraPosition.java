package com.google.android.gms.maps.model;

/** Stand-in for Google Maps' CameraPosition and its Builder (c zoom, a bearing, b tilt). */
public class CameraPosition {
	public final LatLng target;
	public final float zoom;
	public final float bearing;
	public final float tilt;

	CameraPosition(LatLng target, float zoom, float bearing, float tilt) {
		this.target = target;
		this.zoom = zoom;
		this.bearing = bearing;
		this.tilt = tilt;
	}

	public static class Builder {
		private LatLng target = new LatLng(0, 0);
		private float zoom;
		private float bearing;
		private float tilt;

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder c(float zoom) {
			this.zoom = zoom;
			return this;
		}

		public Builder a(float bearing) {
			this.bearing = bearing;
			return this;
		}

		public Builder b(float tilt) {
			this.tilt = tilt;
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target, zoom, bearing, tilt);
		}
	}
}
