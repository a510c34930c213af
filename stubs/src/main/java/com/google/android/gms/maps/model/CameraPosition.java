package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' CameraPosition and its Builder. The stand-in
 * draws no map, so only the target is kept.
 */
public class CameraPosition {
	public final LatLng target;

	CameraPosition(LatLng target) {
		this.target = target;
	}

	public static class Builder {
		private LatLng target = new LatLng(0, 0);

		public Builder target(LatLng target) {
			this.target = target;
			return this;
		}

		public Builder zoom(float zoom) {
			return this;
		}

		public Builder bearing(float bearing) {
			return this;
		}

		public Builder tilt(float tilt) {
			return this;
		}

		public CameraPosition build() {
			return new CameraPosition(target);
		}
	}
}
