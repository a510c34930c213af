/*
 * Tests SpotAlertManager's static state directly. The areas covered are spot filtering into the
 * active, own and past lists, the single index space over those lists, direction texts, time, day
 * and heading matching, sun times, and route parsing and following. setUp clears the lists, stores
 * distance 1000 with kind m excluded, loads those preferences and then sets the origin. Every test
 * depends on that order, since the manager keeps its state in statics.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import static jp.dravilia.h_and_web.android.drivemaster_free.SpotAlertManager.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.maps.model.LatLng;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.json.me.JSONException;
import org.json.me.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpotAlertManagerTest {
	private SharedPreferences preferences;

	/**
	 * Every value, numbers included, is written as a JSON string. Holiday A matches any day, 00-23
	 * spans the day and an empty direction matches any heading, so only distance and kind decide
	 * unless a test overrides a field.
	 */
	static JSONObject spot(String id, String kind, double lat, double lng) throws JSONException {
		return new JSONObject("{\"id\":\"" + id + "\",\"kind\":\"" + kind + "\",\"lat\":\"" + lat + "\",\"lng\":\"" + lng
				+ "\",\"holiday_flg\":\"A\",\"time_zone\":\"00-23\",\"direction\":\"\"}");
	}

	@Before
	public void setUp() {
		initLists();
		preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		preferences.edit().putString("distance", "1000").putBoolean("except_m", true).commit();
		loadPreferences(preferences);
		setOrigin("35.68", "139.76", null);
	}

	@Test
	public void filtersTakeSpotsWithinTheDistanceOfEnabledKindsAtTheirTimes() throws JSONException {
		// The second add of the same id is refused and the list keeps one entry.
		assertTrue(addActiveSpot(spot("1", "o", 35.685, 139.76)));
		assertFalse(addActiveSpot(spot("1", "o", 35.685, 139.76)));
		assertEquals(1, getActiveSpots().size());
		// 0.01 degrees north is about 1.1 km, beyond the 1000 m distance.
		assertFalse(addActiveSpot(spot("2", "o", 35.69, 139.76)));
		// Within range, but kind m is excluded by setUp.
		assertFalse(addActiveSpot(spot("3", "m", 35.681, 139.76)));
		assertFalse(addActiveSpot(spot("4", "o", 35.681, 139.76).put("holiday_flg", "X")));
		// A time band of "all" does not match, so only hour ranges pass.
		assertFalse(addActiveSpot(spot("5", "o", 35.681, 139.76).put("time_zone", "all")));
		assertTrue(addMySpot(spot("6", "w", 35.681, 139.76)));
		assertTrue(addInactiveSpot(spot("7", "w", 35.681, 139.76)));
		// With past_reports off, past spots are refused even when near.
		preferences.edit().putBoolean("past_reports", false).commit();
		loadPreferences(preferences);
		assertFalse(addInactiveSpot(spot("8", "w", 35.681, 139.76)));
		assertEquals(1, getActiveSpots().size());
	}

	@Test
	public void indexesRunThroughPastThenMineThenActive() throws JSONException {
		// Two past, three own and one active spot, so indexes 0-1 are past, 2-4 own and 5 active.
		addInactiveSpot(spot("p1", "o", 35.681, 139.76));
		addInactiveSpot(spot("p2", "o", 35.681, 139.76));
		addMySpot(spot("m1", "o", 35.681, 139.76));
		addMySpot(spot("m2", "o", 35.681, 139.76));
		addMySpot(spot("m3", "o", 35.68898054, 139.76));
		addActiveSpot(spot("a1", "o", 35.681, 139.76));
		assertTrue(isInactiveIndex(1) && !isMySpotIndex(1) && !isActiveIndex(1));
		assertTrue(isMySpotIndex(2) && isMySpotIndex(4) && !isInactiveIndex(4) && !isActiveIndex(4));
		assertTrue(isActiveIndex(5) && !isMySpotIndex(5));
		assertFalse(isInactiveIndex(-1) || isMySpotIndex(-1) || isActiveIndex(-1));
		assertEquals("m1", getSpotByIndex(4).getString("id"));
		assertEquals("a1", getSpotByIndex(5).getString("id"));
		// Past, own and active indexes can all alert when near enough.
		assertTrue(isAlertIndex(0) && isAlertIndex(4) && isAlertIndex(5));
		// m3 lies 999.7 m away: within the limit to be held, but 1000 m when rounded to be alerted
		assertFalse(isAlertIndex(2));
	}

	@Test
	public void clockAndCompassTextsFollowTheHeading() throws JSONException {
		JSONObject east = spot("1", "o", 35.681, 139.77);
		setOrigin("35.681", "139.76", null);
		// false asks for clock form relative to the origin: east gives 3 o'clock, north 12 and
		// south 6. true gives compass points, as 南東 shows.
		assertEquals("3時", distanceDirectionText(east, false));
		assertEquals("12時", distanceDirectionText(spot("2", "o", 35.69, 139.76), false));
		assertEquals("6時", distanceDirectionText(spot("3", "o", 35.67, 139.76), false));
		assertEquals("10時", distanceDirectionText(spot("4", "o", 35.686, 139.75), false));
		assertEquals("南東", distanceDirectionText(spot("5", "o", 35.671, 139.77), true));
		// 0.01 degrees of longitude at latitude 35.681 is 1113.2 m × cos 35.681° ≈ 904 m, which
		// the title shows with the clock direction.
		assertEquals("オービス(マイスポット)接近中【3時方向904m】", buildAlertTitle("M", east));
	}

	@Test
	public void timeBandsDaysAndDirectionsMatch() {
		Calendar now = Calendar.getInstance();
		String hour = String.format("%02d", now.get(Calendar.HOUR_OF_DAY));
		// Wrapping with % 24 keeps 23 + 1 at 00 and 0 − 1 at 23.
		String next = String.format("%02d", (now.get(Calendar.HOUR_OF_DAY) + 1) % 24);
		String previous = String.format("%02d", (now.get(Calendar.HOUR_OF_DAY) + 23) % 24);
		assertTrue(isTimeZoneMatch(hour + "-" + hour));
		// Bands are start-end hours and may wrap past midnight. Next-to-this covers 23 hours and
		// so includes now, while next-to-previous skips the current hour.
		assertTrue(isTimeZoneMatch(next + "-" + hour));
		assertFalse(isTimeZoneMatch(next + "-" + previous));
		assertFalse(isTimeZoneMatch(null));
		boolean weekend = now.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY || now.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY;
		assertTrue(isHolidayMatch("A"));
		// T matches only Saturday and Sunday, F only the other days.
		assertEquals(weekend, isHolidayMatch("T"));
		assertEquals(!weekend, isHolidayMatch("F"));
		assertFalse(isHolidayMatch("X"));
		// Headings are compared around the circle, so 10 and 350 match across north. A tolerance
		// of 0 rejects 90 against 180.
		assertTrue(isDirectionMatch(10, "350") && isDirectionMatch(350, "10") && isDirectionMatch(100, "270:60"));
		assertFalse(isDirectionMatch(90, "180:0"));
		assertTrue(isDirectionMatch(90, ""));
	}

	@Test
	public void sunRisesInTheMorningAndSetsInTheEvening() {
		TimeZone zone = TimeZone.getDefault();
		// Hours are checked in Tokyo local time, and the finally block restores the default zone
		// for other tests.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
		try {
			LatLng tokyo = new LatLng(35.68, 139.76);
			Calendar sunrise = Calendar.getInstance();
			sunrise.setTime(SunTimeCalculator.getSunriseDate(tokyo));
			Calendar sunset = Calendar.getInstance();
			sunset.setTime(SunTimeCalculator.getSunsetDate(tokyo));
			assertTrue(sunrise.get(Calendar.HOUR_OF_DAY) >= 4 && sunrise.get(Calendar.HOUR_OF_DAY) <= 6);
			assertTrue(sunset.get(Calendar.HOUR_OF_DAY) >= 16 && sunset.get(Calendar.HOUR_OF_DAY) <= 19);
			float night = SunTimeCalculator.getNightTimePercentage(tokyo);
			assertTrue(night >= 0 && night <= 1);
			Calendar now = Calendar.getInstance();
			// By day alpha is 0, and more than 20 minutes past sunset or before sunrise it is 95.
			// The twilight margins are left unchecked.
			if (now.after(sunrise) && now.before(sunset)) {
				assertEquals(0, alphaFor(tokyo));
			} else if (now.getTimeInMillis() - sunset.getTimeInMillis() > 20 * 60000
					|| sunrise.getTimeInMillis() - now.getTimeInMillis() > 20 * 60000) {
				assertEquals(95, alphaFor(tokyo));
			}
			// where the clocks are put forward now, the same instant as at that zone's offset kept all year
			TimeZone summer = TimeZone.getTimeZone("Europe/London");
			// London and Sydney keep summer time in opposite halves of the year, so one of them is
			// in daylight time now.
			if (!summer.inDaylightTime(new Date()))
				summer = TimeZone.getTimeZone("Australia/Sydney");
			TimeZone.setDefault(summer);
			long sunriseThere = SunTimeCalculator.getSunriseDate(tokyo).getTime();
			// A fixed zone with the same current offset must give the same instant, within a
			// second, so sun times must not depend on daylight-saving rules.
			TimeZone.setDefault(new SimpleTimeZone(summer.getOffset(System.currentTimeMillis()), "fixed"));
			assertEquals(SunTimeCalculator.getSunriseDate(tokyo).getTime(), sunriseThere, 1000);
		} finally {
			TimeZone.setDefault(zone);
		}
	}

	/**
	 * Two steps, north then east, each with an encoded polyline and HTML instructions whose tags
	 * must be stripped.
	 */
	static final String ROUTE = "{\"routes\":[{\"legs\":[{\"steps\":["
			+ "{\"start_location\":{\"lat\":35.68,\"lng\":139.76},\"end_location\":{\"lat\":35.682,\"lng\":139.76},"
			+ "\"polyline\":{\"points\":\"_wwxE_{_tYgE?gE?\"},\"html_instructions\":\"<b>北</b>へ進む\"},"
			+ "{\"start_location\":{\"lat\":35.682,\"lng\":139.76},\"end_location\":{\"lat\":35.682,\"lng\":139.762},"
			+ "\"polyline\":{\"points\":\"ocxxE_{_tY?gE?gE\"},\"html_instructions\":\"<b>東</b>へ<i>曲がる</i>\"}]}]}]}";

	@Test
	public void routeIsParsedAndFollowedStepByStep() throws JSONException {
		assertEquals(Arrays.asList("38.5,-120.2", "40.7,-120.95", "43.252,-126.453"),
				decodePolyline("_p~iF~ps|U_ulLnnqC_mqNvxq`@"));
		parseRoute(ROUTE);
		// The list repeats points where steps meet, so it can hold duplicates in a row.
		assertEquals(Arrays.asList("35.68,139.76", "35.68,139.76", "35.681,139.76", "35.682,139.76", "35.682,139.76",
				"35.682,139.76", "35.682,139.761", "35.682,139.762", "35.682,139.762"), getRouteCoords());
		// Step points are each step's start plus the last step's end.
		assertEquals(Arrays.asList("35.68,139.76", "35.682,139.76", "35.682,139.762"), getStepPoints());
		assertEquals(0, getRouteIndex());
		// Index 0 means the next instruction is that of the second step, with its tags removed.
		assertEquals("東へ曲がる", getNextInstruction());
		setOrigin("35.6815", "139.76", null);
		// A point on the first leg counts as on the route.
		assertFalse(isClearOfRoute());
		setOrigin("35.682", "139.7625", null);
		// About 45 m east of the route's last point counts as clear.
		assertTrue(isClearOfRoute());
		advanceRouteIndex();
		assertNull(getNextInstruction());
		clearRoute();
		// Clearing resets the index to -1 and leaves nothing to be off.
		assertEquals(-1, getRouteIndex());
		assertTrue(isClearOfRoute());
	}
}
