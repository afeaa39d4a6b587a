package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * A wallpaper category: its id is the category key, url its picture.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class KikaWallpaperCategoryInfo extends Recommend {

    /**
     * Read from the JSON key "id" as text; null when the key is absent.
     */
    public String id;

    public String getId() {
        return id;
    }
}
