package com.google.android.gms.common;

/** Stand-in for Play services' connection result, handed to a failed-connection listener. */
public class ConnectionResult {
}
