/*
 * Wraps a Google Play services fused-location client and forwards each position fix to one
 * LocationCallback listener. connect starts the API client. When the client reports onConnected,
 * it requests updates with the shared high-accuracy request, so fixes then arrive through
 * onLocationChanged. disconnect cancels the timer, disconnects the client and sends onStop. Set
 * listener before calling connect if onStart must be heard. The listener may stay null, and then
 * events are dropped.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;

import java.util.Timer;

public class LocationHelper implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
	// インターフェース
	public interface LocationCallback{
	    public void onStart();
	    public void onLocation(Location loc);
	    public void onStop();
	}
	public LocationCallback listener = null; 

	private static final LocationRequest locationRequest; // staticなので追加する場合は注意。同じフィールドの変数は同じものに入るので排他制御などが必要だったりする
	
	private GoogleApiClient apiClient;
	
	private Timer timer; 	// Timerオブジェクト
	
	static{
		locationRequest = LocationRequest.create();
		locationRequest.setInterval(2000L); 												// 位置情報の更新を2秒間隔にする
		// The fused provider may deliver fixes as often as every second when other clients already
		// receive them faster than the 2-second interval.
		locationRequest.setFastestInterval(1000L);
		locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);  	// 精度優先(いわゆるGPS。電池使うモード)
		//meterにして繰り返し受け取れる幅を設定できる
		locationRequest.setSmallestDisplacement(30.0F);
	}
	
	public LocationHelper(Context context){
		super();
		GoogleApiClient.Builder builder = new GoogleApiClient.Builder(context);
		builder.addApi(LocationServices.API);
		builder.addConnectionCallbacks(this); // 接続コールバックは自クラス
		builder.addOnConnectionFailedListener(this);  // 接続失敗リスナーも自クラス
		apiClient = builder.build();
		
	}

	/**
	 * listener.onStart fires on every call, including when apiClient.connect() is skipped.
	 */
	public void connect(){
		if(apiClient.isConnected() == false){
			apiClient.connect();
		}
		if(listener != null){
			listener.onStart();
		}
	}
	/**
	 * The timer is cancelled before apiClient.disconnect(), and the listener hears onStop after.
	 */
	public void disconnect(){
		cancelTimer(); // タイマーで必ず終わることにする 事故防止
		apiClient.disconnect();
		if(listener != null){
			listener.onStop();
		}
	}
	@Override
    public void onConnected(Bundle bundle) {
		// Updates are requested only after a successful connection. onConnectionSuspended and
		// onConnectionFailed do nothing, so in those cases no fixes arrive and the listener hears
		// nothing.
		LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this);
    }
	@Override
	public void onConnectionSuspended(int cause) {
	}
	
	@Override
	public void onConnectionFailed(ConnectionResult result) {
	}

	/**
	 * 位置取得用のリスナー
	 */
	@Override
	public void onLocationChanged(Location loc) {
		if(listener != null){
			listener.onLocation(loc);
		}
	}

	static public boolean isGpsEnabled(Context context){ 
		// Reads the comma-separated list of allowed providers from secure settings and returns
		// true when "gps" appears anywhere in it.
		String provider = Settings.Secure.getString(context.getContentResolver(), 
		"location_providers_allowed"); 
		if(provider.indexOf("gps", 0) < 0) 
			return false;
		else 
			return true;
	}

	/**
	 * タイマーのキャンセル 必ず止まっているようにしておく
	 */
	private void cancelTimer() {
		// Safe to call repeatedly: the field is nulled after cancel, so a later call returns at
		// once.
		if(timer == null){
			return;
		}else{
			timer.cancel();
			timer = null;
		}
	}


	@Override
	protected void finalize() throws Throwable{
		super.finalize();
		cancelTimer();
	}

}
