/*
 * Formats epoch milliseconds with four shared SimpleDateFormat patterns in the default time zone
 * and parses "yyyy-MM-dd" back to milliseconds. getFromatMillis turns a past time into a relative
 * label.
 */
package com.sylavio.sh50.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class TimeUtils
{
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd");
	private static final SimpleDateFormat DATE_FORMAT_2 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final SimpleDateFormat DATE_FORMAT_3 = new SimpleDateFormat("HH:mm");
	private static final SimpleDateFormat DATE_FORMAT_4 = new SimpleDateFormat("yyyy-MM-dd HH");
	
	/**
	 * 格式 yyyy-MM-dd
	 * @param millis
	 * @return
	 */
	public static String millisToString(long millis)
	{
		return DATE_FORMAT.format(millis);
	}
	
	/**
	 * 格式 yyyy-MM-dd HH:mm
	 * @param millis
	 * @return
	 */
	public static String millisToString2(long millis)
	{
		return DATE_FORMAT_2.format(millis);
	}
	
	/**
	 * HH:mm
	 * @param millis
	 * @return
	 */
	public static String millisToString3(long millis)
	{
		return DATE_FORMAT_3.format(millis);
	}
	
	/**
	 * 格式 yyyy-MM-dd HH
	 * @param millis
	 * @return
	 */
	public static String millisToString4(long millis)
	{
		return DATE_FORMAT_4.format(millis);
	}
	
	public static long stringTomillis(String millis)
	{
		long time = 0;
		try
		{
			// A string that doesn't parse is logged and yields 0.
			time = DATE_FORMAT.parse(millis).getTime();
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		return time;
	}
	
	/**
	 * 根据当前的时间返回格式话的时间，例如 12分钟前  / 昨天
	 * @param time
	 * @return
	 */
	public static String getFromatMillis(long time)
	{
		long cur = System.currentTimeMillis();
		
		// Elapsed whole minutes. A time now or in the future gives 0 or less and shows the
		// just-updated label.
		cur = (cur - time) / ( 60 * 1000);
		
		String result;
		
		if(cur <= 0)
		{
			result = "刚刚更新";
		}
		else if( cur < 60)
		{
			result = cur + "分钟前";
		}
		else if(cur < 24 * 60)
		{
			// For example, 90 minutes elapsed gives 1 hour.
			long hour = cur / 60;
			result = hour + "小时前";
		}
		else if(cur < 2 * 24 * 60)
		{
			result = "昨天";
		}
		else if(cur < 3 * 24 * 60)
		{
			result = "前天";
		}
		else
		{
			result = millisToString(time);
		}
		
		return result;
	}
}
