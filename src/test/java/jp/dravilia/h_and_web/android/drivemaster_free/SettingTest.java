/*
 * Checks that choices made on the settings screen reach the main screen and come back after a
 * restart. The first test opens Setting from the main menu and reaches its fragment by reflection.
 * It changes preferences there and passes the result back to the main activity. It then checks the
 * panel's orientation, the alarm distance, the silence over an excluded spot kind, and that a
 * second comment leaves the server's usage count unchanged.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.getField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.SpotServer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private SpotServer server;

	@After
	public void stopServer() {
		if (server != null)
			server.stop();
	}

	@Test
	public void changedSettingsChangeTheMainScreen() throws Exception {
		// One spot of kind o at latitude 35.6880, which the later drive north passes. Excluding
		// kind o must keep it silent.
		server = DriveMasterTest.serverWith(folder, DriveMasterTest.spot("1", "other", "o", "a", 35.6880, "90"));
		AppHost host = new AppHost(server.getUrl());
		ReportTest.comment("m", "a");
		// Baseline: one use after the first comment, while the analytics box is still on.
		assertEquals(1, server.getUsageCount());

		shadowOf(host.activity).clickMenuItem(1);
		Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		Activity setting = Robolectric.buildActivity(Setting.class, request).setup().get();
		Setting.SettingsFragment fragment = getField(setting, "settingsFragment");
		((CheckBoxPreference) fragment.findPreference("horizontal_screen")).setChecked(true);
		((CheckBoxPreference) fragment.findPreference("except_o")).setChecked(true);
		((CheckBoxPreference) fragment.findPreference("google_analitics")).setChecked(false);
		ListPreference alarmDistance = (ListPreference) fragment.findPreference("alarm_distance");
		alarmDistance.setValue("500");
		assertEquals("現在の選択は「500m」です", alarmDistance.getSummary());
		// Given 700, updateSummary returns 300 and shows it in the summary. The alarm distance the
		// main screen later reads is still the 500 set above.
		assertEquals("300", fragment.updateSummary(alarmDistance, "700"));
		assertEquals("現在の選択は「300m」です", alarmDistance.getSummary());
		shadowOf(host.activity).receiveResult(request, shadowOf(setting).getResultCode(), shadowOf(setting).getResultIntent());

		MainView panel = host.activity.findViewById(R.id.mainView);
		assertTrue((Boolean) getField(panel, "horizontalScreen"));
		// Draws once at the panel's own size so the horizontal layout path runs. Passing only
		// needs the draw not to throw.
		panel.draw(new Canvas(Bitmap.createBitmap(panel.getWidth(), panel.getHeight(), Bitmap.Config.ARGB_8888)));
		assertEquals("500", SpotAlertManager.getAlarmDistance());
		DriveMasterTest.driveNorth(host, 35.6800, 35.6870);
		// Nothing is spoken while passing the o spot, because except_o is on.
		assertEquals(0, DriveMasterTest.spoken().size());
		ReportTest.comment("m", "a");
		assertEquals(1, server.getUsageCount());
	}

	@Test
	public void settingsComeBackAfterTheProcessWasKilled() {
		Bundle saved = new Bundle();
		// Saves a first instance's state, then pauses and stops it without destroying it.
		Robolectric.buildActivity(Setting.class).setup().saveInstanceState(saved).pause().stop();
		// a new process: nothing static is set yet
		setStaticField(Setting.class, "appContext", null);
		// Restored from the bundle with appContext null. The summary must still show the default
		// of 1km.
		Activity setting = Robolectric.buildActivity(Setting.class).setup(saved).get();
		Setting.SettingsFragment fragment = getField(setting, "settingsFragment");
		assertEquals("現在の選択は「1km」です", fragment.findPreference("alarm_distance").getSummary());
	}
}
