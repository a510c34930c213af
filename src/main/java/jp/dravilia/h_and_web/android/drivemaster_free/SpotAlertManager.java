/*
 * Keeps the app's shared alert state in static fields and offers the logic around it. That state
 * is the last two positions, the user's preferences, lists of JSON spot reports and a parsed
 * driving route. Reports are filtered by distance, day type, hour band and kind. The class decides
 * which ones should alert and turns them into headline text, notifications, an alarm sound or
 * speech. initLists must run before any list method, loadPreferences before distance filtering,
 * and setOrigin before anything that measures from the current position. Three of the lists are
 * viewed through one combined index: inactive spots first, then my spots, then active spots.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.speech.tts.TextToSpeech;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

import org.json.me.JSONArray;
import org.json.me.JSONException;
import org.json.me.JSONObject;

public class SpotAlertManager {


	/**
	 * The report lists hold JSON spots. activeSpots, mySpots and inactiveSpots are filled one at a
	 * time by the add methods and read through the combined index. midSpots, pastSpots and
	 * routeSpots are filled in bulk by loadSpotLists. All of them are null until initLists runs
	 * and become null again after releaseAll.
	 */
	private static DriveReportList activeSpots;
	private static DriveReportList midSpots;
	private static DriveReportList pastSpots;
	private static DriveReportList routeSpots;
	/**
	 * Only the sizes of these lists are read here. findStepIndex and totalDistanceCount stack them
	 * in the order past, mid, no. findSpotIndex subtracts each size from the size of the matching
	 * spot list.
	 */
	private static ArrayList<Float> distancesNo;
	private static ArrayList<Float> distancesMid;
	private static ArrayList<Float> distancesPast;
	private static DriveReportList inactiveSpots;
	private static DriveReportList mySpots;
	/**
	 * Ids already reported as new by addMySpot or addActiveSpot. Both methods share this list, so
	 * a spot counts as new only once across the two.
	 */
	private static ArrayList<String> shownIds;
	/**
	 * Coordinates are kept as decimal strings and parsed on each use. A null origin makes every
	 * distance method fail inside Double.valueOf, so setOrigin must run first.
	 */
	private static String originLat;
	private static String originLng;
	/**
	 * These stay null until setOrigin has been called twice. Until then, direction text falls back
	 * to compass points.
	 */
	private static String previousLat;
	private static String previousLng;
	private static String distanceLimit;
	private static String alarmDistance;
	private static boolean pastReports;
	private static boolean announce;
	private static boolean horizontalScreen;
	private static boolean alarmOff;
	/**
	 * True hides reports of that kind. The slots follow the order of Constants.kindCodes, and the
	 * fixed length of ten limits how many kinds loadPreferences can fill.
	 */
	private static boolean[] exceptFlags = new boolean[]{false,false,false,false,false,
			false,false,false,false,false};
	private static boolean googleAnalytics = true;

	/**
	 * Icon arrays handed in by the UI through the setters and returned unchanged by the getters.
	 */
	private static TypedArray iconsMain;
	private static TypedArray iconsMap;
	private static TypedArray iconsAlt;
	private static TypedArray iconsPast;
	
	public static void logDebug (String msg) {
	}
	
	/**
	 * Builds a local-time stamp as year-MM-dd HH:mm:ss, with every field after the year
	 * zero-padded to two digits. Calendar.MONTH counts from 0, hence the +1, so January prints as
	 * 01.
	 */
	public static String currentTimestamp () {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int date = cal.get(Calendar.DATE);
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		int second = cal.get(Calendar.SECOND);

		return year + "-"+ String.format("%1$02d", month+1) + "-" + String.format("%1$02d", date) + " " + String.format("%1$02d", hour) + ":" + String.format("%1$02d", minute) + ":" + String.format("%1$02d", second);
	}

	public static void setIconsMain (TypedArray ta) {
		SpotAlertManager.iconsMain = ta;
	}

	public static void setIconsAlt (TypedArray ta) {
		SpotAlertManager.iconsAlt = ta;
	}
	
	public static void setIconsMap (TypedArray ta) {
		SpotAlertManager.iconsMap = ta;
	}
	
	public static void setIconsPast (TypedArray ta) {
		SpotAlertManager.iconsPast = ta;
	}
	
	/**
	 * These getters dereference the report objects, so they throw NullPointerException before
	 * initLists or after releaseAll.
	 */
	public static ArrayList<JSONObject> getActiveSpots () {
		return activeSpots.getReports();
	}
	
	/**
	 * Moves the current origin into the previous fields before storing the new one. This keeps the
	 * last two fixes, which clockDirection uses to work out the heading.
	 */
	public static void setOrigin (String lat,String lng,String provider) {
		SpotAlertManager.previousLat = SpotAlertManager.originLat;
		SpotAlertManager.previousLng = SpotAlertManager.originLng;
		SpotAlertManager.originLat = lat;
		SpotAlertManager.originLng = lng;
	} 
	
	public static ArrayList<JSONObject> getMidSpots () {
		return midSpots.getReports();
	}
	
	public static ArrayList<JSONObject> getInactiveSpots () {
		return inactiveSpots.getReports();
	}
	
	public static ArrayList<JSONObject> getPastSpots () {
		return pastSpots.getReports();
	}

	public static ArrayList<JSONObject> getMySpots () {
		return mySpots.getReports();
	}

	public static ArrayList<JSONObject> getRouteSpots () {
		return routeSpots.getReports();
	}
	
	public static TypedArray getIconsMap () {
		return iconsMap;
	}

	public static TypedArray getIconsPast () {
		return iconsPast;
	}
	
	public static String getOriginLat () {
		return originLat;
	}
	
	public static String getOriginLng () {
		return originLng;
	}

	public static TypedArray getIconsMain () {
		return iconsMain;
	}

	public static TypedArray getIconsAlt () {
		return iconsAlt;
	}

	public static boolean isPastReports () {
		return pastReports;
		
	}
	public static boolean isAnnounce () {
		return announce;
		
	}
	public static String getDistanceLimit () {
		return distanceLimit;
	}

	public static String getAlarmDistance () {
		return alarmDistance;
	}

	public static boolean isGoogleAnalytics () {
		return googleAnalytics;
	}

	/**
	 * Called from the sub-screens' onStart: one usage ping, unless the driver turned them off.
	 */
	public static void onActivityStart () {
		if (isGoogleAnalytics()) {
			new PingTask().execute(DriveMaster.getServerUrl() + "usage");
		}
	}

	/**
	 * Adds the report when my spots are enabled and it passes the distance, day-type, hour-band
	 * and kind filters. The add also happens for an id already shown. True comes back only the
	 * first time an id passes, so the caller can alert once per spot.
	 */
	public static boolean addMySpot (JSONObject jo) throws JSONException {
		if (isMySpotsEnabled() && isWithinDistance(originLat, originLng,
				jo.get("lat").toString(), jo.get("lng").toString()) && isHolidayMatch(jo.get("holiday_flg").toString()) && 
				isTimeZoneMatch(jo.get("time_zone").toString()) && isKindEnabled(jo)) {
			mySpots.addReport(jo);
			logDebug("Common.java setMySpotJson jo.get('id').toString():" + jo.get("id").toString());
				if (shownIds.indexOf(jo.get("id").toString()) < 0) {
					shownIds.add(jo.get("id").toString());
					return true;
				}
			
		}
		return false;
	}
	
	/**
	 * Uses the same filters as addMySpot but without the my-spot switch. It shares shownIds with
	 * addMySpot, so an id first shown as a my spot returns false here.
	 */
	public static boolean addActiveSpot (JSONObject jo) throws JSONException {
		if (isWithinDistance(originLat, originLng,
				jo.get("lat").toString(), jo.get("lng").toString()) && isHolidayMatch(jo.get("holiday_flg").toString()) && 
				isTimeZoneMatch(jo.get("time_zone").toString()) && isKindEnabled(jo)) {
			activeSpots.addReport(jo);
				logDebug("Common.java setActiveJson jo.get('id').toString():" + jo.get("id").toString());
				if (shownIds.indexOf(jo.get("id").toString()) < 0) {
					shownIds.add(jo.get("id").toString());
					return true;
				}
			
		}
		return false;
	}

	/**
	 * Gated by the past-reports setting instead. It never reads shownIds, so it returns true every
	 * time the filters pass.
	 */
	public static boolean addInactiveSpot (JSONObject jo) throws JSONException {
		if (isPastReports() && isWithinDistance(originLat, originLng,
				jo.get("lat").toString(), jo.get("lng").toString()) && isHolidayMatch(jo.get("holiday_flg").toString()) && 
				isTimeZoneMatch(jo.get("time_zone").toString()) && isKindEnabled(jo)) {
			inactiveSpots.addReport(jo);
				logDebug("Common.java setInactiveJson jo.get('id').toString():" + jo.get("id").toString());
			return true;
		}
		return false;
	}

	/**
	 * In the combined index, [0, inactive) are inactive spots and [inactive, inactive+my) are my
	 * spots. Everything above counts as active with no upper bound, so callers must bound the
	 * index themselves.
	 */
	public static boolean isActiveIndex (int index) {
		return index >= 0 && !isInactiveIndex(index) && !isMySpotIndex(index);
	}

	public static boolean isMySpotIndex (int index) {
		return index >= 0 && !isInactiveIndex(index) && index < inactiveSpots.count() + mySpots.count(); 
	}

	public static boolean isInactiveIndex (int index) {
		return index >= 0 && index < inactiveSpots.count();
	}

	
	
	
	/**
	 * Returns the label at the same position as the code in Constants.kindCodes. An unknown code
	 * gives -1, and the array access then throws.
	 */
	public static String kindName (String code) {
		return Constants.kindLabels[kindIndex(code)];
	}

	/**
	 * Linear search: the first match wins, and the result is -1 when the code is absent.
	 */
	public static int kindIndex (String code) {
		for (int i = 0; i < Constants.kindCodes.length; i++) {
			if (Constants.kindCodes[i].equals(code)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Maps the bearing from the second point to the first into sixteen 22.5-degree sectors,
	 * counted counterclockwise from east as bearing returns them. A spot due north of the origin
	 * has bearing 90 and gives 北. Values from 348.75 up to 360 wrap back to 東.
	 */
	public static String compassDirection (double lat0, double lng0, double lat1, double lng1) {
		String direction = "";
		double directionD = bearing(lat0, lng0, lat1, lng1);
		if (directionD < 11.25) {
			direction = "東";
		} else if (directionD < 33.75) {
			direction = "東北東";
		} else if (directionD < 56.25) {
			direction = "北東";
		} else if (directionD < 78.75) {
			direction = "北北東";
		} else if (directionD < 101.25) {
			direction = "北";
		} else if (directionD < 123.75) {
			direction = "北北西";
		} else if (directionD < 146.25) {
			direction = "北西";
		} else if (directionD < 168.75) {
			direction = "西北西";
		} else if (directionD < 191.25) {
			direction = "西";
		} else if (directionD < 213.75) {
			direction = "西南西";
		} else if (directionD < 236.25) {
			direction = "南西";
		} else if (directionD < 258.75) {
			direction = "南南西";
		} else if (directionD < 281.25) {
			direction = "南";
		} else if (directionD < 303.75) {
			direction = "南南東";
		} else if (directionD < 326.25) {
			direction = "南東";
		} else if (directionD < 348.75) {
			direction = "東南東";
		} else {
			direction = "東";
		}
		return direction;
	}

	public static String clockDirection (double fLat0, double fLng0, double fLat1, double fLng1,
																																	double fLat2, double fLng2) {
		// A difference from 345 up to 360 degrees matches no branch, so it keeps this default of
		// 12時.
		String direction = "12時";
		// directionD0 is the bearing from the origin (point 1) to the spot (point 0). directionD1
		// is the heading of travel, from the previous fix (point 2) to the origin. Bearings grow
		// counterclockwise, so heading minus spot bearing is the clockwise angle from the heading
		// to the spot.
		double directionD0 = bearing(fLat0, fLng0, fLat1, fLng1);
		double directionD1 = bearing(fLat1, fLng1, fLat2, fLng2);
		double directionD = directionD1 - directionD0;
		// Example: heading north gives 90 and a spot due east gives 360. 90 - 360 = -270, which
		// becomes 90 here and falls in the 75-105 band as 3時.
		if (directionD < 0) {
			directionD = directionD + 360;
		}
		// Each clock hour covers 30 degrees centred on its own multiple of 30.
		if (directionD < 15) {
			direction = "12時";
		} else if (directionD < 45) {
			direction = "1時";
		} else if (directionD < 75) {
			direction = "2時";
		} else if (directionD < 105) {
			direction = "3時";
		} else if (directionD < 135) {
			direction = "4時";
		} else if (directionD < 165) {
			direction = "5時";
		} else if (directionD < 195) {
			direction = "6時";
		} else if (directionD < 225) {
			direction = "7時";
		} else if (directionD < 255) {
			direction = "8時";
		} else if (directionD < 285) {
			direction = "9時";
		} else if (directionD < 315) {
			direction = "10時";
		} else if (directionD < 345) {
			direction = "11時";
		}
		return direction;
	}

	/**
	 * atan2 treats the latitude and longitude differences as flat x/y values. It gives the angle
	 * of the vector from point 1 to point 0, counterclockwise from east. Zero and negative angles
	 * get 360 added, so the result lies in (0, 360]; a point due east yields 360, not 0.
	 */
	public static double bearing (double fLat0, double fLng0, double fLat1, double fLng1) {
		double dRotateRadian = Math.atan2(fLat0 - fLat1, fLng0 - fLng1);
		double dRotateDegree = dRotateRadian * 180 / Math.PI;
		if (!(dRotateRadian > 0)) {
			dRotateDegree = dRotateDegree + 360;
		}
		return dRotateDegree;
	}

	// Haversine distance in metres, rounded to the given number of decimal digits
	public static float  distanceMeters (double fLat0, double fLng0, double fLat1, double fLng1, int digit) {
		// The earth radius used is 6378137 m. Rounding scales by 10^digit: with digit 0, a
		// distance of 849.6 m returns 850, and with digit 5 five decimals are kept.
		double dLat = Math.toRadians(fLat1 - fLat0);
		double dLng = Math.toRadians(fLng1 - fLng0);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(fLat0)) * Math.cos(Math.toRadians(fLat1)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		double c = Math.atan2(Math.sqrt(a), Math.sqrt(1 - a)) * 2;
		double value = Math.pow(10, digit);
		return (float) (Math.round(6378137 * c * value / 1) / value);
	}

	public static float distanceFromOrigin (double lat, double lng, int digit) {
		// Needs a non-null origin. The argument order is swapped compared with distanceMeters, but
		// the haversine result does not depend on order.
		return distanceMeters(lat, lng, Double.valueOf(originLat).doubleValue(), Double.valueOf(originLng).doubleValue(), digit);
	}

	// Moves a point by the given distance in metres towards the given direction in degrees
	public static LatLng offsetPoint (LatLng origin, double distance, double direction) {
		// direction uses the same counterclockwise-from-east degrees as bearing. angle = 90 -
		// direction lets cos give the north part and sin the east part. Direction 90 moves north
		// by distance/6378137 radians. Direction 0 moves east, with the longitude step widened by
		// 1/cos of the new latitude. The result is a flat step that ignores curvature.
		double lat = Math.toRadians(origin.latitude);
		double lng = Math.toRadians(origin.longitude);
		double angle = Math.toRadians((direction - 90.0) * -1.0);
		double newLat = lat + Math.cos(angle) * distance / 6378137;
		double newLng = lng + distance * Math.sin(angle) / (6378137 * Math.cos(newLat));
		return new LatLng(Math.toDegrees(newLat), Math.toDegrees(newLng));
	}

	public static com.google.android.gms.maps.model.MarkerOptions createLocationMarker (LatLng latLng) {
		return new com.google.android.gms.maps.model.MarkerOptions().position(latLng).icon(com.google.android.gms.maps.model.BitmapDescriptorFactory.fromResource(R.drawable.ic_location));
	}

	/**
	 * Builds the headline from the kind label, a suffix for class M or P (No gets none), 接近中, and
	 * a bracket. The bracket holds the direction text, 方向 and the whole-metre distance, e.g.
	 * 接近中【3時方向850m】.
	 */
	public static String buildAlertTitle (String cls, JSONObject jo) throws JSONException {
		String text = kindName(jo.getString("kind"));
		if (cls.equals("M")) {
			text += "(マイスポット)";
		} else if (cls.equals("P")) {
			text += "(過去情報)";
		}
		text += "接近中【";
		text += distanceDirectionText(jo, false);
		text += "方向"; 
		text += String.valueOf((int) distanceMeters(
		Double.valueOf(originLat).doubleValue(), Double.valueOf(originLng).doubleValue(),
		Double.valueOf(jo.getString("lat")).doubleValue(), Double.valueOf(jo.getString("lng")).doubleValue(), 0));
		text += "m";
		text += "】";
		return text;
	}

	public static String buildSpotSummary (JSONObject jo) throws JSONException {
	String spotMessage;
	// A comment of one character or less is dropped. Day-type and hour-band markers are added only
	// for codes other than the first entry of each Constants table. An hour band that is not a
	// named code is read as start-end, so 08-17 becomes 【8～17時】 once Integer.valueOf drops the
	// zero.
	if (jo.get("comment").toString() != null && jo.get("comment").toString().length() > 1) {
		spotMessage = jo.get("comment").toString();
	} else {
		spotMessage = "";
	}
	if (jo.get("holiday_flg").toString() != null && !jo.get("holiday_flg").toString().equals(Constants.holidayCodes[0])) {
		if (jo.get("holiday_flg").toString().equals(Constants.holidayCodes[1])) {
			spotMessage += "【土日】";
		} else if (jo.get("holiday_flg").toString().equals(Constants.holidayCodes[2])) {
			spotMessage += "【平日】";
		}		
	}

	if (jo.get("time_zone").toString() != null && !jo.get("time_zone").toString().equals(Constants.timeBandCodes[0])) {
		if (jo.get("time_zone").toString().equals(Constants.timeBandCodes[1])) {
			spotMessage += "【午前】";
		} else if (jo.get("time_zone").toString().equals(Constants.timeBandCodes[2])) {
			spotMessage += "【午後】";
		} else if (jo.get("time_zone").toString().equals(Constants.timeBandCodes[3])) {
				spotMessage += "【夜間】";
		} else {
			String[] timezones = jo.get("time_zone").toString().split("-");
			spotMessage += "【" + Integer.valueOf(timezones[0]) + "～" + Integer.valueOf(timezones[1]) + "時】";
		}
	}
	return spotMessage;
	}

	/**
	 * Clock-face text needs a heading, which exists only after a previous origin is stored. With
	 * forceCompass set, or with no previous fix, compass points are returned instead.
	 */
	public static String distanceDirectionText (JSONObject jo, boolean forceCompass) throws JSONException {
		if (!forceCompass && previousLat != null) {
			return clockDirection(
					Double.valueOf(jo.get("lat").toString()).doubleValue(),
					Double.valueOf(jo.get("lng").toString()).doubleValue(),
				Double.valueOf(originLat).doubleValue(), Double.valueOf(originLng).doubleValue(),
				Double.valueOf(previousLat).doubleValue(), Double.valueOf(previousLng).doubleValue());
			} else {
				return compassDirection(
						Double.valueOf(jo.get("lat").toString()).doubleValue(),
						Double.valueOf(jo.get("lng").toString()).doubleValue(),
					Double.valueOf(originLat).doubleValue(), Double.valueOf(originLng).doubleValue());
			}
	}


	/**
	 * Covers a fixed rectangle, latitude 19 to 46 and longitude 121 to 154, with a borderless dark
	 * blue fill whose opacity comes from alphaFor.
	 */
	public static com.google.android.gms.maps.model.PolygonOptions buildNightOverlay (LatLng latLng) {
		com.google.android.gms.maps.model.PolygonOptions overlayOptions = new com.google.android.gms.maps.model.PolygonOptions();
		overlayOptions.add(new LatLng(46, 121), new LatLng(46, 154), new LatLng(19, 154), new LatLng(19, 121));
		overlayOptions.strokeWidth(0.0F);
		int alpha = alphaFor(latLng);
		int color = Color.argb(alpha, 0, 0, 33);
		overlayOptions.fillColor(color);
		return overlayOptions;
	}

	public static int alphaFor (LatLng latLng) {
		// Scales the night-time share at the point to an alpha of at most 95, provided the share
		// lies between 0 and 1. A share of 0.5 gives Math.round(47.5) = 48.
		return Math.round(SunTimeCalculator.getNightTimePercentage(latLng) * 95F);
	}

	public static void applyColorOverlay (com.google.android.gms.maps.model.Polygon overlay) {
		// Recolours an existing polygon for the current origin. With no origin or no polygon, it
		// does nothing.
		if (originLat != null && originLng != null && overlay != null) {
			int alpha = alphaFor(new LatLng(Double.parseDouble(originLat), Double.parseDouble(originLng)));
			overlay.setFillColor(Color.argb(alpha, 0, 0, 33));
		}
	}

	private static TextToSpeech tts = null;
	
	public static void setSpeech (TextToSpeech tts) {
			SpotAlertManager.tts = tts;
	}


	/**
	 * Interrupts any speech in progress first, and QUEUE_FLUSH drops anything still queued, so
	 * only the newest message is heard. Nothing is spoken while speech is disabled or no engine is
	 * set.
	 */
	public static void speak (String message) {
		stopSpeech();
		if (isSpeechEnabled() && tts != null) {
			tts.speak(message, TextToSpeech.QUEUE_FLUSH, null);
		}
	}

	private static boolean speechEnabled = false;

	/**
	 * Acts only while speech is enabled, so turning speech off mid-utterance leaves the current
	 * utterance running.
	 */
	public static void stopSpeech () {
		if (isSpeechEnabled() && tts != null) {
			if (tts.isSpeaking()) {
				tts.stop();
			}
		}
	}

	/**
	 * Report lists are finalized and nulled here, so initLists must run again before any add, get
	 * or index call. The distance and route lists are only emptied. Pending notifications are
	 * cancelled, and the speech engine is shut down.
	 */
	public static void releaseAll () {
		if (midSpots != null) {
			midSpots.finalize();
			midSpots = null;
		}
		if (pastSpots != null) {
			pastSpots.finalize();
			pastSpots = null;
		}
		if (routeSpots != null) {
			routeSpots.finalize();
			routeSpots = null;
		}
		if (activeSpots != null) {
			activeSpots.finalize();
			activeSpots = null;
		}
		if (inactiveSpots != null) {
			inactiveSpots.finalize();
			inactiveSpots = null;
		}
		if (mySpots != null) {
			mySpots.finalize();
			mySpots = null;
		}
		if (distancesNo != null) {
			distancesNo.clear();
		}
		if (distancesMid != null) {
			distancesMid.clear();
		}
		if (distancesPast != null) {
			distancesPast.clear();
		}
		if (notificationManager != null) {
			notificationManager.cancelAll();
			notificationManager = null;
		}
		if (routeCoords != null) {
			routeCoords.clear();
		}
		if (stepPoints != null) {
			stepPoints.clear();
		}
		if (stepIndexes != null) {
			stepIndexes.clear();
		}
		if (stepInstructions != null) {
			stepInstructions.clear();
		}
		if (tts != null) {
			tts.shutdown();
			tts = null;
		}
	}
	
	private static NotificationManager notificationManager = null;

	/**
	 * Every alert is posted under notification id 0, so a new alert replaces the previous one and
	 * cancelNotification removes it. Tapping the notification opens DriveMaster.
	 */
	public static void showNotification (
		Context context, JSONObject jo, String cls) throws JSONException {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		}
		Intent intent = new Intent(context.getApplicationContext(), DriveMaster.class);

		PendingIntent pintent = PendingIntent.getActivity(
		context.getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		// The channel is created or refreshed on every alert, and createChannel returns the same
		// id each time.
		String channelId = createChannel(context , "取り締まり接近通知", NotificationManager.IMPORTANCE_HIGH);
		androidx.core.app.NotificationCompat.Builder builder = new androidx.core.app.NotificationCompat.Builder(context.getApplicationContext() , channelId);

		builder.setContentIntent(pintent);
		builder.setTicker(SpotAlertManager.buildAlertTitle(cls, jo));
		builder.setSmallIcon(R.drawable.ic_location);
		builder.setContentTitle(SpotAlertManager.buildAlertTitle(cls, jo));
		builder.setContentText(SpotAlertManager.buildSpotSummary(jo));
		builder.setPriority(androidx.core.app.NotificationCompat.PRIORITY_DEFAULT);
		builder.setAutoCancel(true);
		notificationManager.notify(0, builder.build());
	}



	/**
	 * On API 26 and later, registers a group and a high-importance channel with blue lights, then
	 * returns its fixed id. On older versions it only returns the id, which the compat builder
	 * ignores there. synchronized stops two threads from setting up the manager and channel at the
	 * same time.
	 */
	@TargetApi(26)
	public static synchronized String createChannel(Context context, String channelName, int importance) {
		final String GROUP_ID = "notificationGroup1";
		final String CHANNEL_ID = "notificationChannel1";
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			if (notificationManager == null) {
				notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			}

			NotificationChannelGroup group = new NotificationChannelGroup(GROUP_ID, "アプリ内通知");
			notificationManager.createNotificationChannelGroup(group);

			NotificationChannel mChannel = new NotificationChannel(CHANNEL_ID, channelName, importance);
			mChannel.enableLights(true);
			mChannel.setLightColor(Color.BLUE);
			if (notificationManager != null) {
				notificationManager.createNotificationChannel(mChannel);
			}



		}
		return CHANNEL_ID;
	}

	public static void cancelNotification (Context context) {
		if (notificationManager == null) {
			notificationManager = (NotificationManager) context.getSystemService(context.NOTIFICATION_SERVICE);
		}
		notificationManager.cancel(0);
	}

	/**
	 * Splits a start-end hour band on '-' and compares both ends, inclusive, with the current
	 * hour. A string that does not split into exactly two parts never matches. The parts are
	 * compared as strings to spot a band that crosses midnight. With equally long parts such as
	 * 22-05, 22 sorts after 05, so hours 22-23 and 0-5 match; 08-17 matches only hours 8 to 17.
	 */
	public static boolean isTimeZoneMatch (String timeZone) {
		boolean matchF = false;
		if (timeZone != null) {
			Calendar cal = Calendar.getInstance();
			int hour = cal.get(Calendar.HOUR_OF_DAY);
			String[] timezones = timeZone.split("-");
			if (timezones.length == 2) {
				if (timezones[0].compareTo(timezones[1]) > 0) {
					if (Integer.parseInt(timezones[0]) <= hour || Integer.parseInt(timezones[1]) >= hour) {
						return true;
					} else {
						return false;
					}
				} else if (Integer.parseInt(timezones[0]) <= hour && Integer.parseInt(timezones[1]) >= hour) {
						return true;
				}
			}
		}
		return matchF;
	}

	/**
	 * The comparison is strict, so a spot exactly at the limit is excluded. The distance keeps
	 * five decimals here, unlike the whole metres used in shouldAlert, and distanceLimit must
	 * already be loaded.
	 */
	public static boolean isWithinDistance (String originLat, String originLng,
																					String jsonLat, String jsonLng) {
		return distanceMeters(Double.valueOf(originLat).doubleValue(), Double.valueOf(originLng).doubleValue(),
		Double.valueOf(jsonLat).doubleValue(), Double.valueOf(jsonLng).doubleValue(), 5) < Double.valueOf(distanceLimit);
	}

	/**
	 * A matches every day, T only Saturday and Sunday, and F Monday to Friday, since DAY_OF_WEEK
	 * runs from SUNDAY (1) to SATURDAY (7). Any other flag matches no day.
	 */
	public static boolean isHolidayMatch (String holidayFlag) {
		Calendar cal = Calendar.getInstance();
		boolean matchF;
		int day;
		day = cal.get(Calendar.DAY_OF_WEEK);
		matchF = (holidayFlag != null && holidayFlag.equals("A"))
				|| (holidayFlag.equals("T") && (day == Calendar.SUNDAY || day == Calendar.SATURDAY))
				|| (holidayFlag.equals("F") && day > Calendar.SUNDAY && day < Calendar.SATURDAY);

		return matchF;
	}

	/**
	 * Resolves a combined index to its list and class code (P, M or No), then asks shouldAlert.
	 * The && short-circuits, so only the list the index belongs to is read.
	 */
	public static boolean isAlertIndex (int index) throws JSONException {
		return (isInactiveIndex(index) && shouldAlert(getInactiveSpots().get(index), "P")) ||
						(isMySpotIndex(index) && shouldAlert(getMySpots().get(index - getInactiveSpots().size()), "M")) ||
						(isActiveIndex(index) && shouldAlert(
								getActiveSpots().get(index - getInactiveSpots().size() - getMySpots().size()), "No"));
	}

	/**
	 * Re-checks a listed spot against the current position and settings. The checks are
	 * whole-metre distance strictly under the limit, day type, hour band, kind, the switch for its
	 * class (past reports for P, my spots for M) and the global notify toggle. Any other class
	 * code skips both class switches.
	 */
	public static boolean shouldAlert (JSONObject jo, String cls) throws JSONException {
		String distanceLimit = getDistanceLimit();
		float distanceMeters = distanceMeters(Double.valueOf(jo.get("lat").toString()).doubleValue(),
					Double.valueOf(jo.get("lng").toString()).doubleValue(),
		Double.valueOf(originLat).doubleValue(), Double.valueOf(originLng).doubleValue(), 0);
		boolean pastOK = true;
		if (cls.equals("P")) {
			pastOK = isPastReports();
		}
		boolean mySpotsOK = true;
		if (cls.equals("M")) {
			mySpotsOK = isMySpotsEnabled();
		}
		return distanceMeters < Float.valueOf(distanceLimit) &&
						isHolidayMatch(jo.get("holiday_flg").toString()) &&
						isTimeZoneMatch(jo.get("time_zone").toString()) &&
						isKindEnabled(jo) && mySpotsOK && pastOK &&
						isNotifyEnabled();
	}

	public static boolean isKindEnabled (JSONObject jo) throws JSONException {
		return !exceptFlags[SpotAlertManager.kindIndex(jo.get("kind").toString())];
	}

	/**
	 * Deletes by id from the my-spot and route lists only; the active and inactive lists keep
	 * their copies.
	 */
	public static void removeSpot (String targetIdString) {
		mySpots.deleteReport(targetIdString);
		routeSpots.deleteReport(targetIdString);
	}

	public static String getPreviousLat () {
		return previousLat;
	}

	public static String getPreviousLng () {
		return previousLng;
	}

	public static void setSpeechEnabled (boolean en) {
		speechEnabled = en;
	}

	public static boolean isSpeechEnabled () {
		return speechEnabled;
	}

	/**
	 * Expects at least three arrays in the fixed order mid, past, route. Each one is handed to the
	 * loadReports method of its list.
	 */
	public static void loadSpotLists (JSONArray entries) throws JSONException {
		midSpots.loadReports(entries.getJSONArray(0));
		pastSpots.loadReports(entries.getJSONArray(1));
		routeSpots.loadReports(entries.getJSONArray(2));
	}

	/**
	 * Shifts a combined index by how many more spots each list holds than it has recorded
	 * distances. The list is judged before the shift: an inactive index moves by the inactive
	 * surplus, a my-spot index by inactive plus my-spot surplus, and an active index by all three.
	 * The shifted index comes back only if that spot should alert; otherwise, or if a lookup
	 * throws, the result is -1.
	 */
	public static int findSpotIndex (int index) {
		int active = getActiveSpots().size() - getDistancesNo().size();
		int mySpots = getMySpots().size() - getDistancesMid().size();
		int inactive = getInactiveSpots().size() - getDistancesPast().size();
		if (isInactiveIndex(index)) {
			index += inactive;
		} else if (isMySpotIndex(index)) {
			index += inactive + mySpots;
		} else if (isActiveIndex(index)) {
			index += active + inactive + mySpots;
		}
		try {
			return isAlertIndex(index) ? index : -1;
		} catch (Exception ex) {
			return -1;
		}
	}

	/**
	 * Decodes a label of the form class.number into a position counted back from the end of that
	 * class's block, with blocks stacked past, mid (M), no. With 2 past, 3 mid and 4 no distances,
	 * No.1 gives 9 - 1 = 8 and M.3 gives 5 - 3 = 2. Any other prefix uses the past block. A label
	 * without exactly one dot gives -1, and a non-numeric number throws.
	 */
	public static int findStepIndex (String text) {
		int result = -1;
		String[] itext = text.split("\\.");
		if (itext.length == 2) {
			if (itext[0].equals("No")) {
				result = distancesPast.size()+distancesMid.size()+distancesNo.size() - Integer.parseInt(itext[1]);
			} else if (itext[0].equals("M")) {
				result = distancesPast.size()+distancesMid.size() - Integer.parseInt(itext[1]);
			} else {
				result = distancesPast.size() - Integer.parseInt(itext[1]);
			}
		}
		return result;
	}

	public static ArrayList<Float> getDistancesNo () {
		return distancesNo;
	}

	public static ArrayList<Float> getDistancesMid () {
		return distancesMid;
	}

	public static ArrayList<Float> getDistancesPast () {
		return distancesPast;
	}

	/**
	 * Must run before any add, get, index or route method, since all of them dereference these
	 * lists. Calling it again discards previous content by replacing every list.
	 */
	public static void initLists () {
		activeSpots = new DriveReportList();
		midSpots = new DriveReportList();
		pastSpots = new DriveReportList();
		routeSpots = new DriveReportList();
		inactiveSpots = new DriveReportList();
		mySpots = new DriveReportList();
		distancesNo = new java.util.ArrayList<Float>();
		distancesMid = new java.util.ArrayList<Float>();
		distancesPast = new java.util.ArrayList<Float>();
		shownIds = new ArrayList<String>();
		routeCoords = new ArrayList<String>();
		stepPoints = new ArrayList<String>();
		stepIndexes = new ArrayList<Integer>();
		stepInstructions = new ArrayList<String>();
	}

	public static boolean isHorizontalScreen () {
		return horizontalScreen;
	}

	/**
	 * The defaults are a 5000 m search limit and a 1000 m alarm distance, both kept as strings.
	 * The loop reads one except_ key per code, in Constants.kindCodes order.
	 */
	public static void loadPreferences (SharedPreferences sharedPreferences) {
		distanceLimit = sharedPreferences.getString("distance","5000");
		alarmDistance = sharedPreferences.getString("alarm_distance","1000");
		pastReports = sharedPreferences.getBoolean("past_reports", Constants.pastReportsDefault);
		horizontalScreen = sharedPreferences.getBoolean("horizontal_screen", Constants.disabledFlag);
		announce = sharedPreferences.getBoolean("announce", Constants.announceDefault);
		alarmOff = sharedPreferences.getBoolean("alarm_off", false);
		sharedPreferences.getString("alarm_value", "-1");
		for (int i = 0; i < Constants.kindCodes.length; i++) {
			exceptFlags[i] = sharedPreferences.getBoolean("except_" + Constants.kindCodes[i], false);
		}
		googleAnalytics = sharedPreferences.getBoolean("google_analitics", Constants.googleAnalyticsDefault);
	}

	/**
	 * This total is the top of the stacked blocks that findStepIndex counts back from.
	 */
	public static int totalDistanceCount () {
		return distancesPast.size()+distancesMid.size()+distancesNo.size();
	}

	public static boolean hasOrigin () {
		return originLat != null;
	}

	public static boolean isMySpotsEnabled () {
		return mySpotsEnabled;
	}

	private static boolean mySpotsEnabled = true;
	private static int routeIndex = -1;

	/**
	 * A null or empty direction list matches any bearing. Otherwise each colon-separated entry is
	 * an integer angle, and a bearing within 45 degrees of it either way matches. The ±360 terms
	 * handle the wrap, so bearing 350 against 10 matches through |350 - 360 - 10| = 20. A
	 * non-numeric entry throws NumberFormatException.
	 */
	public static boolean isDirectionMatch (double bearing, String triggerDirections) {
		boolean matchF = triggerDirections == null || triggerDirections.length() == 0;

		if (!matchF) {
			String[] aligns = triggerDirections.split(":");
				for (int i = 0; i < aligns.length; i++) {
					Integer matchedAlign = Integer.valueOf(aligns[i]);
					if (matchedAlign != null) {
						if (Math.abs(bearing - matchedAlign.intValue()) < 45 ||
								Math.abs(bearing + 360 - matchedAlign.intValue()) < 45 ||
								Math.abs(bearing - 360 - matchedAlign.intValue()) < 45) {
							return true;
						}
					}
				}
		}
		return matchF;
	}

	/**
	 * Created when the class loads, so it posts to the Looper of that thread. The alarm timer uses
	 * it to stop playback on that thread rather than on the timer thread.
	 */
	private static final Handler mainHandler = new Handler();
	private static Timer alarmTimer;
	/**
	 * Does nothing while a clip is still playing. A message other than pass is deduplicated: the
	 * same text within 60000 ms of the last accepted time is dropped. The window restarts only
	 * when a message is accepted, so a repeated text sounds at most once a minute. pass skips this
	 * check and also skips DriveMaster.onAlarmPlayed.
	 */
	public static void playAlarm (Context context, String cClock, String message) {
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			return;
		}
		boolean regularly = true;
		long time = System.currentTimeMillis();
		if (!message.equals("pass")) {
			if (message.equals(lastSpeechText) && time - lastSpeechTime < 60000) {
				regularly = false;
			} else {
				lastSpeechTime = time;
			}
			lastSpeechText = message;
		}
		if (!regularly) {
			return;
		}
		stopAlarm();
		// cClock is first tried as a sound URI. If it cannot be played and speech is enabled,
		// cClock followed by 接近 is spoken instead and the method ends. Otherwise the bundled
		// alarm02 clip is used.
		try {
			AudioHelper.checkPlayable(context, Uri.parse(cClock));
			mediaPlayer = MediaPlayer.create(context,  Uri.parse(cClock));
			if (mediaPlayer == null)
				throw new java.io.IOException(cClock);
		} catch (Exception ex) {
			if (isSpeechEnabled()) {
				speak(cClock + "接近");
				if (!message.equals("pass")) {
					DriveMaster.onAlarmPlayed();
				}
				return;
			}
			mediaPlayer = MediaPlayer.create(context, R.raw.alarm02);
		}
		try {
			mediaPlayer.start();
			cancelAlarmTimer();
			// A daemon timer stops playback after 10 seconds. Any earlier timer is cancelled
			// first, so only the latest one fires.
			alarmTimer = new Timer(true);
			alarmTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							stopAlarm();
						}
					});
				}
			}, 1000 * 10);
			if (!message.equals("pass")) {
				DriveMaster.onAlarmPlayed();
			}
		} catch (java.lang.Exception ex) {
		}
	}

	/**
	 * Stops, resets and releases the player, then clears the field, so the next playAlarm finds no
	 * player and creates a fresh one.
	 */
	public static void stopAlarm () {
		if (mediaPlayer != null) {
			mediaPlayer.stop();
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	private static MediaPlayer mediaPlayer;
	private static String lastSpeechText = "";
	private static long lastSpeechTime = 0;
	public static void cancelAlarmTimer () {
		if (alarmTimer != null) {
			alarmTimer.cancel();
			alarmTimer = null;
		}
	}

	private static boolean notifyEnabled = true;

	public static boolean isNotifyEnabled () {
		return notifyEnabled;
	}

	/**
	 * XOR with true flips the flag, which shouldAlert checks for every alert.
	 */
	public static void toggleNotify () {
		notifyEnabled ^= true;
	}

	public static boolean isAlarmOff () {
		return alarmOff;
	}

	/**
	 * Integer division of the screen size: a size of 1080 gives 37 here and 45 in getCellSize24.
	 */
	public static int getCellSize29 () {
		return DriveMaster.getScreenSize() / 29;
	}

	public static int getCellSize24 () {
		return DriveMaster.getScreenSize() / 24;
	}
	
	/**
	 * parseRoute fills these. routeCoords holds every point as a lat,lng string. stepPoints,
	 * stepIndexes and stepInstructions run in parallel, one entry per step, and stepIndexes gives
	 * where each step's decoded points end in routeCoords. stepPoints has one extra entry, the
	 * final route point.
	 */
	private static ArrayList<String> stepPoints;
	private static ArrayList<Integer> stepIndexes;
	private static ArrayList<String> stepInstructions;
	private static ArrayList<String> routeCoords;

	/**
	 * Rebuilds the route from a directions JSON response, walking every route, leg and step. For
	 * each leg it stores the start of the first step. For each step it stores the decoded polyline
	 * points, then the end location. Example: one leg whose two steps decode to 3 and 2 points
	 * gives coords start, 3 points, end1, 2 points, end2, and stepIndexes becomes 4 and 7.
	 */
	public static void parseRoute (String response) throws JSONException {
		clearRoute();
		// The field starts at 0 so guidance begins at the first step; the counter declared below
		// is a separate local variable that tracks routeCoords.size().
		routeIndex = 0;
		JSONArray directions = (new JSONObject(response)).getJSONArray("routes");
		JSONObject target  = directions.getJSONObject(directions.length() - 1);
		if (target != null) {
			int routeIndex = 0;
			for (int i = 0; i < directions.length(); i++) {
				JSONArray legs = directions.getJSONObject(i).getJSONArray("legs");
				for (int j = 0; j < legs.length(); j++) {
					JSONArray steps = legs.getJSONObject(j).getJSONArray("steps");
					routeCoords.add(steps.getJSONObject(0).getJSONObject("start_location").getString("lat") + "," +
							steps.getJSONObject(0).getJSONObject("start_location").getString("lng"));
					routeIndex += 1;
					for (int k = 0; k < steps.length(); k++) {
						JSONObject path = steps.getJSONObject(k);
						ArrayList<String> encodedPaths = decodePolyline(path.getJSONObject("polyline").getString("points"));
						for (int l = 0; l < encodedPaths.size(); l++) {
							routeCoords.add(encodedPaths.get(l));
							routeIndex += 1;
						}
						JSONObject step = path.getJSONObject("start_location");
						stepPoints.add(step.getString("lat") + "," + step.getString("lng"));
						stepIndexes.add(routeIndex);
						stepInstructions.add(path.getString("html_instructions"));
						JSONObject step2 = path.getJSONObject("end_location");
						routeCoords.add(step2.getString("lat") + "," + step2.getString("lng"));
						routeIndex += 1;
					}
				}
			}
			// Appends the last stored point so stepPoints also marks the destination.
			stepPoints.add(routeCoords.get(routeCoords.size() - 1));
		}
	}

	public static int getRouteIndex () {
		return routeIndex;
	}

	public static void advanceRouteIndex () {
		routeIndex++;
	}

	// True when no point of the current step lies within 100 m of the origin
	public static boolean isClearOfRoute () {
		// An unset or out-of-range routeIndex counts as clear. Otherwise the points of the current
		// step are checked, from the previous step's stepIndexes entry up to its own. With
		// stepIndexes 4 and 7, step 0 checks coords 0-3 and step 1 checks 4-6. Distances are whole
		// metres, and any point under 100 m means not clear.
		if (routeIndex < 0 || stepIndexes == null || routeIndex >= stepIndexes.size()) {
			return true;
		} else {
			int end = stepIndexes.get(routeIndex);
			int start = routeIndex > 0 ? stepIndexes.get(routeIndex - 1) : 0;
			for (int i = start; i < end; i++) {
				String point = routeCoords.get(i);
				String[] items = point.split(",");
				float distanceFromOrigin = distanceFromOrigin(Double.parseDouble(items[0]), Double.parseDouble(items[1]), 0);
				if (distanceFromOrigin < 100) {
					return false;
				}
			}
			return true;
		}
	}

	public static ArrayList<String> getRouteCoords () {
		return routeCoords;
	}

	public static ArrayList<String> getStepPoints () {
		return stepPoints;
	}

	/**
	 * Returns the instruction for the step after routeIndex with tags removed, or null once
	 * routeIndex is at or past the last step.
	 */
	public static String getNextInstruction () {
		if (routeIndex < stepInstructions.size() - 1) {
			return stripTags(stepInstructions.get(routeIndex + 1));
		}
		return null;
	}

	private static String stripTags (String html) {
		// Cuts from the first < to the first > until no pair remains, so <b>Left</b> becomes Left.
		while (html.indexOf("<") >= 0 && html.indexOf(">") >= 0) {
			html = html.substring(0, html.indexOf("<")) + html.substring(html.indexOf(">") + 1);
		}
		return html;
	}

	/**
	 * Resets routeIndex to -1, which isClearOfRoute treats as clear.
	 */
	public static void clearRoute () {
		routeCoords.clear();
		stepPoints.clear();
		stepIndexes.clear();
		stepInstructions.clear();
		routeIndex = -1;
	}

	// Decodes a Google encoded polyline into "lat,lng" strings
	public static ArrayList<String> decodePolyline (String encoded) {
		// Each value is read in 5-bit groups from characters offset by 63, lowest group first; bit
		// 0x20 means another group follows. A set lowest bit marks a negative value stored
		// inverted. Values are deltas added to the running lat and lng and scaled by 1e5. Example:
		// A is 65 - 63 = 2, giving +1, and @ is 1, giving ~0 = -1, so A@ yields lat 0.00001 and
		// lng -0.00001.
		ArrayList<String> results = new ArrayList<String>();
		int i = 0;
		int lat = 0, lng = 0;
		while (i < encoded.length()) {
			int mask = 0;
			int shift = 0;
			int part = encoded.charAt(i++) - 63;
			mask |= (part & 0x1f) << shift;
			shift += 5;
			while (part >= 0x20) {
				part = encoded.charAt(i++) - 63;
				mask |= (part & 0x1f) << shift;
				shift += 5;
			}
			lat += (mask & 1) != 0 ? ~(mask >> 1) : (mask >> 1);
			mask = 0;
			shift = 0;
			part = encoded.charAt(i++) - 63;
			mask |= (part & 0x1f) << shift;
			shift += 5;
			while (part >= 0x20) {
				part = encoded.charAt(i++) - 63;
				mask |= (part & 0x1f) << shift;
				shift += 5;
			}
			lng += (mask & 1) != 0 ? ~(mask >> 1) : (mask >> 1);
			results.add(String.valueOf(((double) lat) / 100000) + "," + String.valueOf(((double) lng) / 100000));
		}
		return results;
	}

	/**
	 * 27 gives 7. shiftedDigit adds 3 first, so for 27 it gives 0.
	 */
	public static String lastDigit (int number) {
		return String.valueOf(number % 10);
	}

	public static String shiftedDigit (int number) {
		return String.valueOf((number + 3) % 10); 
	}

	/**
	 * Builds a day-type label and an hour-band label separated by a full-width space. The day side
	 * falls back to いつでも for the first table code or any unknown code. The hour side gives 終日 for
	 * the first table code. An unnamed hour band is read as start-end, so 08-17 gives 8～17時.
	 */
	public static String buildTimeLabel (JSONObject jo) throws JSONException {
		String text = "";
		if (jo.get("holiday_flg").toString() != null && !jo.get("holiday_flg").toString().equals(Constants.holidayCodes[0])) {
			if (jo.get("holiday_flg").toString().equals(Constants.holidayCodes[1])) {
				text += "土日";
			} else if (jo.get("holiday_flg").toString().equals(Constants.holidayCodes[2])) {
				text += "平日";
			} else {
				text += "いつでも";
			}
		} else {
			text += "いつでも";
		}

		if (jo.get("time_zone").toString() != null && !jo.get("time_zone").toString().equals(Constants.timeBandCodes[0])) {
			if (jo.get("time_zone").toString().equals(Constants.timeBandCodes[1])) {
				text += "　午前";
			} else if (jo.get("time_zone").toString().equals(Constants.timeBandCodes[2])) {
				text += "　午後";
			} else if (jo.get("time_zone").toString().equals(Constants.timeBandCodes[3])) {
					text += "　夜間";
			} else if (jo.get("time_zone").toString().equals(Constants.timeBandCodes[0])) {
				text += "　終日";

			} else {
				String[] timezones = jo.get("time_zone").toString().split("-");
				text += "　" + Integer.valueOf(timezones[0]) + "～" + Integer.valueOf(timezones[1]) + "時";
			}
		} else {
			text += "　終日";
		}
		return text;

	}

	/**
	 * Uses the same combined layout as isActiveIndex. With 2 inactive and 3 my spots, index 4
	 * returns my spot 2 and index 5 returns active spot 0. A negative index returns null, while an
	 * index past the end of the active list throws.
	 */
	public static JSONObject getSpotByIndex (int index) {
		return isInactiveIndex(index) ? getInactiveSpots().get(index) :
			isMySpotIndex(index) ? getMySpots().get(index - inactiveSpots.count()) :
			isActiveIndex(index) ? getActiveSpots().get(index - (inactiveSpots.count() + mySpots.count())) :
			null;
	}

}
