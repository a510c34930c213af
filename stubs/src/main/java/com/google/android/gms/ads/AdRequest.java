package com.google.android.gms.ads;

/** Stand-in for an ad request; no ads are fetched. */
public class AdRequest {
	public static class Builder {
		/** addTestDevice */
		public Builder b(String deviceId) {
			return this;
		}

		public AdRequest build() {
			return new AdRequest();
		}
	}
}
