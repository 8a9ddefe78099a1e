/*
 * Reads and writes BeaconEvent rows in the beaconevents table. open() must be called first: it
 * puts a writable database from BeaconDatabaseHelper into the database field, which every other
 * method uses and which is null until then. Events go in as ContentValues with the JSON activity
 * turned into text, and they come back through cursorToEvent, which parses that text again. Rows
 * can be fetched or deleted by event type, and updated either by row id or by a where clause the
 * caller supplies.
 */
package com.ralvono.mogean;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class BeaconEventDao {

	// Database fields
	private SQLiteDatabase database;
	private BeaconDatabaseHelper helper;
	/**
	 * The projection used by getEventsByType. cursorToEvent looks each column up by name, so the
	 * order here does not matter.
	 */
	private String[] columns = { 
							BeaconDatabaseHelper.COLUMN_ID,
            				BeaconDatabaseHelper.COLUMN_BEACONUDID,
            				BeaconDatabaseHelper.COLUMN_BEACONIDENTIFIER,
            				BeaconDatabaseHelper.COLUMN_BEACONREGIONIDENTIFIER,
            				BeaconDatabaseHelper.COLUMN_MOGEANACTIVITY,
            				BeaconDatabaseHelper.COLUMN_EVENTTYPE,
            				BeaconDatabaseHelper.COLUMN_BEACONEXITPROCESSED,
            				BeaconDatabaseHelper.COLUMN_BEACONEXITREGIONPROCESSED
	};

	public BeaconEventDao(Context context) {
		helper = new BeaconDatabaseHelper(context);
	}

	/**
	 * Builds an event from the cursor's current row. If the stored activity text is not valid
	 * JSON, the exception is printed and null is returned, so callers can receive null entries.
	 */
	private BeaconEvent cursorToEvent(Cursor cursor) {
        String beaconUdid = cursor.getString(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_BEACONUDID));
        String beaconIdentifier = cursor.getString(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_BEACONIDENTIFIER));
        String beaconRegionIdentifier = cursor.getString(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_BEACONREGIONIDENTIFIER));
        String mogeanActivity = cursor.getString(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_MOGEANACTIVITY));
        String eventType = cursor.getString(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_EVENTTYPE));
        int beaconExitProcessed = cursor.getInt(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_BEACONEXITPROCESSED));
        int beaconExitRegionProcessed = cursor.getInt(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_BEACONEXITREGIONPROCESSED));
        int rowId = cursor.getInt(cursor.getColumnIndex(BeaconDatabaseHelper.COLUMN_ID));
        JSONObject mogeanActivityObj= null;
		try {
			Log.v("RalvoNo", "DAO - mogeanactivity" + mogeanActivity);
			mogeanActivityObj = new JSONObject(mogeanActivity);
	        return new BeaconEvent(rowId, beaconUdid, beaconIdentifier, beaconRegionIdentifier, mogeanActivityObj, eventType, beaconExitProcessed, beaconExitRegionProcessed);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
    }

	/**
	 * Writes every column except _id, so mogeanActivity must be non-null for toString, and the
	 * text fields must be non-null to meet the NOT NULL schema. Returns the new row id from
	 * SQLite, or -1 if the insert fails; be.rowId is left unchanged.
	 */
	public long insert(BeaconEvent be) {
		ContentValues values = new ContentValues();

		values.put(BeaconDatabaseHelper.COLUMN_BEACONUDID, be.beaconUdid);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONIDENTIFIER, be.beaconIdentifier);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONREGIONIDENTIFIER, be.beaconRegionIdentifier);
		values.put(BeaconDatabaseHelper.COLUMN_MOGEANACTIVITY, be.mogeanActivity.toString());
		values.put(BeaconDatabaseHelper.COLUMN_EVENTTYPE, be.eventType);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONEXITPROCESSED, be.beaconExitProcessed);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONEXITREGIONPROCESSED, be.beaconExitRegionProcessed);

		return database.insert(BeaconDatabaseHelper.TABLE_BEACONEVENTS, null, values);
	}

	/**
	 * Must run before any other method. It opens or creates the database, which triggers onCreate
	 * or onUpgrade as needed.
	 */
	public void open() {
		database = helper.getWritableDatabase();
	}

	/**
	 * Overwrites every column of each row matching selection with the values in be. A null
	 * selection matches all rows, and be.rowId is ignored.
	 */
	public void update(BeaconEvent be, String selection, String[] selectionArgs) {

		ContentValues values = new ContentValues();

		values.put(BeaconDatabaseHelper.COLUMN_BEACONUDID, be.beaconUdid);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONIDENTIFIER, be.beaconIdentifier);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONREGIONIDENTIFIER, be.beaconRegionIdentifier);
		values.put(BeaconDatabaseHelper.COLUMN_MOGEANACTIVITY, be.mogeanActivity.toString());
		values.put(BeaconDatabaseHelper.COLUMN_EVENTTYPE, be.eventType);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONEXITPROCESSED, be.beaconExitProcessed);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONEXITREGIONPROCESSED, be.beaconExitRegionProcessed);

		this.database.update(BeaconDatabaseHelper.TABLE_BEACONEVENTS, values, selection, selectionArgs);

	}

	public void deleteByEventType(String eventType) {

		// The event type is bound as a ? argument rather than placed into the SQL text.
		String whereClause = " " + BeaconDatabaseHelper.COLUMN_EVENTTYPE + " = ?";
		String[] whereArgs = {eventType};
		this.database.delete(BeaconDatabaseHelper.TABLE_BEACONEVENTS, whereClause , whereArgs);

	}

	public List<BeaconEvent> getEventsByType(String eventType) {

		List<BeaconEvent> events = new ArrayList<BeaconEvent>();
		String whereClause = " " + BeaconDatabaseHelper.COLUMN_EVENTTYPE + " = ?";
		String[] whereArgs = {eventType};

		Cursor cursor;
		// No ordering is given, so the rows come back in whatever order SQLite returns them.
		cursor = this.database.query(BeaconDatabaseHelper.TABLE_BEACONEVENTS, columns, whereClause, whereArgs, null,	null, null, null);
		// On an empty result, moveToFirst fails and isAfterLast is true, so the loop is skipped
		// and an empty list is returned.
		cursor.moveToFirst();
		while (!cursor.isAfterLast()) {
			BeaconEvent be = cursorToEvent(cursor);
			events.add(be);
			cursor.moveToNext();
		}
		// close the cursor
		cursor.close();
		return events;
	}

	public void updateById(BeaconEvent be) {

		ContentValues values = new ContentValues();

		values.put(BeaconDatabaseHelper.COLUMN_BEACONUDID, be.beaconUdid);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONIDENTIFIER, be.beaconIdentifier);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONREGIONIDENTIFIER, be.beaconRegionIdentifier);
		values.put(BeaconDatabaseHelper.COLUMN_MOGEANACTIVITY, be.mogeanActivity.toString());
		values.put(BeaconDatabaseHelper.COLUMN_EVENTTYPE, be.eventType);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONEXITPROCESSED, be.beaconExitProcessed);
		values.put(BeaconDatabaseHelper.COLUMN_BEACONEXITREGIONPROCESSED, be.beaconExitRegionProcessed);

		// For example, rowId 42 gives " _id = ?" with the argument "42", which updates at most
		// that one row. An event still holding rowId 0 from the first constructor matches no row,
		// because autoincrement ids start at 1.
		String selection = " " + BeaconDatabaseHelper.COLUMN_ID + " = ?";
		String id = Long.toString(be.rowId);
		String[] selectionArgs = { id };

		this.database.update(BeaconDatabaseHelper.TABLE_BEACONEVENTS, values, selection, selectionArgs);


	}

}
