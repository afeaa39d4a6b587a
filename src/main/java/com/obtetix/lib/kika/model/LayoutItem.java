/*
 * One entry of a layout list together with its Items. LoganSquare binds each public field to the
 * JSON key of the same name.
 */
package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

import java.util.List;

@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class LayoutItem {

    public int type;
    public String title;
    public String key;
    public String background;
    public String url;
    public int prefer;
    public List<Item> items;
}
