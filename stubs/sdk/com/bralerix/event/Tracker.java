// Stand-in for the analytics SDK's event tracker: it records each event in LOG instead of sending it.
package com.bralerix.event;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Tracker {

    /**
     * Every event logged, as "layout/item/opertype {key=value, ...}", oldest first.
     */
    public static final List<String> LOG = Collections.synchronizedList(new ArrayList<String>());

    public static class Extra {

        private final Bundle mBundle = new Bundle();

        public void put(String key, String value) {
            mBundle.putString(key, value);
        }

        public void clear() {
            mBundle.clear();
        }

        public Bundle bundle() {
            return mBundle;
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder("{");
            for (String key : mBundle.keySet()) {
                if (sb.length() > 1) {
                    sb.append(", ");
                }
                sb.append(key).append('=').append(mBundle.get(key));
            }
            return sb.append('}').toString();
        }
    }

    public void logEvent(Context context, String layout, String item, String opertype, Extra extra) {
        String entry = layout + "/" + item + "/" + opertype + " " + (extra == null ? "{}" : extra.toString());
        LOG.add(entry);
        Log.i("Tracker", entry);
    }
}
