/*
 * Drives the route feature from end to end under Robolectric. A Geocoder shadow answers address
 * searches from a static map, and chooseGoal opens the route screen from the main menu, runs the
 * given actions on it and passes its result back to the main activity. The first test then drives
 * the host along the route and checks the spoken turns. Each test assigns server before it acts,
 * so stopServer has a server to stop.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import standin.SpotServer;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = RouteTest.PlaceNames.class)
public class RouteTest {
	/** The device's geocoding service: it knows the places put here. */
	@Implements(Geocoder.class)
	public static class PlaceNames {
		/**
		 * Static and never cleared in this class, so a name stays known after the test that adds
		 * it. Lookups match the whole search string exactly.
		 */
		static final HashMap<String, Address> places = new HashMap<String, Address>();

		@Implementation
		protected List<Address> getFromLocationName(String name, int maxResults) {
			// Returns at most one address and ignores maxResults. An unknown name gives an empty
			// list, which the route screen reports as not found.
			return places.containsKey(name) ? Arrays.asList(places.get(name)) : Collections.<Address>emptyList();
		}
	}

	private SpotServer server;

	@After
	public void stopServer() {
		server.stop();
	}

	/** Opens RouteMap from the main screen's menu, lets the driver choose, and hands back its result. */
	static Intent chooseGoal(AppHost host, java.util.function.Consumer<RouteMap> choose) {
		shadowOf(host.activity).clickMenuItem(2);
		// The intent the main activity started for a result; RouteMap is built from it, so it sees
		// the same extras.
		Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		RouteMap routeMap = Robolectric.buildActivity(RouteMap.class, request).setup().get();
		choose.accept(routeMap);
		Intent result = shadowOf(routeMap).getResultIntent();
		// Delivers RouteMap's result code and intent to the main activity, as the system would.
		// Idling the main looper then runs any work the activity posted in response.
		shadowOf(host.activity).receiveResult(request, shadowOf(routeMap).getResultCode(), result);
		shadowOf(Looper.getMainLooper()).idle();
		return result;
	}

	@Test
	public void chosenGoalGivesARouteWhoseNextTurnIsSpoken() throws Exception {
		server = new SpotServer(0, null);
		AppHost host = new AppHost(server.getUrl());
		// A first fix with accuracy 8 before the route screen opens, so the route starts from
		// 35.680,139.76.
		host.drive(35.680, 139.76, 8);
		Intent result = chooseGoal(host, routeMap -> {
			EditText address = routeMap.findViewById(R.id.addressEdit);
			// With the address field still empty, the search only shows a prompt toast.
			routeMap.onClickSearchButton(null);
			assertEquals("地点を検索する文字を入力してください", ShadowToast.getTextOfLatestToast());
			address.setText("どこにもない町");
			routeMap.onClickSearchButton(null);
			assertEquals("地点が見つかりませんでした", ShadowToast.getTextOfLatestToast());
			Address station = new Address(Locale.JAPAN);
			station.setLatitude(35.690);
			station.setLongitude(139.770);
			PlaceNames.places.put("東京駅", station);
			address.setText("東京駅");
			routeMap.onClickSearchButton(null);
			Button toll = routeMap.findViewById(R.id.tollButton);
			// One click switches the toll button to the local-roads label, and the result then
			// carries use_highways false.
			toll.performClick();
			assertEquals("一般道優先", toll.getText().toString());
			routeMap.onClickGoalButton(null);
		});
		// The extras default to 0, 0 and true, so a missing extra fails this comparison instead of
		// passing by chance.
		assertEquals(Arrays.asList(35.690, 139.770, false), Arrays.asList(result.getDoubleExtra("goal_lat", 0),
				result.getDoubleExtra("goal_lng", 0), result.getBooleanExtra("use_highways", true)));

		DriveMasterTest.driveNorth(host, 35.681, 35.690);
		// Steps east by 0.001 from 139.761. The bound 139.7705 leaves room for floating-point
		// drift, so the last fix is about 139.770, the goal's longitude, after ten steps.
		for (double lng = 139.761; lng < 139.7705; lng += 0.001) {
			host.drive(35.690, lng, 8);
		}
		// Exactly one instruction is spoken over the whole drive.
		assertEquals(Arrays.asList("東へ曲がる"), DriveMasterTest.spoken());

		// from elsewhere, the saved goal comes back by the previous-goal button, with the toll choice
		host.drive(35.700, 139.780, 8);
		result = chooseGoal(host, routeMap -> {
			routeMap.onClickPreGoalButton(null);
			assertEquals("一般道優先", ((Button) routeMap.findViewById(R.id.tollButton)).getText().toString());
			routeMap.onClickGoalButton(null);
		});
		// Compared with a tolerance, since the latitude passes through a double extra and a saved
		// goal.
		assertEquals(35.690, result.getDoubleExtra("goal_lat", 0), 1e-9);
		host.drive(35.699, 139.780, 8);
		// The spoken list still holds the first route's turn, so the new turn is appended after
		// it.
		assertEquals(Arrays.asList("東へ曲がる", "西へ曲がる"), DriveMasterTest.spoken());
	}

	@Test
	public void backBeforeTheMapHasLoadedReturnsNoGoal() throws Exception {
		server = new SpotServer(0, null);
		AppHost host = new AppHost(server.getUrl());
		host.drive(35.680, 139.76, 8);
		shadowOf(host.activity).clickMenuItem(2);
		Intent request = shadowOf(host.activity).getNextStartedActivityForResult().intent;
		// Only create() runs, so the map never loads. The goal button then finishes with
		// RESULT_CANCELED and no goal.
		RouteMap routeMap = Robolectric.buildActivity(RouteMap.class, request).create().get();
		routeMap.onClickGoalButton(null);
		assertTrue(routeMap.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(routeMap).getResultCode());
	}
}
