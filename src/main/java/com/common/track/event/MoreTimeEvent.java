/*
 * Collapses repeated real-time events into one cached event for each distinct mix of layout, item,
 * operation type and the name, position and groupid extras, counting repeats in the evtcnt extra.
 * A list keeps send order and a map finds an earlier match; both are changed only under the class
 * lock. sendAll hands each distinct event to the tracker once and then starts an empty batch.
 */
package com.common.track.event;

import android.content.Context;
import android.util.Log;

import com.bralerix.event.Tracker;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 按次数聚合重复事件
 * 
 */
public class MoreTimeEvent extends ReportEvent {

	private static final String KEY_GROUPID = "groupid";

	private static final String KEY_POSITION = "position";

	private static final String KEY_NAME = "name";

	public static final String KEY_COUNT = "evtcnt";

	public static String[] keys = { KEY_NAME, KEY_POSITION, KEY_GROUPID };

	/**
	 * Keeps first-seen order for sending, and every entry also sits in the map under its key.
	 */
	private static List<MoreTimeEvent> sRealTimeCachedMoreList = new ArrayList<>();

	private static ConcurrentHashMap<String, MoreTimeEvent> sRealTimeEventMoreMap = new ConcurrentHashMap<String, MoreTimeEvent>();

	public MoreTimeEvent(String layout, String item, String opertype, Tracker.Extra extraMap) {
		super(true, layout, item, opertype, extraMap);
	}

	/**
	 * The first event for a key is stored with evtcnt 1. Later matches only raise that stored
	 * count and are dropped, so their own extras and time stamps are never sent: three identical
	 * calls leave one cached event with evtcnt 3.
	 */
	public static synchronized void addEvent(MoreTimeEvent event) {
		String key = getKey(event);
		MoreTimeEvent cachedEvent = sRealTimeEventMoreMap.get(key);
		if (cachedEvent != null) {
			cachedEvent.absorb(cachedEvent);
		} else {
			event.setEventCount(1);
			sRealTimeCachedMoreList.add(event);
			sRealTimeEventMoreMap.put(key, event);
		}
	}

	/**
	 * Builds the lookup key by joining the six values as plain text.
	 */
	private static String getKey(MoreTimeEvent event) {
		return event.layout + event.item + event.opertype + event.extraMap.bundle().getString(KEY_NAME)
				+ event.extraMap.bundle().getString(KEY_POSITION) + event.extraMap.bundle().getString(KEY_GROUPID);
	}

	private void absorb(MoreTimeEvent event) {
		event.setEventCount(event.getEventCount() + 1);
	}

	private static boolean checkExtra(MoreTimeEvent event, MoreTimeEvent tmpEvent) {
		int i;
		for (i = 0; i < keys.length; i++) {
			String value = event.extraMap.bundle().getString(keys[i]);
			String tmpValue = tmpEvent.extraMap.bundle().getString(keys[i]);
			if (value != null && !value.equals(tmpValue)) {
				return false;
			} else if (tmpValue != null) {
				return false;
			}
		}
		return true;
	}

	protected void setEventCount(int count) {
		extraMap.bundle().putString(KEY_COUNT, String.valueOf(count));
	}

	/**
	 * Reads back the count that setEventCount stores as text, and treats a missing evtcnt as 0.
	 */
	protected int getEventCount() {
		String evtcnt = extraMap.bundle().getString(KEY_COUNT, "0");
		return Integer.parseInt(evtcnt);
	}

	public static synchronized void sendAllRealTimeMoreEvents(Context context) {
		// Swapping in a fresh list and clearing the map under the lock makes events added after
		// this point start new counts in the next batch, instead of changing the ones being sent.
		List<MoreTimeEvent> beforeList = sRealTimeCachedMoreList;
		sRealTimeCachedMoreList = new ArrayList<>();
		sRealTimeEventMoreMap.clear();

		for (ReportEvent event : beforeList) {
			event.sendRealTime(context);
			Log.e("event", event.toString());
		}
	}

	public static synchronized void sendAll(Context context) {
		Log.e("event", "msendAll");
		sendAllRealTimeMoreEvents(context);
	}
}
