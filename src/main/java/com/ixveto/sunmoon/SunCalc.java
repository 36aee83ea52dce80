package com.ixveto.sunmoon;

import com.syrivia.suncalc.models.SunPhase;
import com.syrivia.suncalc.models.SunPosition;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The sun for the map screens: azimuth in radians measured from south, positive toward west
 * (west = PI/2, east = -PI/2), altitude in radians.
 */
public class SunCalc {

	/** "sunrise" (the sun's top edge appears) and "sunset" of the date's day; absent when the sun doesn't rise or set. */
	public static HashMap<String, Date> getTimes(Date date, double lat, double lng) {
		HashMap<String, Date> times = new HashMap<String, Date>();
		for (SunPhase phase : com.syrivia.suncalc.SunCalc.getPhases(toCalendar(date), lat, lng)) {
			if (phase.getName() == SunPhase.Name.SUNRISE) {
				times.put("sunrise", phase.getStartDate().getTime());
			} else if (phase.getName() == SunPhase.Name.SUNSET) {
				times.put("sunset", phase.getEndDate().getTime());
			}
		}
		return times;
	}

	/** "azimuth" and "altitude" of the sun. */
	public static HashMap<String, Double> getPosition(Date date, double lat, double lng) {
		SunPosition position = com.syrivia.suncalc.SunCalc.getSunPosition(toCalendar(date), lat, lng);
		HashMap<String, Double> res = new HashMap<String, Double>();
		res.put("azimuth", position.getAzimuth() - Math.PI);
		res.put("altitude", position.getAltitude());
		return res;
	}

	private static Calendar toCalendar(Date date) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar;
	}
}
