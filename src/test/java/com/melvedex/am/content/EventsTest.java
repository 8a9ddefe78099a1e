/*
 * Exercises the event widget: the list, the detail, reminders written to the device calendar, and
 * the month grid with marked days. Before each test the permissions are granted and
 * CalendarProvider is registered for CalendarContract.AUTHORITY, so the app's reminder writes land
 * in an empty calendar that the test can query. Order matters in the first test: the reminder set
 * from the list row must exist before the detail's calendar button is pressed, and that button
 * then reports it as already added.
 */
package com.melvedex.am.content;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.TextView;

import com.melvedex.am.EventWidgetActivity;
import com.melvedex.am.R;
import com.melvedex.am.example.CalendarProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Events: the list, the month calendar with its marked days, the detail with date, address and
 * map link, and a reminder written to the device calendar once.
 */
@RunWith(RobolectricTestRunner.class)
public class EventsTest extends ContentSupport {

    @Before
    public void deviceCalendar() {
        // Granted up front so the app's calendar reads and writes are not stopped for a missing
        // permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.READ_PHONE_STATE);
        // Registered again before every test, so CalendarContract URIs resolve through the content
        // resolver to this provider.
        Robolectric.setupContentProvider(CalendarProvider.class, CalendarContract.AUTHORITY);
    }

    /**
     * Waits until a list sits in ll_list_container, then looks it up again to return it.
     */
    private AbsListView eventList(final EventWidgetActivity events) throws Exception {
        waitFor("events", () -> list(events.findViewById(R.id.ll_list_container)) != null);
        return list(events.findViewById(R.id.ll_list_container));
    }

    @Test
    public void listDetailMapAndReminderOnce() throws Exception {
        openHome("Dsg001");
        final EventWidgetActivity events = start(EventWidgetActivity.class, tapTile("Events"));
        AbsListView list = eventList(events);
        // Seeded order of the three events.
        assertEquals(Arrays.asList("Summer fair", "Open air concert", "New year gala"), rows(list, R.id.tv_event_title));

        // The row's reminder button writes the event to the (empty) device calendar.
        list.getChildAt(1).findViewById(R.id.iv_list_next).performClick();
        // Lets the queued work finish before the snackbar and the calendar are read.
        idle();
        assertEquals("Reminder: Reminder Set!", snackbars(root(events)).get(0));
        try (Cursor c = app.getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{CalendarContract.Events.TITLE}, null, null, null)) {
            // Exactly one row: the single click wrote one event into the empty calendar.
            assertEquals(1, c.getCount());
            assertTrue(c.moveToFirst());
            assertEquals("Open air concert", c.getString(0));
        }

        // Row 1 is the same event whose reminder was just written.
        clickRow(list, 1);
        waitFor("detail", () -> text(root(events), "Open air concert") != null);
        String date = ((TextView) events.findViewById(R.id.tv_event_date)).getText().toString();
        // The date part is matched by shape only (three letters, two-digit day, four-digit year),
        // because seed dates depend on the day the seed was loaded; the time range is fixed.
        assertTrue(date, date.matches("\\w{3}, \\d\\d, \\d{4} 07:00 PM - 10:00 PM"));
        assertEquals("1 Main St, Springfield, IL, US - 62701", ((TextView) events.findViewById(R.id.tv_event_location)).getText().toString());
        events.findViewById(R.id.iv_event_location).performClick();
        Intent map = shadowOf(events).getNextStartedActivity();
        // The map intent carries the event's coordinates followed by its title.
        assertEquals("http://maps.google.com/maps?q=loc:39.79,-89.65 (Open air concert)", map.getData().toString());

        // The detail finds the event in the device calendar.
        events.findViewById(R.id.iv_event_calendar).performClick();
        idle();
        // contains, not get(0), because the earlier reminder snackbar may still be listed.
        assertTrue(snackbars(root(events)).contains("Already Reminder Added."));
        // The first back returns from the detail to the full list; the second finishes the
        // activity.
        events.onBackPressed();
        idle();
        assertEquals(3, list(events.findViewById(R.id.ll_list_container)).getCount());
        events.onBackPressed();
        assertTrue(events.isFinishing());
    }

    @Test
    public void calendarMarksDaysWithEvents() throws Exception {
        openHome("Dsg002");
        final EventWidgetActivity events = start(EventWidgetActivity.class, tapTile("Events calendar"));
        final GridView grid = (GridView) events.findViewById(R.id.gv_calendar);
        // Both conditions are needed: an adapter may be set before the calendar container becomes
        // visible.
        waitFor("calendar", () -> grid.getAdapter() != null && events.findViewById(R.id.ll_calendar_container).getVisibility() == View.VISIBLE);

        // Today is within the first seeded event, which runs a year from the day the seed was loaded.
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        int position = 0;
        while (!grid.getAdapter().getItem(position).toString().equals(today + "-BLUE-" + String.format("%tb", Calendar.getInstance()) + "-" + Calendar.getInstance().get(Calendar.YEAR))) position++;
        // A fresh cell for that position, built with no view to reuse.
        final View cell = grid.getAdapter().getView(position, null, grid);
        // The selection icon marks a day with events and may appear only after the events load.
        waitFor("marked day", () -> cell.findViewById(R.id.iv_calendar_selection).getVisibility() == View.VISIBLE);

        // Tapping the day number opens a dialog listing that day's events.
        cell.findViewById(R.id.tv_calendar_day).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        AbsListView dayEvents = (AbsListView) dialog.findViewById(R.id.dialog_listView);
        assertTrue(rows(dayEvents, R.id.tv_event_detail_title).contains("Summer fair"));
    }
}
