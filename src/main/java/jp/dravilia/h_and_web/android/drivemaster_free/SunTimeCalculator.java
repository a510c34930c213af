/*
 * Estimates today's sunrise and sunset for a map position using the sunrise equation, then turns
 * the current time into a darkness value. getNightTimePercentage gets both event times through
 * getSunriseDate and getSunsetDate and maps now to a value from 0 to 1. computeSunTime works in
 * degrees and hours with the small trig helpers, normalizes angles at each stage, and returns a
 * Date on the device calendar's current day.
 */
package jp.dravilia.h_and_web.android.drivemaster_free;

import com.google.android.gms.maps.model.LatLng;

import java.util.Calendar;
import java.util.Date;

public class SunTimeCalculator {
	static double acosDegrees(double x) {
		return toDegrees(Math.acos(x));
	}

	static double asinDegrees(double x) {
		return toDegrees(Math.asin(x));
	}
	static double atanDegrees(double x) {
		return toDegrees(Math.atan(x));
	}

	static double cosDegrees(double x) {
		return Math.cos(toRadians(x));
	}
	/**
	 * Adds or subtracts whole multiples of maximum until the value lies in [0, maximum). For
	 * example, -30 with 360 gives 330, and 25.5 with 24 gives 1.5.
	 */
	static double normalizeAngle(double value, double maximum) {
		while(value<0){
			value += maximum;
		}
		while( value >= maximum){
			value -= maximum;
		}
		return value;
	}

	static double sinDegrees(double x) {
		return Math.sin(toRadians(x));
	}

	static double tanDegrees(double x) {
		return Math.tan(toRadians(x));
	}

	static double toDegrees(double x) {
		return x * (180.0 / Math.PI);
	}
	
	static double toRadians(double x) {
		return x * (Math.PI / 180.0);
	}

	static double truncate(double d) {
		// Drops the fraction toward zero, because % keeps the sign: 5.75 gives 5, and -1.25 gives
		// -1.
		return d - d % 1.0;
	}

	public static float getNightTimePercentage(LatLng loc){
		Date date = new Date();
		Date sunsetDate = getSunsetDate(loc);
		Date sunriseDate = getSunriseDate(loc);
		float res = 0;
		// 日没後20分間はその度合いを返す(0.0～1.0)
		if(date.compareTo(sunsetDate) > 0 && (date.getTime() - sunsetDate.getTime()) < 20*60000){
			res = (float)(date.getTime() - sunsetDate.getTime())/(20*60000);
		}else if(date.compareTo(sunriseDate) < 0 && (sunriseDate.getTime() - date.getTime()) < 20*60000){
			// 日の出前20分も同様
			res = (float)(sunriseDate.getTime() - date.getTime())/(20*60000);
		}else if(!(date.compareTo(sunsetDate) <= 0 && date.compareTo(sunriseDate) >= 0)){
			// 昼間であれば0.0、それ以外は1.0
			res = 1;
		}
		SpotAlertManager.logDebug("getNightTimePercentage date:" + date + ", sunriseDate:" + sunriseDate + ", sunsetDate:" + sunsetDate + ", res:" + res);
		return res;
	}



	public static Date computeSunTime(int event, LatLng loc, double zenith) {
		Calendar calendar = Calendar.getInstance();

		double month = calendar.get(Calendar.MONTH) + 1;
		double year = calendar.get(Calendar.YEAR);
		double day = calendar.get(Calendar.DAY_OF_MONTH);

		// n is the day of the year. For March 1 in a non-leap year, n1 = 91, n2 = 1 and n3 = 2, so
		// n = 91 - 2 + 1 - 30 = 60.
		double n1 = Math.floor(275.0 * month / 9.0);
		double n2 = Math.floor((month + 9.0) / 12.0);
		double n3 = 1 + Math.floor((year - 4.0
				* Math.floor(year / 4.0) + 2.0) / 3.0);

		double n = n1 - (n2 * n3) + day - 30.0;

		double longHour = loc.longitude / 15.0;

		double t = 0;
		// event 0 is sunrise (getSunriseDate), anything else is sunset.
		if (event == 0)
			t = n + ((6.0 - longHour) / 24.0);
		else
			t = n + ((18.0 - longHour) / 24.0);

		double m = (0.9856 * t) - 3.289;

		double l = m + (1.916 * sinDegrees(m)) + (0.020 * sinDegrees(2 * m)) + 282.634;
		l = normalizeAngle(l, 360);

		double rightAscension = atanDegrees(0.91764 * tanDegrees(l));
		rightAscension = normalizeAngle(rightAscension, 360);

		// Math.atan only returns -90 to 90 degrees, so this step moves the right ascension into
		// the same 90-degree quadrant as l.
		double lQuadrant = Math.floor(l / 90.0) * 90.0;
		double raQuadrant = Math.floor(rightAscension / 90.0) * 90.0;
		rightAscension = rightAscension + (lQuadrant - raQuadrant);
		rightAscension = rightAscension / 15.0;

		double sinDec = 0.39782 * sinDegrees(l);
		double cosDec  = cosDegrees(asinDegrees(sinDec));

		double cosHour = (cosDegrees(zenith) 
				- (sinDec * sinDegrees(loc.latitude))) / (cosDec * cosDegrees(loc.latitude));

                // A cosine outside [-1, 1] leaves acos undefined for this latitude on this day.
                // The code then recomputes with a fixed latitude of 35.681382.
                if (cosHour > 1d || cosHour < -1d) {
					// 計算できない地点では固定の緯度で代用する
					double a = 35.681382;
					cosHour = (cosDegrees(zenith)
							- (sinDec * sinDegrees(a))) / (cosDec * cosDegrees(a));
                }

		double hour = 0;
		if (event == 0)
                    hour = 360.0 - acosDegrees(cosHour);
		else 
                    hour = acosDegrees(cosHour);
		hour = hour / 15.0;
		double universalTime = hour + rightAscension - (0.06571 * t) - 6.622 - longHour;
		universalTime = normalizeAngle(universalTime, 24);

		// The offset now, daylight saving included. At +9 h, 32400000 ms / 3600000 adds 9 hours.
		double timezoneOffset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
		double localTime = universalTime + (timezoneOffset / (60.0 * 60.0 * 1000.0));
		localTime =  normalizeAngle(localTime, 24);
                int hours = (int) SunTimeCalculator.truncate(localTime);
                // Splits fractional hours into parts: 5.5125 gives hours 5, totalSeconds 1845,
                // minutes 30 and seconds 45.
                int totalSeconds = (int) ((localTime - hours) * 3600.0);
                int minutes = totalSeconds / 60;
                int seconds = totalSeconds - minutes * 60;


                // Sets today's date with the computed time. The millisecond field keeps its value
                // from the current time.
                calendar.set((int) year, (int) month - 1, (int) day, hours, minutes, seconds);

		return calendar.getTime();
	}
	public static Date getSunriseDate(LatLng loc) {
		// Sunrise and sunset share the same zenith, so only event tells them apart.
		return computeSunTime(0, loc, 90.83);
	}
	public static Date getSunsetDate(LatLng loc) {
		return computeSunTime(1, loc, 90.83);
	}

}
