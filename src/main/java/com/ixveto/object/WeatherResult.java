/*
 * Nested holders, one per JSON level, each with a single field and a getter. A field stays null
 * when the answer has no such key.
 */
package com.ixveto.object;

import java.util.List;

/**
 * The part of a Weather Underground forecast10day answer the app reads:
 * forecast.simpleforecast.forecastday[i].conditions.
 */
public class WeatherResult {
    private Forecast forecast;

    public Forecast getForecast() {
        return forecast;
    }

    public static class Forecast {
        private SimpleForecast simpleforecast;

        public SimpleForecast getSimpleforecast() {
            return simpleforecast;
        }
    }

    public static class SimpleForecast {
        /**
         * One entry per forecast day, in the order the answer lists them.
         */
        private List<ForecastDay> forecastday;

        public List<ForecastDay> getForecastday() {
            return forecastday;
        }
    }

    public static class ForecastDay {
        private String conditions;

        public String getConditions() {
            return conditions;
        }
    }
}
