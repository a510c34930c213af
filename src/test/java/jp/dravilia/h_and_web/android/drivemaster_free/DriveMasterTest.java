package jp.dravilia.h_and_web.android.drivemaster_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;

import android.app.Notification;
import android.app.NotificationManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polygon;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.util.DataSource;

import standin.SpotServer;

@RunWith(RobolectricTestRunner.class)
public class DriveMasterTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SpotServer server;

	/** A spot on the line of longitude 139.76 that the tests drive north along. */
	static String spot(String id, String driver, String kind, String status, double lat, String direction) {
		return "{\"id\":\"" + id + "\",\"driver_id\":\"" + driver + "\",\"kind\":\"" + kind + "\",\"status\":\"" + status
				+ "\",\"lat\":\"" + lat + "\",\"lng\":\"139.76\",\"direction\":\"" + direction
				+ "\",\"holiday_flg\":\"A\",\"time_zone\":\"00-23\",\"comment\":\"" + id + "\"}";
	}

	/** A stand-in server holding the given spots. */
	static SpotServer serverWith(TemporaryFolder folder, String... spots) throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), ("[" + String.join(",", spots) + "]").getBytes(StandardCharsets.UTF_8));
		return new SpotServer(0, file.getPath());
	}

	SpotServer startServer(String... spots) throws Exception {
		return server = serverWith(folder, spots);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	static void driveNorth(AppHost host, double from, double to) {
		for (double lat = from; lat <= to + 1e-9; lat += 0.001) {
			host.drive(lat, 139.76, 10);
		}
	}

	static ArrayList<String> spoken() {
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		return new ArrayList<String>(shadowOf(tts).getSpokenTextList());
	}

	/** Whether something, such as the legend's scrolling, keeps posting to the main thread. */
	static boolean scrolling() throws InterruptedException {
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		Thread.sleep(200);
		return !shadowOf(Looper.getMainLooper()).isIdle();
	}

	@Test
	public void panelShowsTheLastPosition() throws Exception {
		AppHost host = new AppHost(startServer().getUrl());
		host.drive(35.6800, 139.7600, 12);
		host.drive(35.6810, 139.7600, 7);
		MainView panel = host.activity.findViewById(R.id.mainView);
		assertEquals("7.0", getField(panel, "accuracy"));
		assertEquals(host.activity.getString(R.string.location_service_available), getField(panel, "locationService"));
		assertEquals("WIFI", panel.getNetworkService());
		assertEquals("0", getField(panel, "hitCnt"));
	}

	@Test
	public void spotsAheadAreAnnouncedOnceEach() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("except_rc", true).commit();
		RuntimeEnvironment.getApplication().getSharedPreferences("DriveMasterFreePref", 0).edit()
				.putString("driver_id", "me").commit();
		startServer(spot("1", "other", "o", "a", 35.6880, "90"),
				spot("2", "other", "m", "i", 35.6900, ""),
				spot("3", "other", "w", "a", 35.6860, "270"),
				spot("4", "other", "s", "a", 35.6790, "90"),
				spot("5", "other", "c", "a", 35.6990, "90"),
				spot("6", "other", "rc", "a", 35.6870, "90"),
				spot("7", "me", "a", "a", 35.7100, "90"));
		AppHost host = new AppHost(server.getUrl());
		new ReportDatabase(host.app).insertReport(new ReportDatabase(host.app).getWritableDatabase(), "8", "me", "",
				"", "35.6875", "139.76", "10", "n", "a", "90:270", "A", "00-23", "");

		driveNorth(host, 35.6800, 35.6890);

		// the active spot, the past one and my own; not the one for the other direction, the one
		// behind, the one beyond the alarm distance or the excluded kind
		assertEquals(Arrays.asList("12時接近", "12時接近", "12時接近"), spoken());
		MainView panel = host.activity.findViewById(R.id.mainView);
		assertEquals("3", getField(panel, "hitCnt"));
		assertEquals("2", panel.getRank());
		Notification alert = shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(0);
		assertTrue(alert.extras.getCharSequence(Notification.EXTRA_TITLE).toString().startsWith("ネズミ捕り(過去情報)接近中【12時方向"));
		assertEquals(DriveMaster.class.getName(), shadowOf(alert.contentIntent).getSavedIntent().getComponent().getClassName());

		HanreiView legend = host.activity.findViewById(R.id.hanreiView);
		legend.draw(new Canvas(Bitmap.createBitmap(legend.getWidth(), legend.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals(Arrays.asList("a", "n", "o", "w", "s", "c"), getField(legend, "activeKinds"));
		assertEquals(Arrays.asList("m"), getField(legend, "inactiveKinds"));
		// the legend scrolls only while it is shown
		ViewGroup panels = (ViewGroup) legend.getParent();
		panels.removeView(legend);
		assertEquals(false, scrolling());
		panels.addView(legend);
		assertEquals(true, scrolling());
		GoogleMap map = getField(host.activity, "map");
		ArrayList<Integer> icons = new ArrayList<Integer>();
		for (Marker marker : map.getMarkers()) {
			icons.add(marker.getIcon());
		}
		assertEquals(Arrays.asList(Constants.noticeIconResIds[1], Constants.mySpotIconResIds[6],
				Constants.mySpotIconResIds[8], Constants.iconResIds[0],
				Constants.iconResIds[2], Constants.iconResIds[7], Constants.iconResIds[4]), icons);
		// a shape for each direction, and the night overlay in the shade of the hour here
		assertEquals(8, map.getPolygons().size());
		Polygon overlay = getField(host.activity, "overlay");
		assertEquals(Color.argb(SpotAlertManager.alphaFor(new LatLng(35.689, 139.76)), 0, 0, 33), overlay.getFillColor());
	}

	@Test
	public void alertsCanBeTurnedOffAndOn() throws Exception {
		startServer(spot("1", "other", "o", "a", 35.6880, "90"));
		AppHost host = new AppHost(server.getUrl());
		shadowOf(host.activity).clickMenuItem(3);
		driveNorth(host, 35.6800, 35.6840);
		assertEquals(0, spoken().size());
		assertNull(shadowOf(host.app.getSystemService(NotificationManager.class)).getNotification(0));
		shadowOf(host.activity).clickMenuItem(3);
		driveNorth(host, 35.6850, 35.6860);
		assertEquals(Arrays.asList("12時接近"), spoken());
	}

	@Test
	public void withoutSpeechTheAlarmSounds() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("announce", false).commit();
		ArrayList<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
		startServer(spot("1", "other", "o", "a", 35.6880, "90"));
		AppHost host = new AppHost(server.getUrl());
		driveNorth(host, 35.6800, 35.6820);
		assertEquals(0, spoken().size());
		assertEquals(1, sounds.size());
		assertEquals(DataSource.toDataSource("android.resource://" + host.app.getPackageName() + "/" + R.raw.alarm02, null),
				sounds.get(0).getDataSource());
		assertEquals("1", getField(host.activity.findViewById(R.id.mainView), "hitCnt"));
	}
}
