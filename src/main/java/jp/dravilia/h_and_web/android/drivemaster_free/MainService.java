/*
 * Runs in the foreground and forwards each location from a LocationHelper as an in-app broadcast.
 * onCreate builds the helper, and onStartCommand registers this service as its listener, connects
 * it, and shows notification 1 while going foreground. onLocation sends the Location under the
 * "location" extra with action "UPDATE_ACTION". onDestroy disconnects the helper and drops its
 * listener.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

public class MainService extends Service implements LocationHelper.LocationCallback {

	private NotificationManager notificationManager;
    private LocationHelper locationTracker;

	@Override
	public IBinder onBind(Intent intent) {
		// 今回は使用しないので null を返す
		return null;
	}

	@Override
	public void onCreate() {
		this.notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
	    this.locationTracker = new LocationHelper(this);
	}

	@Override
	public void onDestroy() {
		if (locationTracker != null) {
	        locationTracker.disconnect();
            locationTracker.listener = null;

	        // 解放
	        locationTracker = null;
		}
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags, final int startId) {
		// Relies on onCreate having built the tracker. Every start command registers the listener
		// and calls connect again.
		locationTracker.listener = this;
        locationTracker.connect();

		// START_STICKY は「強制終了時に再起動を試みる」が引数は null
		String cid = SpotAlertManager.createChannel(this, "起動中通知", NotificationManager.IMPORTANCE_LOW);
		final NotificationCompat.Builder builder = new NotificationCompat.Builder(this, cid);
		builder.setContentTitle("交通違反撲滅委員会FREE");
		builder.setContentText("起動中");
		builder.setSmallIcon(R.drawable.ic_stat_name);

		builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
		final Notification notification = builder.build();
		// The same id 1 is passed to startForeground, so both calls refer to one notification.
		notificationManager.notify(1, notification);
		startForeground(1, notification);

		return START_STICKY;
	}

	@Override
	public void onStart()
	{
	}

	@Override
	public void onLocation(Location location)
	{
		Intent intent = new Intent();
		intent.putExtra("location", location);
		intent.setAction("UPDATE_ACTION");
		// Restricting the broadcast to this package keeps other apps from receiving the location.
		intent.setPackage(getPackageName());
		getBaseContext().sendBroadcast(intent);
	}

	@Override
	public void onStop()
	{
	}
}
