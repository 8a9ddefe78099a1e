/*
 * The device calendar (CalendarContract) for the app under Robolectric, which has none: events,
 * calendars and reminders tables kept in memory, with query and insert as the app uses them.
 * Register it for CalendarContract.AUTHORITY, e.g. Robolectric.setupContentProvider(CalendarProvider.class,
 * CalendarContract.AUTHORITY). It starts with one visible calendar. A selection "column = value" is
 * honoured; other selections are ignored.
 */
package com.melvedex.am.example;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CalendarProvider extends ContentProvider {

    /**
     * Tables keyed by the URI's first path segment, each a list of rows in insertion order; a
     * row's _id is its 1-based position in its list.
     */
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    @Override
    public boolean onCreate() {
        ContentValues calendar = new ContentValues();
        calendar.put(CalendarContract.Calendars.CALENDAR_DISPLAY_NAME, "Device");
        calendar.put(CalendarContract.Calendars.VISIBLE, 1);
        // Goes through insert like any other row, so the calendar gets _id 1 and deleted 0.
        insert(CalendarContract.Calendars.CONTENT_URI, calendar);
        return true;
    }

    private List<ContentValues> table(Uri uri) {
        String name = uri.getPathSegments().get(0);
        // An unknown table is created empty on first use, so querying it returns an empty cursor.
        if (!tables.containsKey(name)) tables.put(name, new ArrayList<ContentValues>());
        return tables.get(name);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Example: "visible = 1" splits into ["visible", "1"]; selectionArgs are never
        // substituted, so "x = ?" compares against a literal "?".
        String[] where = selection != null ? selection.split("\\s*=\\s*") : new String[0];
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : table(uri)) {
            // Values compare as strings: a stored Integer 1 matches "1", and a missing column
            // becomes "null".
            if (where.length == 2 && !where[1].trim().equals(String.valueOf(row.get(where[0].trim())))) continue;
            Object[] values = new Object[projection.length];
            // Columns a row lacks come back as null.
            for (int i = 0; i < projection.length; i++) values[i] = row.get(projection[i]);
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues row = new ContentValues(values);
        // Since no row is ever removed, size + 1 stays unique: the third row inserted gets 3.
        long id = rows.size() + 1;
        row.put("_id", id);
        // Defaulting deleted to 0 lets a "deleted = 0" selection match rows inserted without it.
        if (!row.containsKey("deleted")) row.put("deleted", 0);
        rows.add(row);
        // The returned URI ends with the new id, e.g. the events URI plus "/3".
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
