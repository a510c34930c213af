package com.google.android.gms.ads;

/** Stand-in for an ad request; no ads are fetched. */
public class AdRequest {
	public static class Builder {
		public Builder addTestDevice(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
