/*
 * Gson fills the fields by reflection through the class's default constructor, so their names must
 * match the JSON keys; the getters only read them.
 */
package com.elrotix.app.model;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * The promotion a push message carries, under the field names of its JSON. open_type 1 opens the
 * store page of pkgname, 2 the h5_url; duration is in seconds.
 */
public class PushMsgContentElroTixList {

    /**
     * PushMsgManager casts this to int for the notification id, so ids above the int range wrap.
     */
    private long smart_cross_id;
    private int duration;
    private int impression_url_width;
    private int impression_url_height;
    private String impression_url;
    private String title;
    private String description;
    private int open_type;
    private String h5_url;
    private String pkgname;
    private String referrer;
    /**
     * Gson runs the default constructor, so a message without show_alert keeps true and shows the
     * alert dialog.
     */
    private boolean show_alert = true;

    /**
     * Null for null or malformed JSON.
     */
    public static PushMsgContentElroTixList fromJson(String json) {
        // Only JsonSyntaxException is caught here.
        try {
            return new Gson().fromJson(json, PushMsgContentElroTixList.class);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }

    public long getSmart_cross_id() {
        return smart_cross_id;
    }

    public int getDuration() {
        return duration;
    }

    public int getImpression_url_width() {
        return impression_url_width;
    }

    public int getImpression_url_height() {
        return impression_url_height;
    }

    public String getImpression_url() {
        return impression_url;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getOpen_type() {
        return open_type;
    }

    public String getH5_url() {
        return h5_url;
    }

    public String getPkgname() {
        return pkgname;
    }

    public String getReferrer() {
        return referrer;
    }

    public boolean isShow_alert() {
        return show_alert;
    }
}
