package com.google.android.gms.common.api;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import java.util.ArrayList;

import b.a.b.a.b.ConnectionFailedListener;

/**
 * Stand-in for Play services' API client (f), its builder (f.a) and its connection callbacks
 * (f.b, f.c). It connects at once and hands location requests on to Android's LocationManager.
 */
public class f {
	public interface b {
		void g(android.os.Bundle connectionHint);
		void b(int cause);
	}

	public interface c extends ConnectionFailedListener {
	}

	public static class a {
		private final Context context;
		private final ArrayList<b> callbacks = new ArrayList<b>();

		public a(Context context) {
			this.context = context;
		}

		/** Adds an API; the stand-in serves only location and needs no setup for it. */
		public a a(Object api) {
			return this;
		}

		public a a(b callback) {
			callbacks.add(callback);
			return this;
		}

		/** The stand-in never fails to connect, so the listener is never called. */
		public a a(c listener) {
			return this;
		}

		public f a() {
			return new f(context, callbacks);
		}
	}

	private final Context context;
	private final ArrayList<b> callbacks;
	private final ArrayList<LocationListener> listeners = new ArrayList<LocationListener>();
	private boolean connected;

	private f(Context context, ArrayList<b> callbacks) {
		this.context = context;
		this.callbacks = callbacks;
	}

	/** isConnected */
	public boolean d() {
		return connected;
	}

	/** connect: the callbacks hear onConnected at once. */
	public void a() {
		connected = true;
		for (b callback : callbacks) {
			callback.g(null);
		}
	}

	/** disconnect: every location request made through this client is removed. */
	public void b() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		for (LocationListener listener : listeners) {
			manager.removeUpdates(listener);
		}
		listeners.clear();
		connected = false;
	}

	/** Used by the fused location stand-in: updates arrive on the main thread. */
	public void requestLocationUpdates(String provider, long minTime, float minDistance,
			final com.google.android.gms.location.c callback) {
		LocationListener listener = new LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				callback.a(location);
			}
		};
		listeners.add(listener);
		((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).requestLocationUpdates(
				provider, minTime, minDistance, listener, Looper.getMainLooper());
	}
}
