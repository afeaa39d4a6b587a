/*
 * Describes one tracking event as a layout, an item and an operation type plus string extras, and
 * queues such events in a shared list until sendAll passes each one to the tracker from
 * TrackerCompat. The setters return the same instance so extras can be chained before the event is
 * queued or sent. Each setter goes through addExtra, which drops null keys and values.
 */
package com.common.track.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.common.track.TrackerCompat;
import com.bralerix.event.Tracker;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportEvent {
	protected String layout;
	protected String item;
	protected String opertype;
	protected Tracker.Extra extraMap;
	/**
	 * Replaced rather than cleared on each send, so the send loop works on a batch that no other
	 * call can change.
	 */
	private static List<ReportEvent> sRealTimeCachedList = new ArrayList<>();

	public static synchronized void addEvent(ReportEvent event) {
		sRealTimeCachedList.add(event);
	}

	public static synchronized void sendAll(Context context) {
		Log.e("event", "rsendAll");
		sendAllRealTimeEvents(context);
	}

	public static synchronized void sendAllRealTimeEvents(Context context) {
		// Taking the current list and installing an empty one under the lock makes each queued
		// event go out exactly once.
		List<ReportEvent> beforeList = sRealTimeCachedList;
		sRealTimeCachedList = new ArrayList<>();
		for (ReportEvent event : beforeList) {
			event.sendRealTime(context);
			Log.e("event", event.toString());
		}
	}

	public ReportEvent(String layout, String item, String opertype, Tracker.Extra extraMap) {
		this(true, layout, item, opertype, extraMap);
	}

	/**
	 * When isRealTime is true, a time extra holding the creation time in epoch milliseconds is
	 * added, so extraMap must be non-null in that case.
	 */
	public ReportEvent(boolean isRealTime, String layout, String item, String opertype, Tracker.Extra extraMap) {
		this.layout = layout;
		this.item = item;
		this.opertype = opertype;
		this.extraMap = extraMap;
		if (isRealTime) {
			this.extraMap.put("time", String.valueOf(System.currentTimeMillis()));
		}
	}

	/**
	 * Adds realtime_event=1 to this event's extras before the whole set is handed to the tracker.
	 */
	public void sendRealTime(Context context) {
		extraMap.put("realtime_event", "1");
		Tracker tracker = TrackerCompat.getTracker();
		tracker.logEvent(context, layout, item, opertype, extraMap);
	}

	public String getLayout() {
		return layout;
	}

	public ReportEvent duration(String duration) {
		addExtra("duration", duration);
		return this;
	}

	public ReportEvent loadDuration(String loadDuration) {
		addExtra("loadduration", loadDuration);
		return this;
	}

	public ReportEvent resourceNum(String resourceNum) {
		addExtra("resource", resourceNum);
		return this;
	}

	/**
	 * Null or empty source types are skipped, which leaves any earlier sourceType value in place.
	 */
	public ReportEvent sourceType(String sourceType) {
		if (!TextUtils.isEmpty(sourceType))
			addExtra("sourceType", sourceType);
		return this;
	}

	public void addExtra(String key, String value) {
		if (key != null && value != null) {
			extraMap.put(key, value);
		}
	}

	/**
	 * Every value is turned into text with optString, so numbers and nested objects are stored in
	 * their string form.
	 */
	public void addJsonExtra(JSONObject jsonobj) {
		if (jsonobj != null) {
			Iterator<String> keys = jsonobj.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				String value = jsonobj.optString(key);
				addExtra(key, value);
			}
		}
	}

	/**
	 * Text that does not parse as JSON only prints a stack trace and adds nothing.
	 */
	public void addJsonExtra(String jsontext) {
		if (jsontext != null) {
			try {
				JSONObject jsonobj = new JSONObject(jsontext);
				addJsonExtra(jsonobj);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
		}
	}

	@Override
	public String toString() {
		return "layout=" + layout + "  item=" + item + "  opertype=" + opertype + "  extra=" + extraMap.toString();
	}
}
