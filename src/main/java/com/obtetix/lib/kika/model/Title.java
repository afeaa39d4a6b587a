package com.obtetix.lib.kika.model;

import com.bluelinelabs.logansquare.annotation.JsonObject;

/**
 * Both fields hold a JSON object as text, mapping a language code to the caption.
 */
@JsonObject(fieldDetectionPolicy = JsonObject.FieldDetectionPolicy.NONPRIVATE_FIELDS)
public class Title {

    /**
     * A real JSON object under this key reads as null, because only string values are taken.
     */
    public String title;
    public String subTitle;
}
