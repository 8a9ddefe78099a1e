/*
 * Builds java.util.Date values for events, coupons and favourites from a date string in "MM, dd,
 * yyyy" form and a 12-hour "hh:mm a" time string. When the time is empty it falls back to the
 * start or end of the day. The builders share one shape: pick a default time, convert it to
 * 24-hour "HH:mm", split both strings, and set the fields on a Calendar in the device's default
 * zone with seconds and milliseconds zeroed. getFavoritesListSize combines getFavEndDate,
 * getCurrentDeviceDate and getDeviceCurrentFilterDate to count Parse "Favourite" rows that have
 * not yet ended. convertServerFilterDate rewrites Date.toString-style text into the same "MM, dd,
 * yyyy" form.
 */
package com.melvedex.am.utils;

import com.melvedex.am.model.CouponModel;
import com.melvedex.am.model.EventModel;
import com.parse.ParseInstallation;
import com.parse.ParseObject;
import com.parse.ParseQuery;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtil {
	/**
	 * Maintain end date for new event, in case it miss some values
	 */
	static Date getInsertEventEDate(EventModel eventmodel) {
		// A missing or empty end time means the event lasts to the end of the day, which becomes
		// 23:59 after conversion.
		String et = "11:59 PM";
		if (!Utils.isValueNullOrEmpty(eventmodel.getEventEtime())) {
			et = eventmodel.getEventEtime();
		}
		String ed = eventmodel.getEventFilterEdate();
		Calendar calender = Calendar.getInstance();
		try {
			// sdf1 reads the 12-hour text and sdf2 writes it back as 24-hour. For example, "02:30
			// PM" becomes "14:30", giving hourofday 14 and min 30. Both formats use the default
			// locale, so an AM/PM marker that the locale does not recognise raises ParseException
			// and the catch branch runs.
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
			Date temp_date = sdf1.parse(et);
			et = sdf2.format(temp_date);

			String ree1[] = et.split(":");
			int hourofday = Integer.parseInt(ree1[0]);
			int min = Integer.parseInt(ree1[1]);
			// ed must be "MM, dd, yyyy", for example "07, 04, 2015", which gives month 7, day 4
			// and year 2015. A null or malformed date throws an unchecked exception, which is not
			// caught here.
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			// Calendar months are zero-based, so month 7 is stored as 6 (JULY).
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, hourofday);
			calender.set(Calendar.MINUTE, min);
			// Seconds and milliseconds are cleared so the result compares with
			// getDeviceCurrentFilterDate to the minute.
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		} catch (ParseException e) {
			e.printStackTrace();

			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, 23);
			calender.set(Calendar.MINUTE, 59);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		}
		return calender.getTime();

	}

	/**
	 * Maintain start date for new event, in case it miss some values
	 */
	static Date getInsertEventSDate(EventModel eventmodel) {
		// A missing start time means the event starts at midnight. The catch branch also uses
		// 00:00.
		String et = "12:00 AM";
		if (!Utils.isValueNullOrEmpty(eventmodel.getEventStime())) {
			et = eventmodel.getEventStime();
		}
		String ed = eventmodel.getEventFilterSdate();
		Calendar calender = Calendar.getInstance();
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
			Date temp_date = sdf1.parse(et);
			et = sdf2.format(temp_date);

			String ree1[] = et.split(":");
			int hourofday = Integer.parseInt(ree1[0]);
			int min = Integer.parseInt(ree1[1]);
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, hourofday);
			calender.set(Calendar.MINUTE, min);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		} catch (ParseException e) {
			e.printStackTrace();

			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, 0);
			calender.set(Calendar.MINUTE, 00);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		}
		return calender.getTime();

	}

	/**
	 * Same computation as getInsertEventEDate, exposed publicly. It gives the event's last minute,
	 * defaulting to 23:59 on the end date.
	 */
	public static Date getEventFilterEDate(EventModel model) {
		String et = "11:59 PM";
		if (!Utils.isValueNullOrEmpty(model.getEventEtime())) {
			et = model.getEventEtime();
		}
		String ed = model.getEventFilterEdate();
		Calendar calender = Calendar.getInstance();
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
			Date temp_date = sdf1.parse(et);
			et = sdf2.format(temp_date);

			String ree1[] = et.split(":");
			int hourofday = Integer.parseInt(ree1[0]);
			int min = Integer.parseInt(ree1[1]);
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, hourofday);
			calender.set(Calendar.MINUTE, min);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		} catch (ParseException e) {
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, 23);
			calender.set(Calendar.MINUTE, 59);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
			e.printStackTrace();
		}
		return calender.getTime();
	}

	/**
	 * Gives the current moment truncated to the minute. It serves as "now" in end-date
	 * comparisons.
	 */
	public static Date getDeviceCurrentFilterDate() {
		Calendar calender = Calendar.getInstance();
		calender.set(Calendar.SECOND, 00);
		calender.set(Calendar.MILLISECOND, 00);
		return calender.getTime();
	}

	/**
	 * Gives the coupon's start moment: getCouponSTime on getCouponFilterSdate, defaulting to 00:00
	 * when the time is empty or unparseable.
	 */
	public static Date getCouponCurrentFilterDate(CouponModel model) {
		String st = "12:00 AM";
		if (!Utils.isValueNullOrEmpty(model.getCouponSTime())) {
			st = model.getCouponSTime();
		}
		String sd = model.getCouponFilterSdate();
		Calendar calender = Calendar.getInstance();
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm",
					Locale.getDefault());
			SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a",
					Locale.getDefault());
			Date temp_date = sdf1.parse(st);
			st = sdf2.format(temp_date);

			String ree1[] = st.split(":");
			int hourofday = Integer.parseInt(ree1[0]);
			int min = Integer.parseInt(ree1[1]);
			String re[] = sd.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, hourofday);
			calender.set(Calendar.MINUTE, min);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		} catch (ParseException e) {
			String re[] = sd.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, 0);
			calender.set(Calendar.MINUTE, 0);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
			e.printStackTrace();
		}
		return calender.getTime();
	}

	/**
	 * Gives the coupon's end moment: getCouponETime on getCouponFilterEdate, defaulting to 23:59
	 * when the time is empty or unparseable.
	 */
	public static Date createCouponDate(CouponModel model) {
		String et = "11:59 PM";
		if (!Utils.isValueNullOrEmpty(model.getCouponETime())) {
			et = model.getCouponETime();
		}
		String ed = model.getCouponFilterEdate();
		Calendar calender = Calendar.getInstance();
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
			Date temp_date = sdf1.parse(et);
			et = sdf2.format(temp_date);

			String ree1[] = et.split(":");
			int hourofday = Integer.parseInt(ree1[0]);
			int min = Integer.parseInt(ree1[1]);
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, hourofday);
			calender.set(Calendar.MINUTE, min);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		} catch (ParseException e) {
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, 23);
			calender.set(Calendar.MINUTE, 59);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
			e.printStackTrace();
		}
		return calender.getTime();
	}

	/**
	 * Returns true when any entry equals today's day number (1 = Sunday through 7 = Saturday). An
	 * empty list gives false. Each Integer is unboxed for the comparison, so a null entry throws
	 * NullPointerException.
	 */
	public static boolean isCouponAvailableForToday(ArrayList<Integer> list) {
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i) == currentDeviceDayOfWeek()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Each case maps a Calendar day constant to its own numeric value (SUNDAY is 1, SATURDAY is
	 * 7), so the result equals DAY_OF_WEEK. Any other value yields 8.
	 */
	private static int currentDeviceDayOfWeek() {
		int i = 0;
		Calendar cal = Calendar.getInstance();
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			i = 2;
			break;
		case Calendar.TUESDAY:
			i = 3;
			break;
		case Calendar.WEDNESDAY:
			i = 4;
			break;
		case Calendar.THURSDAY:
			i = 5;
			break;
		case Calendar.FRIDAY:
			i = 6;
			break;
		case Calendar.SATURDAY:
			i = 7;
			break;
		case Calendar.SUNDAY:
			i = 1;
			break;
		default:
			i = 8;
			break;
		}
		return i;
	}

	/**
	 * Gives 23:59 on the given "MM, dd, yyyy" date. Both the parse path and the catch path produce
	 * that time.
	 */
	public static Date getListEDate(String ed) {
		String et = "11:59 PM";
		Calendar calender = Calendar.getInstance();
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
			Date temp_date = sdf1.parse(et);
			et = sdf2.format(temp_date);

			String ree1[] = et.split(":");
			int hourofday = Integer.parseInt(ree1[0]);
			int min = Integer.parseInt(ree1[1]);
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, hourofday);
			calender.set(Calendar.MINUTE, min);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		} catch (ParseException e) {
			e.printStackTrace();

			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, 23);
			calender.set(Calendar.MINUTE, 59);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		}
		return calender.getTime();
	}

	/**
	 * Parses text in Date.toString layout, such as "Sat Jul 04 14:30:00 GMT 2015", and returns
	 * "07, 04, 2015".
	 */
	public static String convertServerFilterDate(String date) {
		SimpleDateFormat formatter = new SimpleDateFormat(
				"EEE MMM dd HH:mm:ss z yyyy", Locale.getDefault());
		// The parsed instant is shown in the device zone, so the resulting day can differ from the
		// day written in the input.
		formatter.setTimeZone(TimeZone.getDefault());
		Date testDate;
		String newFormat = "";
		try {
			testDate = formatter.parse(date);
			// The same formatter is reused with a numeric-only pattern for the output.
			formatter.applyPattern("MM, dd, yyyy");
			newFormat = formatter.format(testDate);
		} catch (ParseException e1) {
			// retry with English day and month names
			SimpleDateFormat formatter2 = new SimpleDateFormat(
					"EEE MMM dd HH:mm:ss z yyyy", Locale.US);
			try {
				testDate = formatter2.parse(date);
				formatter.applyPattern("MM, dd, yyyy");
				newFormat = formatter.format(testDate);
			} catch (ParseException e) {
				// unparseable date gives an empty result
			}
		}
		return newFormat;
	}

	/**
	 * Gives the favourite target's end moment. EndDate supplies the day, or today when the field
	 * is absent. EndTime supplies the time, or 23:59 when it is absent, empty or unparseable.
	 */
	private static Date getFavEndDate(ParseObject parseObject) {
		String et = "11:59 PM";
		String ed = "";
		if (parseObject.has("EndDate")) {
			// The stored Date is turned into text by toString and then reformatted by
			// Utils.convertEventFilterDate before being split on ", ".
			ed = Utils.convertEventFilterDate(parseObject.getDate("EndDate")
					.toString());
		} else {
			ed = getCurrentDeviceDate();
		}
		if (parseObject.has("EndTime")) {
			et = parseObject.getString("EndTime");
		}

		// Covers an EndTime field that exists but holds null or an empty string.
		if (Utils.isValueNullOrEmpty(et)) {
			et = "11:59 PM";
		}
		Calendar calender = Calendar.getInstance();
		try {
			SimpleDateFormat sdf2 = new SimpleDateFormat("HH:mm");
			SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm a");
			Date temp_date = sdf1.parse(et);
			et = sdf2.format(temp_date);

			String ree1[] = et.split(":");
			int hourofday = Integer.parseInt(ree1[0]);
			int min = Integer.parseInt(ree1[1]);
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, hourofday);
			calender.set(Calendar.MINUTE, min);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
		} catch (ParseException e) {
			String re[] = ed.split(", ");
			int month = Integer.parseInt(re[0]);
			int d = Integer.parseInt(re[1]);
			int y = Integer.parseInt(re[2]);
			calender.set(Calendar.YEAR, y);
			calender.set(Calendar.MONTH, month - 1);
			calender.set(Calendar.DAY_OF_MONTH, d);
			calender.set(Calendar.HOUR_OF_DAY, 23);
			calender.set(Calendar.MINUTE, 59);
			calender.set(Calendar.SECOND, 00);
			calender.set(Calendar.MILLISECOND, 00);
			e.printStackTrace();
		}
		return calender.getTime();
	}

	/**
	 * Counts this installation's Android favourites for one widget whose linked object ends at or
	 * after the current minute. ParseQuery.find is synchronous and blocks the calling thread. A
	 * ParseException is printed and 0 is returned.
	 */
	public static int getFavoritesListSize(String widgetName) {
		ArrayList<ParseObject> favoritesArrayList = new ArrayList<ParseObject>();
		List<ParseObject> favList = null;
		int count = 0;
		String installetionID = ParseInstallation.getCurrentInstallation()
				.getInstallationId();
		ParseQuery<ParseObject> eventQurey = ParseQuery.getQuery("Favourite");
		eventQurey.whereEqualTo("WidgetName", widgetName);
		eventQurey.whereEqualTo("InstallationId", installetionID);
		eventQurey.whereEqualTo("DeviceType", "android");
		// include fetches the object that the widgetName field points to in the same query, so
		// getParseObject returns it with its EndDate and EndTime fields.
		eventQurey.include(widgetName);
		Date date = null;
		int compareDate = 0;
		try {
			favList = eventQurey.find();
			for (int i = 0; i < favList.size(); i++) {
				ParseObject favObject = favList.get(i);
				if (favObject.has(widgetName)) {
					date = getFavEndDate(favObject
							.getParseObject(widgetName));
					compareDate = date
							.compareTo(getDeviceCurrentFilterDate());
					// Date.compareTo returns -1, 0 or 1. Keeping 0 and 1 keeps favourites whose
					// end is now or later.
					if (compareDate == 1 || compareDate == 0) {
						favoritesArrayList.add(favObject);
					}
				}
			}
			count = favoritesArrayList.size();
		} catch (com.parse.ParseException e) {
			e.printStackTrace();
		}
		return count;
	}

	/**
	 * Gives midnight at the start of today in the device zone.
	 */
	public static Date getBannerFilterSDate() {
		Calendar calender = Calendar.getInstance();
		calender.set(Calendar.HOUR_OF_DAY, 0);
		calender.set(Calendar.MINUTE, 0);
		calender.set(Calendar.SECOND, 00);
		calender.set(Calendar.MILLISECOND, 00);
		return calender.getTime();
	}

	/*
	 * MM, dd, yyyy
	 */
	private static String getCurrentDeviceDate() {
		// Gives today's date as "MM, dd, yyyy". getFavEndDate uses it when a favourite has no
		// EndDate.
		Calendar calender = Calendar.getInstance();
		SimpleDateFormat sdf2 = new SimpleDateFormat("MM, dd, yyyy",
				Locale.getDefault());
		sdf2.setTimeZone(TimeZone.getDefault());
		return sdf2.format(calender.getTime());
	}
}
