/*
 * Static helpers that read and write timestamps as strings in the pattern MM/dd/yyyy HH:mm:ss, the
 * form in which effect expiry dates are stored in the config. Each method builds its own
 * SimpleDateFormat, parses or formats against the current clock, and on a ParseException prints
 * the stack trace and falls back to a fixed result. getTime turns a text duration into day, hour
 * and minute counts for the add and remove helpers.
 */
package me.belrivik.beaconeffects;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateHandler {

	/**
	 * True only when now is strictly after the parsed date, so an unparseable string reads as not
	 * yet past.
	 */
	public static boolean getTimePast(String day) {
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());		
		try {
			Date date1 = format.parse(day);			
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date1);
			return cal.getTime().after(cal2.getTime());
		} catch (ParseException e) {e.printStackTrace(); return false;}		
	}
	
	/**
	 * Splits the remaining milliseconds with integer division, e.g. t = 90061000 gives "1 Days 1
	 * Hours 1 Minutes 1 Seconds"; a past date yields negative parts and a parse failure yields
	 * null.
	 */
	public static String getTimeTill(String day) {
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		try{		
			Date date1 = format.parse(day);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date1);
			long t = (cal2.getTimeInMillis() - cal.getTimeInMillis());
			int d = (int) (t / (1000 * 60 * 60 * 24));
			int h = (int) (t / (1000 * 60 * 60) % 24);
			int m = (int) (t / (1000 * 60) % 60);
			int s = (int) (t / 1000 % 60);
			return d + " Days " + h + " Hours " + m + " Minutes " + s + " Seconds";
		} catch (ParseException e) {e.printStackTrace();}
		return null;		
	}
	
	/**
	 * Seconds from now until the date; callers multiply by 20 to get potion ticks, and a parse
	 * failure returns 0.
	 */
	public static int getSecsTill(String day) {
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		try{		
			Date date1 = format.parse(day);
			Calendar cal2 = Calendar.getInstance();
			cal2.setTime(date1);
			// Dates before the 1970 epoch short-circuit to -1 rather than a large negative count.
			if (cal2.getTimeInMillis() < 0) {
				return -1;
			}
			long t = (cal2.getTimeInMillis() - cal.getTimeInMillis());
			return (int) (t / 1000);
		} catch (ParseException e) {e.printStackTrace();}
		return 0;		
	}
	
	/**
	 * Uses Calendar field arithmetic on the current time, so amounts roll over into larger fields
	 * (e.g. 90 minutes adds 1 hour 30).
	 */
	public static String addTime(int day, int hour, int min) {
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		cal.add(Calendar.DAY_OF_MONTH, day);
		cal.add(Calendar.HOUR_OF_DAY, hour);
		cal.add(Calendar.MINUTE, min);
		return format.format(cal.getTime());
	}

	/**
	 * Adds a fixed number of milliseconds to a parsed date; if parsing fails, cal still holds the
	 * current time, so now is returned formatted.
	 */
	public static String addToDate(String date, int day, int hour, int min) {
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		try {
			Date date1 = format.parse(date);
			long mil = 0;
			mil += TimeUnit.DAYS.toMillis(day); 
			mil += TimeUnit.HOURS.toMillis(hour); 
			mil += TimeUnit.MINUTES.toMillis(min);
			Date d = new Date(date1.getTime() + mil);
			cal.setTime(d);
		} catch (ParseException e) {e.printStackTrace();}
		return format.format(cal.getTime());
	}

	/**
	 * Mirror of addToDate that subtracts the same millisecond total, with the same fallback to the
	 * current time on a parse failure.
	 */
	public static String removeTime(String date, int day, int hour, int min) {
		DateFormat format = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Calendar cal = Calendar.getInstance();
		try {
			Date date1 = format.parse(date);
			long mil = 0;
			mil += TimeUnit.DAYS.toMillis(day); 
			mil += TimeUnit.HOURS.toMillis(hour); 
			mil += TimeUnit.MINUTES.toMillis(min);
			Date d = new Date(date1.getTime() - mil);
			cal.setTime(d);
		} catch (ParseException e) {e.printStackTrace();}
		return format.format(cal.getTime());
	}

	/**
	 * Each count is read from the characters that follow its letter up to the next letter, with
	 * non-digits stripped: "d2h5m30" gives {2, 5, 30}. A letter with no digits after it makes
	 * parseInt throw NumberFormatException, and a missing letter leaves its count at 0.
	 */
	public static int[] getTime(String time) {
		int day = 0;
		int hour = 0;
		int min = 0;
		int d = time.indexOf("d");
		int h = time.indexOf("h");
		int m = time.indexOf("m"); 
		String days = "";
		String hours = "";
		String mins = "";
		if (d != -1) {
			if (h != -1) {
				for (; d < h; d++) {
					days += time.charAt(d);				 	
				}
			} else {
				for (; d < (m != -1 ? m : time.length()); d++) {
					days += time.charAt(d);				 	
				}
			}
			day = Integer.parseInt(days.replaceAll("[^0-9]+", ""));	
		}
		if (h != -1) {
			if (m != -1) {
				for (; h < m; h++) {
					hours += time.charAt(h);				 	
				}
			} else {
				for (; h < time.length(); h++) {
					hours += time.charAt(h);				 	
				}
			}
			hour = Integer.parseInt(hours.replaceAll("[^0-9]+", ""));		
		}
		if (m != -1) {
			for (; m < time.length(); m++) {
				mins += time.charAt(m);				 	
			}
			min = Integer.parseInt(mins.replaceAll("[^0-9]+", ""));		
		}
		return new int[] {day, hour, min};
	}
}
