/*
 * Part of the server stand-in (stubs/server). This file stands in for Weather Underground's forecast10day
 * (GET weather/forecast10day/q/<lat>,<lon>.json): ten plain days from today in its JSON shape, read by
 * object/WeatherResult (forecast.simpleforecast.forecastday[i].conditions). The conditions follow from the
 * place and the date, so the same request gives the same answer.
 */
package com.ixveto.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.TextStyle;
import java.util.Locale;

import com.ixveto.server.IxvetoServer.ApiError;
import com.ixveto.server.IxvetoServer.Raw;
import com.ixveto.server.IxvetoServer.Request;

final class WeatherApi {

	private static final String[][] CONDITIONS = {
		{"Clear", "clear"}, {"Partly Cloudy", "partlycloudy"}, {"Mostly Cloudy", "mostlycloudy"}, {"Overcast", "cloudy"},
		{"Chance of Rain", "chancerain"}, {"Rain", "rain"}, {"Thunderstorm", "tstorms"}, {"Fog", "fog"}
	};

	void register(IxvetoServer server) {
		server.raw("GET", IxvetoServer.WEATHER_PATH + "{place}.json", this::forecast);
	}

	private Raw forecast(Request request) throws ApiError {
		String[] position = request.pathVar("place").split(",");
		double lat;
		double lon;
		try {
			lat = Double.parseDouble(position[0]);
			lon = Double.parseDouble(position[1]);
		} catch (RuntimeException e) {
			JsonObject error = Views.obj("type", "querynotfound", "description", "No cities match your search query");
			return Raw.json(Views.obj("response", Views.obj("version", "0.1", "error", error)));
		}
		// Dates, epoch and tz_long come from the JVM's default zone for every place, unlike
		// Weather Underground, which gives the zone of the place asked for.
		ZoneId zone = ZoneId.systemDefault();
		LocalDate today = LocalDate.now(zone);
		JsonArray days = new JsonArray();
		for (int i = 0; i < 10; i++) {
			LocalDate day = today.plusDays(i);
			int seed = Math.floorMod((int) Math.round(lat * 7 + lon * 13) * 31 + (int) day.toEpochDay() * 17, 997);
			String[] condition = CONDITIONS[seed % CONDITIONS.length];
			// warmest at the equator and in the local summer
			double summer = Math.cos(2 * Math.PI * (day.getDayOfYear() - (lat >= 0 ? 196 : 15)) / 365.0);
			int high = (int) Math.round(30 - Math.abs(lat) * 0.4 + summer * Math.abs(lat) * 0.25 + seed % 5);
			int low = high - 6 - seed % 4;
			JsonObject date = Views.obj("epoch", String.valueOf(day.atTime(19, 0).atZone(zone).toEpochSecond()),
					"day", day.getDayOfMonth(), "month", day.getMonthValue(), "year", day.getYear(), "yday", day.getDayOfYear() - 1,
					"monthname", day.getMonth().getDisplayName(TextStyle.FULL, Locale.US),
					"weekday", day.getDayOfWeek().getDisplayName(TextStyle.FULL, Locale.US),
					"weekday_short", day.getDayOfWeek().getDisplayName(TextStyle.SHORT, Locale.US), "tz_long", zone.getId());
			days.add(Views.obj("date", date, "period", i + 1,
					"high", Views.obj("fahrenheit", String.valueOf(Math.round(high * 9 / 5.0 + 32)), "celsius", String.valueOf(high)),
					"low", Views.obj("fahrenheit", String.valueOf(Math.round(low * 9 / 5.0 + 32)), "celsius", String.valueOf(low)),
					"conditions", condition[0], "icon", condition[1], "skyicon", "", "pop", condition[1].contains("rain")
							|| condition[1].equals("tstorms") ? 60 : 0, "avehumidity", 60 + seed % 30));
		}
		JsonObject features = Views.obj("forecast10day", 1);
		JsonObject response = Views.obj("version", "0.1", "features", features);
		// txt_forecast is left with an empty date and no forecastday entries, unlike Weather
		// Underground, which fills it with a text forecast for each day and night period.
		JsonObject forecast = Views.obj("txt_forecast", Views.obj("date", "", "forecastday", new JsonArray()),
				"simpleforecast", Views.obj("forecastday", days));
		return Raw.json(Views.obj("response", response, "forecast", forecast));
	}
}
