/*
 * Named span of a day between two sun altitudes, built by SunCalc.getPhases; the enum lists the
 * names in the order getPhases returns them, and both calendars use the requested day's time zone.
 */
package com.syrivia.suncalc.models;

import java.util.Calendar;

public class SunPhase
{
	public enum Name
	{
		TWILIGHT_CIVIL_MORNING, SUNRISE, GOLDEN_HOUR_MORNING, GOLDEN_HOUR_EVENING, SUNSET, TWILIGHT_CIVIL_EVENING
	}

	private final Name name;
	private final Calendar startDate;
	private final Calendar endDate;

	public SunPhase(Name name, Calendar startDate, Calendar endDate)
	{
		this.name = name;
		this.startDate = startDate;
		this.endDate = endDate;
	}

	public Name getName()
	{
		return name;
	}

	public Calendar getStartDate()
	{
		return startDate;
	}

	public Calendar getEndDate()
	{
		return endDate;
	}
}
