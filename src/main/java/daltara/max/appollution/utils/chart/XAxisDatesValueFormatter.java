/*
 * Turns a monitor's measurement dates into x-axis labels for a chart. The constructors taking a
 * Monitor pick one date pattern, from the parent station's time base or from the span the values
 * cover, then format each value's date into a label list. getFormattedValue maps the chart's float
 * x positions to indexes in that list. The label count is cached once at construction, and
 * getFormattedValue checks against that cached count rather than the current list.
 */
package daltara.max.appollution.utils.chart;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import daltara.max.apiadapter.models.Monitor;
import daltara.max.apiadapter.models.MonitorValue;
import daltara.max.apiadapter.models.Station;
import daltara.max.appollution.utils.DateUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class XAxisDatesValueFormatter implements IAxisValueFormatter
{
	/**
	 * Pattern used for the labels; both Monitor constructors overwrite it, while the list
	 * constructor keeps this "HH:mm" default.
	 */
	private String mFormatDateTime = "HH:mm";
	/**
	 * Label count cached at construction; a later generateXVals call does not change the range
	 * getFormattedValue accepts.
	 */
	private int	size = 0;
	
	private List<String> mDateTimeList = new ArrayList<>();

	private XAxisDatesValueFormatter(Monitor pMonitor)
	{
		mFormatDateTime = initFormatDateTime(null, pMonitor);
		// Labels are built from getMonitorValuesList(), or from the running-average list when the
		// plain list is null.
		mDateTimeList = generateXVals(mFormatDateTime, pMonitor);
		size = mDateTimeList.size();
	}

	public XAxisDatesValueFormatter(@Nullable Station pStationParent, @NotNull Monitor pMonitor)
	{
		mFormatDateTime = initFormatDateTime(pStationParent, pMonitor);
		mDateTimeList = generateXVals(mFormatDateTime, pMonitor);
		size = mDateTimeList.size();
	}

	/**
	 * Takes the given labels as they are; no pattern is derived, so getFormatDateTime still
	 * reports the default.
	 */
	public XAxisDatesValueFormatter(List<String> pDateTimeList)
	{
		this.mDateTimeList = pDateTimeList;
		size = mDateTimeList.size();
	}

	/**
	 * Also stores the chosen pattern in the field as a side effect. A station time base of 1440 or
	 * more wins outright. Otherwise the running-average list is used only when the plain list is
	 * null and the average list holds at least two values. With more than two values, the first
	 * date is compared with the second-to-last. For example, three readings on one day give
	 * "HH:mm", and readings on two days give "dd/MM HH:mm".
	 */
	private String initFormatDateTime(@Nullable Station pStationParent, Monitor pMonitor)
	{
		if (pStationParent != null)
		{
			int timebase = pStationParent.getTimeBase(false);
			if (timebase >= 1440)
			{
				mFormatDateTime = "dd"; //Time base of 1440 or more: only show the day
				return mFormatDateTime;
			}
		}

		List<MonitorValue> monitorValues = pMonitor.getMonitorValuesList();
		if (monitorValues == null && pMonitor.getMonitorValuesListRunningAvg() != null && pMonitor.getMonitorValuesListRunningAvg().size() > 1)
			monitorValues = pMonitor.getMonitorValuesListRunningAvg();
		
		if (monitorValues != null && monitorValues.size() > 2)
		{
			Date firstDate = monitorValues.get(0).getDate();
			Date lastDate = monitorValues.get(monitorValues.size() - 2).getDate();
			if (DateUtil.isSameDay(firstDate, lastDate))
			{
				mFormatDateTime = "HH:mm";
				return mFormatDateTime;
			}
		}
		//Default, include date and time
		mFormatDateTime = "dd/MM HH:mm";
		return mFormatDateTime;
	}


	/**
	 * Replaces the field with a fresh list and returns that same list, so constructors assigning
	 * the result hold the field's own list. The fallback to the running-average list has no size
	 * check here.
	 */
	public List<String> generateXVals(String pFormatDateTime, Monitor pMonitor)
	{
		mDateTimeList = new ArrayList<>();
		List<MonitorValue> monitorValues = pMonitor.getMonitorValuesList();
		if (monitorValues == null)
			monitorValues = pMonitor.getMonitorValuesListRunningAvg();
		for (MonitorValue lMonitorVal : monitorValues)
		{
			String dateTimeValue = DateUtil.dateToString(lMonitorVal.getDate(), pFormatDateTime);
			mDateTimeList.add(dateTimeValue);
		}
		return mDateTimeList;
	}

	@Override
	public String getFormattedValue(float pValue, AxisBase axis)
	{
		String retStrVal = "";
		// Chart positions are truncated to an index: 2.7 reads label 2, and negative values or
		// values at or past the cached size give an empty label.
		if (pValue < size && pValue >= 0)
		{
			retStrVal = mDateTimeList.get((int) pValue);
		}
		return retStrVal;
	}

	public List<String> getXAxisDateTimeList()
	{
		return mDateTimeList;
	}
	
	public String getFormatDateTime()
	{
		return mFormatDateTime;
	}
	
	/**
	 * Changes only the stored pattern; labels already built keep the old one until generateXVals
	 * runs again.
	 */
	public void setFormatDateTime(String pFormatDateTime)
	{
		mFormatDateTime = pFormatDateTime;
	}
}
