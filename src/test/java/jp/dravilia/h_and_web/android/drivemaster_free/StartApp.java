/*
 * Runs the app as a manual driver rather than a check and prints what a person would see. Before
 * AppHost starts, it may store a driver id in the app's preferences. For each position it moves
 * the host, then prints the panel's fields, the legend's kinds, the map's counts, new speech and
 * any new notification. The print method keeps static counters, so each report shows only what
 * changed since the previous position.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.speech.tts.TextToSpeech;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

/**
 * The app's start under Robolectric, its host here. AppHost does the host's part; this delivers
 * the positions given as -Dpositions="lat,lng,accuracy;..." and prints what the main screen shows
 * after each. -Dserver=URL sets the server setting, -Ddriver=ID the driver's id as if this device
 * had made it before.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		if (System.getProperty("driver") != null) {
			RuntimeEnvironment.getApplication().getSharedPreferences("DriveMasterFreePref", 0).edit()
					.putString("driver_id", System.getProperty("driver")).commit();
		}
		// Each MediaPlayer the app creates prints one sound line, whatever it plays.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> System.out.println("  sound: alarm02"));
		AppHost host = new AppHost(System.getProperty("server"));
		System.out.println("DriveMaster started; MainService running");
		// An absent or empty property splits into one empty entry, which is skipped, as is a
		// trailing ';'.
		for (String position : System.getProperty("positions", "").split(";")) {
			if (!position.isEmpty()) {
				String[] values = position.split(",");
				System.out.println("position " + position);
				// Accuracy defaults to 10 when only lat,lng are given. A value that is not a
				// number throws and ends the run.
				host.drive(Double.parseDouble(values[0]), Double.parseDouble(values[1]),
						values.length > 2 ? Float.parseFloat(values[2]) : 10);
				print(host.activity);
			}
		}
	}

	/**
	 * The last notification and the count of texts already printed, kept so each report adds only
	 * new items.
	 */
	private static Notification lastAlert;
	private static int spokenCount;

	private static void print(DriveMaster activity) {
		MainView panel = activity.findViewById(R.id.mainView);
		System.out.println("  panel: rank=" + panel.getRank() + " nickname=" + panel.getNickName()
				+ " location=" + ReflectionHelpers.getField(panel, "locationService")
				+ " network=" + panel.getNetworkService()
				+ " accuracy=" + ReflectionHelpers.getField(panel, "accuracy") + "m"
				+ " warnings=" + ReflectionHelpers.getField(panel, "hitCnt"));
		HanreiView legend = activity.findViewById(R.id.hanreiView);
		GoogleMap map = ReflectionHelpers.getField(activity, "map");
		System.out.println("  legend: active=" + ReflectionHelpers.getField(legend, "activeKinds")
				+ " past=" + ReflectionHelpers.getField(legend, "inactiveKinds")
				+ "  map: markers=" + map.getMarkers().size() + " shapes=" + map.getPolygons().size());
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		// Slices from spokenCount, so only texts spoken since the previous report print.
		for (String text : shadowOf(tts).getSpokenTextList().subList(spokenCount, shadowOf(tts).getSpokenTextList().size())) {
			System.out.println("  spoken: " + text);
		}
		spokenCount = shadowOf(tts).getSpokenTextList().size();
		// Reads notification id 0. It prints only when it is a different object from the one seen
		// last time.
		Notification alert = shadowOf(activity.getSystemService(NotificationManager.class)).getNotification(0);
		if (alert != null && alert != lastAlert) {
			System.out.println("  notification: " + alert.extras.getCharSequence(Notification.EXTRA_TITLE)
					+ " / " + alert.extras.getCharSequence(Notification.EXTRA_TEXT));
		}
		lastAlert = alert;
	}
}
