/*
 * Receives location broadcasts and takes the Location stored under
 * LocationManager.KEY_LOCATION_CHANGED. It wraps the fix in a Message whose Bundle key is
 * "location" and posts it to a handler kept in a static field. Calling setHandler on any instance
 * replaces the handler for every instance, and while no handler is set, fixes are dropped.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * 位置取得用のパーツ
 *
 */
public class LocationReceiver extends BroadcastReceiver {
	public static Handler handler; // staticなので追加する場合は注意。同じフィールドの変数は同じものに入るので排他制御などが必要だったりする
	
	public void setHandler(Handler h){
		handler = h;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Location loc = intent.getExtras().getParcelable(LocationManager.KEY_LOCATION_CHANGED);

		// 受け取った位置をハンドラーへ渡す
		if(handler != null){
			Message m = new Message();
			Bundle b = new Bundle();
			b.putParcelable("location", loc);
			m.setData(b);
			handler.sendMessage(m);
		}
	}

}
