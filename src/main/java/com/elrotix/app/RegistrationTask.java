/*
 * Reports the device's push token to a registration server on a background AsyncTask. The static
 * entry point accepts only the register and token-refresh actions, cancels any earlier task and
 * starts a new one that holds the application context weakly. In the background, a register runs
 * only when at least three days have passed since the last recorded success, while a refresh
 * always runs; the token comes from the caller or from FirebaseInstanceId. buildUrl builds the
 * query, partly from methods of an agent class found by reflection, and a response with errorCode
 * 0 saves the token and time in shared preferences.
 */
package com.elrotix.app;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.firebase.iid.FirebaseInstanceId;
import com.obtetix.util.DeviceUtils;
import com.common.util.NetworkTools;
import com.obtetix.util.PackageUtils;
import com.obtetix.util.RequestUtils;
import com.obtetix.util.SHA1;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationTask extends AsyncTask<String, Object, Boolean> {

    public static final String ACTION_REGISTER = "register_action_register";
    public static final String ACTION_TOKEN_REFRESH = "register_action_token_refresh";
    public static final String GCM_ID = "gcmid";
    public static final String RECORD_TIME = "time";
    /**
     * Held weakly so a queued task keeps no Context alive. Once it is collected,
     * getApplicationContext returns null and nothing is sent.
     */
    private WeakReference<Context> mContext;
    private static RegistrationTask mTask;

    static class Response {
        int errorCode;
        String errorMsg;

        private Response() {
        }

        boolean isSuccess() {
            return errorCode == 0;
        }

        /**
         * optInt yields 0 when errorCode is absent, so a JSON object without that key counts as
         * success.
         */
        static Response fromJsonObject(JSONObject obj) {
            if (obj == null) {
                return null;
            }
            Response r = new Response();
            r.errorCode = obj.optInt("errorCode");
            r.errorMsg = obj.optString("errorMsg");
            return r;
        }
    }

    public static final String DEBUG_BASE_URL = "https://api-dev.registry.example/v1/users/update-user-info";
    public static final String RELEASE_BASE_URL = "https://api.registry.example/v1/users/update-user-info";
    private static Class<?> clazz;
    private static Method methodGetAppKey;
    private static Method methodGetChannel;
    private static Method methodGetDeviceUID;

    /**
     * runOnce marks that the reflective lookup has started and exceptionOnce that it failed;
     * together they stop ensureAgent from trying again.
     */
    private static boolean runOnce = false;
    private static boolean exceptionOnce = false;

    protected void onPreExecute() {
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Both static entry points pass exactly two values, the action and a possibly null gcmId,
        // so every task they start takes this branch.
        if (params.length == 2) {
            String action = params[0];
            String gcmId = params[1];
            checkAction(action, gcmId);
        }

        return true;
    }

    @Override
    protected void onProgressUpdate(Object... values) {
    }

    @Override
    protected void onPostExecute(Boolean unused) {
    }

    @Override
    protected void onCancelled(Boolean result) {
    }

    public static void sendRegistrationToServer(Context context, String action) {
        sendRegistrationToServer(context, action, null);
    }

    public static void sendRegistrationToServer(Context context, String action, @Nullable String gcmId) {
        if (ACTION_REGISTER.equals(action) || ACTION_TOKEN_REFRESH.equals(action)) {
            if (mTask != null) {
                // The previous task is asked to stop before the new one starts, leaving mTask
                // pointing at the newest.
                mTask.cancel(true);
            }
            mTask = new RegistrationTask();
            mTask.init(context.getApplicationContext());
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, action, gcmId);
        }
    }

    private void init(Context applicationContext) {
        mContext = new WeakReference<>(applicationContext);
    }

    @Nullable
    private Context getApplicationContext() {
        return mContext != null ? mContext.get() : null;
    }

    private void checkAction(String action, @Nullable String gcmId) {
        if (!ACTION_REGISTER.equals(action) || needUpdate()) {
            // An empty or null gcmId means the caller had no token, so the current Firebase token
            // is fetched instead.
            if (TextUtils.isEmpty(gcmId)) {
                updateFCMIdIfNeeded();
            } else {
                updateIdIfNeeded(gcmId);
            }
        }
    }

    private void updateFCMIdIfNeeded() {
        try {
            // Any exception from the Firebase lookup is swallowed, and then no request is made.
            String regId = FirebaseInstanceId.getInstance().getToken();
            updateIdIfNeeded(regId);
        } catch (Exception ex) {
        }
    }

    private void updateIdIfNeeded(@Nullable String newId) {
        try {
            String oldId = ElroTix.getSharedPrefs().getString(GCM_ID, "");
            // isNew is true only when no earlier success stored a token; buildUrl turns it into
            // isUpdate=0, and otherwise 1.
            if (TextUtils.isEmpty(oldId)) {
                sendRegistrationToServer(newId, true);
            } else {
                sendRegistrationToServer(newId, false);
            }
        } catch (Exception ex) {
        }
    }

    private boolean needUpdate() {
        long oldTime = ElroTix.getSharedPrefs().getLong(RECORD_TIME, 0);
        long current = System.currentTimeMillis();
        long duration = current - oldTime;
        // 3 × 24 × 3600 × 1000 = 259,200,000 ms, which fits in an int. With no stored time the
        // default 0 makes duration the full epoch time, so the first register always proceeds.
        int threeDaysInMillis = 3 * 24 * 3600 * 1000;
        return duration >= threeDaysInMillis;
    }

    private void sendRegistrationToServer(String token, boolean isNew) {
        Context context = getApplicationContext();
        if (context != null) {
            if (NetworkTools.isNetworkConnected(context)) {
                String url = buildUrl(context, token, isNew);
                try {
                    // buildUrl returns "" when the agent methods are missing or a parameter fails,
                    // and then no request is made.
                    if (!TextUtils.isEmpty(url)) {
                        // Non-2xx statuses and network errors arrive as exceptions from doGet and
                        // are only printed, so nothing is saved and a later call tries again.
                        String responseResult = HttpUtils.doGet(url, context);
                        onPostFinish(responseResult, token);
                    }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
        }
    }

    private void onPostFinish(String responseResult, String gcmId) {
        Context context = getApplicationContext();
        if (context == null || TextUtils.isEmpty(responseResult)) {
            return;
        }
        try {
            JSONObject obj = new JSONObject(responseResult);
            Response response = Response.fromJsonObject(obj);
            if (response != null && response.isSuccess()) {
                // Both values are written only after success, so a failed send leaves the old
                // token and timestamp, and needUpdate keeps measuring from the old time.
                ElroTix.getSharedPrefs().setString(GCM_ID, gcmId);
                ElroTix.getSharedPrefs().setLong(RECORD_TIME, System.currentTimeMillis());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private static String buildUrl(Context context, String gcmId, boolean isNew) {
        ensureAgent();
        // The base address comes from a string resource.
        String baseUrl = context.getString(R.string.registry_url);
        String urlTmp = "";
        // All three reflected methods are needed. If the lookup failed part-way, some remain null
        // and the URL stays empty.
        if (methodGetAppKey != null && methodGetChannel != null && methodGetDeviceUID != null) {
            Uri url = Uri.parse(baseUrl);
            Uri.Builder builder = url.buildUpon();
            try {
                //params
                builder.appendQueryParameter("obid", SHA1.getSHA1(DeviceUtils.getAid(context)));
                // invoke with a null receiver calls these as static methods; getDeviceUID takes
                // the Context as its one argument.
                builder.appendQueryParameter("duid", (String) methodGetDeviceUID.invoke(null, context));
                builder.appendQueryParameter("appKey", (String) methodGetAppKey.invoke(null));
                builder.appendQueryParameter("channel", (String) methodGetChannel.invoke(null));
                builder.appendQueryParameter("nation", Locale.getDefault().getCountry());
                builder.appendQueryParameter("gcmId", gcmId);
                builder.appendQueryParameter("androidVersion", String.valueOf(Build.VERSION.SDK));
                builder.appendQueryParameter("language", Locale.getDefault().getLanguage());
                builder.appendQueryParameter("manufacturer", Build.MANUFACTURER);
                builder.appendQueryParameter("appVersion", String.valueOf(PackageUtils.getPackageVersion(context, context.getPackageName())));
                builder.appendQueryParameter("packageName", context.getPackageName());
                builder.appendQueryParameter("isDebug", "false");
                builder.appendQueryParameter("sign", RequestUtils.getSign(context));

                builder.appendQueryParameter("isUpdate", String.valueOf(isNew ? 0 : 1));

            } catch (Exception e) {
                // A URL missing later parameters is not sent.
                return "";
            }
            urlTmp = builder.build().toString();
        }

        return urlTmp;
    }

    /**
     * Synchronized so concurrent tasks do not both run the lookup or read half-set method fields.
     */
    private static synchronized void ensureAgent() {

        try {
            // Returns early after any earlier failure, or when an earlier attempt set runOnce
            // without setting clazz.
            if (exceptionOnce || (runOnce && clazz == null)) {
                return;
            }
            if (clazz == null) {
                // Set before Class.forName, so even a lookup that throws is never retried; the
                // catch also sets exceptionOnce.
                runOnce = true;
                clazz = Class.forName("com.bralerix.datacollect.sdk.Agent");
                methodGetAppKey = clazz.getMethod("getAppKey");
                methodGetChannel = clazz.getMethod("getChannel");

                methodGetDeviceUID = clazz.getMethod("getDeviceUID", Context.class);
            }
        } catch (Exception e) {
            exceptionOnce = true;
            e.printStackTrace();
        }
    }
}
