/*
 * Builds a month grid for an event calendar and marks the days that carry events. The constructor
 * fills calList with one string per cell in the form day-COLOR-Month-year: greyed days of the
 * previous month up to the first weekday, then the days of the chosen month, then greyed days of
 * the next month until the count is a multiple of seven. getView splits each string to style its
 * cell. When events are present, it starts a markEventDates task that matches the cell's date
 * against every event date off the UI thread; on a match, the cell shows a marker and opens a
 * dialog listing those events. From each dialog row the user can add a calendar reminder, open a
 * map or navigate to the event's detail fragment.
 */
package com.melvedex.am.adapter;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvedex.am.BaseActivity;
import com.melvedex.am.R;
import com.melvedex.am.fragment.EventDetailFragment;
import com.melvedex.am.model.EventCalendarModel;
import com.melvedex.am.model.EventModel;
import com.melvedex.am.utils.DateUtil;
import com.melvedex.am.utils.FontFamily;
import com.melvedex.am.utils.UImageLoader;
import com.melvedex.am.utils.Utils;
import com.melvedex.am.validation.Validations;

import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class EventCalenderAdapter extends BaseAdapter {
    /**
     * Added to the first trailing day so that the previous month's days end exactly on its last
     * day; see the trailing loop in printMonth.
     */
    private static final int DAY_OFFSET = 1;
    private int currentDayOfMonth;
    private String[] months = {"Jan", "Feb", "Mar", "Apr", "May", "Jun", "Jul", "Aug", "Sep", "Oct", "Nov", "Dec"};
    /**
     * February is stored as 28. printMonth adds the leap day when the shown month, or the month
     * before a shown March, needs it.
     */
    private int[] daysOfMonth = {31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31};
    private BaseActivity activity;
    /**
     * One entry per grid cell, built only by printMonth from the constructor, so the shown month
     * stays fixed for this adapter's lifetime. update swaps only eventList.
     */
    private List<String> calList;
    /**
     * May be null or empty; in that case getView skips the event lookup and no day is marked.
     */
    private List<EventModel> eventList;

    /**
     * month is 1-based (1 for January) because printMonth subtracts one before indexing the month
     * tables.
     */
    public EventCalenderAdapter(BaseActivity activity, int month, int year, List<EventModel> eventList) {
        this.activity = activity;
        calList = new ArrayList<>();
        this.eventList = eventList;
        // Today's day of month is read once, at construction. Any cell with this number in the
        // shown month of the current year is marked BLUE, but getView draws the circle only when the month name also
        // matches today's month.
        setCurrentDayOfMonth(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        setCurrentWeekDay();
        printMonth(month, year);
    }

    private void printMonth(int mm, int yy) {
        int trailingSpaces = 0;
        int daysInPrevMonth = 0;
        int prevMonth = 0;
        int prevYear = 0;
        int nextMonth = 0;
        int nextYear = 0;

        // currentMonth is the 0-based index used by the month tables and by GregorianCalendar,
        // whose months are also 0-based.
        int currentMonth = mm - 1;
        String currentMonthName = getMonthAsString(currentMonth);

        int daysInMonth = getNumberOfDaysOfMonth(currentMonth);

        GregorianCalendar cal = new GregorianCalendar(yy, currentMonth, 1);

        // December and January need the year to change for the neighbouring month: December's next
        // month is January of yy+1, and January's previous month is December of yy-1. Every other
        // month keeps yy for both neighbours.
        if (currentMonth == 11) {
            prevMonth = currentMonth - 1;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 0;
            prevYear = yy;
            nextYear = yy + 1;
        } else if (currentMonth == 0) {
            prevMonth = 11;
            prevYear = yy - 1;
            nextYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
            nextMonth = 1;
        } else {
            prevMonth = currentMonth - 1;
            nextMonth = currentMonth + 1;
            nextYear = yy;
            prevYear = yy;
            daysInPrevMonth = getNumberOfDaysOfMonth(prevMonth);
        }

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the
        // number of cells before day 1 in a Sunday-first row. A month starting on Wednesday (4)
        // gets 3 leading cells.
        int currentWeekDay = cal.get(Calendar.DAY_OF_WEEK) - 1;
        trailingSpaces = currentWeekDay;

        // The leap check uses the shown year. A leap February gets 29 days, and for March the
        // previous month, February, is lengthened so its trailing days end on the 29th.
        if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 2) {
            ++daysInMonth;
        } else if (cal.isLeapYear(cal.get(Calendar.YEAR)) && mm == 3) {
            ++daysInPrevMonth;
        }


        // Trailing prev days
        for (int i = 0; i < trailingSpaces; i++) {
            // Counts up to the previous month's last day: with 3 spaces and a 30-day month, the
            // first value is 30 - 3 + 1 = 28, giving 28, 29 and 30.
            calList.add(String.valueOf((daysInPrevMonth - trailingSpaces + DAY_OFFSET) + i) + "-GREY" + "-" + getMonthAsString(prevMonth) + "-" + prevYear);
        }

        // Current Month Days
        for (int i = 1; i <= daysInMonth; i++) {

            Log.d(currentMonthName, String.valueOf(i) + " " + getMonthAsString(currentMonth) + " " + yy);
            if (i == getCurrentDayOfMonth() && yy == Calendar.getInstance().get(Calendar.YEAR)) {
                calList.add(String.valueOf(i) + "-BLUE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
            } else {
                calList.add(String.valueOf(i) + "-WHITE" + "-" + getMonthAsString(currentMonth) + "-" + yy);
            }
        }

        // Leading Month days
        for (int i = 0; i < (calList.size() % 7); ) {
            calList.add(++i + "-GREY" + "-" + getMonthAsString(nextMonth) + "-" + nextYear);
        }
    }

    /**
     * Both lookups take a 0-based month index from 0 to 11; any other index throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getMonthAsString(int i) {
        return months[i];
    }


    private int getNumberOfDaysOfMonth(int i) {
        return daysOfMonth[i];
    }

    private int getCurrentDayOfMonth() {
        return currentDayOfMonth;
    }

    private void setCurrentDayOfMonth(int currentDayOfMonth) {
        this.currentDayOfMonth = currentDayOfMonth;
    }

    private void setCurrentWeekDay() {
    }

    @Override
    public int getCount() {
        return calList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the raw cell string, still in day-COLOR-Month-year form.
        return calList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.row_calender_items, null);
            // The layout's original text colours are saved in the tag before any setTextColor
            // call. BLUE cells can then restore them even when the view was recycled from a GREY
            // or WHITE cell.
            view.setTag(((TextView) view.findViewById(R.id.tv_calendar_day)).getTextColors());
        }
            TextView tvCalendarDay = ((TextView) view.findViewById(R.id.tv_calendar_day));
            ImageView ivCalendarSelection = ((ImageView) view.findViewById(R.id.iv_calendar_selection));
            View viewCalendarUnderline = view.findViewById(R.id.view_calendar_underline);
            // Splits a cell string such as 28-GREY-Feb followed by the year into day, colour tag,
            // month name and year, which are read by index below.
            String[] day_color = calList.get(position).split("-");
            String theDay = day_color[0];
            String theMonth = day_color[2];
            String theYear = day_color[3];
            String theColor = day_color[1];

            tvCalendarDay.setText(theDay);
            tvCalendarDay.setTypeface(FontFamily.setArialTypeface(activity));

            // Clears any circle a recycled view kept from an earlier BLUE cell, because only the
            // BLUE branch below sets a background.
            tvCalendarDay.setBackgroundResource(0);
            // printMonth gives each cell exactly one of the three tags, so only one branch runs.
            // GREY cells hide the underline because they belong to a neighbouring month.
            if (theColor.equals("GREY")) {
                tvCalendarDay.setTextColor(Utils.getColor(activity, R.color.calendar_prev_month_color));
                viewCalendarUnderline.setVisibility(View.INVISIBLE);
            }
            if (theColor.equals("WHITE")) {
                tvCalendarDay.setTextColor(Utils.getColor(activity, R.color.calendar_current_month_color));
                viewCalendarUnderline.setVisibility(View.VISIBLE);
            }
            if (theColor.equals("BLUE")) {
                tvCalendarDay.setTextColor((ColorStateList) view.getTag());
                viewCalendarUnderline.setVisibility(View.VISIBLE);

                // Today's month is taken from the same English names in months, so the
                // comparison does not depend on the locale.
                String currentMonthName = getMonthAsString(Calendar.getInstance().get(Calendar.MONTH));
                if (theMonth.equals(currentMonthName)) {
                    tvCalendarDay.setBackgroundResource(R.drawable.bg_circuler);
                    // The cast relies on bg_circuler inflating to a GradientDrawable, which lets
                    // its fill colour be changed at run time.
                    GradientDrawable drawable = (GradientDrawable) tvCalendarDay.getBackground();
                    drawable.setColor(Utils.getColor(activity, R.color.calendar_current_month_color));
                }
            }

            String caleDate = "";

            // Pads the day to two digits so that caleDate reads like Mar, 07, followed by the
            // year. markEventDates compares this text, ignoring case, with Utils.convertDate of
            // each event date, so a cell matches only if both produce the same text.
            if (theDay.length() == 1) {
                theDay = "0" + theDay;
            }

            caleDate = theMonth + ", " + theDay + ", " + theYear;
            // The event lookup runs off the UI thread, once per bound cell, and only when
            // there are events to match.
            ivCalendarSelection.setVisibility(View.INVISIBLE);
            tvCalendarDay.setClickable(false);
            // The marker and clickability were reset just above because a recycled view may still
            // show a previous cell's marker. Without events, nothing turns them back on.
            if (eventList != null && eventList.size() > 0) {
                new markEventDates(tvCalendarDay, ivCalendarSelection, caleDate, theColor).execute();
            }
        return view;
    }


    /**
     * Holds a cell's views and its date key. The search runs in doInBackground, and the views are
     * touched only in onPostExecute, which runs on the UI thread. calListByDate is filled by the
     * background step and read later by the click listener.
     */
    private class markEventDates extends AsyncTask<String, Void, Boolean> {
        private TextView tv_calendar_day;
        private View iv_calendar_selection;
        private String calendarDate;
        private String theColor;
        private ArrayList<EventModel> calListByDate = new ArrayList<>();

        private markEventDates(TextView tv_calendar_day, View iv_calendar_selection, String calendarDate, String theColor) {
            this.tv_calendar_day = tv_calendar_day;
            this.iv_calendar_selection = iv_calendar_selection;
            this.calendarDate = calendarDate;
            this.theColor = theColor;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean showtheColor = false;
            for (EventModel eventModel : eventList) {
                for (Date date : eventModel.getEventCalendarDateList()) {
                    // isCurrent keeps only dates on or after DateUtil.getBannerFilterSDate(), so
                    // earlier event dates never mark a cell.
                    boolean isFutureDate = isCurrent(date);
                    String dateFormat = Utils.convertDate(date.toString());

                    // GREY cells never match, so only days inside the shown month are marked. An
                    // event is added once per matching date, and the loop scans every event, so a
                    // day with several events lists all of them.
                    if (calendarDate.equalsIgnoreCase(dateFormat) && !theColor.equals("GREY") && isFutureDate) {
                        calListByDate.add(eventModel);
                        showtheColor = true;
                    }
                }
            }
            return showtheColor;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            // On a match, the day becomes clickable and shows the marker. The listener captures
            // this task's list, so a tap opens the events found for that day.
            if (aBoolean) {
                tv_calendar_day.setClickable(true);
                iv_calendar_selection.setVisibility(View.VISIBLE);
                tv_calendar_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEventListByDate(calListByDate);
                    }
                });
            } else {
                tv_calendar_day.setClickable(false);
                iv_calendar_selection.setVisibility(View.INVISIBLE);
            }
        }
    }


    /**
     * Date.compareTo returns -1, 0 or 1, so this is true when date equals or is later than the
     * filter start date.
     */
    private boolean isCurrent(Date date) {

        int response = date.compareTo(DateUtil.getBannerFilterSDate());
        if ((response == 1) || (response == 0)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Does the same lookup as markEventDates but without the isCurrent date filter, and it stops
     * checking an event's remaining dates once one of them matches.
     */
    private class pointEvent extends AsyncTask<String, Void, Boolean> {
        private TextView tv_calendar_day;
        private View iv_calendar_selection;
        private String calendarDate;
        private String theColor;
        private ArrayList<EventModel> calListByDate = new ArrayList<>();

        private pointEvent(TextView tv_calendar_day, View iv_calendar_selection, String calendarDate, String theColor) {
            this.tv_calendar_day = tv_calendar_day;
            this.iv_calendar_selection = iv_calendar_selection;
            this.calendarDate = calendarDate;
            this.theColor = theColor;
        }

        @Override
        protected Boolean doInBackground(String... strings) {
            boolean showtheColor = false;
            for (EventModel eventModel : eventList) {
                for (Date date : eventModel.getEventCalendarDateList()) {
                    String dateFormat = Utils.convertDate(date.toString());
                    if (calendarDate.equalsIgnoreCase(dateFormat) && !theColor.equals("GREY")) {
                        calListByDate.add(eventModel);
                        showtheColor = true;
                        break;
                    } else {
                        showtheColor = false;
                    }
                }
            }
            return showtheColor;
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            if (aBoolean) {
                tv_calendar_day.setClickable(true);
                iv_calendar_selection.setVisibility(View.VISIBLE);
                tv_calendar_day.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showEventListByDate(calListByDate);
                    }
                });
            } else {
                tv_calendar_day.setClickable(false);
                iv_calendar_selection.setVisibility(View.INVISIBLE);
            }

        }


    }

    /**
     * Nothing is shown for an empty list. Otherwise, a title-less dialog with a transparent
     * background is stretched to fill the window (-1 is MATCH_PARENT for both sizes) and lists the
     * given events, with a cancel icon that dismisses it.
     */
    private void showEventListByDate(ArrayList<EventModel> calList) {
        if (calList.size() > 0) {
            final Dialog mDialog = new Dialog(activity);
            mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mDialog.setContentView(R.layout.dialog_audio_list);
            mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mDialog.getWindow().setGravity(Gravity.CENTER);
            mDialog.getWindow().setLayout(-1, -1);
            ImageView iv_back = (ImageView) mDialog.findViewById(R.id.iv_dialog_cancel);
            iv_back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mDialog.dismiss();
                }
            });
            ListView listView = (ListView) mDialog.findViewById(R.id.dialog_listView);

            ListAdapter adapter = new ListAdapter(activity, 12, calList, mDialog);
            listView.setAdapter(adapter);
            mDialog.show();
        }
    }

    /**
     * The superclass is built without a list, so getCount, getItem and getPosition are overridden
     * to read the events held in category instead. The dialog is kept so the see-more action can
     * close it before navigating.
     */
    private class ListAdapter extends ArrayAdapter<EventModel> {

        private Context context;
        private List<EventModel> category;
        private LayoutInflater inflater;
        private Dialog dialog;

        ListAdapter(Context context, int resource, List<EventModel> objects, Dialog dialog) {
            super(context, resource);

            this.category = objects;
            this.context = context;
            this.dialog = dialog;
            this.inflater = LayoutInflater.from(this.context.getApplicationContext());
        }

        @Override
        public int getCount() {
            return category.size();
        }

        @Override
        public EventModel getItem(int position) {
            return category.get(position);
        }

        @Override
        public int getPosition(EventModel item) {
            return category.indexOf(item);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            ViewHolder viewHolder;
            // Typefaces are set once, when a row is inflated, and carried through the holder when
            // the row is recycled.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.row_calendar_event_items, null);
                viewHolder = new ViewHolder();
                viewHolder.tv_event_detail_title = (TextView) convertView.findViewById(R.id.tv_event_detail_title);
                viewHolder.tv_event_detail_title.setTypeface(FontFamily.setArialTypeface(activity));

                viewHolder.iv_event_calendar = (ImageView) convertView.findViewById(R.id.iv_event_calendar);
                viewHolder.iv_list = (ImageView) convertView.findViewById(R.id.iv_list);

                viewHolder.iv_event_location = (ImageView) convertView.findViewById(R.id.iv_event_location);

                viewHolder.tv_event_date = (TextView) convertView.findViewById(R.id.tv_event_date);
                viewHolder.tv_event_date.setTypeface(FontFamily.setArialTypeface(activity));


                viewHolder.tv_event_location = (TextView) convertView.findViewById(R.id.tv_event_location);
                viewHolder.tv_event_location.setTypeface(FontFamily.setArialTypeface(activity));


                viewHolder.tv_event_detail_desc = (TextView) convertView.findViewById(R.id.tv_event_detail_desc);
                viewHolder.tv_event_detail_desc.setTypeface(FontFamily.setArialTypeface(activity));


                viewHolder.tv_event_detail_see_more = (TextView) convertView.findViewById(R.id.tv_event_detail_see_more);
                viewHolder.tv_event_detail_see_more.setTypeface(FontFamily.setArialTypeface(activity));

                convertView.setTag(viewHolder);
            } else
                viewHolder = (ViewHolder) convertView.getTag();

            final EventModel model = category.get(position);
            viewHolder.tv_event_detail_title.setText(model.getEventName());
            UImageLoader.setListItemImageLoading(viewHolder.iv_list, model.getEventImage(), null, R.drawable.icon_list_holder);
            viewHolder.tv_event_date.setText("" + Utils.getEventListDate(model));
            // Adds the event to the device calendar unless a local calendar entry already has the
            // same name and a start date equal to the event's start date after Utils.convertDate.
            // The snackbar reports which of the two cases happened.
            viewHolder.iv_event_calendar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        boolean dublicate = false;
                        for (EventCalendarModel eventCalendarModel :  Utils.getLocalCalendarEventList(activity))
                        {
                            String eventName= model.getEventName();
                            String localEventName= eventCalendarModel.getEventName();
                            String startDate= Utils.convertDate(model.getEventSdate());
                            String localstartDate= eventCalendarModel.getEventSdate();
                            if (eventName.equals(localEventName) && localstartDate.equals(startDate))
                            {
                                dublicate=true;
                                break;
                            }

                        }

                        if (!dublicate)
                        {
                            Utils.insertEvent(activity,model);
                            Validations.setSuccessSnackBar(activity,view," Reminder: Reminder Set!");
                        }
                        else
                        {
                            Validations.setSnackBar(activity,view, " Already Reminder Added.");
                        }
                }
            });

            viewHolder.tv_event_location.setText("" + Utils.getEventAddress(model));
            viewHolder.iv_event_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Latitude and longitude are parsed as doubles to build a maps query labelled
                    // with the event name. A missing or non-numeric coordinate lands in the catch
                    // block and shows a snackbar instead of opening the map.
                    try {
                        final String uri = "http://maps.google.com/maps?q=loc:" + Double.parseDouble(model.getEventLatitude()) + "," + Double.parseDouble(model.getEventLongitude()) + " (" + model.getEventName() + ")";
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        activity.startActivity(intent);
                    } catch (UnsupportedCharsetException | NumberFormatException | NullPointerException e) {
                        Validations.setSnackBar(activity, view, "Location not Found.");
                    }
                }
            });


            viewHolder.tv_event_detail_desc.setText("" + model.getEventDescription());

            viewHolder.tv_event_detail_see_more.setOnClickListener(new View.OnClickListener() {
                           @Override
                           public void onClick(View v) {
                               // The dialog is dismissed first so it does not stay over the detail
                               // fragment. The event id is passed in the bundle under
                               // INTENT_KEY_OBJECT_ID.
                               dialog.dismiss();
                               Bundle bundle = new Bundle();
                               bundle.putString("INTENT_KEY_OBJECT_ID", model.getEventId());
                               Utils.navigateFragment(new EventDetailFragment(),"EventDetailFragment",bundle,activity);
                           }
                       }
            );

            return convertView;
        }

    }

    private class ViewHolder {
        ImageView iv_event_location, iv_list, iv_event_calendar;
        TextView tv_event_detail_title, tv_event_date, tv_event_location, tv_event_detail_desc, tv_event_detail_see_more;
    }

    /**
     * Only the events change; the grid cells stay those of the month given to the constructor.
     * notifyDataSetChanged makes the grid rebind its cells, which starts a fresh lookup task per
     * cell when the new list is not empty.
     */
    public void update(ArrayList<EventModel> eventList) {
        this.eventList = eventList;
        notifyDataSetChanged();
    }

}
