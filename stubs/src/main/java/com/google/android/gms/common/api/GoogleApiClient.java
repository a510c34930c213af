package com.google.android.gms.common.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;

/**
 * Stand-in for Play services' API client, its builder and its connection callbacks. It connects
 * at once and hands location requests on to Android's LocationManager.
 */
public class GoogleApiClient {
	public interface ConnectionCallbacks {
		void onConnected(Bundle connectionHint);
		void onConnectionSuspended(int cause);
	}

	public interface OnConnectionFailedListener {
		void onConnectionFailed(ConnectionResult result);
	}

	public static class Builder {
		private final Context context;
		private final ArrayList<ConnectionCallbacks> callbacks = new ArrayList<ConnectionCallbacks>();

		public Builder(Context context) {
			this.context = context;
		}

		/** The stand-in serves only location and needs no setup for it. */
		public Builder addApi(Object api) {
			return this;
		}

		public Builder addConnectionCallbacks(ConnectionCallbacks callback) {
			callbacks.add(callback);
			return this;
		}

		/** The stand-in never fails to connect, so the listener is never called. */
		public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
			return this;
		}

		public GoogleApiClient build() {
			return new GoogleApiClient(context, callbacks);
		}
	}

	private final Context context;
	private final ArrayList<ConnectionCallbacks> callbacks;
	private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean connected;

	private GoogleApiClient(Context context, ArrayList<ConnectionCallbacks> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	public boolean isConnected() {
		return connected;
	}

	/** The callbacks hear onConnected at once. */
	public void connect() {
		connected = true;
		for (ConnectionCallbacks callback : callbacks) {
			callback.onConnected(null);
		}
	}

	/** Every location request made through this client is removed. */
	public void disconnect() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (LocationListener listener : listeners) {
			manager.removeUpdates(listener);
		}
		listeners.clear();
		connected = false;
	}

	/** Used by the fused location stand-in: updates arrive on the main thread. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final com.google.android.gms.location.LocationListener callback) {
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.onLocationChanged(location);
			}
		};
		listeners.add(listener);
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
				provider, minTime, minDistance, listener, Looper.getMainLooper());
	}
}
