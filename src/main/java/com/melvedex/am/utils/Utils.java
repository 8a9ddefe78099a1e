package com.melvedex.am.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.model.CategoryModel;
import com.melvedex.am.model.EventCalendarModel;
import com.melvedex.am.model.EventModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Static helpers shared by all screens: resources, fragment navigation, the progress dialog,
 * labels, media timers, date texts and the device calendar.
 */
public class Utils {

    /**
     * True for null and for text that is empty once trimmed.
     */
    public static boolean isValueNullOrEmpty(String value) {
        return value == null || value.trim().length() == 0;
    }

    public static int getColor(Context context, int colorId) {
        return ContextCompat.getColor(context, colorId);
    }

    /**
     * The drawable is mutated, so a colour filter set on it does not reach other users of the same
     * resource.
     */
    public static Drawable getDrawable(Context context, int drawableId) {
        return ContextCompat.getDrawable(context, drawableId).mutate();
    }

    public static int getDimen(Context context, int dimenId) {
        return context.getResources().getDimensionPixelSize(dimenId);
    }

    public static String getStrings(Context context, int stringId) {
        return context.getString(stringId);
    }

    public static void showLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static boolean isMarshmallowOS() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Puts the fragment into main_content and records the step on the back stack under the tag.
     * The activities' back handlers read that name from the top entry, and the tag also finds the
     * fragment again through findFragmentByTag.
     */
    public static void navigateFragment(Fragment fragment, String tag, Bundle args, BaseActivity activity) {
        fragment.setArguments(args);
        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.main_content, fragment, tag)
                .addToBackStack(tag)
                .commit();
    }

    /**
     * Replaces the container's content without a back stack entry. Used with a child fragment
     * manager.
     */
    public static void replaceFragment(Fragment fragment, int containerId, FragmentManager fragmentManager, String tag) {
        fragmentManager.beginTransaction()
                .replace(containerId, fragment, tag)
                .commit();
    }

    /**
     * Shows a new progress dialog and keeps it in the activity's progressDialog field, where
     * hideProgressBar and CustomAsyncTask find it. A dialog still showing from an earlier call is
     * closed first.
     */
    public static void showProgressDialog(BaseActivity activity, String msg, boolean cancelable) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
        ProgressDialog progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(msg);
        progressDialog.setCancelable(cancelable);
        activity.progressDialog = progressDialog;
        progressDialog.show();
    }

    /**
     * Closes the activity's progress dialog. The field keeps the dialog, so later isShowing()
     * checks on it still work.
     */
    public static void hideProgressBar(BaseActivity activity) {
        if (activity.progressDialog != null && activity.progressDialog.isShowing()) {
            activity.progressDialog.dismiss();
        }
    }

    /**
     * Closes every activity of the task.
     */
    public static void exitFromApp(Activity activity) {
        activity.finishAffinity();
    }

    public static void openUrlInBrowser(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Hides the keyboard of whichever view has the focus. Nothing happens when no view has it.
     */
    public static void hideSoftKeyPad(Activity activity) {
        View view = activity.getCurrentFocus();
        if (view != null) {
            hideSoftKeyboard(activity, view);
        }
    }

    public static int getDeviceWidth(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.widthPixels;
    }

    public static int getDeviceHeight(Activity activity) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.heightPixels;
    }

    /**
     * The system status bar height in pixels, 0 when the platform does not define it.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? activity.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * Count label such as "1  Video" or "12  Videos". A label that already ends in "s" is used as
     * it is.
     */
    public static void setListCountLabel(TextView textView, int count, String label) {
        if (count != 1 && !label.endsWith("s")) {
            label = label + "s";
        }
        textView.setText(count + "  " + label);
    }

    /**
     * For example "3  News Categories" or "1  News Category".
     */
    public static void setCategoryCountLabel(TextView textView, int count, String label) {
        textView.setText(count + "  " + label + (count == 1 ? " Category" : " Categories"));
    }

    /**
     * For example "4  Albums" for the label "Album".
     */
    public static void setAudioCategoryCountLabel(TextView textView, int count, String label) {
        textView.setText(count + "  " + label + (count == 1 ? "" : "s"));
    }

    /**
     * Index of the category with this id, or 0 when none has it.
     */
    public static int getCategoryPos(String categoryId, ArrayList<CategoryModel> categoryList) {
        for (int i = 0; i < categoryList.size(); i++) {
            if (categoryList.get(i).getCategoryId().equals(categoryId)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * Media time as "mm:ss", or "h:mm:ss" from one hour on. For example 75000 gives "01:15".
     */
    public static String milliSecondsToTimer(long milliseconds) {
        int hours = (int) (milliseconds / (1000 * 60 * 60));
        int minutes = (int) (milliseconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliseconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        String timer = String.format(Locale.US, "%02d:%02d", minutes, seconds);
        if (hours > 0) {
            timer = hours + ":" + timer;
        }
        return timer;
    }

    /**
     * Played share in percent. A zero duration gives 0.
     */
    public static int getProgressPercentage(long currentDuration, long totalDuration) {
        if (totalDuration == 0) {
            return 0;
        }
        return (int) (((double) currentDuration / totalDuration) * 100);
    }

    /**
     * Turns a 0..100 seek bar position into milliseconds of the given duration.
     */
    public static int progressToTimer(int progress, int totalDuration) {
        return (int) ((long) totalDuration * progress / 100);
    }

    /**
     * "live" becomes "Live".
     */
    public static String getConvertFirstLetterToUpperCase(String value) {
        if (isValueNullOrEmpty(value)) {
            return "";
        }
        return value.substring(0, 1).toUpperCase() + value.substring(1).toLowerCase();
    }

    /**
     * "14px" becomes "14".
     */
    public static String removePx(String value) {
        return value.replace("px", "").trim();
    }

    /**
     * Ten digits are shown as "(555) 123-4567". Any other number is returned as it is.
     */
    public static String FormatStringAsPhoneNumber(String number) {
        if (isValueNullOrEmpty(number)) {
            return "";
        }
        String digits = number.replaceAll("[^0-9]", "");
        if (digits.length() == 10) {
            return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
        }
        return number;
    }

    /**
     * Date.toString() text, for example "Wed Mar 05 18:30:00 GMT+05:30 2025", becomes "Mar, 05,
     * 2025". The month is the English abbreviation, the same text as the event calendar cells. An
     * unparseable date gives an empty result.
     */
    public static String convertDate(String dateToString) {
        SimpleDateFormat formatter = new SimpleDateFormat("EEE MMM dd HH:mm:ss zzz yyyy", Locale.US);
        formatter.setTimeZone(TimeZone.getDefault());
        String newFormat = "";
        try {
            Date date = formatter.parse(dateToString);
            formatter.applyPattern("MMM, dd, yyyy");
            newFormat = formatter.format(date);
        } catch (ParseException e) {
            // unparseable date gives an empty result
        }
        return newFormat;
    }

    /**
     * Date.toString() text to "MM, dd, yyyy", the form DateUtil splits.
     */
    public static String convertEventFilterDate(String dateToString) {
        return DateUtil.convertServerFilterDate(dateToString);
    }

    /**
     * The start day, followed by the end day when the event runs over several days, for example
     * "Mar, 05, 2025 - Mar, 07, 2025".
     */
    public static String getEventListDate(EventModel model) {
        String startDate = convertDate(model.getEventSdate());
        String endDate = convertDate(model.getEventEdate());
        if (startDate.equals(endDate)) {
            return startDate;
        }
        return startDate + " - " + endDate;
    }

    /**
     * Start and end with their times, for example "Mar, 05, 2025 07:00 PM - 10:00 PM". The end day
     * is repeated only when it differs from the start day.
     */
    public static String getEventDetailDate(EventModel model) {
        String startDate = convertDate(model.getEventSdate());
        String endDate = convertDate(model.getEventEdate());
        String start = startDate;
        if (!isValueNullOrEmpty(model.getEventStime())) {
            start = start + " " + model.getEventStime();
        }
        String end = startDate.equals(endDate) ? "" : endDate;
        if (!isValueNullOrEmpty(model.getEventEtime())) {
            end = (end + " " + model.getEventEtime()).trim();
        }
        if (isValueNullOrEmpty(end)) {
            return start;
        }
        return start + " - " + end;
    }

    /**
     * The filled parts of address, city, state and country joined with ", ", then " - " and the
     * postal code when there is one.
     */
    public static String getEventAddress(EventModel model) {
        String address = "";
        String[] parts = {model.getEventAddress(), model.getEventCity(), model.getEventState(), model.getEventCountry()};
        for (String part : parts) {
            if (!isValueNullOrEmpty(part)) {
                address = address.length() == 0 ? part.trim() : address + ", " + part.trim();
            }
        }
        if (!isValueNullOrEmpty(model.getEventPostalCode())) {
            address = address + " - " + model.getEventPostalCode().trim();
        }
        return address;
    }

    /**
     * Every event of the device calendars, with its title and its start day in the convertDate
     * form. Gives an empty list when the calendar cannot be read (no provider or no permission).
     */
    public static ArrayList<EventCalendarModel> getLocalCalendarEventList(Context context) {
        ArrayList<EventCalendarModel> eventList = new ArrayList<>();
        String[] projection = {CalendarContract.Events.TITLE, CalendarContract.Events.DTSTART};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(CalendarContract.Events.CONTENT_URI, projection,
                    CalendarContract.Events.DELETED + " = 0", null, null);
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    EventCalendarModel model = new EventCalendarModel();
                    model.setEventName(cursor.getString(0));
                    model.setEventSdate(convertDate(new Date(cursor.getLong(1)).toString()));
                    eventList.add(model);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return eventList;
    }

    /**
     * Adds the event to the first visible device calendar, with a reminder 15 minutes before the
     * start. Start and end come from the event's dates and times (DateUtil), so a missing time
     * means the whole day.
     */
    public static void insertEvent(Context context, EventModel model) {
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            long calendarId = 1;
            cursor = resolver.query(CalendarContract.Calendars.CONTENT_URI,
                    new String[]{CalendarContract.Calendars._ID},
                    CalendarContract.Calendars.VISIBLE + " = 1", null, null);
            if (cursor != null && cursor.moveToFirst()) {
                calendarId = cursor.getLong(0);
            }

            ContentValues event = new ContentValues();
            event.put(CalendarContract.Events.CALENDAR_ID, calendarId);
            event.put(CalendarContract.Events.TITLE, model.getEventName());
            event.put(CalendarContract.Events.DESCRIPTION, model.getEventDescription());
            event.put(CalendarContract.Events.EVENT_LOCATION, getEventAddress(model));
            event.put(CalendarContract.Events.DTSTART, DateUtil.getInsertEventSDate(model).getTime());
            event.put(CalendarContract.Events.DTEND, DateUtil.getInsertEventEDate(model).getTime());
            event.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            event.put(CalendarContract.Events.HAS_ALARM, 1);
            Uri eventUri = resolver.insert(CalendarContract.Events.CONTENT_URI, event);

            if (eventUri != null) {
                ContentValues reminder = new ContentValues();
                reminder.put(CalendarContract.Reminders.EVENT_ID, Long.parseLong(eventUri.getLastPathSegment()));
                reminder.put(CalendarContract.Reminders.MINUTES, 15);
                reminder.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT);
                resolver.insert(CalendarContract.Reminders.CONTENT_URI, reminder);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
