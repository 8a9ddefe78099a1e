/*
 * Defines the SQLite schema for one table of beacon events and lets Android create or rebuild it
 * when the database is opened. BeaconEventDao builds one of these helpers and asks it for a
 * writable database. The column name constants here are shared with that class, so its queries and
 * inserts use the same names as the schema.
 */
package com.ralvono.mogean;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class BeaconDatabaseHelper extends SQLiteOpenHelper{
	
	public static final String TABLE_BEACONEVENTS = "beaconevents";
	
	public static final String COLUMN_ID = "_id";
	public static final String COLUMN_BEACONUDID = "beaconudid";
	public static final String COLUMN_BEACONIDENTIFIER = "beaconidentifier";
	public static final String COLUMN_BEACONREGIONIDENTIFIER = "beaconregionidentifier";
	public static final String COLUMN_MOGEANACTIVITY = "mogeanactivity";
	public static final String COLUMN_EVENTTYPE = "eventtype";
	public static final String COLUMN_BEACONEXITPROCESSED = "beaconexitprocessed";
	public static final String COLUMN_BEACONEXITREGIONPROCESSED = "beaconexitregionprocessed";
	
    /**
     * The database file name and schema version. Raising the version makes onUpgrade run on
     * devices that already have the file.
     */
    private static final String DATABASE_NAME = "mogeanbeaconstack";
    private static final int DATABASE_VERSION = 1;
	
	/**
	 * Every column except the autoincrement id is NOT NULL, so each insert must supply all seven
	 * values. The two processed columns are stored as integers, and new events start at 0.
	 */
	private static final String DATABASE_CREATE = 
			"create table " + 
            TABLE_BEACONEVENTS + 
            "(" +  
					COLUMN_ID + " integer primary key autoincrement, " +
            		COLUMN_BEACONUDID + " text not null, " +
            		COLUMN_BEACONIDENTIFIER + " text not null, " +
            		COLUMN_BEACONREGIONIDENTIFIER + " text not null, " +
            		COLUMN_MOGEANACTIVITY + " text not null, " +
            		COLUMN_EVENTTYPE + " text not null, " +
            		COLUMN_BEACONEXITPROCESSED + " integer not null, " + 
            		COLUMN_BEACONEXITREGIONPROCESSED + " integer not null" +
	            			");";
							    
			public BeaconDatabaseHelper(Context context) {
				super(context, DATABASE_NAME, null, DATABASE_VERSION);
			}
			
			@Override
			public void onCreate(SQLiteDatabase database) {
				// Runs only when the database file does not exist yet, on the first
				// getWritableDatabase call.
				database.execSQL(DATABASE_CREATE);
				Log.v("RalvoNo", "Creating the Database");
			}
			
			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Drops the table with all stored events and then recreates an empty one, so no data
			// survives an upgrade.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_BEACONEVENTS);
			onCreate(db);
			}
	
}
