/*
 * Holds one beacon event in memory. Its package-private fields are read and written directly by
 * BeaconEventDao when rows are stored, read back and updated.
 */
package com.ralvono.mogean;

import org.json.JSONObject;

public class BeaconEvent {
	long rowId;
    String beaconUdid;
    String beaconIdentifier;
    String beaconRegionIdentifier;
    /**
     * Kept as parsed JSON in memory; the DAO stores it as its toString text and parses it again on
     * read.
     */
    JSONObject mogeanActivity;
    int beaconExitProcessed;
    int beaconExitRegionProcessed;
    String eventType;
	
	/**
	 * Used for events not yet stored. rowId stays at the default 0 and both processed flags start
	 * at 0. The insert call returns the real id but does not set it here.
	 */
	public BeaconEvent (String beaconUdid, String beaconIdentifier, String beaconRegionIdentifier, JSONObject mogeanActivity, String eventType){
		this.beaconUdid = beaconUdid;
		this.beaconIdentifier = beaconIdentifier;
		this.beaconRegionIdentifier = beaconRegionIdentifier;
		this.mogeanActivity = mogeanActivity;
		this.beaconExitProcessed = 0;
		this.beaconExitRegionProcessed = 0;
		this.eventType = eventType;
	}
	
	/**
	 * Used for rows read back from the database. The rowId is taken as an int and widened into the
	 * long field.
	 */
	public BeaconEvent (int rowId, String beaconUdid, String beaconIdentifier, String beaconRegionIdentifier, JSONObject mogeanActivity, String eventType, int beaconExitProcessed, int beaconExitRegionProcessed){
		this.rowId = rowId;
		this.beaconUdid = beaconUdid;
		this.beaconIdentifier = beaconIdentifier;
		this.beaconRegionIdentifier = beaconRegionIdentifier;
		this.mogeanActivity = mogeanActivity;
		this.beaconExitProcessed = beaconExitProcessed;
		this.beaconExitRegionProcessed = beaconExitRegionProcessed;
		this.eventType = eventType;
	}

}
